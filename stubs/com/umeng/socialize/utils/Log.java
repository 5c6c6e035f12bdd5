// Stand-in for the Umeng share SDK, which no registry serves: its log switch, writing to android.util.Log.
package com.umeng.socialize.utils;

public class Log {
    public static boolean LOG = true;

    public static void d(String tag, String msg) {
        if (LOG) {
            android.util.Log.d(tag, msg);
        }
    }
}
