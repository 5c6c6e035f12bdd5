/*
 * Drives the header of the personal page and handles replies to the URL request and the account
 * refresh. refreshView reads the stored account through inherited getters and switches the name,
 * nickname, avatar, role badge and verification views between the logged-in and guest looks.
 * MineHandler dispatches messages by their what code and calls back into the fragment through a
 * weak reference. A 1049089 reply stores webUrl and asks for the account info. A later 1048609
 * reply with status 1 then saves the account and opens that address in DLBWebView, so webUrl must
 * be set before that reply arrives.
 */
package com.cyvania.doulb.ui.fragment.logic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvania.doulb.R;
import com.cyvania.doulb.base.BaseApplication;
import com.cyvania.doulb.constant.ApiKeys;
import com.cyvania.doulb.entity.MemberInfo;
import com.cyvania.doulb.entity.UrlInfo;
import com.cyvania.doulb.net.push.UserApi;
import com.cyvania.doulb.ui.activity.DLBWebView;
import com.cyvania.doulb.ui.base.BaseFragment;
import com.cyvania.doulb.util.ErrorHandler;
import com.cyvania.doulb.util.Logger;
import com.cyvania.doulb.util.ToastHelper;

import java.lang.ref.WeakReference;

/**
 * @ClassName: LogicMineFragment
 * @Description: 我的页面逻辑类
 */
public abstract class LogicMineFragment extends BaseFragment {

    protected ImageView avatarImage; // 头像
    protected TextView nameText; //姓名
    protected View roleBadge; //角色标签
    protected TextView roleText; //角色文字
    protected TextView nicknameText; //昵称
    protected ImageView verifyIcon; //认证图标
    protected TextView verifyText; //认证文字
    protected ImageView signInIcon; //签到图标

    protected TextView orderNoteText; //我的订单右侧文字
    protected TextView rewardNoteText; //我的奖励右侧文字

    protected RelativeLayout rewardLayout; //我的奖励布局
    protected TextView exchangeNoteText; //金币兑换右侧文字
    protected RelativeLayout exchangeLayout; //金币兑换布局
    protected TextView accountNoteText; //我的账户右侧文字
    protected RelativeLayout myAccountLayout; //我的账户布局
    protected TextView aboutNoteText; //关于右侧文字

    protected RelativeLayout policiesLayout; //本人保单布局
    protected RelativeLayout orderLayout; //订单布局
    protected RelativeLayout aboutLayout; //关于布局
    protected RelativeLayout balanceLayout; //我的余额布局

    /**
     * Address taken from the last 1049089 reply; while it is null, a successful account refresh
     * saves the account but opens no page.
     */
    protected String webUrl;
    /**
     * Handler given to UserApi.fetchAccountInfo in the 1049089 branch, so the account reply comes
     * back to a MineHandler.
     */
    protected MineHandler urlHandler;

    /**
     * 恢复为未登录状态
     */
    private void resetToGuest() {
        // Only the name, avatar, nickname and role views are reset; the verification views keep
        // whatever refreshView last set.
        nameText.setText("我");
        avatarImage.setImageResource(R.mipmap.pic_me);
        nicknameText.setVisibility(View.GONE);
        roleBadge.setVisibility(View.GONE);
        roleText.setVisibility(View.GONE);
    }
    /**
     * 刷新界面
     */
    protected void refreshView() {
        // The account id alone decides the name and verification views, while the account name
        // separately decides the nickname, avatar and role badge, so either can be present without
        // the other.
        if (getAccountId() != null) {
            nameText.setVisibility(View.VISIBLE);
            verifyText.setVisibility(View.VISIBLE);
            verifyIcon.setVisibility(View.VISIBLE);
        } else {
            verifyText.setVisibility(View.GONE);
            verifyIcon.setVisibility(View.GONE);
        }
        if (getAccountName() != null) {
            nicknameText.setVisibility(View.VISIBLE);
            // A non-empty nickname wins over the account name; for example nickname "" and account
            // name "abc" shows "abc".
            if (!TextUtils.isEmpty(getNickName())) {
                nicknameText.setText(getNickName());
            } else {
                nicknameText.setText(getAccountName());
            }
            avatarImage.setImageResource(R.mipmap.pic_me);
            // Only the exact string "1" selects the financial-planner label; null or any other
            // value, such as "0", shows the ordinary-user label, and the badge is made visible in
            // both cases.
            if (getIsFinancial() != null && getIsFinancial().equals("1")) {
                roleBadge.setVisibility(View.VISIBLE);
                roleText.setVisibility(View.VISIBLE);
                roleText.setText("理财师");
            } else {
                roleBadge.setVisibility(View.VISIBLE);
                roleText.setVisibility(View.VISIBLE);
                roleText.setText("普通用户");
            }
        } else {
            resetToGuest();
        }
        if (hasReality()) { //实名认证
            verifyIcon.setImageResource(R.mipmap.icon_yrz);
            verifyText.setText("已实名");
        } else {
            verifyIcon.setImageResource(R.mipmap.icon_wrz);
            verifyText.setText("未实名");
        }
        verifyText.setVisibility(View.GONE);
        verifyIcon.setVisibility(View.GONE);
    }
    /**
     * Holds the fragment only weakly, so queued messages do not keep a destroyed fragment alive;
     * once the fragment is collected, every message is dropped.
     */
    public static class MineHandler extends Handler {
        private WeakReference<LogicMineFragment> fragmentRef;

        public MineHandler(LogicMineFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogicMineFragment fragment = fragmentRef.get();
            if (fragment != null) {
                // Codes not listed below are ignored.
                switch (msg.what) {
                    /**
                     * 刷新登录信息成功
                     */
                    case 1048609:
                        Logger.logWarn("MineAccoundActivity", "刷新登录成功");
                        fragment.dismissLoading();
                        MemberInfo memberInfo = (MemberInfo) msg.obj;

                        // Stored app-wide before the status check, so even a disabled account's
                        // info replaces the previous member info.
                        BaseApplication.getInstance().setMemberInfo(memberInfo);

                        // The status is parsed to an int: 1 saves the account fields and opens
                        // webUrl if set; -1, 0, 2 and 3 each show their own toast, and any other
                        // value shows a generic one. Every non-1 status then clears the stored
                        // account.
                        if (Integer.valueOf(memberInfo.getStatus()) == 1) { //已启用

                            fragment.saveAccountInfo(String.valueOf(memberInfo.getAccountId()), String.valueOf(memberInfo.getAccountName()),
                                    memberInfo.getTicket(), memberInfo.getTicketTag(), memberInfo.getReality(), memberInfo.getNickName(), memberInfo.getFinancierStatus());

                            Logger.logWarn("MineAccoundActivity", "刷新成功"+fragment.webUrl);
                            if (fragment.webUrl!=null){
                                Bundle bundle=new Bundle();
                                bundle.putString(ApiKeys.PageConfig.url, fragment.webUrl);
                                fragment.startActivityWithExtras(fragment.getActivity(), DLBWebView.class,bundle);
                            }
                        } else {
                            if (Integer.valueOf(memberInfo.getStatus()) == -1) {
                                ToastHelper.getInstance().show(fragment.getActivity(), "当前账号无效,请重新登录", Toast.LENGTH_SHORT);
                            } else if (Integer.valueOf(memberInfo.getStatus()) == 0) {
                                ToastHelper.getInstance().show(fragment.getActivity(), "当前账号未启用,请重新登录", Toast.LENGTH_SHORT);
                            } else if (Integer.valueOf(memberInfo.getStatus()) == 2) {
                                ToastHelper.getInstance().show(fragment.getActivity(), "当前账号停用,请重新登录", Toast.LENGTH_SHORT);
                            } else if (Integer.valueOf(memberInfo.getStatus()) == 3) {
                                ToastHelper.getInstance().show(fragment.getActivity(), "当前账号禁用,请重新登录", Toast.LENGTH_SHORT);
                            } else {
                                ToastHelper.getInstance().show(fragment.getActivity(), "当前账号信息错误,请重新登录", Toast.LENGTH_SHORT);
                            }

                            fragment.clearAccountInfo();
                        }
                        break;

                    // Both failure codes close the loading indicator before reporting; handleError
                    // also receives the activity, while showMessage gets only the message.
                    case 1048610:
                        Logger.log("刷新登录失败");
                        fragment.dismissLoading();
                        ErrorHandler.getInstance().handleError(fragment.getActivity(), msg);
                        break;
                    case 1048611:
                        ErrorHandler.getInstance().showMessage(msg);
                        fragment.dismissLoading();
                        break;
                    case 1048625:
                        // Clears the stored account first, then puts the header in the guest look;
                        // the verification views are left as they were.
                        fragment.clearAccountInfo();
                        fragment.resetToGuest();
                        break;
                    case 1048626:
                        ErrorHandler.getInstance().handleError(fragment.getActivity(), msg);
                        break;
                    case 1048595:
                        ErrorHandler.getInstance().showMessage(msg);
                        break;
                    case 1049089:
                        Logger.logWarn("getURL","成功"+msg.obj);
                        UrlInfo urlInfo = (UrlInfo) msg.obj;
                        Logger.logWarn("getURL","网址"+urlInfo.getUrl());
                        // The address is stored before the account request is sent, so the 1048609
                        // reply can find it and open it.
                        fragment.webUrl = urlInfo.getUrl();
                        UserApi.getInstance().fetchAccountInfo(fragment.urlHandler);
                        break;
                    case 1049090:
                        Logger.logWarn("getURL","失败"+msg.obj);
                        ErrorHandler.getInstance().handleError(fragment.getActivity(), msg);
                        break;
                    case 1049091:
                        Logger.logWarn("getURL","错误"+msg.obj);
                        ErrorHandler.getInstance().showMessage(msg);
                        break;
                }
            }
        }
    }
}
