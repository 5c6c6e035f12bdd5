/*
 * Maps each log level to a digit string returned by getContent, from DEBUG at 0 to TRACE at 5.
 */
package com.cyvania.doulb.constant;

public enum LogLevel {
    DEBUG("0"),
    INFO("1"),
    WARNING("2"),
    ERROR("3"),
    FATAL("4"),
    TRACE("5");

    private String mContent;

    LogLevel(String content){
        this.mContent = content;
    }

    public String getContent(){
        return mContent;
    }
}
