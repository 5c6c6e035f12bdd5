/*
 * Holds the app-update and feature-flag settings the server returns, filled by the static parse
 * method from a JSON object. parse catches every exception, logs it with the input, and returns
 * null. Only the login, register and SMS flags travel through a Parcel: writeToParcel writes them
 * and readFromParcel, called from CREATOR, reads them back in the same order. Every other field is
 * therefore at its default after unparcelling.
 */
package com.cyvania.doulb.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.cyvania.doulb.constant.ApiKeys;
import com.cyvania.doulb.util.ExceptionUtil;
import com.cyvania.doulb.util.JsonUtils;

import org.json.JSONObject;

/***
 * app版本更新信息
 */

public class VersionInfo implements Parcelable{

    private int mAppVersion; // 检测版本号
    private int mLowestVersion; // 支持的最低版本号
    private String mVersionName; // 版本显示名称
    private String mDownloadUrl; // 下载URL
    private String mUpdateMessage; //升级版本信息
    private String mEncryptionKey; //启用APK加密
    /**
     * Filled from the psRootUrl key by parse.
     */
    private String mRooturl;
    private String mThirdPartApp; //第三方应用url
    private int mLoginExtCodeFlag; //0:密码登录；1：图形验证；
    private int mRegisterExtCodeFlag; //0:不启用图形验证；1：注册启用图形验证；
    private int mSMSCodeFlag; //0：不启用短信验证；1：找回密码启用短信验证；

    /**
     * These three flags are read from their own keys and are never copied to or from
     * mRegisterExtCodeFlag or mSMSCodeFlag, so each similar pair can hold different values.
     */
    private int mRegExtCodeFlag; //0:不启用图形验证；1：注册启用图形验证；
    private int mSmsCodeFlag; //0：不启用短信验证；1：找回密码启用短信验证；
    private int mSmsExtCodeFlag; //发短信带验证码0不带1带

    private String mIsPending; //检验应用标记
    private String mShareUrl; //分享地址
    private String mLogLevel; //日志输出等级

    /**
     * Builds a VersionInfo by reading each key named in ApiKeys.AppVersion, passing 0 as the
     * fallback for every numeric field. The try block covers the JSON constructor and every
     * setter, so an exception at any step discards the partly filled object.
     */
    public static VersionInfo parse(String json) {
        VersionInfo ret = new VersionInfo();
        try {
            // A null or malformed string makes this throw, and control goes to the catch below.
            JSONObject jsonObject = new JSONObject(json);

            ret.setAppVersion(JsonUtils.optInt(jsonObject, ApiKeys.AppVersion.appVer, 0));
            ret.setVersionName(JsonUtils.optString(jsonObject, ApiKeys.AppVersion.verName));
            ret.setDownloadUrl(JsonUtils.optString(jsonObject, ApiKeys.AppVersion.downloadUrl));
            ret.setLowestVersion(JsonUtils.optInt(jsonObject, ApiKeys.AppVersion.lowestVer, 0));
            ret.setUpdateMessage(JsonUtils.optString(jsonObject, ApiKeys.AppVersion.upMsg));
            ret.setEncryptionKey(JsonUtils.optString(jsonObject, ApiKeys.AppVersion.apk));
            ret.setRooturl(JsonUtils.optString(jsonObject, ApiKeys.AppVersion.psRootUrl));
            // These three setters fill the only fields that writeToParcel sends.
            ret.setRegisterExtCodeFlag(JsonUtils.optInt(jsonObject, ApiKeys.AppVersion.regExtCodeFlag, 0));
            ret.setSMSCodeFlag(JsonUtils.optInt(jsonObject, ApiKeys.AppVersion.smsCodeFlag, 0));
            ret.setLoginExtCodeFlag(JsonUtils.optInt(jsonObject, ApiKeys.AppVersion.loginExtCodeFlag, 0));

            ret.setRegExtCodeFlag(JsonUtils.optInt(jsonObject, ApiKeys.AppVersion.regExtCodeFlagAlt, 0));
            ret.setSmsCodeFlag(JsonUtils.optInt(jsonObject, ApiKeys.AppVersion.smsCodeFlagAlt, 0));
            ret.setSmsExtCodeFlag(JsonUtils.optInt(jsonObject, ApiKeys.AppVersion.smsExtCodeFlag, 0));

            ret.setThirdPartApp(JsonUtils.optString(jsonObject, ApiKeys.AppVersion.thirdpartApp));
            ret.setShareUrl(JsonUtils.optString(jsonObject, ApiKeys.AppVersion.shareUrl));
            ret.setIsPending(JsonUtils.optString(jsonObject, ApiKeys.AppVersion.isPending));
            ret.setLogLevel(JsonUtils.optString(jsonObject, ApiKeys.AppVersion.logLevel));

            // The same log-level string is also handed to LogLevelInfo.parse, and its return value
            // is not kept here.
            LogLevelInfo.parse(JsonUtils.optString(jsonObject, ApiKeys.AppVersion.logLevel));


        } catch (Exception e) {
            // Callers get null rather than a half-filled object and must check for it. The log
            // line carries the raw JSON and the full stack trace.
            ret = null;
            Log.e("Parse VersionInfo", json + "\n" + ExceptionUtil.getStackTrace(e));
        }
        return ret;
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so the contents bitmask is 0.
        return 0;
    }


    public int getAppVersion() {
        return mAppVersion;
    }


    public String getDownloadUrl() {
        return mDownloadUrl;
    }


    public String getEncryptionKey() {
        return mEncryptionKey;
    }


    public String getIsPending() {
        return mIsPending;
    }

    public String getLogLevel() {
        return mLogLevel;
    }

    public int getLoginExtCodeFlag() {
        return mLoginExtCodeFlag;
    }

    public int getLowestVersion() {
        return mLowestVersion;
    }


    public int getRegExtCodeFlag() {
        return mRegExtCodeFlag;
    }

    public int getRegisterExtCodeFlag() {
        return mRegisterExtCodeFlag;
    }

    public String getRooturl() {
        return mRooturl;
    }

    public int getSMSCodeFlag() {
        return mSMSCodeFlag;
    }

    public String getShareUrl() {
        return mShareUrl;
    }

    public int getSmsCodeFlag() {
        return mSmsCodeFlag;
    }

    public int getSmsExtCodeFlag() {
        return mSmsExtCodeFlag;
    }

    public String getThirdPartApp() {
        return mThirdPartApp;
    }

    public String getUpdateMessage() {
        return mUpdateMessage;
    }

    public String getVersionName() {
        return mVersionName;
    }

    /**
     * Must read the three ints in exactly the order writeToParcel writes them: login, then
     * register, then SMS flag. Reordering either side swaps the values.
     */
    public void readFromParcel(Parcel in) {
        mLoginExtCodeFlag = in.readInt();
        mRegisterExtCodeFlag = in.readInt();
        mSMSCodeFlag = in.readInt();
    }

    public void setAppVersion(int appVersion) {
        mAppVersion = appVersion;
    }

    public void setDownloadUrl(String url) {
        mDownloadUrl = url;
    }


    public void setEncryptionKey(String apk) {
        mEncryptionKey = apk;
    }


    public void setIsPending(String isPending) {
        mIsPending = isPending;
    }

    public void setLogLevel(String logLevel) {
        mLogLevel = logLevel;
    }

    public void setLoginExtCodeFlag(
            int loginExtCodeFlag) {
        mLoginExtCodeFlag = loginExtCodeFlag;
    }

    public void setLowestVersion(int lowestVersion) {
        mLowestVersion = lowestVersion;
    }

    public void setRegExtCodeFlag(int regExtCodeFlag) {
        mRegExtCodeFlag = regExtCodeFlag;
    }

    public void setRegisterExtCodeFlag(
            int regCodeFlag) {
        mRegisterExtCodeFlag = regCodeFlag;
    }

    public void setRooturl(String rooturl) {
        mRooturl = rooturl;
    }

    public void setSMSCodeFlag(int sMSCodeFlag) {
        mSMSCodeFlag = sMSCodeFlag;
    }

    public void setShareUrl(String shareUrl) {
        mShareUrl = shareUrl;
    }

    public void setSmsCodeFlag(int smsCodeFlag) {
        mSmsCodeFlag = smsCodeFlag;
    }

    public void setSmsExtCodeFlag(int smsExtCodeFlag) {
        mSmsExtCodeFlag = smsExtCodeFlag;
    }

    public void setThirdPartApp(String thirdPartApp) {
        mThirdPartApp = thirdPartApp;
    }

    public void setUpdateMessage(String updateMessage) {
        mUpdateMessage = updateMessage;
    }

    public void setVersionName(String versionName) {
        mVersionName = versionName;
    }

    @Override
    public String toString() {
        // Prints every field except mRegExtCodeFlag, mSmsCodeFlag and mSmsExtCodeFlag.
        return "ReturnValue{" +
                "AppVersion=" + mAppVersion +
                "', LowestVersion='" + mLowestVersion +
                "', VersionName='" + mVersionName +
                "', DownloadUrl='" + mDownloadUrl +
                "', UpdateMessage=" + mUpdateMessage +
                "', EncryptionKey=" + mEncryptionKey +
                "', Rooturl=" + mRooturl +
                "', LoginExtCodeFlag=" + mLoginExtCodeFlag +
                "', RegisterExtCodeFlag=" + mRegisterExtCodeFlag +
                "', SMSCodeFlag='" + mSMSCodeFlag +
                "', ThirdPartApp='" + mThirdPartApp +
                "', IsPending='" + mIsPending +
                "', ShareUrl='" + mShareUrl +
                "', LogLevel='" + mLogLevel +
                "'}";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Only these three flags are written, so a VersionInfo sent through a Parcel comes back
        // with its versions, URLs and strings at 0 or null.
        out.writeInt(mLoginExtCodeFlag);
        out.writeInt(mRegisterExtCodeFlag);
        out.writeInt(mSMSCodeFlag);
    }

    public static final Parcelable.Creator<VersionInfo>CREATOR = new Parcelable.Creator<VersionInfo>(){

        @Override
        public VersionInfo createFromParcel(Parcel source) {
            // Starts from the default constructor and fills only the parcelled flags through
            // readFromParcel.
            VersionInfo versionInfo = new VersionInfo();
            versionInfo.readFromParcel(source);
            return versionInfo;
        }

        @Override
        public VersionInfo[] newArray(int size) {
            // Math.max clamps a negative size to 0, so this returns an empty array instead of
            // throwing NegativeArraySizeException.
            return new VersionInfo[Math.max(size, 0)];
        }
    };
}
