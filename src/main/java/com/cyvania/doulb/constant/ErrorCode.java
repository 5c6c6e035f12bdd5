/*
 * Maps each error constant to a four-digit code string read through getContent, where
 * ERROR_NEED_LOGIN carries 1003.
 */
package com.cyvania.doulb.constant;

/**
 * 错误代码
 */
public enum ErrorCode {
    ERROR_CODE1("1000"),
    ERROR_CODE2("1001"),
    ERROR_CODE3("1002"),
    ERROR_NEED_LOGIN("1003"),
    ERROR_CODE4("2000");

    private String mContent;

    ErrorCode(String content){
        this.mContent = content;
    }

    public String getContent(){
        return mContent;
    }
}
