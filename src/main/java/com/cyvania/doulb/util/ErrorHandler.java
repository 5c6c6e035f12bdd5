/*
 * Turns a server reply into feedback for the user. The reply arrives as a Message whose obj is a
 * ReturnValue, and the handler shows a toast chosen by the error code or by the server's own
 * message text. For a login-required code, or one exact "logged in elsewhere" message, it also
 * wipes the stored login fields and sends the user to LoginActivity, closing the current activity.
 * The handler is a lazily built singleton, and reset drops it so the next getInstance builds a new
 * one.
 */
package com.cyvania.doulb.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyvania.doulb.net.ReturnValue;
import com.cyvania.doulb.base.BaseApplication;
import com.cyvania.doulb.constant.ErrorCode;
import com.cyvania.doulb.constant.File;
import com.cyvania.doulb.ui.activity.loginandregister.LoginActivity;

/**
 * @ClassName: ErrorHandler
 * @Description:错误处理者类
 */
public class ErrorHandler {

    /**
     * Built on the first getInstance call and set back to null by reset.
     */
    private static ErrorHandler instance;

    private ErrorHandler() {
    }

    /**
     * Synchronized so that two threads calling this for the first time cannot each build their own
     * instance.
     */
    public static synchronized ErrorHandler getInstance() {
        if (instance == null) {
            instance = new ErrorHandler();
        }
        return instance;
    }

    /**
     * Only clears the static field, so callers that already hold the old instance can keep using
     * it.
     */
    public static void reset() {
        if (instance != null) {
            instance = null;
        }
    }


    /**
     * 错误处理器，主要用于处理来自服务器端返回的错误码
     */
    public void handleError(Activity activity, Message msg) {
        // A null message is ignored. Otherwise msg.obj must be a ReturnValue with a non-null error
        // code, or the cast or the equals call throws.
        if (null != msg) {
            // The timeout code is checked first and always shows fixed text, whatever message the
            // server sent.
            if (((ReturnValue) msg.obj).getErrorCode().equals(ErrorCode.ERROR_CODE4.getContent())) {
                ToastHelper.getInstance().show(BaseApplication.getInstance(), "连接服务器超时，请稍后重试", Toast.LENGTH_SHORT);
            } else if (((ReturnValue) msg.obj).getErrorCode().equals(ErrorCode.ERROR_NEED_LOGIN.getContent())) {
                Logger.logWarn("failed", "---->" + ((ReturnValue) msg.obj).getMessage());
                ToastHelper.getInstance().show(BaseApplication.getInstance(), ((ReturnValue) msg.obj).getMessage(), Toast.LENGTH_SHORT);
                // Stored login data is cleared before LoginActivity starts, so the login screen
                // finds no saved account.
                clearLoginInfo();
                activity.startActivity(new Intent(activity, LoginActivity.class));
                // Finishing the activity removes the page that needed a login from the back stack.
                activity.finish();
            } else if (TextUtils.isEmpty(((ReturnValue) msg.obj).getMessage())) {
                // With an empty server message, only ERROR_CODE2 and ERROR_CODE3 get a fixed text.
                // Any other code with an empty message shows nothing at all.
                if (((ReturnValue) msg.obj).getErrorCode().equals(ErrorCode.ERROR_CODE2.getContent())) {
                    ToastHelper.getInstance().show(BaseApplication.getInstance(), "服务器繁忙,请稍后再试", Toast.LENGTH_SHORT);
                } else if (((ReturnValue) msg.obj).getErrorCode().equals(ErrorCode.ERROR_CODE3.getContent())) {
                    ToastHelper.getInstance().show(BaseApplication.getInstance(), "操作有误，请重试", Toast.LENGTH_SHORT);
                }
            } else {
                // A non-empty server message is shown exactly as received.
                ToastHelper.getInstance().show(BaseApplication.getInstance(), ((ReturnValue) msg.obj).getMessage(), Toast.LENGTH_SHORT);
                // This is an exact string match, so the same notice in different wording only
                // shows the toast and does not log the user out.
                if (((ReturnValue) msg.obj).getMessage().equals("此账号已在其他设备登录，如不是本人操作，请登录后修改密码")) {//账号在别处登录，强制下线,提示
                    clearLoginInfo();
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                    activity.finish();
                }
            }
        }
    }

    /**
     * msg.obj must be non-null. Its toString is shown, for example the text put there by
     * createTextMessage or createErrorMessage.
     */
    public void showMessage(Message msg) {
        ToastHelper.getInstance().show(BaseApplication.getInstance(), msg.obj.toString(), Toast.LENGTH_SHORT);
    }

    /**
     * Writes null to each login-related key in the private preferences file named by FILE_NAME,
     * one write per key.
     */
    protected void clearLoginInfo() {
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(), Context.MODE_PRIVATE, File.ACCOUNT_ID.getContent(), null);
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(), Context.MODE_PRIVATE, File.ACCOUNT_NAME.getContent(), null);
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(), Context.MODE_PRIVATE, File.LOGIN_TICKET.getContent(), null);
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(), Context.MODE_PRIVATE, File.TICKET_TAG.getContent(), null);
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(), Context.MODE_PRIVATE, File.HAS_MASTER.getContent(), null);
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(), Context.MODE_PRIVATE, File.NK_NAME.getContent(), null);
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(), Context.MODE_PRIVATE, File.HAS_REALITY.getContent(), null);
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(), Context.MODE_PRIVATE, File.IS_FINANCIAL.getContent(), null);
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(), Context.MODE_PRIVATE, File.IS_FINANCIAL.getContent(), null);
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(), Context.MODE_PRIVATE, File.QD_DAY.getContent(), null);
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(), Context.MODE_PRIVATE, File.MASTER_ID.getContent(), null);
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(), Context.MODE_PRIVATE, File.MASTER_RECORD.getContent(), null);
    }
}
