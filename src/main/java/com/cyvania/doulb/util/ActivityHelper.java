package com.cyvania.doulb.util;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Activity与视图的帮助类
 */
public class ActivityHelper {

    private static ActivityHelper instance;

    private ActivityHelper() {}

    public static synchronized ActivityHelper getInstance() {
        if (instance == null) {
            instance = new ActivityHelper();
        }
        return instance;
    }

    public static void reset() {
        if (instance != null) {
            instance = null;
        }
    }

    public View findView(View root, int id) {
        return root.findViewById(id);
    }

    /**
     * Dialog fragments shown with show() wait in the fragment manager's pending transactions;
     * running those transactions puts them on screen now.
     */
    public void showPendingDialogs(Activity activity) {
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager().executePendingTransactions();
        }
    }
}
