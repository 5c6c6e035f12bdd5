/*
 * Holds one page of reward records and the total page count, parsed from a JSON object whose award
 * list key holds an array of record objects; each element is turned back into text and passed to
 * RewardInfo.parse.
 */
package com.cyvania.doulb.entity;

import android.text.TextUtils;

import com.cyvania.doulb.util.Logger;
import com.cyvania.doulb.util.JsonUtils;
import com.cyvania.doulb.constant.ApiKeys;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardInfos {
    private int totalPage;
    private List<RewardInfo> rewardList;

    public List<RewardInfo> getRewardList() {
        return rewardList;
    }

    public void setRewardList(List<RewardInfo> rewardList) {
        this.rewardList = rewardList;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    //解析JSON
    public RewardInfos parse(String data) throws JSONException {
        // Returns a new holder, or null for empty input. The list lives in this instance's
        // rewardList field and is handed to the returned object by reference; if the award list
        // key is missing, whatever rewardList this instance already held is passed on.
        RewardInfos productInfos = new RewardInfos();
        if (!TextUtils.isEmpty(data) ) {
            JSONObject jsonObject = new JSONObject(data);
            if(jsonObject.has(ApiKeys.AwardList.awardList)) {
                JSONArray jsonArrays = jsonObject.getJSONArray(ApiKeys.AwardList.awardList);
                rewardList = new ArrayList<RewardInfo>();
                for (int i = 0; i < jsonArrays.length(); i++) {
                    // parse is static, so the new RewardInfo is only the call target; an element
                    // that is not an object makes getJSONObject throw JSONException.
                    rewardList.add(new RewardInfo().parse(jsonArrays.getJSONObject(i).toString()));
                }
            }

            productInfos.setRewardList(rewardList);
            // A missing total page count gives 0.
            productInfos.setTotalPage(JsonUtils.optInt(jsonObject,ApiKeys.AwardList.totalPage,0));
        } else {
            Logger.logWarn("RewardInfos", "执行到此处");
            productInfos = null;
        }

        return productInfos;

    }

    @Override
    public String toString() {
        return "RewardInfos{" +
                "totalPage=" + totalPage +
                ", rewardList=" + rewardList +
                '}';
    }
}
