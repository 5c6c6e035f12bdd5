// Stand-in for the Tencent MTA analytics SDK, which no registry serves: its debug switch.
package com.tencent.stat;

public class StatConfig {
    static boolean debugEnable;

    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }
}
