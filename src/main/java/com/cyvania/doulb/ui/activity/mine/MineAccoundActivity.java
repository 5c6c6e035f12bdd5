/*
 * Shows the my-account screen and routes each row tap to an action inherited from
 * logicMyAccoundActivity, which supplies the view fields, handler, checkLogin, loadData and the
 * refresh and verification helpers. onCreate creates the AccountHandler before initExtras and
 * initOthers, so every network call started from onClick has a handler to report to. Most rows act
 * only when checkLogin passes, while the real-name row depends on isRealityVerified instead. The
 * nickname row opens MineChangeNickActivity for a result with request code 1004, but only while
 * the stored nickname still equals the account name.
 */
package com.cyvania.doulb.ui.activity.mine;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvania.doulb.R;
import com.cyvania.doulb.constant.ApiKeys;
import com.cyvania.doulb.constant.File;
import com.cyvania.doulb.net.push.UserApi;
import com.cyvania.doulb.ui.activity.logic.logicMyAccoundActivity;
import com.cyvania.doulb.util.Logger;
import com.cyvania.doulb.util.PreferenceHelper;

/**
 * 我的账户
 *
 * @ClassName MineAccoundActivity
 */
public class MineAccoundActivity extends logicMyAccoundActivity implements View.OnClickListener {

    /**
     * 初始化控件
     */
    @Override
    protected void initExtras() {
        titleView = (TextView) findViewById(R.id.tv_activity_tittle);
        backButton = (ImageButton) findViewById(R.id.iv_activity_back);
        bankCardLayout = (RelativeLayout) findViewById(R.id.my_accound_card);
        passwordLayout = (RelativeLayout) findViewById(R.id.my_accound_mima);
        nicknameLayout = (RelativeLayout) findViewById(R.id.my_accound_nicheng);
        realNameLayout = (RelativeLayout) findViewById(R.id.my_accound_shiming);
        unverifiedView = (TextView) findViewById(R.id.mine_account_auth_1);
        verifiedView = (TextView) findViewById(R.id.mine_account_auth_2);
        nicknameView = (TextView) findViewById(R.id.mine_account_nicheng_1);
        avatarView = (ImageView) findViewById(R.id.mine_account_nicheng_2);
        logoutButton = (Button) findViewById(R.id.btn_mine_myaccount_logout);
        verifyArrow = (ImageView) findViewById(R.id.mine_account_auth_3);
    }

    /**
     * 页面初始化
     */
    @Override
    protected void initOthers() {
        titleView.setText("我的账户");
        bankCardLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        realNameLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        // Fills the nickname and real-name views once the listeners are set; onResume does not
        // refresh them again.
        refreshNickname();
        refreshRealNameStatus();
    }

    /**
     * 页面点击事件监听
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.my_accound_card:

                if (checkLogin()) {
                    // The bank card and real-name rows both request the same extData page config
                    // with an empty argument, and the reply goes to handler.
                    loadData(handler, ApiKeys.PageConfig.extData, "");
                }
                break;
            case R.id.my_accound_mima:
                if (checkLogin()) {
                    openActivity(MineChangePwdActivity.class);
                }
                break;
            case R.id.my_accound_nicheng:
                if (checkLogin()) {
                    String nickName = getNickName();
                    String accountName = PreferenceHelper.getInstance()
                            .getString(File.FILE_NAME.getContent(), Context.MODE_PRIVATE,
                                    File.ACCOUNT_NAME.getContent(), null);
                    // A nickname equal to the stored account name means it has not been changed
                    // yet, so the change screen opens; any other value means the single allowed
                    // change is used up. equals is called on the nickname, so it must be non-null
                    // here.
                    if (nickName.equals(accountName)) {
                        Intent changeNick = new Intent(this,
                                MineChangeNickActivity.class);
                        // 1004 is the request code under which the nickname screen's result comes
                        // back to this activity.
                        startActivityForResult(changeNick, 1004);
                    } else {
                        showAlertDialog("提示", "您已更改过昵称,无法再次更改.", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dismissDialog(alertDialog);
                            }
                        });

                    }
                }
                break;
            case R.id.my_accound_shiming:
                // Unlike the other rows, this one skips checkLogin, and an already verified
                // account does nothing on tap.
                boolean verified = isRealityVerified();
                if (!verified) {
                    loadData(handler, ApiKeys.PageConfig.extData, "");
                }
                break;
            case R.id.btn_mine_myaccount_logout:
                if (checkLogin()) {
                    Logger.logWarn("MineAccoundActivity", "用户已登录");
                    showConfirmDialog("提示", "是否退出登录", "是", "否",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Logout runs with handler, so AccountHandler handles its
                                    // outcome; this listener does not dismiss the dialog itself.
                                    UserApi.getInstance().logout(handler);
                                }
                            }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dismissDialog(alertDialog);
                        }
                    }, null);
                }
                break;
            case R.id.iv_activity_back:
                finish();
                break;


            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_accound);
        // Created before the views are wired so that no click can reach loadData or logout with a
        // null handler.
        handler = new AccountHandler(this);
        initExtras();
        initOthers();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only logs the unverified state; the views keep the values set in initOthers.
        boolean verified = isRealityVerified();

		/*判断是否实名认证*/
        if (!verified) {
            Logger.logWarn("我的账户", "未实名状态");
        }
    }
}
