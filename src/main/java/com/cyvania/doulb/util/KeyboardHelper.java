/*
 * Provides two input helpers: hiding the soft keyboard when a touch starts, and a 500 ms click
 * debounce. Both the input manager and the last click time are static, so they outlive reset.
 */
package com.cyvania.doulb.util;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

/**
 * @ClassName: KeyboardHelper
 * @Description:键盘帮助类
 */
public class KeyboardHelper {

    private static KeyboardHelper instance;
    /**
     * Taken from the first activity passed to hideKeyboard and reused for every later activity.
     */
    private static InputMethodManager inputMethodManager;
    /**
     * The time of the last accepted click in milliseconds. It starts at 0, so the first click is
     * always accepted.
     */
    private static long lastClickTime;

    private KeyboardHelper() {
    }

    public static synchronized KeyboardHelper getInstance() {
        if (instance == null) {
            instance = new KeyboardHelper();
        }
        return instance;
    }

    public static void reset() {
        if (instance != null) {
            instance = null;
        }
    }

    public void hideKeyboard(MotionEvent event, Activity activity) {
        // Only ACTION_DOWN triggers hiding. Move and up events do nothing.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (inputMethodManager == null) {
                inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            // With no focused view, or a view with no window token, there is no keyboard to hide.
            if (activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        // This is the same as now - last < 500. With last = 1000 and now = 1300, -300 > -500 gives
        // true (too fast), and last stays at 1000. With now = 1600, -600 fails the test, so the
        // click is accepted and 1600 is stored.
        if (lastClickTime - currentTime > -500) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }
}
