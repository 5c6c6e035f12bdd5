package com.cyvania.doulb.util;

import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cyvania.doulb.R;

/**
 * SnackBar工具
 */
public class SnackbarHelper {

    private Snackbar snackbar;

    private View snackbarRoot;

    private static SnackbarHelper instance;

    /**
     * 私有化构造函数
     */
    private SnackbarHelper() {}

    /**
     * 获取SnackbarHelper对象
     * @return SnackbarHelper对象
     */
    public static synchronized SnackbarHelper getInstance() {
        if (instance == null) {
            instance = new SnackbarHelper();
        }
        return instance;
    }

    /**
     * 重置SnackbarHelper单例
     */
    public static void reset() {
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * 显示一个SnackBar
     * @param activity 上下文
     * @param text SnackBar的内容
     * @param duration SnackBar持续时间
     * @param actionTitle SnackBar的动作标题
     * @param listener SnackBar的动作监听器
     */
    public void show(FragmentActivity activity,
                     CharSequence text,
                     int duration,
                     CharSequence actionTitle,
                     View.OnClickListener listener) {
        // 39321 equals 0x9999, the value the full overload treats as "keep the default text size
        // and color".
        show(activity, text, duration, actionTitle, listener, 39321, 39321);
    }

    /**
     * 显示一个SnackBar
     * @param activity 上下文
     * @param text SnackBar的内容
     * @param duration SnackBar持续时间
     * @param actionTitle SnackBar的动作标题
     * @param listener SnackBar的动作监听器
     * @param textSize 文字大小
     * @param textColor 文字颜色
     */
    public void show(FragmentActivity activity,
                     CharSequence text,
                     int duration,
                     CharSequence actionTitle,
                     View.OnClickListener listener,
                     float textSize,
                     int textColor) {
        if (activity != null) {
            View decorView = activity.getWindow().getDecorView();
            if (snackbar == null || snackbarRoot != decorView) {
                // The Snackbar is built on the activity's decor view and rebuilt when the activity
                // changes. Later calls for the same activity reuse it, change only the text and
                // ignore the duration.
                snackbar = Snackbar.make(decorView, text, duration);
                snackbarRoot = decorView;
            } else {
                snackbar.setText(text);
            }
            // An action set by an earlier call stays when this call has no listener or an empty
            // title.
            if (listener != null && !TextUtils.isEmpty(actionTitle)) {
                snackbar.setAction(actionTitle, listener);
            }
            // 0x9999 skips the text size change, so that exact size cannot be applied through this
            // overload.
            if (textSize != 0x9999) {
                ((TextView) ActivityHelper.getInstance().findView(snackbar.getView(), R.id.snackbar_text)).setTextSize(textSize);
            }
            if (textColor != 0x9999) {
                ((TextView) ActivityHelper.getInstance().findView(snackbar.getView(), R.id.snackbar_text)).setTextColor(textColor);
            }
            snackbar.show();
        }
    }

    public boolean isShowing() {
        // False until the first show creates the Snackbar.
        return snackbar != null ? snackbar.isShownOrQueued() : false;
    }
}
