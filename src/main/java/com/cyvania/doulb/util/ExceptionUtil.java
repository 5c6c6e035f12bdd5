/*
 * Turns a throwable into its full stack trace text, using Android's Log helper.
 */
package com.cyvania.doulb.util;

import android.util.Log;

/**
 * 异常信息工具：返回完整的堆栈文本
 */
public class ExceptionUtil {

    public static String getStackTrace(Throwable e) {
        return Log.getStackTraceString(e);
    }
}
