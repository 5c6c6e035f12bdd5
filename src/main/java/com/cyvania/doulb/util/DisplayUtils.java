/*
 * Converts dp and sp sizes to pixels using the given context's display metrics, and formats small
 * integers with a leading zero.
 */
package com.cyvania.doulb.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 计算分辨率的一些公式。
 */
public final class DisplayUtils {

    public static int dpToPx(Context context, float dp) {
        if (dp <= 0) {
            return 0;
        }
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Adding 0.5 before truncating rounds to the nearest pixel: density 1.5 and 3 dp give 4.5
        // + 0.5 = 5. Non-positive dp returns 0 without touching resources.
        return (int) (metrics.density * dp + 0.5f);
    }

    /**
     * Pads one-digit values: 7 becomes "07", while 12 stays "12".
     */
    public static String zeroPad(int v) {
        if (v < 10) {
            return "0" + v;
        } else {
            return String.valueOf(v);
        }
    }

    public static float spToPx(Context context, float sp) {
        if (sp <= 0) {
            return 0;
        }
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Unlike dpToPx, the result is not rounded, and scaledDensity includes the user's font
        // scale.
        return metrics.scaledDensity * sp;
    }

    /**
     * 格式化计数
     * @param n 计数
     */
    public static String formatCount(int n) {
        if (n > 99) {
            return String.valueOf(n / 10);
        } else if (n > 9) {
            // Two-digit counts are returned as they are, and smaller ones get a leading zero, so 5
            // gives "05".
            return String.valueOf(n);
        } else {
            return "0" + n;
        }
    }
}
