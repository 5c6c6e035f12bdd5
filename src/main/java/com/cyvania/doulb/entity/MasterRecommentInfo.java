/*
 * Holds one investor record from a teacher-recommendation response and builds it from JSON text.
 * The static parse method reads a JSON object, copies each known key through the JsonUtils helpers
 * into a field by its setter, and returns the filled object. When the body is empty it logs a
 * warning and returns null instead. The other members are plain getters and setters over the
 * private fields, and toString prints most of the fields as one string.
 */
package com.cyvania.doulb.entity;

import android.text.TextUtils;

import com.cyvania.doulb.constant.ApiKeys;
import com.cyvania.doulb.util.JsonUtils;
import com.cyvania.doulb.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选师推荐_投资人详情
 */
public class MasterRecommentInfo {

	private int mAccountId;	// 账户id							
	
	private String mAccountName;		// 账户户名							
	
	private int mEmpId;		// 员工id							
	
	/**
	 * Filled from the empAcc key, so it holds the employee account text rather than a separate
	 * display name.
	 */
	private String mEmpName;		// 员工账号							
	
	private String mRealName;		// 账户真实姓名							
	
	/**
	 * Like the other int fields, this stays 0 when the key is absent, because parse passes 0 as
	 * the fallback to JsonUtils.optInt.
	 */
	private int mAccountGrade;		// 账户等级等级							
	
	private int mAccountType;		// 账户类型							
	
	private int mStatus;		// 账户状态							
	
	private String mCompany;		// 公司名称							
	
	private String mMobileNum;		// 手机号码							
	
	private int mGender;		// 性别							
	
	private String mNickName;		// 昵称							
	
	private String mProvince;		// 注册所在省							
	
	private String mCity;		// 注册所在城市							
	
	private String mCounty;		// 注册所在县							
	
	private String mAddress;		// 注册地址							
	
	private String mQqNum;		// qq号码							
	
	private String mBirthday;		// 生日							
	
	private String mEmail;		// 邮箱地址							
	
	/**
	 * Read from the realityStatusAlt key. mRealStatus below is read from a different key,
	 * realityStatus, so the two can differ and are kept separately.
	 */
	private String mReality;		// 账户实名认证状态							
	
	private String mRealStatus;		// realityStatus	账户实名认证状态							
	
	/**
	 * Filled from the cTime key and kept as the raw text from the payload. It is not parsed into a
	 * date here.
	 */
	private String mCreateTime;		// 账户创建时间							
	
	/**
	 * Filled from the payType key, while mCurrType below comes from curPayType. Both are kept as
	 * text with no mapping to named values.
	 */
	private String mOpenType;		// 账户是否开通托管自动投标权限							
	
	private String mCurrType;		// 当前托管还是委托							
	
	private String mEncryptKey;		// encryptKey	加密方式密钥							
	
	private String mSignKey;		// signKey	签名方式密钥							
	
	/**
	 * An int read from the isSupper key rather than a boolean. It is 0 when the key is absent.
	 */
	private int isMainAccount;		// isSupper	是否是主账号							
	
	private String mTicket;		// loginTicket	登陆票据							
	
	private String mTicketTag;		// ticketTag	票据校验码							
	
	private String mUrl;		// url							
	
	/**
	 * Amounts stay strings exactly as received. Nothing in this class converts them to numbers, so
	 * callers must parse them before doing arithmetic.
	 */
	private String mAccountAmount;	//账户余额							
	
	private String mIntroducerId; //介绍人账户ID							
	
	private String idCardNo;  //身份证号							
	
	private String mCanUsedAmount;   //可用余额							
	
	private String mHeadImg;//头像							
	
	private String mNote;//备注							
	
	private String mFinancierNote;//财务备注							
	
	private String mFinancierStatus;//资金异常状态							
	
	/**
	 * This flag and the two after it are ints filled from keys of the same names, with 0 when
	 * absent. They are not part of toString.
	 */
	private int isFriend; //是否是红人好友							
	
	private int isTeacher ;  //是否是红人的导师							
	
	private int isPrentice;		// 是否是红人的学徒							


	/**
	 * Builds a record from the text of one JSON object. TextUtils.isEmpty is true for both null
	 * and "", so either input logs a warning and returns null, and callers must check for null.
	 * Text that is not a JSON object, such as "abc", makes the JSONObject constructor throw
	 * JSONException, which propagates out of this method.
	 */
	public static MasterRecommentInfo parse(String dataBody) throws JSONException {
		if (!TextUtils.isEmpty(dataBody)) {
			MasterRecommentInfo info = new MasterRecommentInfo();
			// Parsing happens once here. Every later read works on this in-memory object and does
			// not touch dataBody again.
			JSONObject jsonObject = new JSONObject(dataBody);
			// Each setter writes only its own field, so the order of these calls does not affect
			// the result. For strings no fallback is passed, so what an absent key yields depends
			// on JsonUtils.optString.
			info.setTicket(JsonUtils.optString(jsonObject, ApiKeys.UserInfo.loginTicket));
			info.setTicketTag(JsonUtils.optString(jsonObject, ApiKeys.UserInfo.ticketTag));
			info.setUrl(JsonUtils.optString(jsonObject, ApiKeys.UserInfo.url));
			// The accId key feeds the account id. If it is missing or unreadable, the explicit 0
			// fallback is stored.
			info.setAccountId(JsonUtils.optInt(jsonObject, ApiKeys.UserInfo.accId, 0));
			info.setAccountName(JsonUtils.optString(jsonObject, ApiKeys.UserInfo.accName));
			info.setRealName(JsonUtils.optString(jsonObject, ApiKeys.UserInfo.realName));
			info.setHeadImg(JsonUtils.optString(jsonObject, ApiKeys.UserInfo.headImg));
			info.setAccountGrade(JsonUtils.optInt(jsonObject, ApiKeys.UserInfo.accGrade, 0));
			info.setAccountType(JsonUtils.optInt(jsonObject, ApiKeys.UserInfo.accType, 0));
			info.setStatus(JsonUtils.optInt(jsonObject, ApiKeys.UserInfo.status, 0));
			info.setCompany(JsonUtils.optString(jsonObject, ApiKeys.UserInfo.company));
			info.setMobileNum(JsonUtils.optString(jsonObject, ApiKeys.UserInfo.mobileNo));
			info.setGender(JsonUtils.optInt(jsonObject, ApiKeys.UserInfo.gender, 0));
			info.setNickName(JsonUtils.optString(jsonObject, ApiKeys.UserInfo.nkName));
			info.setNote(JsonUtils.optString(jsonObject, ApiKeys.UserInfo.note));
			info.setFinancierNote(JsonUtils.optString(jsonObject, ApiKeys.UserInfo.financierNote));
			info.setProvince(JsonUtils.optString(jsonObject, ApiKeys.UserInfo.prov));
			info.setCity(JsonUtils.optString(jsonObject, ApiKeys.UserInfo.city));
			info.setCounty(JsonUtils.optString(jsonObject, ApiKeys.UserInfo.county));
			info.setAddress(JsonUtils.optString(jsonObject, ApiKeys.UserInfo.addr));
			info.setQqNum(JsonUtils.optString(jsonObject, ApiKeys.UserInfo.qq));
			info.setBirthday(JsonUtils.optString(jsonObject, ApiKeys.UserInfo.birth));
			info.setEmail(JsonUtils.optString(jsonObject, ApiKeys.UserInfo.email));
			// Note that realityStatusAlt fills setReality here, and the plain realityStatus key
			// fills setRealStatus further down.
			info.setReality(JsonUtils.optString(jsonObject, ApiKeys.UserInfo.realityStatusAlt));
			info.setFinancierStatus(JsonUtils.optString(jsonObject, ApiKeys.UserInfo.financierStatus));
			info.setAccountAmount(JsonUtils.optString(jsonObject, ApiKeys.UserInfo.accountAmt));
			info.setCanUsedAmount(JsonUtils.optString(jsonObject, ApiKeys.UserInfo.canUsedAmt));
			info.setIdCardNo(JsonUtils.optString(jsonObject, ApiKeys.UserInfo.idCardNo));
			info.setIsFriend(JsonUtils.optInt(jsonObject, ApiKeys.UserInfo.isFriend, 0));
			info.setIsTeacher(JsonUtils.optInt(jsonObject, ApiKeys.UserInfo.isTeacher, 0));
			info.setIsPrentice(JsonUtils.optInt(jsonObject, ApiKeys.UserInfo.isPrentice, 0));
			// The encryption and signing keys are copied as plain strings, just like the other
			// fields.
			info.setEncryptKey(JsonUtils.optString(jsonObject, ApiKeys.UserInfo.encryptKey));
			info.setSignKey(JsonUtils.optString(jsonObject, ApiKeys.UserInfo.signKey));
			info.setEmpId(JsonUtils.optInt(jsonObject, ApiKeys.UserInfo.empId, 0));
			info.setEmpName(JsonUtils.optString(jsonObject, ApiKeys.UserInfo.empAcc));
			info.setRealStatus(JsonUtils.optString(jsonObject, ApiKeys.UserInfo.realityStatus));
			info.setCreateTime(JsonUtils.optString(jsonObject, ApiKeys.UserInfo.cTime));
			info.setOpenType(JsonUtils.optString(jsonObject, ApiKeys.UserInfo.payType));
			info.setCurrType(JsonUtils.optString(jsonObject, ApiKeys.UserInfo.curPayType));
			// The isSupper value is stored through setMainAccount and read back through
			// isMainAccount().
			info.setMainAccount(JsonUtils.optInt(jsonObject, ApiKeys.UserInfo.isSupper, 0));
			info.setIntroducerId(JsonUtils.optString(jsonObject, ApiKeys.UserInfo.introducerId));
			// Only this branch returns an object. Fields with no matching key keep whatever
			// JsonUtils returned for them.
			return info;
		} else {
			// The warning uses the class name as its tag before null is returned.
			Logger.logWarn("MasterRecommentInfo", "数据体为空");
			return null;
		}
	}
	
	
	

	/**
	 * Returns the balance text exactly as parsed. It may be null or non-numeric depending on the
	 * payload.
	 */
	public String getAccountAmount() {
		return mAccountAmount;
	}

	public int getAccountGrade() {
		return mAccountGrade;
	}

	public int getAccountId() {
		return mAccountId;
	}

	public String getAccountName() {
		return mAccountName;
	}

	public int getAccountType() {
		return mAccountType;
	}

	public String getAddress() {
		return mAddress;
	}

	public String getBirthday() {
		return mBirthday;
	}

	/**
	 * Returns the usable balance as raw text, the same way as getAccountAmount.
	 */
	public String getCanUsedAmount() {
		return mCanUsedAmount;
	}

	public String getCity() {
		return mCity;
	}

	public String getCompany() {
		return mCompany;
	}

	public String getCounty() {
		return mCounty;
	}

	public String getCreateTime() {
		return mCreateTime;
	}

	public String getCurrType() {
		return mCurrType;
	}

	public String getEmail() {
		return mEmail;
	}

	public int getEmpId() {
		return mEmpId;
	}

	public String getEmpName() {
		return mEmpName;
	}

	public String getEncryptKey() {
		return mEncryptKey;
	}

	public String getFinancierNote() {
		return mFinancierNote;
	}

	public String getFinancierStatus() {
		return mFinancierStatus;
	}

	public int getGender() {
		return mGender;
	}

	public String getHeadImg() {
		return mHeadImg;
	}

	/**
	 * The one field without the m prefix besides the int flags. It is set from the idCardNo key.
	 */
	public String getIdCardNo() {
		return idCardNo;
	}

	public String getIntroducerId() {
		return mIntroducerId;
	}

	/**
	 * Returns the raw int from parse, 0 when the key was absent. Callers decide how to read any
	 * non-zero value.
	 */
	public int getIsFriend() {
		return isFriend;
	}

	public int getIsPrentice() {
		return isPrentice;
	}

	public int getIsTeacher() {
		return isTeacher;
	}

	public String getMobileNum() {
		return mMobileNum;
	}

	public String getNickName() {
		return mNickName;
	}

	public String getNote() {
		return mNote;
	}

	public String getOpenType() {
		return mOpenType;
	}

	public String getProvince() {
		return mProvince;
	}

	public String getQqNum() {
		return mQqNum;
	}

	public String getRealName() {
		return mRealName;
	}

	public String getRealStatus() {
		return mRealStatus;
	}

	public String getReality() {
		return mReality;
	}

	public String getSignKey() {
		return mSignKey;
	}

	public int getStatus() {
		return mStatus;
	}

	public String getTicket() {
		return mTicket;
	}

	public String getTicketTag() {
		return mTicketTag;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setAccountAmount(String accountAmount) {
		mAccountAmount = accountAmount;
	}

	public void setAccountGrade(int accountGrade) {
		mAccountGrade = accountGrade;
	}

	public void setAccountId(int accountId) {
		mAccountId = accountId;
	}

	public void setAccountName(String accountName) {
		mAccountName = accountName;
	}

	public void setAccountType(int accountType) {
		mAccountType = accountType;
	}

	public void setAddress(String address) {
		mAddress = address;
	}

	public void setBirthday(String birthday) {
		mBirthday = birthday;
	}

	public void setCanUsedAmount(String canUsedAmount) {
		mCanUsedAmount = canUsedAmount;
	}

	public void setCity(String city) {
		mCity = city;
	}

	public void setCompany(String company) {
		mCompany = company;
	}

	public void setCounty(String county) {
		mCounty = county;
	}

	public void setCreateTime(String createTime) {
		mCreateTime = createTime;
	}

	public void setCurrType(String currType) {
		mCurrType = currType;
	}

	public void setEmail(String email) {
		mEmail = email;
	}

	public void setEmpId(int empId) {
		mEmpId = empId;
	}

	public void setEmpName(String empName) {
		mEmpName = empName;
	}

	public void setEncryptKey(String encryptKey) {
		mEncryptKey = encryptKey;
	}

	public void setFinancierNote(String financierNote) {
		mFinancierNote = financierNote;
	}

	public void setFinancierStatus(String financierStatus) {
		mFinancierStatus = financierStatus;
	}

	public void setGender(int gender) {
		mGender = gender;
	}

	public void setHeadImg(String headImg) {
		mHeadImg = headImg;
	}

	public void setIdCardNo(String idCardNo) {
		this.idCardNo = idCardNo;
	}

	public void setIntroducerId(String introducerId) {
		mIntroducerId = introducerId;
	}

	public void setIsFriend(int isFriend) {
		this.isFriend = isFriend;
	}

	public void setIsPrentice(int isPrentice) {
		this.isPrentice = isPrentice;
	}

	public void setIsTeacher(int isTeacher) {
		this.isTeacher = isTeacher;
	}

	/**
	 * Despite the is prefix, this returns the int read from the isSupper key, not a boolean, so
	 * callers compare it themselves.
	 */
	public int isMainAccount() {
		return isMainAccount;
	}

	/**
	 * Paired with isMainAccount() rather than following the get/set naming used by the other
	 * fields.
	 */
	public void setMainAccount(int isMainAccount) {
		this.isMainAccount = isMainAccount;
	}

	public void setMobileNum(String mobileNum) {
		mMobileNum = mobileNum;
	}

	public void setNickName(String nickName) {
		mNickName = nickName;
	}

	public void setNote(String note) {
		mNote = note;
	}

	public void setOpenType(String openType) {
		mOpenType = openType;
	}

	public void setProvince(String province) {
		mProvince = province;
	}

	public void setQqNum(String qqNum) {
		mQqNum = qqNum;
	}

	public void setRealName(String realName) {
		mRealName = realName;
	}

	public void setRealStatus(String realStatus) {
		mRealStatus = realStatus;
	}

	public void setReality(String reality) {
		mReality = reality;
	}

	public void setSignKey(String signKey) {
		mSignKey = signKey;
	}

	public void setStatus(int status) {
		mStatus = status;
	}

	public void setTicket(String ticket) {
		mTicket = ticket;
	}

	public void setTicketTag(String ticketTag) {
		mTicketTag = ticketTag;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	/**
	 * Lists the fields in declaration order, except idCardNo, isFriend, isTeacher and isPrentice,
	 * which are left out. A null string field prints as null inside its quotes, for example
	 * mCity='null'.
	 */
	@Override
	public String toString() {
		return "MasterRecommentInfo{" +
				"mAccountId=" + mAccountId +
				", mAccountName='" + mAccountName + '\'' +
				", mEmpId=" + mEmpId +
				", mEmpName='" + mEmpName + '\'' +
				", mRealName='" + mRealName + '\'' +
				", mAccountGrade=" + mAccountGrade +
				", mAccountType=" + mAccountType +
				", mStatus=" + mStatus +
				", mCompany='" + mCompany + '\'' +
				", mMobileNum='" + mMobileNum + '\'' +
				", mGender=" + mGender +
				", mNickName='" + mNickName + '\'' +
				", mProvince='" + mProvince + '\'' +
				", mCity='" + mCity + '\'' +
				", mCounty='" + mCounty + '\'' +
				", mAddress='" + mAddress + '\'' +
				", mQqNum='" + mQqNum + '\'' +
				", mBirthday='" + mBirthday + '\'' +
				", mEmail='" + mEmail + '\'' +
				", mReality='" + mReality + '\'' +
				", mRealStatus='" + mRealStatus + '\'' +
				", mCreateTime='" + mCreateTime + '\'' +
				", mOpenType='" + mOpenType + '\'' +
				", mCurrType='" + mCurrType + '\'' +
				", mEncryptKey='" + mEncryptKey + '\'' +
				", mSignKey='" + mSignKey + '\'' +
				", isMainAccount=" + isMainAccount +
				", mTicket='" + mTicket + '\'' +
				", mTicketTag='" + mTicketTag + '\'' +
				", mUrl='" + mUrl + '\'' +
				", mAccountAmount='" + mAccountAmount + '\'' +
				", mIntroducerId='" + mIntroducerId + '\'' +
				", mCanUsedAmount='" + mCanUsedAmount + '\'' +
				", mHeadImg='" + mHeadImg + '\'' +
				", mNote='" + mNote + '\'' +
				", mFinancierNote='" + mFinancierNote + '\'' +
				", mFinancierStatus='" + mFinancierStatus + '\'' +
				'}';
	}

}
