/*
 * Holds one policy order record from a bill query as raw strings: product and applicant names,
 * premium amount, order and end times, and the order, proposal and bill numbers. The static parse
 * method fills these from a JSON object string using the BillQuery keys, and BuyOrderInfos calls
 * it for each element of a bill list. One more flag, isShow, is not part of the data. It is never
 * read from JSON and changes only through setShow, so every parsed record starts with it false.
 */
package com.cyvania.doulb.entity;

import android.text.TextUtils;

import com.cyvania.doulb.util.JsonUtils;
import com.cyvania.doulb.util.Logger;
import com.cyvania.doulb.constant.ApiKeys;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyOrderInfo {

    private String product_name;      //产品名字
    private String applicant_name;     //投保人
    private String premium_amt;    //保费金额
    private String order_time;     //投保时间
    private String end_time;   //到期时间
    private String order_no;    //保单号
    private String proposal_no;
    private String bill_no;    //支付单号

    /**
     * As a Java boolean field this defaults to false, and parse never sets it, so every record
     * starts with its details hidden until setShow(true) is called.
     */
    private boolean isShow;//控制显示详情

    /**
     * 解析保单参数
     *
     * @param jsonObject json字符串
     * @return BuyOrderInfo，字符串为空时返回null
     * @throws JSONException
     */
    public static BuyOrderInfo parse(String jsonObject) throws JSONException {
        // Null is returned for null or empty text, after a warning. A non-empty string that is not
        // a JSON object throws JSONException from the constructor below.
        BuyOrderInfo p = null;
        if (!TextUtils.isEmpty(jsonObject)) {
            p = new BuyOrderInfo();
            JSONObject json = new JSONObject(jsonObject);

            p.setProduct_name(JsonUtils.optString(json, ApiKeys.BillQuery.productName));
            p.setApplicant_name(JsonUtils.optString(json, ApiKeys.BillQuery.applicantName));
            p.setPremium_amt(JsonUtils.optString(json, ApiKeys.BillQuery.premiumAmt));
            p.setOrder_time(JsonUtils.optString(json, ApiKeys.BillQuery.orderTime));
            p.setEnd_time(JsonUtils.optString(json, ApiKeys.BillQuery.endTime));
            p.setOrder_no(JsonUtils.optString(json, ApiKeys.BillQuery.orderNo));
            // proposal_no is read from the proposalNo key in the same way as the order number and
            // the bill number.
            p.setProposal_no(JsonUtils.optString(json, ApiKeys.BillQuery.proposalNo));
            p.setBill_no(JsonUtils.optString(json, ApiKeys.BillQuery.billNo));


        } else {
            Logger.logWarn("BuyOrderInfo", "数据体为空");
        }

        return p;
    }

    public String getApplicant_name() {
        return applicant_name;
    }

    public String getBill_no() {
        return bill_no;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getOrder_no() {
        return order_no;
    }

    public String getOrder_time() {
        return order_time;
    }

    public String getPremium_amt() {
        return premium_amt;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getProposal_no() {
        return proposal_no;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setApplicant_name(String applicant_name) {
        this.applicant_name = applicant_name;
    }

    public void setBill_no(String bill_no) {
        this.bill_no = bill_no;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }

    public void setPremium_amt(String premium_amt) {
        this.premium_amt = premium_amt;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setProposal_no(String proposal_no) {
        this.proposal_no = proposal_no;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    @Override
    public String toString() {
        // isShow is part of the output, so printing the same record before and after setShow gives
        // different strings.
        return "BuyOrderInfo{" +
                "product_name='" + product_name + '\'' +
                ", applicant_name='" + applicant_name + '\'' +
                ", premium_amt='" + premium_amt + '\'' +
                ", order_time='" + order_time + '\'' +
                ", end_time='" + end_time + '\'' +
                ", order_no='" + order_no + '\'' +
                ", proposal_no='" + proposal_no + '\'' +
                ", bill_no='" + bill_no + '\'' +
                ", isShow=" + isShow +
                '}';
    }
}
