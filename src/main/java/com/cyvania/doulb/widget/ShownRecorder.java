/*
 * Records one-time hints by name in a private preferences file. isShown stays false until
 * markShown has run for that name, and apply() writes the value asynchronously.
 */
package com.cyvania.doulb.widget;

import android.content.Context;

/**
 * 记录引导遮罩等一次性提示是否已经显示过，按名字保存在SharedPreferences中
 */
public class ShownRecorder {

    private static final String PREFS_NAME = "shown_recorder";

    public static boolean isShown(Context context, String name) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(name, false);
    }

    public static void markShown(Context context, String name) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(name, true).apply();
    }
}
