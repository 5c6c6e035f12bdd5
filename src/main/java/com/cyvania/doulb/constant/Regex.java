package com.cyvania.doulb.constant;

/**
 * 字符与格式常量
 */
public enum Regex {
    /**
     * AND, LEFT_ARROW and RIGHT_ARROW are used as regular expressions and their _ESCAPE partners
     * as replacements. LEFT_SLASH separates the parts of the request sign.
     */
    AND("&"),
    AND_ESCAPE("&amp;"),
    LEFT_ARROW("<"),
    LEFT_ARROW_ESCAPE("&lt;"),
    RIGHT_ARROW(">"),
    RIGHT_ARROW_ESCAPE("&gt;"),
    COMMA(","),
    SPACE(" "),
    COLON(":"),
    LEFT_SLASH("/"),
    NONE(""),
    CHMOD("chmod "),
    PERMISSION("644"),
    FILE_NAME("/doulb.apk"),
    FILE_HEAD("file://"),
    FILE_TYPE("application/vnd.android.package-archive");

    private String mRegext;

    Regex(String regext){
        this.mRegext = regext;
    }

    public String getRegext(){
        return mRegext;
    }
}
