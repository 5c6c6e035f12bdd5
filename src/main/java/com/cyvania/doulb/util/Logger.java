/*
 * Every method has an empty body, so calls such as the logWarn in ErrorHandler print nothing.
 */
package com.cyvania.doulb.util;

/**
 * @ClassName: Logger
 * @Description:打印工具类
 */
public class Logger {

    public static void log(String message) {
    }

    public static void logTagged(String tag, String string) {
    }

    public static void logAll(Object... objects) {
    }

    public static void logDebug(final String tag, final String message) {
    }

    public static void logWarn(final String tag, final String message) {
    }

    public static void logInfo(final String tag, final String message) {
    }
}
