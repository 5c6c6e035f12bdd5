/*
 * Converts dp values to pixels and reads the screen density from the application's current display
 * metrics on every call, so nothing is cached. reset() drops the lazily created instance, and the
 * next getInstance() builds a new one.
 */
package com.cyvania.doulb.util;

import com.cyvania.doulb.base.BaseApplication;

/**
 * 屏幕密度换算，基于应用的显示参数
 */
public class DensityUtil {

    private static DensityUtil instance;

    private DensityUtil() {}

    public static synchronized DensityUtil getInstance() {
        if (instance == null) {
            instance = new DensityUtil();
        }
        return instance;
    }

    public static void reset() {
        if (instance != null) {
            instance = null;
        }
    }

    public int dpToPx(float dp) {
        return DisplayUtils.dpToPx(BaseApplication.getInstance(), dp);
    }

    public int getDensityDpi() {
        return BaseApplication.getInstance().getResources().getDisplayMetrics().densityDpi;
    }
}
