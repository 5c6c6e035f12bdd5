/*
 * Maps each network type to its display string through getContent, with GG, GGG and GGGG carrying
 * 2G, 3G and 4G.
 */
package com.cyvania.doulb.constant;

/**
 * 网络
 */
public enum Network {
    WIFI("wifi"),
    GG("2G"),
    GGG("3G"),
    GGGG("4G"),
    TD_SCDMA("TD-SCDMA"),
    WCDMA("WCDMA"),
    CDMA2000("CDMA2000");

    private String mContent;

    Network(String content){
        this.mContent = content;
    }

    public String getContent(){
        return mContent;
    }
}
