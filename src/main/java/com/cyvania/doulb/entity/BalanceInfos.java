/*
 * Parses one page of trade records, which is a JSON object holding an array of records and a total
 * page count. parse reads the array, hands each element to BalanceInfo.parse, and puts the list
 * and the page count into a fresh BalanceInfos. parse is an instance method, so callers need an
 * instance to call it on.
 */
package com.cyvania.doulb.entity;

import android.text.TextUtils;

import com.cyvania.doulb.util.JsonUtils;
import com.cyvania.doulb.constant.ApiKeys;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BalanceInfos {
    private int totalPage;//总页数

    private List<BalanceInfo> balanceInfos;

    public BalanceInfos() {
    }

    public List<BalanceInfo> getBalanceInfos() {
        return balanceInfos;
    }

    public int getTotalPage() {
        return totalPage;
    }


    /**
     * 解析json数据
     *
     * @param jsonStr json字符串
     * @return BalanceInfos
     * @throws JSONException
     */
    public BalanceInfos parse(String jsonStr) throws JSONException {
        // Stays null for null or empty input, and unlike BalanceInfo.parse no warning is logged in
        // that case.
        BalanceInfos ps = null;

        if (!TextUtils.isEmpty(jsonStr)) {
            ps = new BalanceInfos();

            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has(ApiKeys.TradeRecords.recordList)) {
                JSONArray recordList = jsonObject.getJSONArray(ApiKeys.TradeRecords.recordList);
                // This assigns the receiving instance's own field rather than a local variable, so
                // the receiver and ps end up holding the same list object.
                balanceInfos = new ArrayList<BalanceInfo>();

                for (int i = 0; i < recordList.length(); i++) {
                    // getJSONObject throws JSONException if an element is not an object, which
                    // abandons the whole page. Re-serializing an element gives at least "{}", so
                    // BalanceInfo.parse never gets empty text and never returns null for it.
                    JSONObject object = recordList.getJSONObject(i);

                    balanceInfos.add(BalanceInfo.parse(object.toString()));
                }
            }

            ps.setBalanceInfos(balanceInfos);
            // 0 is passed to optInt as the default value for the page count.
            ps.setTotalPage(JsonUtils.optInt(jsonObject, ApiKeys.TradeRecords.totalPage, 0));
        }

        return ps;
    }

    public void setBalanceInfos(List<BalanceInfo> balanceInfos) {
        this.balanceInfos = balanceInfos;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    @Override
    public String toString() {
        return "BalanceInfos{" +
                "totalPage=" + totalPage +
                ", balanceInfos=" + balanceInfos +
                '}';
    }
}
