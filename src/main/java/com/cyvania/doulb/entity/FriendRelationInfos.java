/*
 * Parses one page of friend relations: each element of the relation list array becomes a
 * FriendRelationInfo. The resulting list is returned together with the total page count in a new
 * FriendRelationInfos. Null or empty input returns null with no log entry.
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

public class FriendRelationInfos {
    private int totalPage;//总页数

    private List<FriendRelationInfo> relationList;

    public FriendRelationInfos() {
    }

    public List<FriendRelationInfo> getRelationList() {
        return relationList;
    }

    public int getTotalPage() {
        return totalPage;
    }


    /**
     * 解析json数据
     *
     * @param jsonStr json字符串
     * @return FriendRelationInfos
     * @throws JSONException
     */
    public FriendRelationInfos parse(String jsonStr) throws JSONException {
        FriendRelationInfos ps = null;

        if (!TextUtils.isEmpty(jsonStr)) {
            ps = new FriendRelationInfos();

            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has(ApiKeys.RelationList.relationList)) {
                JSONArray relationlist = jsonObject.getJSONArray(ApiKeys.RelationList.relationList);
                // This fills the receiving instance's field rather than a local variable, so the
                // object parse is called on and the returned object hold the same list.
                relationList = new ArrayList<>();

                for (int i = 0; i < relationlist.length(); i++) {
                    // An element that is not an object throws JSONException and abandons the page.
                    // Each other element is re-serialized for FriendRelationInfo.parse, which
                    // therefore never gets empty text.
                    JSONObject object = relationlist.getJSONObject(i);

                    relationList.add(FriendRelationInfo.parse(object.toString()));
                }
            }

            ps.setRelationList(relationList);
            // 0 is passed to optInt as the default value for the page count.
            ps.setTotalPage(JsonUtils.optInt(jsonObject, ApiKeys.RelationList.totalPage, 0));
        }

        return ps;
    }

    public void setRelationList(List<FriendRelationInfo> relationList) {
        this.relationList = relationList;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    @Override
    public String toString() {
        return "FriendRelationInfos{" +
                "totalPage=" + totalPage +
                ", relationList=" + relationList +
                '}';
    }
}
