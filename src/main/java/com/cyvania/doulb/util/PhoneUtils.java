/*
 * Checks whether a string, after trimming, is 11 digits that start with 1 followed by a digit from
 * 3 to 8.
 */
package com.cyvania.doulb.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 手机工具类
 */
public class PhoneUtils {

    /**
     * 判断是否是手机号码
     * @param phone 需要监测的号码
     */
    public static boolean isPhoneNumber(String phone) {
        // Null or blank input returns false; " 13812345678 " matches after trimming, but
        // "12812345678" fails on its second digit.
        if (phone != null && !"".equals(phone.trim())) {
            phone = phone.trim();
            Pattern pattern = Pattern.compile("^[1][3-8][0-9]{9}$");
            Matcher matcher = pattern.matcher(phone);
            if (matcher.matches()) {
                return true;
            }
        }
        return false;
    }

}
