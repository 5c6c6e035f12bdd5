// Stand-in for the Tencent MTA analytics SDK, which no registry serves: events are only logged, never sent.
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class StatService {
    public static void trackCustomEvent(Context context, String eventId, String... args) {
        if (StatConfig.debugEnable) {
            Log.d("StatService", eventId + " " + Arrays.toString(args));
        }
    }
}
