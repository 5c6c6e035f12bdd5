package com.cyvania.doulb.constant;

import android.content.Context;

import java.io.File;

/**
 * 缓存路径、页面间传参的键与手势锁的绘制参数
 */
public class AppPaths {

    /** ForgetPassActivity puts these keys and FindPassActivity reads them under the names below. */
    public static String phoneNumKey = "account_name";
    public static String smsCodeKey = "verification_code";
    public static String ACCOUNT_NAME = phoneNumKey;
    public static String VERIFICATION_CODE = smsCodeKey;

    /** DiskCache counts every file in its directory, so it and the image cache get their own. */
    public static String getCachePath(Context context) {
        return new File(context.getCacheDir(), "data").getAbsolutePath();
    }

    public static String getDiscCacheDir(Context context) {
        return new File(context.getCacheDir(), "images").getAbsolutePath();
    }

    public static class LockConfig {
        /** By index: 0 idle (hides the arrow), 1 touched, 2 wrong, 3 right, 4 highlighted, 5 the drawable's own colour. */
        public static int[] colors = {0xFFBDBDBD, 0xFFF5623D, 0xFFFF4A4A, 0xFF4CAF50, 0xFFFFC857, 0xFFF5623D};
        /** Outer disc (recoloured by state), inner disc, centre dot. */
        public static int[] dotColors = {0xFFBDBDBD, 0xFFFFFFFF, 0xFF999999};
        public static float[] dotScales = {1.5f, 1.0f, 0.4f};
        public static int[] drawOrder = {0, 1, 2};
    }
}
