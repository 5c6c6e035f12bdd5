/*
 * Shows the about screen: a title, the app version name read from the package manager, a feedback
 * button and a hidden call entry. Tapping the version text records uptime stamps in clickTimes,
 * and checkRepeatClick decides between a delayed single-tap log and a run of fast taps, showing a
 * toast on the tenth. The call entry asks for confirmation and then requests CALL_PHONE through
 * PermissionGen under request code 10088. onRequestPermissionsResult hands the result back to
 * PermissionGen, which calls the annotated success or fail method, and success dials the number.
 * onCreate must set the layout before initExtras looks up views and initOthers wires the
 * listeners.
 */
package com.cyvania.doulb.ui.activity.mine;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvania.doulb.R;
import com.cyvania.doulb.ui.base.BaseActivity;
import com.cyvania.doulb.util.Logger;
import com.cyvania.doulb.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class MineAboutActivity extends BaseActivity implements View.OnClickListener {

    private Button commitButton;

    private TextView titleText;

    private ImageButton backButton;

    private TextView versionText;

    /**
     * Uptime stamps of version-text taps, held by checkRepeatClick as one run of taps each under
     * clickInterval apart and reset to the latest stamp when a gap is too long.
     */
    private List<Long> clickTimes = new ArrayList<Long>();

    /**
     * Largest gap in milliseconds between two taps for them to count as one run, and also the
     * delay before a lone tap is logged.
     */
    private static int clickInterval = 500;
    private Handler handler = new Handler();
    /**
     * Last posted single-tap log, kept so that a quick following tap can cancel it before it runs.
     */
    private Runnable pendingClickRunnable;
    private TextView callOurText;

    private ImageView toastImage;

    /**
     * 拨打电话
     *
     * @param phoneNum 电话号码
     */
    private void callPhone(String phoneNum) {
        // When CALL_PHONE is not granted the method returns without doing anything; it is reached
        // from requestPermissionSuccess after PermissionGen reports a grant.
        int phonePermissionCheck = ContextCompat.checkSelfPermission(
                MineAboutActivity.this, Manifest.permission.CALL_PHONE);

        if (phonePermissionCheck == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + phoneNum);
            intent.setData(data);
            startActivity(intent);
        }
    }

    /**
     * 确认调用权限,调用拨打电话
     */
    private void requestCallPermission() {
        // 10088 must match the requestCode in the @PermissionSuccess and @PermissionFail
        // annotations below, or neither callback runs.
        PermissionGen.needPermission(this, 10088, new String[]{Manifest.permission.CALL_PHONE});
    }

    /**
     * 判断是否10连点
     */
    private boolean checkRepeatClick() {
        int times = clickTimes.size();
        // With a single stamp there is nothing to compare, so the first tap falls through to
        // posting the delayed single-tap log.
        if (times > 1) {
            long before = clickTimes.get(times - 2);
            long current = clickTimes.get(times - 1);
            long gap = current - before;

            if (gap < clickInterval) {
                // True only when the list holds exactly ten stamps. A run of taps each under 500
                // ms apart shows the toast once on reaching ten, and an eleventh fast tap makes
                // the size 11, so the toast does not appear again until a slow gap resets the
                // list.
                if (times == 10) {
                    Logger.logWarn("----->", "10连击");
                    ToastHelper.getInstance().show(this,
                            "服务地址:http://www.service.example/App/Service", Toast.LENGTH_LONG);

                }
                // A fast tap cancels the single-tap log posted by the first tap of the run and
                // returns without posting a new one, so only a tap that starts a run is ever
                // logged, 500 ms later.
                if (handler != null && pendingClickRunnable != null) {
                    handler.removeCallbacks(pendingClickRunnable);
                }
                return true;
            } else {
                //清空时间队列,last个入列
                long last = clickTimes.get(times - 1);
                clickTimes.clear();
                clickTimes.add(last);

            }
        }
        pendingClickRunnable = new Runnable() {
            @Override
            public void run() {
                Logger.logWarn("----->", "单次点击事件");
            }
        };
        handler.postDelayed(pendingClickRunnable, clickInterval);
        return false;
    }


    @Override
    protected void initExtras() {

        commitButton = (Button) findViewById(R.id.bt_mine_about_commit);
        titleText = (TextView) findViewById(R.id.tv_activity_tittle);
        titleText.setText("关于我们");
        backButton = (ImageButton) findViewById(R.id.iv_activity_back);
        versionText = (TextView) findViewById(R.id.tv_mine_about_version);
        callOurText = (TextView) findViewById(R.id.tv_call_our);
        toastImage = (ImageView) findViewById(R.id.iv_mine_about_toast);

        // getVersionName returns null when the lookup throws, and that null is passed straight to
        // setText.
        versionText.setText(getVersionName());

    }

    @Override
    protected void initOthers() {

        commitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        callOurText.setOnClickListener(this);
        versionText.setOnClickListener(this);

        // The call entry gets a listener but is hidden, so its branch in onClick only runs if the
        // view is made visible again.
        callOurText.setVisibility(View.GONE);
    }

    public String getVersionName() {
        String appVersion = null;
        try {
            PackageManager packageManager = this.getPackageManager();
            PackageInfo info = packageManager.getPackageInfo(getPackageName(), 0);
            appVersion = info.versionName; // 版本名
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appVersion;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_mine_about_version:

                // The stamp is added before the check so that checkRepeatClick compares this tap
                // with the previous one at the end of the list.
                clickTimes.add(SystemClock.uptimeMillis());
                checkRepeatClick();
                break;
            case R.id.bt_mine_about_commit:
                openActivity(MineFeedBackActivity.class);

                break;
            case R.id.tv_call_our:
                Logger.logWarn("ACTION_CALL", "关于我们拨打电话");
                showConfirmDialog(
                        "拨号",
                        "400-555-0100",
                        "是",
                        "否",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The positive choice closes the dialog and starts the permission
                                // request; the call itself waits for the PermissionGen callback.
                                dismissDialog(alertDialog);
                                requestCallPermission();
                            }
                        },
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dismissDialog(alertDialog);
                            }
                        }, null);
                break;
            case R.id.iv_activity_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initExtras, because findViewById returns null for views
        // that are not yet inflated.
        setContentView(R.layout.activity_mine_about);

        initExtras();
        initOthers();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the system result to PermissionGen, which dispatches to the method annotated
        // with the matching request code.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);

    }

    @PermissionFail(requestCode = 10088)
    public void requestPermissionFail() {
        Logger.logWarn("requestPermissionFail", "执行到此处");
        ToastHelper.getInstance().show(this, "权限被拒绝，请去设置中打开！", Toast.LENGTH_SHORT);
    }

    @PermissionSuccess(requestCode = 10088)
    public void requestPermissionSuccess() {
        Logger.logWarn("requestPermissionSuccess", "执行到此处");
        // Dials the same number shown in the confirm dialog; callPhone rechecks the permission
        // before starting ACTION_CALL.
        callPhone("400-555-0100");
    }
}
