/*
 * Reads a single URL from a JSON response. Empty or null input returns null, and malformed JSON
 * throws JSONException from the org.json parser.
 */
package com.cyvania.doulb.entity;

import android.text.TextUtils;

import com.cyvania.doulb.constant.ApiKeys;
import com.cyvania.doulb.util.JsonUtils;
import com.cyvania.doulb.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlInfo {

    private String url;

    public static UrlInfo parse(String json) throws JSONException {
        UrlInfo urlInfo = null;
        if (!TextUtils.isEmpty(json)) {
            urlInfo = new UrlInfo();

            // Logs the raw response before parsing, so it is recorded even when parsing then
            // fails.
            Logger.log("-----UrlInfo-----"+json);

            //对返回数据进行解析
            JSONObject jObject = new JSONObject(json);

            //地址
            urlInfo.setUrl(JsonUtils.optString(jObject, ApiKeys.PageConfig.url));

        }
        return urlInfo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
