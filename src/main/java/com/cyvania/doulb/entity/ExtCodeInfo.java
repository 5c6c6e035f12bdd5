/*
 * Wraps the verification code image read from a JSON reply, along with a need-code number. parse
 * sets only the image, from the extCodeImg key, and mNeedExtCode stays 0 until setNeedExtCode is
 * called.
 */
package com.cyvania.doulb.entity;

import com.cyvania.doulb.util.JsonUtils;
import com.cyvania.doulb.constant.ApiKeys;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证码相关的对象
 */
public class ExtCodeInfo {
    private String mCodeImage;
    private int mNeedExtCode;

    public static ExtCodeInfo parse(String jsonString) throws JSONException {
        ExtCodeInfo info = new ExtCodeInfo();
        // There is no empty check, so an empty or malformed string throws JSONException straight
        // to the caller.
        JSONObject json = new JSONObject(jsonString);
        info.setCodeImage(JsonUtils.optString(json, ApiKeys.ExtCodeImage.extCodeImg));
        return info;
    }

    public String getCodeImage() {
        return mCodeImage;
    }

    public int getNeedExtCode() {
        return mNeedExtCode;
    }

    public void setCodeImage(String mCodeImage) {
        this.mCodeImage = mCodeImage;
    }

    public void setNeedExtCode(int mNeedExtCode) {
        this.mNeedExtCode = mNeedExtCode;
    }
}
