/*
 * Models one reward record, a product name, points, order number and time, all kept as strings,
 * and builds it from one JSON object using keys in ApiKeys.AwardList. parse logs a warning and
 * returns null when the input is empty.
 */
package com.cyvania.doulb.entity;

import android.text.TextUtils;

import com.cyvania.doulb.util.Logger;
import com.cyvania.doulb.util.JsonUtils;
import com.cyvania.doulb.constant.ApiKeys;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardInfo {
    private String productName;//商品名称
    private String awardGold;//商品积分
    private String billNo;//订单号码
    /**
     * Kept as the raw server string; no date parsing happens here.
     */
    private String cTime;//交易时间

    /**
     * Text that is not a JSON object makes the constructor throw JSONException; each setter only
     * stores its value, so the read order has no effect.
     */
    public static RewardInfo parse(String json) throws JSONException {
        if (!TextUtils.isEmpty(json)) {
            RewardInfo productInfo = new RewardInfo();
            JSONObject jsonObject = new JSONObject(json);

            productInfo.setProductName(JsonUtils.optString(jsonObject, ApiKeys.AwardList.productName));
            productInfo.setAwardGold(JsonUtils.optString(jsonObject, ApiKeys.AwardList.awardGold));
            productInfo.setBillNo(JsonUtils.optString(jsonObject, ApiKeys.AwardList.billNo));
            productInfo.setcTime(JsonUtils.optString(jsonObject, ApiKeys.AwardList.cTime));

            return productInfo;
        } else {
            Logger.logWarn("RewardInfo", "数据体为空");
            return null;
        }
    }

    public String getAwardGold() {
        return awardGold;
    }

    public void setAwardGold(String awardGold) {
        this.awardGold = awardGold;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getcTime() {
        return cTime;
    }

    public void setcTime(String cTime) {
        this.cTime = cTime;
    }

    /**
     * String fields are quoted, so a null one prints as 'null'.
     */
    @Override
    public String toString() {
        return "RewardInfo{" +
                "productName='" + productName + '\'' +
                ", awardGold='" + awardGold + '\'' +
                ", billNo='" + billNo + '\'' +
                ", cTime='" + cTime + '\'' +
                '}';
    }
}
