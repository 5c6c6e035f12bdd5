/*
 * Keeps a shared typeface map and a singleton slot; clear drops the instance, empties the map and
 * then sets it to null.
 */
package com.cyvania.doulb.util;

import android.graphics.Typeface;
import android.support.v4.util.SimpleArrayMap;

/**
 * 字体缓存
 */
public class FontCache {

    /** 保存的字体实例 */
    private static SimpleArrayMap<String, Typeface> typefaces = new SimpleArrayMap<String, Typeface>();

    private static FontCache instance;

    public static void clear() {
        if (instance != null) {
            instance = null;
        }
        if (typefaces != null) {
            typefaces.clear();
            typefaces = null;
        }
    }

}
