/*
 * Pairs each share type with an int code and a label, and maps a code back to its label.
 */
package com.cyvania.doulb.constant;

/**
 * 分享类型
 */
public enum DLBShareType {
    SHARE_PRODUCT(0,"分享产品"),
    SHARE_INVITE_FRIENDS(1,"邀请好友注册");

    private int enumCode;
    private String enumValue;

    DLBShareType(int enumCode, String enumValue){
        this.enumCode = enumCode;
        this.enumValue = enumValue;
    }

    /**
     * Scans the values in declaration order and returns the first match's label, so 1 gives
     * SHARE_INVITE_FRIENDS's label and an unknown code gives an empty string, not null.
     */
    public static  String getValueByCode(int enumCode){
        for (DLBShareType shareType: DLBShareType.values()){
            if(shareType.getEnumCode()==enumCode){
                return shareType.getEnumValue();
            }
        }
        return "";
    }

    public int getEnumCode() {
        return enumCode;
    }

    public String getEnumValue() {
        return enumValue;
    }

    /**
     * Setters change the single shared constant, which every user sees and which getValueByCode
     * then matches.
     */
    public void setEnumCode(int enumCode) {
        this.enumCode = enumCode;
    }

    public void setEnumValue(String enumValue) {
        this.enumValue = enumValue;
    }
}
