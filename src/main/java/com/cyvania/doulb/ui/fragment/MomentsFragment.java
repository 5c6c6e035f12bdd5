/*
 * Drives the moments screen: binds the header, menu rows and two task cards, and reacts to taps.
 * Most taps need checkLogin and then open an activity. The planner row also requires hasReality
 * and that the user is not already a planner. The master row either requests account info through
 * the MomentsHandler or opens a recommendation screen for a result. Data is re-requested whenever
 * the fragment becomes visible to the user, and when the recommendation screen returns.
 */
package com.cyvania.doulb.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvania.doulb.R;
import com.cyvania.doulb.util.PreferenceHelper;
import com.cyvania.doulb.util.Logger;
import com.cyvania.doulb.constant.File;
import com.cyvania.doulb.constant.ApiKeys;
import com.cyvania.doulb.ui.activity.mements.MementsFinancialPlannerActivity;
import com.cyvania.doulb.ui.activity.mements.MementsMasterRecommentActivity;
import com.cyvania.doulb.ui.activity.mements.MementsMyPupilActivity;
import com.cyvania.doulb.ui.activity.mements.MementsNewFriendActivity;
import com.cyvania.doulb.ui.activity.mements.MementsNewNewsActivity;
import com.cyvania.doulb.ui.activity.mements.MementsTaskActivity;
import com.cyvania.doulb.ui.fragment.logic.LogicMomentsFragment;
import com.cyvania.doulb.widget.HyCycleViewPager;
import com.cyvania.doulb.widget.ProgressArcView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description：圈子module，ui以及对应的点击事件处理
 */
public class MomentsFragment extends LogicMomentsFragment implements View.OnClickListener {

    /**
     * Binds widgets from rootView into inherited fields. Each task card has a button, a label, a
     * percent text, a status text and a ProgressArcView, and the month5 and month10 fields split
     * these between the two cards. Must run before initEvents.
     */
    @Override
    protected void initViews() {
        leftIcon = (ImageView) rootView.findViewById(R.id.iv_tab_tittle_icon);
        rightIcon = (ImageView) rootView.findViewById(R.id.iv_tab_tittle_add);
        titleText = (TextView) rootView.findViewById(R.id.tv_tab_tittle_tittle);

        plannerLayout = (RelativeLayout) rootView.findViewById(R.id.rl_mement_askfor);
        taskLayout = (RelativeLayout) rootView.findViewById(R.id.mement_all_task);
        disciplesLayout = (RelativeLayout) rootView.findViewById(R.id.rl_mement_jbdh);
        masterLayout = (RelativeLayout) rootView.findViewById(R.id.rl_mement_wdsf);
        friendsLayout = (RelativeLayout) rootView.findViewById(R.id.rl_mement_wdtd);

        month5TaskButton = (Button) rootView.findViewById(R.id.mement_btn_task_1);
        month10TaskButton = (Button) rootView.findViewById(R.id.mement_btn_task_2);
        month5LabelText = (TextView) rootView.findViewById(R.id.mement_tv_task_1);
        month10LabelText = (TextView) rootView.findViewById(R.id.mement_tv_task_2);

        month5PercentText = (TextView) rootView.findViewById(R.id.pav_mements_text1);
        month10PercentText = (TextView) rootView.findViewById(R.id.pav_mements_text2);

        month5StatusText = (TextView) rootView.findViewById(R.id.mement_tv_jd_1);
        month10StatusText = (TextView) rootView.findViewById(R.id.mement_tv_jd_2);

        month5Progress = (ProgressArcView) rootView.findViewById(R.id.mements_pav1);
        month10Progress = (ProgressArcView) rootView.findViewById(R.id.mements_pav2);

        messagesLayout = (RelativeLayout) rootView.findViewById(R.id.rl_mements_barge);
    }

    /**
     * Sets up the shared title bar: the left icon is hidden, and the right icon is swapped to the
     * message image. messagesLayout is made visible and, along with the rows and both task
     * buttons, sends its taps to onClick.
     */
    @Override
    protected void initEvents() {
        titleText.setText("圈子");
        leftIcon.setVisibility(View.GONE);
        rightIcon.setImageResource(R.mipmap.icon_message);
        rightIcon.setVisibility(View.VISIBLE);
        messagesLayout.setVisibility(View.VISIBLE);

        messagesLayout.setOnClickListener(MomentsFragment.this);
        plannerLayout.setOnClickListener(MomentsFragment.this);
        taskLayout.setOnClickListener(MomentsFragment.this);
        disciplesLayout.setOnClickListener(MomentsFragment.this);
        masterLayout.setOnClickListener(MomentsFragment.this);
        friendsLayout.setOnClickListener(MomentsFragment.this);
        month5TaskButton.setOnClickListener(MomentsFragment.this);
        month10TaskButton.setOnClickListener(MomentsFragment.this);
    }

    /**
     * 1002 is the request code used when opening MementsMasterRecommentActivity below. On that
     * code or 1005, the moments data is requested again so the screen reflects the change; other
     * codes only reach the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1002 || requestCode == 1005) {
            Logger.logWarn("----->", "onActivityResult");
            requestMomentsData();
        }
    }

    @Override
    public void onClick(View v) {

        // Built on every tap, but filled and sent only by the master branch.
        JSONObject params = new JSONObject();

        switch (v.getId()) {

            case R.id.rl_mement_askfor:
                if (!checkLogin()) {
                    return;
                }
                if (!hasReality()) {
                    showConfirmDialog("提示", "您还没有实名，请先实名", "去实名", "取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 银行列表
                            loadData(handler, ApiKeys.PageConfig.bankList, "");
                        }
                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissDialog(currentDialog);
                        }
                    }, null);

                    return;
                }
                // The null check comes first because getIsFinancial may return null; only the
                // exact string "1" counts as already being a planner. In that case an alert is
                // shown and the planner activity is not opened.
                if (getIsFinancial() != null && getIsFinancial().equals("1")) {
                    showAlertDialog("提示", "您已是理财师，无需再次考试", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissDialog(currentDialog);

                        }

                    });
                    return;
                }
                // 成为理财师
                startActivity(getActivity(), MementsFinancialPlannerActivity.class);
                break;

            case R.id.rl_mements_barge:
                if (!checkLogin()) {
                    return;
                }
                // 等级详情
                startActivity(getActivity(), MementsNewNewsActivity.class);
                break;

            case R.id.mement_all_task:
                if (!checkLogin()) {
                    return;
                }
                // 任务列表
                startActivity(getActivity(), MementsTaskActivity.class);
                break;

            case R.id.rl_mement_jbdh:
                if (!checkLogin()) {
                    return;
                }
                // 我的徒弟
                startActivity(getActivity(), MementsMyPupilActivity.class);
                break;

            case R.id.rl_mement_wdsf:
                if (!checkLogin()) {
                    return;
                }
                // Reads the master flag with a null default, so a missing entry ends up in the
                // else branch, because "1".equals(null) is false.
                String hasMaster = PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.HAS_MASTER.getContent(), null);

                if ("1".equals(hasMaster)) {
                    Logger.logWarn("MomentsFragment", "有师傅");
                    // 有师傅
                    try {
                        String masterId = getMasterId();
                        String masterRecord = getMasterRecord();
                        // Both the master id and the record id must be present. If either is null,
                        // nothing is sent and the tap has no visible effect.
                        if (masterId != null && masterRecord != null) {
                            params.put("third_acc_id", getMasterId());
                            params.put("record_id", getMasterRecord());

                            // Sends the two ids as a JSON string under the request key acc_info;
                            // the reply is handled by handler, not by opening an activity here.
                            loadData(handler, "acc_info", params.toString());
                        }
                    } catch (JSONException e) {
                        // 数据组织错误
                        Logger.logInfo("进入师傅界面", "组织数据错误");
                    }

                } else {
                    Logger.logWarn("MomentsFragment", "有师傅");
                    // 去推荐 去推荐师傅的界面
                    startActivityForResult(MementsMasterRecommentActivity.class, 1002);
                }
                break;

            case R.id.rl_mement_wdtd:
                if (!checkLogin()) {
                    return;
                }
                // 新的徒弟
                startActivity(getActivity(), MementsNewFriendActivity.class);
                break;

            // Both task-card buttons open the same task list activity.
            case R.id.mement_btn_task_1:
                if (!checkLogin()) {
                    return;
                }
                // 去完成
                startActivity(getActivity(), MementsTaskActivity.class);
                break;

            case R.id.mement_btn_task_2:
                if (!checkLogin()) {
                    return;
                }
                // 分享
                startActivity(getActivity(), MementsTaskActivity.class);
                break;

            default:
                break;

        }

    }

    /**
     * initData gets the saved state before the views are bound, and initViews must precede
     * initEvents. The banner is looked up in the child fragment manager because it sits inside
     * this fragment's layout as a nested fragment.
     */
    @Override
    public View onCreateView(LayoutInflater mInflater, ViewGroup container, Bundle savedInstanceState) {
        {
            rootView = mInflater.inflate(R.layout.fragment_mements, container, false);

            initData(savedInstanceState);

            initViews();
            initEvents();

            handler = new MomentsHandler(this);

            bannerPager = (HyCycleViewPager) getChildFragmentManager().findFragmentById(R.id.mements_cycle_viewpager_content);

            return rootView;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Logger.logWarn("MomentsFragment", "onResume");
    }

    /**
     * This hint can arrive before onCreateView has run, so the handler is created here when it is
     * still missing. Becoming visible always triggers requestMomentsData; losing visibility does
     * nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {

            if (handler == null) {
                handler = new MomentsHandler(this);
            }

            requestMomentsData();
            return;
        }
    }
}
