/*
 * Splash screen that runs the app's start-up. It asks for phone-state and storage permissions
 * through PermissionGen; once they are granted it makes sure the shared data manager exists and
 * requests the version after a 500 ms delay. Refusal opens a dialog that leads to the app's
 * settings page. When the version check reports back through the onVersionChecked override, the
 * screen routes to the panel, guide or login screen, or refreshes the account through handler. A
 * Tencent statistics event is also recorded on each create.
 */
package com.cyvania.doulb.ui.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.ImageView;

import com.cyvania.doulb.R;
import com.cyvania.doulb.base.BaseApplication;
import com.cyvania.doulb.constant.File;
import com.cyvania.doulb.constant.LogLevel;
import com.cyvania.doulb.api.DoulbApi;
import com.cyvania.doulb.net.push.UserApi;
import com.cyvania.doulb.ui.activity.logic.LogicWelcomeActivity;
import com.cyvania.doulb.ui.activity.loginandregister.LoginActivity;
import com.cyvania.doulb.util.LogReporter;
import com.cyvania.doulb.util.Logger;
import com.cyvania.doulb.util.PreferenceHelper;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 欢迎界面activity
 * 
 */
public class WelcomeActivity extends LogicWelcomeActivity {

    /** Set when the panel (MainActivity) opens this screen for its start-up. */
    public static final String FROM_PANEL = "fromPanel";

    @Override
    protected void initExtras() {
        // Must run after setContentView, as onCreate does, or the view lookup returns null.
        splashImage = (ImageView) this.findViewById(R.id.iv_2);
    }

    @Override
    protected void initOthers() {
    }

    /**
     * Routing after the version check. A pending log file is uploaded at ERROR level. Opened by the
     * panel, the activity finishes and the panel shows again. Otherwise, with no
     * login ticket, the activity goes to the guide page if HAS_HELP_DLB was never stored, else to
     * login, and then finishes. With a ticket, it refreshes the account through handler and stays
     * open.
     */
    @Override
    protected void onVersionChecked() {
        if (LogReporter.getInstance().getLogFile() != null) {
            // The level is the ERROR constant's content parsed as an int, so that content must be
            // numeric or parseInt throws.
            uploadLog(LogReporter.getInstance().getLogFilePath(), Integer.parseInt(LogLevel.ERROR.getContent()));
            Logger.log("file:" + LogReporter.getInstance().getLogFilePath());
        }
        if (hasExtra(FROM_PANEL)) {
            // The start-up is done: back to the panel that opened this screen.
            finishWithReason("GET_VERSION_SUCCESS");
            return;
        }

        // TextUtils.isEmpty treats an empty stored ticket the same as a missing one.
        if (TextUtils.isEmpty(PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0,
                File.LOGIN_TICKET.getContent(), null))) {
            if (TextUtils.isEmpty(PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0,
                    File.HAS_HELP_DLB.getContent(), null))) {
                Logger.log("进入引导页");
                openActivity(YinDaoActivity.class);
                finishWithReason("GET_VERSION_SUCCESS");
            } else {
                // 没有登陆过
                Logger.log("登录");
                openActivity(LoginActivity.class);
                finishWithReason("GET_VERSION_SUCCESS");
            }
        } else {
            Logger.log("刷新登录");
            //有登陆的情况下, 重新登陆
            UserApi.getInstance().fetchAccountInfo(handler);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome);
        Logger.logWarn("WelcomeActivity", "----->1");
        // Created before the permission request, because onVersionChecked later hands it to
        // fetchAccountInfo.
        handler = new WelcomeMessageHandler(this);
        Logger.logWarn("WelcomeActivity", "----->2");
        initExtras();

        // Request code 10087 links this call to the annotated success and fail methods below;
        // PermissionGen dispatches to whichever matches.
        PermissionGen.needPermission(this, 10087, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE});

        Logger.logWarn("WelcomeActivity", "----->3");
        //腾讯统计
        StatConfig.setDebugEnable(false);
        StatService.trackCustomEvent(this,"onCreate","");

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.logWarn("WelcomeActivity", "----->onRequestPermissionsResult");
        // Without this forward, PermissionGen would never learn the outcome and neither annotated
        // method would run.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @PermissionSuccess(requestCode = 10087)
    public void requestPermissionSuccess() {
        Logger.logWarn("WelcomeActivity", "----->requestPermissionSuccess");
        // The data manager is created only when none exists, so one already set on the application
        // is reused.
        if (BaseApplication.getInstance().getDataManager() == null) {
            BaseApplication.getInstance().setDataManager(DoulbApi.getInstance(this));
        }

        requestVersionDelayed();
    }

    @PermissionFail(requestCode = 10087)
    public void requestPermissionFail() {

        // Settings opens this app's details page through a package URI with request code 10088;
        // cancel calls releaseResources on the application.
        showConfirmDialog("权限提示信息", "获取设备信息失败，请去设置中打开权限", "设置", "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 10088);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BaseApplication.getInstance().releaseResources();
                    }
                }, null);

    }

    private void requestVersionDelayed() {
        Logger.logWarn("----->", "doNext");
        // new Handler() binds to the looper of the calling thread, and requestVersion runs there
        // after 500 ms.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                requestVersion();
            }
        },500);

    }

}
