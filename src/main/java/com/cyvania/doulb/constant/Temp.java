/*
 * Each constant holds the string key that getContent returns, for example "member_info" for
 * MEMBER_INFO.
 */
package com.cyvania.doulb.constant;

/**
 * 页面保存状态时使用的键
 */
public enum Temp {
    MEMBER_INFO("member_info"),
    VERSION_INFO("version_info");

    private String mContent;

    Temp(String content){
        this.mContent = content;
    }

    public String getContent(){
        return mContent;
    }
}
