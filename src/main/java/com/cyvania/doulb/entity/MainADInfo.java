/*
 * One ad entry made of three strings, an index, an image URL and a target URL, set together by the
 * constructor and replaceable one at a time through setters. It implements Serializable, and all
 * three fields are Strings, so it can go through Java serialization.
 */
package com.cyvania.doulb.entity;

import java.io.Serializable;

public class MainADInfo implements Serializable{
    private String index ;
    private String img_url;
    private String info_url;
    /**
     * Arguments come in the order index, img_url, info_url, the same order HomeADInfo.parse passes
     * them.
     */
    public MainADInfo(String index, String img_url, String info_url) {
        this.index = index;
        this.img_url = img_url;
        this.info_url = info_url;
    }
    public String getImg_url() {
        return img_url;
    }

    public String getIndex() {
        return index;
    }

    public String getInfo_url() {
        return info_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setInfo_url(String info_url) {
        this.info_url = info_url;
    }

    /**
     * For index "1", img_url "a" and info_url "b" this gives MainADInfo{index='1', img_url='a',
     * info_url='b'}.
     */
    @Override
    public String toString() {
        return "MainADInfo{" +
                "index='" + index + '\'' +
                ", img_url='" + img_url + '\'' +
                ", info_url='" + info_url + '\'' +
                '}';
    }
}
