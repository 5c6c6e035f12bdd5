/*
 * Parses one page of policy orders from a bill query reply: the bill list array becomes a list of
 * BuyOrderInfo, and the page count is read next to it. parse builds everything in a fresh
 * BuyOrderInfos and returns it. For null or empty input it returns null and logs nothing.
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

public class BuyOrderInfos {
    private int totalPage;//总页数

    private List<BuyOrderInfo> buyOrderInfos;

    public BuyOrderInfos() {
    }

    public List<BuyOrderInfo> getBuyOrderInfos() {
        return buyOrderInfos;
    }

    public int getTotalPage() {
        return totalPage;
    }


    /**
     * 解析json数据
     *
     * @param jsonStr json字符串
     * @return BuyOrderInfos
     * @throws JSONException
     */
    public BuyOrderInfos parse(String jsonStr) throws JSONException {
        BuyOrderInfos ps = null;

        if (!TextUtils.isEmpty(jsonStr)) {
            ps = new BuyOrderInfos();
            // This local list, set to null here, shadows the field, so the receiving instance is
            // never changed. If the reply has no bill list key, the result's list is null rather
            // than empty.
            List<BuyOrderInfo> buyOrderInfos = null;

            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has(ApiKeys.BillQuery.billList)) {
                JSONArray recordList = jsonObject.getJSONArray(ApiKeys.BillQuery.billList);
                buyOrderInfos = new ArrayList<BuyOrderInfo>();

                for (int i = 0; i < recordList.length(); i++) {
                    // An element that is not an object throws JSONException and the whole page is
                    // lost. Each other element is re-serialized and parsed again by
                    // BuyOrderInfo.parse.
                    JSONObject object = recordList.getJSONObject(i);

                    buyOrderInfos.add(BuyOrderInfo.parse(object.toString()));
                }
            }

            ps.setBuyOrderInfos(buyOrderInfos);
            // 0 is passed to optInt as the default value for the page count.
            ps.setTotalPage(JsonUtils.optInt(jsonObject, ApiKeys.BillQuery.totalPage, 0));
        }

        return ps;
    }

    public void setBuyOrderInfos(List<BuyOrderInfo> buyOrderInfos) {
        this.buyOrderInfos = buyOrderInfos;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    @Override
    public String toString() {
        return "BuyOrderInfos{" +
                "totalPage=" + totalPage +
                ", buyOrderInfos=" + buyOrderInfos +
                '}';
    }
}
