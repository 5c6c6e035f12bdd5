/*
 * Turns one trade record JSON string into a plain holder of five string fields, filled through its
 * setters by the static parse method. BalanceInfos calls parse once for each element of its record
 * list. Every value stays a raw string, including the amount and the time, so any number or date
 * conversion is left to callers.
 */
package com.cyvania.doulb.entity;

import android.text.TextUtils;

import com.cyvania.doulb.util.JsonUtils;
import com.cyvania.doulb.util.Logger;
import com.cyvania.doulb.constant.ApiKeys;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceInfo {

    private String note;
    private String amt;
    private String recordId;
    private String cTime;
    private String tradeType;

    /**
     * 解析交易记录参数
     *
     * @param jsonObject json字符串
     * @return BalanceInfo，字符串为空时返回null
     * @throws JSONException
     */
    public static BalanceInfo parse(String jsonObject) throws JSONException {
        // Starts as null so that null or empty input falls through to the return and yields null,
        // after a warning is logged.
        BalanceInfo p = null;
        if (!TextUtils.isEmpty(jsonObject)) {
            p = new BalanceInfo();
            // A non-empty string that is not a JSON object throws JSONException here, so no object
            // is returned in that case.
            JSONObject json = new JSONObject(jsonObject);

            p.setNote(JsonUtils.optString(json, ApiKeys.TradeRecords.note));
            p.setAmt(JsonUtils.optString(json, ApiKeys.TradeRecords.amt));
            p.setRecordId(JsonUtils.optString(json, ApiKeys.TradeRecords.recordId));
            p.setcTime(JsonUtils.optString(json, ApiKeys.TradeRecords.cTime));
            p.setTradeType(JsonUtils.optString(json, ApiKeys.TradeRecords.tradeType));
        } else {
            Logger.logWarn("BalanceInfo", "数据体为空");
        }

        return p;
    }

    public String getAmt() {
        return amt;
    }

    public String getNote() {
        return note;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getTradeType() {
        return tradeType;
    }

    public String getcTime() {
        return cTime;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public void setcTime(String cTime) {
        this.cTime = cTime;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so a field that was never set prints as 'null'.
        return "BalanceInfo{" +
                "note='" + note + '\'' +
                ", amt='" + amt + '\'' +
                ", recordId='" + recordId + '\'' +
                ", cTime='" + cTime + '\'' +
                ", tradeType='" + tradeType + '\'' +
                '}';
    }
}
