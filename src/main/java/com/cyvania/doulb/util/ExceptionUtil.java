package com.cyvania.doulb.util;

import android.util.Log;

/**
 * 异常信息工具：各个名字都返回完整的堆栈文本
 */
public class ExceptionUtil {

    public static String getStackTrace(Throwable e) {
        return Log.getStackTraceString(e);
    }

    public static String stackTraceOf(Throwable e) {
        return Log.getStackTraceString(e);
    }

    public static String getStackTraceString(Throwable e) {
        return Log.getStackTraceString(e);
    }

    public static String stackTraceToString(Throwable e) {
        return Log.getStackTraceString(e);
    }
}
