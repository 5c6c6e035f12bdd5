/*
 * Collects string keys, nearly all lowercase snake_case, into static nested holder classes, and
 * ApiKeys declares nothing else of its own. Every field is public static but not final. The values
 * are therefore not compile-time constants and cannot serve as switch case labels, and any
 * assignment changes the key for every reader. Many strings recur under several field names,
 * within one group and across groups, and they compare equal wherever they appear.
 */
package com.cyvania.doulb.constant;

/**
 * Acts only as a namespace. The nested classes are static, so keys are read as ApiKeys.Group.field
 * without creating any instance.
 */
public class ApiKeys {

    /**
     * The largest group, mixing account, paging, amount, image and relationship keys. Several of
     * its strings, such as acc_id, nk_name, note and head_img, also appear in RelationList, and
     * note and head_img in MessageList.
     */
    public static class UserInfo{
        public static String accGrade = "acc_grade";
        public static String idCardNo = "id_card_no";
        public static String accId = "acc_id";
        public static String accName = "acc_name";
        public static String empId = "emp_id";
        public static String empAcc = "emp_acc";
        /**
         * page_index differs from the current_page key used by ProductQuery, BillQuery,
         * BillListResponse and TradeRecords, so the two are not interchangeable.
         */
        public static String pageIndex = "page_index";
        public static String pageSize = "page_size";
        public static String deviceId = "device_id";
        public static String accType = "acc_type";
        public static String introducerId = "introducer_id";
        public static String company = "company";
        public static String mobileNo = "mobile_no";
        public static String realName = "real_name";
        public static String realityStatus = "reality_status";
        public static String cTime = "c_time";
        public static String status = "status";
        public static String gender = "gender";
        public static String nkName = "nk_name";
        public static String prov = "prov";
        public static String city = "city";
        public static String county = "county";
        public static String addr = "addr";
        public static String qq = "qq";
        public static String birth = "birth";
        public static String email = "email";
        /**
         * Same string as realityStatus, so a lookup with either field reads the same entry.
         */
        public static String realityStatusAlt = "reality_status";
        public static String loginTicket = "login_ticket";
        public static String ticketTag = "ticket_tag";
        /**
         * Equal to PageConfig.url.
         */
        public static String url = "url";
        public static String encryptKey = "encrypt_key";
        public static String signKey = "sign_key";
        public static String accountAmt = "account_amt";  // 帐户总金额
        public static String canUsedAmt = "can_used_amt";
        public static String accountJpoint = "account_jpoint";  //帐户总返点
        public static String canUsedJpoint = "can_used_jpoint";
        public static String payAmt = "pay_amt";
        public static String createUser = "create_user";
        public static String qrType = "qr_type";
        public static String payImg = "pay_img";
        public static String payType = "pay_type";
        public static String curPayType = "cur_pay_type";
        public static String realityImg = "reality_img";
        public static String imgTag = "img_tag";
        public static String isSupper = "is_supper";
        public static String headImg = "head_img";
        public static String note = "note";
        public static String financierNote = "financier_note";
        public static String financierStatus = "financier_status";
        public static String isFriend = "is_friend";   // 是否是好友
        public static String isTeacher = "is_teacher";  // 是否是老师
        public static String isPrentice = "is_prentice";
    }

    /**
     * productInfo holds the same product_info string as PageConfig.productInfo, and total_page is
     * shared with most of the list groups below.
     */
    public static class ProductList{
        public static String productInfo = "product_info";
        public static String productList = "product_list";
        public static String totalPage = "total_page";
        public static String productId = "product_id";
        public static String categoryId = "category_id";
        public static String productImgSmall = "product_img_small";
        public static String productImgMiddle = "product_img_middle";
        public static String productImgLarge = "product_img_large";
        public static String productName = "product_name";
        public static String productNote = "product_note";
        public static String productPrice = "product_price";
        public static String productPriceNote = "product_price_note";
        public static String productInfoUrl = "product_info_url";
        public static String productSaleAmt = "product_sale_amt";
        public static String productHasSaleNote = "product_has_sale_note";
    }

    /**
     * is_all and current_page are the same strings that BillQuery and BillListResponse use.
     */
    public static class ProductQuery {
        public static String isAll = "is_all";
        public static String productType = "product_type";
        public static String currentPage = "current_page";
    }

    /**
     * Mixes slot names with the per-item keys img_url, info_url, category and id. img_url also
     * appears in TaskList.
     */
    public static class AdSlots{
        public static String mainAd = "main_ad";
        public static String middleAd = "middle_ad";
        public static String recAdMain = "rec_ad_main";
        public static String recAdSecondTop = "rec_ad_second_top";
        public static String recAdSecondDown = "rec_ad_second_down";
        public static String recAd = "rec_ad";
        public static String fybAd = "fyb_ad";
        public static String imgUrl = "img_url";
        public static String infoUrl = "info_url";
        public static String category = "category";
        public static String id = "id";
    }

    /**
     * teacher_id and record_id match the strings of File.MASTER_ID and File.MASTER_RECORD, while
     * has_teacher differs from File.HAS_MASTER's has_master.
     */
    public static class ProfitSummary{
        public static String todayProfit = "today_profit";
        public static String totalProfit = "total_profit";
        public static String signInDay = "sign_in_day";
        public static String daySignPer = "day_sign_per";
        public static String month5Per = "month_5_per";
        public static String month10Per = "month_10_per";
        public static String dayOrderPer = "day_order_per";
        /**
         * Holds day_order_per, the same string as dayOrderPer, so both fields address one entry.
         */
        public static String dayOrderPerTwo = "day_order_per";
        /**
         * faction_msg_list is also MessageList.factionMsgList.
         */
        public static String factionMsgList = "faction_msg_list";
        public static String hasTeacher = "has_teacher"; // 是否有老师
        public static String recordId = "record_id";
        public static String teacherId = "teacher_id";
    }

    /**
     * url repeats UserInfo.url, and the group holds two pairs of fields with duplicate strings.
     */
    public static class PageConfig{
        public static String urlTag = "url_tag";
        public static String extData = "ext_data";
        public static String url = "url";
        public static String bankList = "bank_list";
        public static String productInfo = "product_info";//单个产品
        public static String rang = "rang";
        public static String fetchCash = "fetch_cash";//提现
        /**
         * Same product_info string as productInfo above and as ProductList.productInfo.
         */
        public static String productInfoAlt = "product_info";//单个产品
        public static String comfirmPay = "comfirm_pay";
        /**
         * Same fetch_cash string as fetchCash above.
         */
        public static String fetchCashAlt = "fetch_cash";//提现
        public static String accInfo = "acc_info";// 我的帐户
        public static String inviteFriend = "invite_friend";//邀请好友
        public static String accountBalance = "account_balance";
        public static String registerAgree = "register_agree";//注册协议
        public static String rewardRule = "reward_rule";//奖励规则
    }

    /**
     * Holds only a list key and the shared total_page key.
     */
    public static class TeacherRecord{
        public static String teacherRec = "teacher_rec";
        public static String totalPage = "total_page";
    }

    /**
     * Shares nk_name, financier_status, note, acc_id and head_img with UserInfo.
     */
    public static class RelationList{
        public static String relationType = "relation_type";
        public static String recordId = "record_id";
        public static String relationList = "relation_list";
        public static String totalPage = "total_page";
        public static String nkName = "nk_name";
        public static String financierStatus = "financier_status";
        public static String note = "note";
        public static String accId = "acc_id";
        /**
         * Same record_id string as recordId above.
         */
        public static String recordIdAlt = "record_id";
        public static String headImg = "head_img";
    }

    /**
     * bill_no and award_gold recur in BillListResponse, and c_time recurs in UserInfo, MessageList
     * and TradeRecords.
     */
    public static class AwardList{
        public static String awardType = "award_type";
        public static String totalPage = "total_page";
        public static String awardList = "award_list";
        public static String productName = "product_name";
        public static String awardGold = "award_gold";
        public static String billNo = "bill_no";
        public static String cTime = "c_time";
    }

    /**
     * from_acc_id also appears in TransferRecord, and to_acc_id appears in TransferApply.
     */
    public static class MessageList{
        public static String totalPage = "total_page";
        public static String factionMsgList = "faction_msg_list";
        public static String msgType = "msg_type";
        public static String cTime = "c_time";
        public static String note = "note";
        public static String fromAccId = "from_acc_id";
        public static String toAccId = "to_acc_id";
        public static String hasRead = "has_read";
        public static String msgId = "msg_id";
        public static String title = "title";
        public static String headImg = "head_img";
    }

    /**
     * pay_type also appears in UserInfo, PayBillDetail and ReceiveSummary, while pay_value appears
     * only in this group.
     */
    public static class TaskList{
        public static String totalPage = "total_page";
        public static String taskList = "task_list";
        public static String taskCode = "task_code";
        public static String taskType = "task_type";
        public static String payValue = "pay_value";
        public static String payType = "pay_type";
        public static String taskStatus = "task_status";
        public static String taskPer = "task_per";
        public static String accId = "acc_id";
        public static String imgUrl = "img_url";
        public static String title = "title";
        public static String note = "note";
    }

    /**
     * option_a to option_d are four fixed keys, so a fifth option would need a new field.
     */
    public static class ExamQuestions{
        public static String questions = "questions";
        public static String questionType = "question_type";
        public static String mustRight = "must_right";
        public static String questionId = "question_id";
        public static String questionContent = "question_content";
        public static String answer = "answer";
        public static String questionOption  = "question_option";
        public static String optionA = "option_a";
        public static String optionB = "option_b";
        public static String optionC = "option_c";
        public static String optionD = "option_d";
    }

    /**
     * reg_ext_code_flag and sms_code_flag equal the AppVersion keys, and reg_ext_code equals
     * ExtCodeImage.regExtCode.
     */
    public static class RegCodes{
        public static String regExtCodeFlag = "reg_ext_code_flag";
        public static String regExtCode = "reg_ext_code";
        public static String regSmsCode = "reg_sms_code";
        public static String smsCodeFlag = "sms_code_flag";
        public static String smsType = "sms_type";
    }

    /**
     * login_pwd recurs in ReceiveSummary, and confirm_pwd recurs in PasswordChange.
     */
    public static class LoginSmsParams{
        public static String mobileNo = "mobile_no";
        public static String smsCode = "sms_code";
        public static String loginPwd = "login_pwd";
        public static String confirmPwd = "confirm_pwd";
    }

    /**
     * Shares record_id and apply_type with TransferRecord, which names the other account
     * from_acc_id instead of to_acc_id.
     */
    public static class TransferApply{
        public static String toAccId = "to_acc_id";
        public static String recordId = "record_id";
        public static String applyType = "apply_type";
    }

    /**
     * login_ext_code equals the string of File.LOGIN_EXT_CODE, while File.REGISTER_EXT_CODE holds
     * register_ext_code rather than the reg_ext_code used here.
     */
    public static class ExtCodeImage{
        public static String imgType = "img_type";
        public static String extCodeImg = "ext_code_img";
        public static String loginExtCode = "login_ext_code";
        public static String regExtCode = "reg_ext_code";
        /**
         * The only camelCase value in ApiKeys, so it must be used exactly as phoneCode.
         */
        public static String phoneCode = "phoneCode";
    }

    public static class TransferRecord{
        public static String fromAccId = "from_acc_id";
        public static String recordId = "record_id";
        public static String applyType = "apply_type";
        public static String dealType = "deal_type";
    }


    /**
     * log_level recurs in LogMessage, and the two flag keys recur in RegCodes.
     */
    public static class AppVersion{
        public static String appVer = "app_ver";
        public static String verName = "ver_name";
        public static String downloadUrl = "download_url";
        public static String apk = "apk";
        /**
         * The value is ps_rooturl, written as one word after ps_.
         */
        public static String psRootUrl = "ps_rooturl";
        public static String lowestVer = "lowest_ver";
        public static String upMsg = "up_msg";
        public static String regExtCodeFlag = "reg_ext_code_flag";
        public static String smsCodeFlag = "sms_code_flag";
        public static String thirdpartApp = "thirdpart_app";
        public static String isPending = "is_pending";
        public static String shareUrl = "share_url";
        public static String logLevel = "log_level";
        public static String loginExtCodeFlag = "login_ext_code_flag";
        /**
         * regExtCodeFlagAlt and smsCodeFlagAlt hold the same strings as regExtCodeFlag and
         * smsCodeFlag, so each pair reads one entry.
         */
        public static String regExtCodeFlagAlt = "reg_ext_code_flag";
        public static String smsCodeFlagAlt = "sms_code_flag";
        public static String smsExtCodeFlag = "sms_ext_code_flag";
    }

    /**
     * pay_img repeats UserInfo.payImg, and bill_no and bill_status recur in the bill groups below.
     */
    public static class PayBillDetail{
        public static String billNo = "bill_no";
        public static String billStatus = "bill_status";
        public static String billStatusName = "bill_status_name";
        public static String redirectUrl = "redirect_url";
        public static String randomCode = "random_code";
        public static String payImg = "pay_img";
        public static String qrCodeUrl = "qr_code_url";
        public static String payType = "pay_type";
        public static String payAmt = "pay_amt";
    }

    public static class ReceiveSummary{
        public static String loginPwd = "login_pwd";
        public static String payType = "pay_type";
        public static String note = "note";
        public static String barCode = "bar_code";
        public static String allReceiveAmt = "all_receive_amt";
        public static String allReceiveCount = "all_receive_count";
        public static String todayReceiveAmt = "today_receive_amt";
        public static String remarks = "remarks"; // 备注
        public static String imei = "imei";
    }

    /**
     * Shares most of its strings with BillListResponse. order_no, proposal_no, order_time and
     * end_time appear only here.
     */
    public static class BillQuery{
        public static String isAll = "is_all";
        public static String billStatus = "bill_status";
        public static String currentPage = "current_page";
        public static String totalPage = "total_page";
        public static String billList = "bill_list";
        public static String productName = "product_name";
        public static String applicantName = "applicant_name";
        public static String premiumAmt = "premium_amt";    //购买金额
        public static String orderTime = "order_time";
        public static String endTime = "end_time";
        public static String orderNo = "order_no";  // 产品订单号
        public static String proposalNo = "proposal_no";
        public static String billNo = "bill_no";    // 交易订单号
    }

    /**
     * Adds bill_time, mobile_no, award_gold and pay_status to the BillQuery strings and has no
     * order_no.
     */
    public static class BillListResponse{
        public static String isAll = "is_all";
        public static String billStatus = "bill_status";
        public static String currentPage = "current_page";
        public static String billList = "bill_list";
        public static String totalPage = "total_page";
        public static String applicantName = "applicant_name";
        public static String premiumAmt = "premium_amt";
        public static String billNo = "bill_no";
        public static String billTime = "bill_time";    // 创建时间
        public static String productName = "product_name";
        public static String mobileNo = "mobile_no";    // 手机号码
        public static String awardGold = "award_gold";
        public static String payStatus = "pay_status";   //支付状态
    }

    public static class GesturePassword{
        public static String gesturePassStatus = "getsture_status";
        public static String setGesturePass = "set_getsture_pass";
        public static String resetGesturePassword = "reset_gesture_password";
        public static String checkGesturePassword = "check_gesture_password";
        public static String gesturePassword = "gesture_password";
        public static String fromWelcome = "from_welcome";
    }

    /**
     * log_level is the same string as AppVersion.logLevel.
     */
    public static class LogMessage{
        public static String logMsg = "log_msg";
        public static String logLevel = "log_level";
    }

    /**
     * Lowercase level names, a separate set from the LogLevel enum's digit strings 0 to 5. Nothing
     * in these classes converts one into the other.
     */
    public static class LogLevelNames{
        public static String debug = "debug";
        public static String error = "error";
        public static String fatal = "fatal";
        public static String info = "info";
        public static String trace = "trace";
        public static String warn = "warn";
    }

    /**
     * redirect_flag is a key, and the other fields hold plain lowercase values, with record_info
     * the only one that has an underscore.
     */
    public static class FunctionNames{
        public static String redirectFlag = "redirect_flag" ;
        public static String bankcard ="bankcard";
        public static String qrcode ="qrcode";
        public static String empmanager = "empmanager";
        public static String loginpwd ="loginpwd";
        public static String tradepwd ="tradepwd";
        public static String tradeinfo ="tradeinfo";
        public static String recordInfo ="record_info";
        public static String cash ="cash";
        public static String find="find";
    }

    public static class ParamArray{
        public static String paramArr = "param_arr";
    }

    public static class PupilFlag{
        public static String isPupilFragment = "is_pupil_fragment";
    }

    /**
     * Uses current_page and total_page like the bill groups, not UserInfo's page_index.
     */
    public static class TradeRecords{
        public static String recordList = "record_list";
        public static String tradeType = "trade_type";
        public static String currentPage = "current_page";
        public static String totalPage = "total_page";
        public static String note = "note";
        public static String amt = "amt";
        public static String recordId = "record_id";
        public static String cTime = "c_time";
    }

    /**
     * confirm_pwd is the same string as LoginSmsParams.confirmPwd.
     */
    public static class PasswordChange{
        public static String oldPwd = "old_pwd";
        public static String newPwd = "new_pwd";
        public static String confirmPwd = "confirm_pwd";
    }

    public static class ContactInfo{
        public static String note = "note";
        public static String contactWay = "contact_way";
    }

    /**
     * answer_content is a different key from ExamQuestions.answer.
     */
    public static class ExamResult{
        public static String isPass = "is_pass";
        public static String answerContent = "answer_content";
        public static String examScore = "exam_score";
    }

    public static class ShareParams{
        public static String shareType = "share_type";
        /**
         * Same string as AppVersion.shareUrl. The two fields are independent.
         */
        public static String shareUrl = "share_url";
    }
}
