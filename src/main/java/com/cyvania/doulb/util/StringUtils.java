/*
 * Joins strings in order, optionally putting Regex.COMMA's text between neighbours, and logs each
 * result through Logger before returning it.
 */
package com.cyvania.doulb.util;

import com.cyvania.doulb.constant.Regex;

import java.util.List;

/**
 * 字符串操作的一些帮助类
 */
public class StringUtils {

    public static String join(boolean withComma, List<String> strings) {
        StringBuffer sb = new StringBuffer();
        if (withComma) {
            for (int i = 0; i < strings.size(); i++) {
                // The separator goes after every element but the last, so ["a","b","c"] gives a,
                // separator, b, separator, c. An empty list gives the empty string.
                if (i != strings.size() - 1) {
                    sb.append(strings.get(i)).append(Regex.COMMA.getRegext());
                } else {
                    sb.append(strings.get(i));
                }
            }
        } else {
            for (int i = 0; i < strings.size(); i++) {
                // Without the separator the elements are simply concatenated; a null element
                // appends the text "null".
                sb.append(strings.get(i));
            }
        }
        Logger.log("StringUtil:"+sb.toString());
        return sb.toString();
    }

    /**
     * Same joining rules as the List version, applied to varargs; with no strings it returns the
     * empty string, and the log line has no "StringUtil:" prefix.
     */
    public static String join(boolean withComma, String... strings) {
        StringBuffer sb = new StringBuffer();
        if (withComma) {
            for (int i = 0; i < strings.length; i++) {
                if (i != strings.length - 1) {
                    sb.append(strings[i]).append(Regex.COMMA.getRegext());
                } else {
                    sb.append(strings[i]);
                }
            }
        } else {
            for (String string : strings) {
                sb.append(string);
            }
        }
        Logger.log(sb.toString());
        return sb.toString();
    }
}
