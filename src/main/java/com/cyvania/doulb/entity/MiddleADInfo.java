/*
 * Reads one ad slot entry from JSON as strings: image URL, click-through URL, category and id. The
 * static parse method returns null for null input or for any parsing failure, so callers check for
 * null instead of catching.
 */
package com.cyvania.doulb.entity;

import com.cyvania.doulb.util.ExceptionUtil;
import com.cyvania.doulb.util.JsonUtils;
import com.cyvania.doulb.util.Logger;
import com.cyvania.doulb.constant.ApiKeys;

import org.json.JSONObject;

public class MiddleADInfo {
    private String category; //类别
    private String id;

    private String imgUrl;  //图片地址
    private String infoUrl; //点击进入网址

    public static MiddleADInfo parse(String jsonStr) {
        MiddleADInfo adInfo = new MiddleADInfo();

        if (jsonStr != null) {
            // The raw input is logged before parsing, whether or not it turns out to be valid
            // JSON.
            Logger.log("-----AD1-----" + jsonStr);
            try {
                JSONObject obj = new JSONObject(jsonStr);
                adInfo.setImgUrl(JsonUtils.optString(obj, ApiKeys.AdSlots.imgUrl));
                adInfo.setInfoUrl(JsonUtils.optString(obj, ApiKeys.AdSlots.infoUrl));
                adInfo.setCategory(JsonUtils.optString(obj, ApiKeys.AdSlots.category));
                adInfo.setId(JsonUtils.optString(obj, ApiKeys.AdSlots.id));
            } catch (Exception e) {
                // An empty string is not null, so it reaches the constructor and fails there. It
                // ends up here, is logged at info level with the stack trace, and gives null.
                Logger.logInfo("Parse AD1", jsonStr + "\n" + ExceptionUtil.getStackTrace(e));
                adInfo = null;
            }
        } else {
            adInfo = null;
        }

        return adInfo;
    }

    public String getCategory() {
        return category;
    }

    public String getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getInfoUrl() {
        return infoUrl;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setInfoUrl(String infoUrl) {
        this.infoUrl = infoUrl;
    }
}
