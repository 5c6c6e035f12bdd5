/*
 * Holds one bill entry from an order list reply as raw strings: bill number, time and status,
 * product name, award gold count, applicant name and premium amount. The static parse method fills
 * them from a JSON string using the BillListResponse keys, and GetOrderInfos calls it for each
 * element of its bill list. There is no toString override, so printing a GetOrderInfos shows these
 * entries only as a class name and hash code.
 */
package com.cyvania.doulb.entity;

import android.text.TextUtils;

import com.cyvania.doulb.util.JsonUtils;
import com.cyvania.doulb.util.Logger;
import com.cyvania.doulb.constant.ApiKeys;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取订单响应参数
 */
public class GetOrderInfo {

    private String billNo; //订单号
    private String billTime; //订单时间
    private String billStatus;//订单状态
    private String productName;//产品名称
    private String awardGold;//奖励金币数
    private String applicantName;//申请人姓名
    private String premiumAmt;//保费金额


    /**
     * 解析支付订单json数据
     *
     * @param jsonObject json字符串
     * @return GetOrderInfo
     * @throws JSONException
     */
    public static GetOrderInfo parse(String jsonObject) throws JSONException {
        // Null is returned for null or empty text, after a warning. A non-empty string that is not
        // a JSON object throws JSONException below.
        GetOrderInfo p = null;
        if (!TextUtils.isEmpty(jsonObject)) {
            p = new GetOrderInfo();
            JSONObject json = new JSONObject(jsonObject);

            p.setBillNo(JsonUtils.optString(json, ApiKeys.BillListResponse.billNo));
            p.setBillTime(JsonUtils.optString(json, ApiKeys.BillListResponse.billTime));
            p.setBillStatus(JsonUtils.optString(json, ApiKeys.BillListResponse.billStatus));
            p.setProductName(JsonUtils.optString(json, ApiKeys.BillListResponse.productName));
            // The award gold count is kept as a string, so any arithmetic needs the caller to
            // parse it first, and that parse fails if the value is not numeric.
            p.setAwardGold(JsonUtils.optString(json, ApiKeys.BillListResponse.awardGold));
            p.setApplicantName(JsonUtils.optString(json, ApiKeys.BillListResponse.applicantName));
            p.setPremiumAmt(JsonUtils.optString(json, ApiKeys.BillListResponse.premiumAmt));


        } else {
            Logger.logWarn("GetOrderInfo", "数据体为空");
        }

        return p;
    }

    public String getApplicantName() {
        return applicantName;
    }

    public String getAwardGold() {
        return awardGold;
    }

    public String getBillNo() {
        return billNo;
    }

    public String getBillStatus() {
        return billStatus;
    }

    public String getBillTime() {
        return billTime;
    }

    public String getPremiumAmt() {
        return premiumAmt;
    }

    public String getProductName() {
        return productName;
    }

    public void setApplicantName(String applicantName) {
        this.applicantName = applicantName;
    }

    public void setAwardGold(String awardGold) {
        this.awardGold = awardGold;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public void setBillStatus(String billStatus) {
        this.billStatus = billStatus;
    }

    public void setBillTime(String billTime) {
        this.billTime = billTime;
    }

    public void setPremiumAmt(String premiumAmt) {
        this.premiumAmt = premiumAmt;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
