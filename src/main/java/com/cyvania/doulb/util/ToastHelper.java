/*
 * Lazily created singleton that reuses one Toast. The first show creates it with that call's
 * context and duration; later calls only replace the text and show it again, so their context and
 * duration are ignored. reset drops the instance, and the Toast with it.
 */
package com.cyvania.doulb.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具
 */
public class ToastHelper {

    private Toast toast;

    private static ToastHelper instance;

    private ToastHelper() {}

    public static synchronized ToastHelper getInstance() {
        if (instance == null) {
            instance = new ToastHelper();
        }
        return instance;
    }

    public static void reset() {
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * 显示Toast
     * @param context 上下文
     * @param text 需要显示的文本
     * @param duration 持续时间
     */
    public void show(Context context, CharSequence text, int duration) {
        if (toast == null) {
            toast = Toast.makeText(context, text, duration);
        } else {
            toast.setText(text);
        }
        toast.show();
    }
}
