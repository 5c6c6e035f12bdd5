/*
 * Parses one page of bill entries: each element of the bill list array goes through
 * GetOrderInfo.parse, and the list and total page count are set on a new GetOrderInfos. Among the
 * list parsers here, it is the only one that logs a warning for null or empty input before
 * returning null.
 */
package com.cyvania.doulb.entity;

import android.text.TextUtils;

import com.cyvania.doulb.util.JsonUtils;
import com.cyvania.doulb.util.Logger;
import com.cyvania.doulb.constant.ApiKeys;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetOrderInfos {
    private int totalPage;

    private List<GetOrderInfo> billList;

    public GetOrderInfos() {
    }

    public List<GetOrderInfo> getBillList() {
        return billList;
    }

    public int getTotalPage() {
        return totalPage;
    }

    /**
     * 解析json数据
     *
     * @param jsonObject json字符串
     * @return GetOrderInfos
     * @throws JSONException
     */
    public GetOrderInfos parse(String jsonObject) throws JSONException {
        GetOrderInfos ps = null;

        if (!TextUtils.isEmpty(jsonObject)) {
            ps = new GetOrderInfos();

            JSONObject json = new JSONObject(jsonObject);
            if (json.has(ApiKeys.BillListResponse.billList)) {
                JSONArray billlist = json.getJSONArray(ApiKeys.BillListResponse.billList);
                // This assigns the receiving instance's own field, so the instance parse is called
                // on ends up sharing its list with the returned object.
                billList = new ArrayList<>();

                for (int i = 0; i < billlist.length(); i++) {
                    // An element that is not a JSON object throws JSONException, and then no page
                    // is returned at all.
                    JSONObject obj = billlist.getJSONObject(i);

                    billList.add(GetOrderInfo.parse(obj.toString()));
                }
            }

            ps.setBillList(billList);
            // 0 is passed to optInt as the default value for the page count.
            ps.setTotalPage(JsonUtils.optInt(json, ApiKeys.BillListResponse.totalPage, 0));
        } else {
            Logger.logWarn("GetOrderInfos","执行到此处");

        }

        return ps;
    }

    public void setBillList(List<GetOrderInfo> billList) {
        this.billList = billList;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    @Override
    public String toString() {
        return "GetOrderInfos{" +
                "totalPage=" + totalPage +
                ", billList=" + billList +
                '}';
    }
}
