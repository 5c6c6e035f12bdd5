/*
 * Drives the startup screen. requestVersion fetches version info on a pool thread, and
 * WelcomeMessageHandler routes the result on the main thread to checkVersion. checkVersion either
 * offers a download through showDownloadDialog or, when the installed build is current, calls the
 * subclass's onVersionChecked. The same handler opens showInstallDialog on code 65553, processes
 * log-report results from uploadLog, and acts on the auto-login result by opening the gesture
 * lock, main or login screen. Without a network, showNetworkDialog sends the user to settings and
 * onActivityResult retries the version request on return. The handler field must be assigned
 * before any request runs, because the pool threads post to it.
 */
package com.cyvania.doulb.ui.activity.logic;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.cyvania.doulb.R;
import com.cyvania.doulb.net.ReturnValue;
import com.cyvania.doulb.base.BaseApplication;
import com.cyvania.doulb.util.ActivityStack;
import com.cyvania.doulb.util.AppInfo;
import com.cyvania.doulb.util.ErrorHandler;
import com.cyvania.doulb.util.FileUtils;
import com.cyvania.doulb.util.LogReporter;
import com.cyvania.doulb.util.Logger;
import com.cyvania.doulb.util.MessageFactory;
import com.cyvania.doulb.util.NetworkHelper;
import com.cyvania.doulb.util.PreferenceHelper;
import com.cyvania.doulb.util.StringUtils;
import com.cyvania.doulb.util.ThreadPool;
import com.cyvania.doulb.util.ToastHelper;
import com.cyvania.doulb.constant.ErrorCode;
import com.cyvania.doulb.constant.Regex;
import com.cyvania.doulb.constant.ApiKeys;
import com.cyvania.doulb.entity.MemberInfo;
import com.cyvania.doulb.entity.VersionInfo;
import com.cyvania.doulb.ui.activity.FragmentMainActivity;
import com.cyvania.doulb.ui.activity.GestureLockActivity;
import com.cyvania.doulb.ui.activity.WelcomeActivity;
import com.cyvania.doulb.ui.activity.loginandregister.LoginActivity;
import com.cyvania.doulb.ui.base.BaseActivity;
import com.cyvania.doulb.ui.task.DownloadTask;

import java.lang.ref.WeakReference;

import kr.co.namee.permissiongen.PermissionGen;

public abstract class LogicWelcomeActivity extends BaseActivity {

    protected ImageView splashImage;
    protected WelcomeMessageHandler handler;

    public static class WelcomeMessageHandler extends Handler {

        /**
         * Held weakly so a pending message does not keep the screen alive; a message that arrives
         * after the activity is collected is dropped.
         */
        private WeakReference<WelcomeActivity> activityRef;

        public WelcomeMessageHandler(WelcomeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WelcomeActivity activity = activityRef.get();
            if (activity == null)
                return;
            // Every message first closes the progress dialog and all other dialogs, so a result
            // never appears under a stale dialog.
            activity.dismissDialog(activity.progressDialog);
            activity.dismissAllDialogs();
            switch (msg.what) {
                // 成功获得版本信息
                case 65537:
                    Logger.logWarn("LogicWelcomeActivity", "GET_VERSION_SUCCESS");
                    VersionInfo info=(VersionInfo) msg.obj;
                    Logger.logWarn("getLoginExtCodeFlag", "----->" +info.getLoginExtCodeFlag());
                    Logger.logWarn("getRegExtCodeFlag", "----->" +info.getRegExtCodeFlag());
                    Logger.logWarn("getSmsCodeFlag", "----->" +info.getSmsCodeFlag());
                    Logger.logWarn("getSmsExtCodeFlag", "----->" +info.getSmsExtCodeFlag());
                    // The version check runs first, and the info is then stored application-wide
                    // for later screens.
                    activity.checkVersion((VersionInfo) msg.obj, this);
                    BaseApplication.getInstance().setVersionInfo((VersionInfo) msg.obj);
                    break;
                // 版本信息返回错误
                case 65538:
                    Logger.logWarn("LogicWelcomeActivity", "GET_VERSION_FAILED");

                    // A timeout only shows a toast and leaves the screen open, unlike the other
                    // failures here, which finish it.
                    if (((ReturnValue) msg.obj).getErrorCode().equals(ErrorCode.ERROR_CODE4.getContent())) {
                        ToastHelper.getInstance().show(activity,
                                "连接服务器超时，请稍后重试", 0);
                    }
                    else 	if (TextUtils.isEmpty(((ReturnValue) msg.obj).getMessage())) {
                        // With an empty message the error code decides: ERROR_CODE1 still parses
                        // the returned data and runs the version check, ERROR_CODE2 and
                        // ERROR_CODE3 show a toast and finish, and any other code does nothing
                        // beyond the dialog dismissal above.
                        if (((ReturnValue) msg.obj).getErrorCode().equals(ErrorCode.ERROR_CODE1.getContent())) {
                            activity.checkVersion(VersionInfo.parse(((ReturnValue) msg.obj).getServiceReturn().getData()), this);
                        } else if (((ReturnValue) msg.obj).getErrorCode().equals(ErrorCode.ERROR_CODE2.getContent())) {
                            ToastHelper.getInstance().show(activity, "服务器繁忙,请稍后再试", 0);
                            activity.finishWithReason("GET_VERSION_FAILED");
                        } else if (((ReturnValue) msg.obj).getErrorCode().equals(ErrorCode.ERROR_CODE3.getContent())) {
                            ToastHelper.getInstance().show(activity, "操作有误，请重试", 0);
                            activity.finishWithReason("GET_VERSION_FAILED");
                        }
                    } else {
                        // A non-empty server message is shown as given, and then the screen
                        // closes.
                        ToastHelper.getInstance().show(activity, ((ReturnValue) msg.obj).getMessage(), 0);
                        activity.finishWithReason("GET_VERSION_FAILED");
                    }
                    break;
                // 获取版本信息失败
                case 65801:
                    Logger.logWarn("LogicWelcomeActivity", "GET_VERSION_ERROR");
                    ToastHelper.getInstance().show(activity, msg.obj.toString(), 0);
                    activity.finishWithReason("GET_VERSION_FAILED");
                    break;

                // 安装最新版本
                case 65553:
                    // The message object is the file path handed to the install dialog.
                    activity.showInstallDialog(msg.obj.toString());
                    break;
                // 下载最新版本失败
                case 65554:
                    ToastHelper.getInstance().show(activity, "下载失败,请稍后重试", 0);
                    activity.finishWithReason("DOWNLOAD_FAILED");
                    break;
                // 上报
                case 65795:
                    Logger.log("LOG_REPORT_SUCCESS");
                    // A successful upload clears the stored reports; a failure below leaves them
                    // in place.
                    LogReporter.getInstance().clearReports();
                    break;
                // 上报
                case 65796:
                    ErrorHandler.getInstance().handleError(activity, msg);
                    Logger.log("LOG_REPORT_FAILED");
                    break;
                // 自动登录
                case 1048609:
                    MemberInfo memberInfo = (MemberInfo) msg.obj;
                    BaseApplication.getInstance().setMemberInfo((MemberInfo) msg.obj);
                    // Status 1 accepts the login: the account is saved, then the gesture lock
                    // opens if the lock flag is on and a password is stored, and the main screen
                    // opens otherwise. The break skips the clear-and-login steps further down.
                    if (Integer.valueOf(memberInfo.getStatus()) == 1) {
                        activity.saveAccount(String.valueOf(memberInfo.getAccountId()), String.valueOf(memberInfo.getAccountName()), memberInfo.getTicket(), memberInfo.getTicketTag(), memberInfo.getReality(), memberInfo.getNickName(), memberInfo.getFinancierStatus());
				/* 跳转代码 */
                        if(PreferenceHelper.getInstance().getBoolean("gestrueLock", 0,ApiKeys.GesturePassword.gesturePassStatus, false) && !TextUtils.isEmpty(PreferenceHelper.getInstance().getString("gestrueLock", 0,ApiKeys.GesturePassword.gesturePassword, null))){
                            Bundle mBundle =new Bundle();
                            mBundle.putBoolean(ApiKeys.GesturePassword.checkGesturePassword, true);
                            mBundle.putBoolean(ApiKeys.GesturePassword.fromWelcome, true);
                            activity.openActivityWithBundle(GestureLockActivity.class, mBundle);
                        }else{
                            activity.openActivity(FragmentMainActivity.class);
                        }
                        activity.finishWithReason("REFRESH_LOGIN_SUCCESS");
                        break;
                    } else if(Integer.valueOf(memberInfo.getStatus())==-1) {
                        ToastHelper.getInstance().show(activity, "当前账号无效,请重新登录", 0);
                    }else if(Integer.valueOf(memberInfo.getStatus())==0) {
                        ToastHelper.getInstance().show(activity, "当前账号未启用,请重新登录", 0);
                    }else if(Integer.valueOf(memberInfo.getStatus())==2) {
                        ToastHelper.getInstance().show(activity, "当前账号停用,请重新登录", 0);
                    }else if(Integer.valueOf(memberInfo.getStatus())==3) {
                        ToastHelper.getInstance().show(activity, "当前账号禁用,请重新登录", 0);
                    }else {
                        ToastHelper.getInstance().show(activity, "当前账号信息错误,请重新登录", 0);
                    }
                    activity.clearAccount();
                    activity.openActivity(LoginActivity.class);
                    activity.finishWithReason("GET_VERSION_SUCCESS");
                    break;
                // 自动登录失败
                case 1048610:
                    Logger.log("刷新登录失败");
                    // This case does not finish the screen itself; any follow-up is left to
                    // ErrorHandler.
                    ErrorHandler.getInstance().handleError(activity, msg);
                    break;
                // 自动登录错误
                case 1048611:
                    ErrorHandler.getInstance().showMessage(msg);
                    // An exception during auto-login shows its message and closes the welcome
                    // screen.
                    activity.finishWithReason("REFRESH_LOGIN_ERROR");
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Offers to open network settings with request code 10086, so onActivityResult retries the
     * version request on return; cancelling finishes the activity.
     */
    private void showNetworkDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle("网络提示信息");
        builder.setMessage("网络不可用，如果继续，请先设置网络！");
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = null;
                // API levels above 10 use the Wi-Fi settings action, and older ones target the
                // system wireless settings screen by component name.
                if (android.os.Build.VERSION.SDK_INT > 10) {
                    intent = new Intent(
                            android.provider.Settings.ACTION_WIFI_SETTINGS);
                } else {
                    intent = new Intent();
                    ComponentName component = new ComponentName(
                            "com.android.settings",
                            "com.android.settings.WirelessSettings");
                    intent.setComponent(component);
                    intent.setAction("android.intent.action.VIEW");
                }
                startActivityForResult(intent,
                        10086);
            }

        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * 检查版本,确定动作
     */
    protected void checkVersion(VersionInfo versionInfo, Handler handler) {
        Logger.logWarn("版本", "---->" + AppInfo.getInstance().getVersionCode());
        Logger.logWarn("版本", "---->" + versionInfo.getAppVersion());
        Logger.logWarn("版本", "---->" + versionInfo.getLowestVersion());
        Logger.logWarn("下载地址", "---->" + versionInfo.getDownloadUrl());
        // A newer server build triggers a download, forced when the installed build is also below
        // the lowest supported one. For example, with installed 5, app version 8 and lowest 6 the
        // download is forced; with lowest 4 it is optional. An equal or newer installed build goes
        // straight to onVersionChecked.
        if (AppInfo.getInstance().getVersionCode() < versionInfo.getAppVersion()) {
            // The download target is a fixed file name inside the app cache directory, so every
            // download uses the same path.
            String path = StringUtils.join(false, getCacheDir().getAbsolutePath(), Regex.FILE_NAME.getRegext());
            if (AppInfo.getInstance().getVersionCode() < versionInfo.getLowestVersion()) {
                Logger.logWarn("校验版本true", "---->" + path);
                showDownloadDialog(versionInfo.getDownloadUrl(), path, true, handler);
            } else {
                Logger.logWarn("校验版本false", "---->" + path);
                showDownloadDialog(versionInfo.getDownloadUrl(), path, false, handler);
            }
        } else {
            onVersionChecked();
        }
    }

    /**
     * 显示是否需要安装对话框
     */
    protected void showInstallDialog(final String path) {
        showConfirmDialog("新版本安装",
                "为了保证更好的体验,请立即安装新版本,点击确定,立即安装", "安装", "取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // The PERMISSION constant is applied to the downloaded file before its
                        // file URI, with the FILE_TYPE constant as type, goes to an ACTION_VIEW
                        // intent in a new task.
                        FileUtils.getInstance().chmod(Regex.PERMISSION.getRegext(), path);
                        Uri uri = Uri.parse(Regex.FILE_HEAD.getRegext() + path);
                        startIntentWithData(Intent.ACTION_VIEW, Intent.FLAG_ACTIVITY_NEW_TASK, uri, Regex.FILE_TYPE.getRegext());
                    }
                },
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling only closes the dialog; nothing else is triggered from here.
                        dialog.dismiss();
                    }
                }, null);
    }

    // 上报日志
    protected void uploadLog(final String logFilePath, final int logLevel) {
        // Offline, only a toast is shown and nothing is sent.
        if (NetworkHelper.getInstance().isNetworkConnected()) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The log file is read on the pool thread and sent with the given level;
                        // the handler's report cases act on the result.
                        ReturnValue mReturnValue = BaseApplication.getInstance().getDataManager()
                                .reportAppBug(LogReporter.getInstance().readLog(logFilePath), logLevel);
                        Logger.logDebug("------------", mReturnValue.toString());
                        if (mReturnValue.isHasError()) {
                            handler.sendMessage(MessageFactory.createObjectMessage(65796, mReturnValue));
                        } else {
                            handler.sendMessage(MessageFactory.createObjectMessage(65795, mReturnValue));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.logDebug("---Exception---", e.toString());
                        handler.sendMessage(MessageFactory.createErrorMessage(65797, e, "获取版本信息失败"));
                    }
                }
            });
        } else {
            ToastHelper.getInstance().show(getApplicationContext(), "请检查网络链接是否正常", 0);
        }
    }

    /**
     * 显示下载对话框
     */
    protected void showDownloadDialog(String url, String path, final boolean forced, final Handler handler) {
        Logger.log("----url:"+url);
        Logger.log("----path:"+path);
        // The task is created before the dialog so both buttons share it; the cancel button calls
        // cancel(true) even if the task never started.
        final DownloadTask downloadTask = new DownloadTask(url, path, handler);
        showConfirmDialog("版本更新",
                "为了保证更好的体验,请立即下载新版本,点击确定,立即安装", "下载", "取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming starts the download only while connected; otherwise a toast
                        // is shown and the dialog action ends.
                        if (NetworkHelper.getInstance().isNetworkConnected()) {
                            downloadTask.execute();
                        } else {
                            ToastHelper.getInstance().show(getApplicationContext(), "请检查网络链接是否正常", 0);
                        }
                    }
                },
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadTask.cancel(true);
                        // Declining a forced update releases resources and finishes every activity
                        // in the stack, closing the app; declining an optional one continues
                        // startup through onVersionChecked.
                        if (forced) {
                            dismissDialog(alertDialog);
                            BaseApplication.getInstance().releaseResources();
                            ActivityStack.finishAll();
                        } else {
                            dismissDialog(alertDialog);
                            onVersionChecked();
                        }
                    }
                }, null);
    }

    /**
     * 检查版本之后，处理逻辑
     */
    protected abstract void onVersionChecked();

    /**
     * 获取版本信息
     */
    protected void requestVersion() {
        // Offline, the settings dialog is shown instead of a request.
        if (NetworkHelper.getInstance().isNetworkConnected()) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        ReturnValue mReturnValue = BaseApplication.getInstance().getDataManager()
                                .getVersionInfo();
                        Logger.logDebug("------获取版本号------", mReturnValue.toString());
                        // Server errors go out as 65538 with the response and successes as 65537,
                        // whose payload the handler casts to VersionInfo; an exception sends 65801
                        // with a fallback text.
                        if (mReturnValue.isHasError()) {
                            handler.sendMessage(MessageFactory.createResponseMessage(65538, mReturnValue));
                        } else {
                            handler.sendMessage(MessageFactory.createResultMessage(65537, mReturnValue));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.logDebug("---Exception---", e.toString());
                        handler.sendMessage(MessageFactory.createErrorMessage(65801, e, "获取版本信息失败"));
                    }
                }
            });
        } else {
            showNetworkDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 设置网络返回结果
        if (requestCode == 10086) {
            // Returning from the settings screen opened by showNetworkDialog retries the fetch
            // whatever the result code, so the dialog returns if the device is still offline.
            requestVersion();
        }
        if(requestCode == 10088)
        {
            // After request 10088 returns, asks for phone-state and external-storage read and
            // write permissions under request code 10087.
            String[] permissions= new String[]{"android.permission.READ_PHONE_STATE","android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE" };
            PermissionGen.needPermission(this, 10087, permissions);
        }
    }

}
