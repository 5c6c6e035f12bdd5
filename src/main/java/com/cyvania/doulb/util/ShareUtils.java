/*
 * Small UI helpers. decodeString passes a string through Codec.decode twice; showShareDialog
 * builds a ShareDialog and lays it out as a full-width panel pinned to the bottom of the screen;
 * showToast shows a long toast centred on the screen.
 */
package com.cyvania.doulb.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.cyvania.doulb.R;
import com.cyvania.doulb.constant.DLBShareType;
import com.cyvania.doulb.widget.ShareDialog;

/**
 * 分享工具类
 */
public class ShareUtils {

    public static String decodeString(String str) {
        return Codec.decode(Codec.decode(str));
    }

    /***
     * 在底部显示分享对话框
     */
    public static void showShareDialog(final Activity activity, String title, String summary, String imageUrl, String webUrl, DLBShareType dlbShareType, String discussCountUrl) {
        ShareDialog shareDialog = new ShareDialog(activity, R.style.SharedView, title, webUrl, summary, imageUrl, dlbShareType, discussCountUrl);
        // Layout changes go through getAttributes and setAttributes before show, so the dialog
        // opens already full-width at the bottom, with no decor padding, and a touch outside it
        // cancels it.
        shareDialog.getWindow().setGravity(Gravity.BOTTOM);
        shareDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = shareDialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        shareDialog.getWindow().setAttributes(lp);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.show();
    }

    public static void showToast(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

}
