/*
 * Maps the JSON reply to a payment request into one object. That object holds the bill number with
 * its status and status name, payment image data, the payment type, a redirect flag and URL, and a
 * random code. The static parse method does all the reading and turns every failure into a null
 * result instead of an exception, so callers must check for null rather than catch. Most keys come
 * from ApiKeys.PayBillDetail, but the redirect flag is read from the FunctionNames group and the
 * payment type from the ReceiveSummary group.
 */
package com.cyvania.doulb.entity;

import android.util.Log;

import com.cyvania.doulb.util.ExceptionUtil;
import com.cyvania.doulb.util.JsonUtils;
import com.cyvania.doulb.constant.ApiKeys;

import org.json.JSONObject;

/**
 * 支付返回订单号对象
 */

public class BillInfo {

    private String billNo; //流转号
    private String billStatus; //流转状态
    private String billName; //流转状态名

    private String payImage; //支付用的图片
    private String payImageUrl; //支付用的图片地址
    private String payType;  //支付类型

    private String redirectFlag; //跳转标志
    private String redirectUrl; //跳转URL

    private String randomCode; //支付返回的随机码

    /**
     * 解析支付订单json数据
     *
     * @param jsonStr json字符串
     * @return BillInfo，解析失败时返回null
     */
    public static BillInfo parse(String jsonStr) {
        // Created before parsing so the setters have a target, and replaced by null in the catch
        // if anything fails.
        BillInfo p = new BillInfo();
        try {
            // Unlike the sibling parsers there is no empty check here, so an empty or malformed
            // string throws at this point and goes to the catch.
            JSONObject json = new JSONObject(jsonStr);

            p.setBillNo(JsonUtils.optString(json, ApiKeys.PayBillDetail.billNo));
            p.setBillStatus(JsonUtils.optString(json, ApiKeys.PayBillDetail.billStatus));
            p.setBillName(JsonUtils.optString(json, ApiKeys.PayBillDetail.billStatusName));
            p.setRedirectFlag(JsonUtils.optString(json, ApiKeys.FunctionNames.redirectFlag));
            p.setRedirectUrl(JsonUtils.optString(json, ApiKeys.PayBillDetail.redirectUrl));
            p.setRandomCode(JsonUtils.optString(json, ApiKeys.PayBillDetail.randomCode));
            // The image field and the image URL field are read from separate keys, payImg and
            // qrCodeUrl, and each is set independently of the other.
            p.setPayImage(JsonUtils.optString(json, ApiKeys.PayBillDetail.payImg));
            p.setPayType(JsonUtils.optString(json, ApiKeys.ReceiveSummary.payType));
            p.setPayImageUrl(JsonUtils.optString(json, ApiKeys.PayBillDetail.qrCodeUrl));
        } catch (Exception e) {
            Log.e("Parse BillInfo", jsonStr + "\n" + ExceptionUtil.getStackTrace(e));
            p = null;
        }

        return p;
    }

    public String getBillName() {
        return billName;
    }

    public String getBillNo() {
        return billNo;
    }

    public String getBillStatus() {
        return billStatus;
    }

    public String getPayImage() {
        return payImage;
    }

    public String getPayImageUrl() {
        return payImageUrl;
    }

    public String getPayType() {
        return payType;
    }

    public String getRandomCode() {
        return randomCode;
    }

    public String getRedirectFlag() {
        return redirectFlag;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setBillName(String billName) {
        this.billName = billName;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public void setBillStatus(String billStatus) {
        this.billStatus = billStatus;
    }

    public void setPayImage(String payImage) {
        this.payImage = payImage;
    }

    public void setPayImageUrl(String payImageUrl) {
        this.payImageUrl = payImageUrl;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setRandomCode(String randomCode) {
        this.randomCode = randomCode;
    }

    public void setRedirectFlag(String redirectFlag) {
        this.redirectFlag = redirectFlag;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }
}
