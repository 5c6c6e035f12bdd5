/*
 * Tracks activities through weak references, so the list never keeps a finished activity alive.
 * push adds an activity once, and finishAll finishes every activity still reachable, empties the
 * list and kills the current process.
 */
package com.cyvania.doulb.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity的管理器
 */
public class ActivityStack {

    /**启用到的Activity列表*/
    private static List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

    /**退出所有的Activity页面并结束进程*/
    public static void finishAll() {
        for (int i = 0; i < activities.size(); i++) {
            if (activities.get(i).get() != null) {
                activities.get(i).get().finish();
            }
        }
        activities.clear();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void push(Activity activity) {
        for (WeakReference<Activity> reference : activities) {
            // Compared by identity, so pushing the same activity twice keeps a single entry.
            if (reference.get() == activity) {
                return;
            }
        }
        activities.add(new WeakReference<Activity>(activity));
    }
}
