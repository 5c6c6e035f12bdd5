/*
 * Decodes percent escapes, and '+' as a space, as UTF-8; the checked exception is rethrown
 * unchecked, since every Java platform supports UTF-8.
 */
package com.cyvania.doulb.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * URL解码（UTF-8）
 */
public class Codec {

    public static String decode(String str) {
        try {
            return URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
