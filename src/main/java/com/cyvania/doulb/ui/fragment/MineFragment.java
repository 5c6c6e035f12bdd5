/*
 * Builds the personal-centre screen and routes its taps. onCreateView inflates the layout, binds
 * the widgets into inherited fields, registers this fragment as their click listener, and creates
 * the MineHandler that loadData requests report back to. Every handled tap first has to pass
 * checkLogin; it then either opens a mine activity or asks loadData for a page key through
 * urlHandler. The policies row also needs hasReality to pass. onResume calls refreshView, so the
 * shown data is refreshed whenever the screen returns.
 */
package com.cyvania.doulb.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvania.doulb.R;
import com.cyvania.doulb.util.Logger;
import com.cyvania.doulb.constant.ApiKeys;
import com.cyvania.doulb.ui.activity.mine.MineAboutActivity;
import com.cyvania.doulb.ui.activity.mine.MineAccoundActivity;
import com.cyvania.doulb.ui.activity.mine.MineDDActivity;
import com.cyvania.doulb.ui.activity.mine.MineOrderActivity;
import com.cyvania.doulb.ui.activity.mine.MineQDActivity;
import com.cyvania.doulb.ui.activity.mine.MineRewardActivity;
import com.cyvania.doulb.ui.fragment.logic.LogicMineFragment;

/**
 * @description：我的模块ui代码
 */
public class MineFragment extends LogicMineFragment implements View.OnClickListener {

    /**
     * Inflated root of fragment_mine. initViews looks up every widget through it, so it must be
     * assigned before initViews runs.
     */
    private View rootView;

    /**
     * Binds each widget to its inherited field, casting it to the field's widget type; roleBadge
     * is kept as a plain View because only View methods are needed. Must run after rootView is
     * inflated, and before initEvents, which uses these fields.
     */
    @Override
    protected void initViews() {
        policiesLayout = (RelativeLayout) rootView.findViewById(R.id.me_rl_dd);
        orderLayout = (RelativeLayout) rootView.findViewById(R.id.me_rl_order);
        rewardLayout = (RelativeLayout) rootView.findViewById(R.id.me_rl_reward);
        exchangeLayout = (RelativeLayout) rootView.findViewById(R.id.me_rl_change);
        myAccountLayout = (RelativeLayout) rootView.findViewById(R.id.me_rl_account);
        aboutLayout = (RelativeLayout) rootView.findViewById(R.id.me_rl_about);
        balanceLayout = (RelativeLayout) rootView.findViewById(R.id.me_rl_yemx);

        orderNoteText = (TextView) rootView.findViewById(R.id.tv_me_order_text2);
        rewardNoteText = (TextView) rootView.findViewById(R.id.tv_me_reward_text2);
        exchangeNoteText = (TextView) rootView.findViewById(R.id.tv_me_change_text2);
        accountNoteText = (TextView) rootView.findViewById(R.id.tv_me_account_text2);
        aboutNoteText = (TextView) rootView.findViewById(R.id.tv_me_about_text2);

        signInIcon = (ImageView) rootView.findViewById(R.id.iv_me_qiandao);
        nameText = (TextView) rootView.findViewById(R.id.tv_mine_name);
        // 昵称
        nicknameText = (TextView) rootView.findViewById(R.id.tv_mine_nickName);
        roleText = (TextView) rootView.findViewById(R.id.tv_mine_grade);
        // 头像
        avatarImage = (ImageView) rootView.findViewById(R.id.iv_mine_pic);
        roleBadge = rootView.findViewById(R.id.v_me_xian);
        verifyIcon = (ImageView) rootView.findViewById(R.id.iv_mine_rz);
        verifyText = (TextView) rootView.findViewById(R.id.tv_mine_rz);

    }

    /**
     * Makes this fragment the single listener for seven rows and two images, so all their taps
     * reach onClick. Any field still unbound at this point would fail with a null pointer here.
     */
    @Override
    protected void initEvents() {
        policiesLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        rewardLayout.setOnClickListener(this);
        exchangeLayout.setOnClickListener(this);
        myAccountLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        balanceLayout.setOnClickListener(this);
        signInIcon.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
    }

    /**
     * Dispatches on the tapped view's id. Each case logs first, so the warning appears even when
     * checkLogin then returns false and the tap goes no further.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_mine_pic:
                Logger.logWarn("MineFragment", "头像");
                if (!checkLogin()) {
                    return;
                }

                break;

            case R.id.iv_me_qiandao:
                Logger.logWarn("MineFragment", "签到");
                if (!checkLogin()) {
                    return;
                }
                startActivity(getActivity(), MineQDActivity.class);

                break;

            case R.id.me_rl_order:
                Logger.logWarn("MineFragment", "我的订单");
                if (!checkLogin()) {
                    return;
                }
                startActivity(getActivity(), MineOrderActivity.class);
                break;

            case R.id.me_rl_reward:
                Logger.logWarn("MineFragment", "我的奖励");
                if (!checkLogin()) {
                    return;
                }
                startActivity(getActivity(), MineRewardActivity.class);
                break;

            case R.id.me_rl_change:
                Logger.logWarn("MineFragment", "金币兑换");
                if (!checkLogin()) {
                    return;
                }
                // No activity is opened here; the fetchCash key is requested with empty
                // parameters, and the reply is handled by urlHandler.
                loadData(urlHandler, ApiKeys.PageConfig.fetchCash, "");
                break;

            case R.id.me_rl_yemx:
                Logger.logWarn("MineFragment", "我的余额");
                if (!checkLogin()) {
                    return;
                }
                // 账户余额：
                loadData(urlHandler, ApiKeys.PageConfig.accountBalance, "");
                break;

            // This row needs two gates: checkLogin and then hasReality. If hasReality fails, a
            // confirm dialog is shown and the return keeps MineDDActivity from opening.
            case R.id.me_rl_dd:
                Logger.logWarn("MineFragment", "本人保单");
                if (!checkLogin()) {
                    return;
                }
                if (!hasReality()) {
                    showConfirmDialog("提示", "您还没有实名,请先实名", "去实名", "取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 银行列表
                            loadData(urlHandler, ApiKeys.PageConfig.bankList, "");
                        }
                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The negative button closes the dialog tracked as currentDialog.
                            dismissDialog(currentDialog);
                        }
                    }, null);

                    return;
                }

                startActivity(getActivity(), MineDDActivity.class);

                break;

            case R.id.me_rl_account:
                Logger.logWarn("MineFragment", "我的账户");
                if (!checkLogin()) {
                    return;
                }
                // 跳转到我的账户页面
                startActivity(getActivity(), MineAccoundActivity.class);

                break;

            case R.id.me_rl_about:
                Logger.logWarn("MineFragment", "关于星辰应用");
                if (!checkLogin()) {
                    return;
                }
                // 跳转到关于页面
                startActivity(getActivity(), MineAboutActivity.class);

                break;

            default:
                break;
        }
    }

    /**
     * Order matters: rootView must exist before initViews, and the fields must be bound before
     * initEvents. urlHandler is created before the view is returned, so it is ready before any tap
     * can reach onClick.
     */
    @Override
    public View onCreateView(LayoutInflater mInflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = mInflater.inflate(R.layout.fragment_mine, container, false);
        initViews();
        initEvents();
        // 用于请求数据的handler
        urlHandler = new MineHandler(this);

        return rootView;
    }

    /**
     * Calls refreshView on every resume, including returns from the activities opened in onClick,
     * so the displayed data is reloaded each time.
     */
    @Override
    public void onResume() {

        super.onResume();

        Logger.logWarn("MineFragment", "onResume");

        // 刷新界面显示数据
        refreshView();

    }

    /**
     * Only passes the hint on to the superclass; this screen reloads in onResume instead.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);
    }

}
