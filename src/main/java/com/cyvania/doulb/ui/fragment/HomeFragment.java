/*
 * Drives the home tab screen on top of LogicHomeFragment, which supplies the shared view fields,
 * the message handler and the request helpers. onCreateView inflates the layout, then initViews
 * binds views into fields, and then initEvents registers this fragment as their click listener, so
 * that order must hold. A click opens another activity, switches the host's tab, or sends a keyed
 * request through loadData whose reply goes to the handler. Ad and user data are reloaded whenever
 * the fragment becomes visible, and user data is reloaded after a return from request code 1001 or
 * 1006.
 */
package com.cyvania.doulb.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvania.doulb.R;
import com.cyvania.doulb.constant.File;
import com.cyvania.doulb.constant.ApiKeys;
import com.cyvania.doulb.ui.activity.FragmentMainActivity;
import com.cyvania.doulb.ui.activity.mements.MementsMasterRecommentActivity;
import com.cyvania.doulb.ui.activity.mements.MementsMyPupilActivity;
import com.cyvania.doulb.ui.activity.mements.MementsTaskActivity;
import com.cyvania.doulb.ui.activity.mine.MineQDActivity;
import com.cyvania.doulb.ui.fragment.logic.LogicHomeFragment;
import com.cyvania.doulb.util.Logger;
import com.cyvania.doulb.util.PreferenceHelper;
import com.cyvania.doulb.widget.HyCycleViewPager;
import com.cyvania.doulb.widget.ProgressArcView;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends LogicHomeFragment implements View.OnClickListener {
    private ImageView titleIcon, signInIcon;
    /**
     * Layouts for the entry areas, looked up in initViews. Only those registered in initEvents
     * react to clicks.
     */
    private RelativeLayout exchangeLayout, masterLayout, disciplesLayout, exchangeEntryLayout, myMasterLayout, myDisciplesLayout, taskLayout, productEntryLayout;
    private LinearLayout inviteLayout, dailyLayout, productLayout, disciplesEntryLayout;

    /**
     * 刷新数据源
     */
    private void refreshData() {
        // Ads are requested before user data. Called from setUserVisibleHint each time the tab
        // becomes visible.
        requestHomeAdData();
        requestUserData();
    }

    @Override
    protected void initViews() {
        // rootView must already hold the inflated layout, which onCreateView assigns before
        // calling this. Many of these fields are declared in the superclass.
        titleText = (TextView) rootView.findViewById(R.id.tv_tab_tittle_tittle);
        titleIcon = (ImageView) rootView.findViewById(R.id.iv_tab_tittle_icon);
        signInIcon = (ImageView) rootView.findViewById(R.id.iv_home_qiandao);
        signInLayout = (RelativeLayout) rootView.findViewById(R.id.rl_home_qiandao);
        exchangeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_home_duihuan);
        masterLayout = (RelativeLayout) rootView.findViewById(R.id.rl_home_shifu);
        disciplesLayout = (RelativeLayout) rootView.findViewById(R.id.rl_home_tudi);

        adImageView = (ImageView) rootView.findViewById(R.id.middle_ad);
        recAdImageView1 = (ImageView) rootView.findViewById(R.id.rec_ad_main);
        recAdImageView2 = (ImageView) rootView.findViewById(R.id.rec_ad_second_top);
        recAdImageView3 = (ImageView) rootView.findViewById(R.id.rec_ad_second_down);
        todayProfitText = (TextView) rootView.findViewById(R.id.tv_home_today_income);
        totalProfitText = (TextView) rootView.findViewById(R.id.tv_home_all_income);

        daySignPercentText = (TextView) rootView.findViewById(R.id.pav_text1);
        month5PercentText = (TextView) rootView.findViewById(R.id.pav_text2);
        month10PercentText = (TextView) rootView.findViewById(R.id.pav_text3);
        month30PercentText = (TextView) rootView.findViewById(R.id.pav_text4);

        daySignProgress = (ProgressArcView) rootView.findViewById(R.id.pav1);
        month5Progress = (ProgressArcView) rootView.findViewById(R.id.pav2);
        month10Progress = (ProgressArcView) rootView.findViewById(R.id.pav3);
        month30Progress = (ProgressArcView) rootView.findViewById(R.id.pav4);

        badgeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_home_qdyl);
        exchangeEntryLayout = (RelativeLayout) rootView.findViewById(R.id.rl_home_jbdh);
        myMasterLayout = (RelativeLayout) rootView.findViewById(R.id.rl_home_wdsf);
        myDisciplesLayout = (RelativeLayout) rootView.findViewById(R.id.rl_home_wdtd);
        inviteLayout = (LinearLayout) rootView.findViewById(R.id.ll_home_yqhy);
        dailyLayout = (LinearLayout) rootView.findViewById(R.id.ll_home_mrdl);
        productLayout = (LinearLayout) rootView.findViewById(R.id.ll_home_cpxs);
        disciplesEntryLayout = (LinearLayout) rootView.findViewById(R.id.ll_home_xztd);

        taskLayout = (RelativeLayout) rootView.findViewById(R.id.home_rl_rw);
        productEntryLayout = (RelativeLayout) rootView.findViewById(R.id.home_rl_cp);
        messageListView = (ListView) rootView.findViewById(R.id.home_listView);
    }

    @Override
    protected void initEvents() {
        // Every view used here must have been found by initViews, otherwise the first
        // setOnClickListener on a missing view throws a NullPointerException.
        titleText.setText("都来保");
        titleIcon.setOnClickListener(this);

        adImageView.setOnClickListener(this);
        recAdImageView1.setOnClickListener(this);
        recAdImageView2.setOnClickListener(this);
        recAdImageView3.setOnClickListener(this);

        badgeLayout.setOnClickListener(this);
        exchangeEntryLayout.setOnClickListener(this);
        myMasterLayout.setOnClickListener(this);
        myDisciplesLayout.setOnClickListener(this);
        inviteLayout.setOnClickListener(this);
        dailyLayout.setOnClickListener(this);
        productLayout.setOnClickListener(this);
        disciplesEntryLayout.setOnClickListener(this);

        taskLayout.setOnClickListener(this);
        productEntryLayout.setOnClickListener(this);
        // Resets the stored master info to "0" with no id or record each time the view is created,
        // before any user data has been reloaded.
        saveMasterInfo("0", null, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the code used below when starting the sign-in and master-recommendation screens.
        // User data is refreshed on return whatever the resultCode is, including a cancelled
        // result.
        if (requestCode == 1001 || requestCode == 1006) {
            Logger.logWarn("-----onActivityResult----->", "onActivityResult");
            requestUserData();
        }
    }

    @Override
    public void onClick(View v) {
        // The cast runs on every click, so hosting this fragment in any activity other than
        // FragmentMainActivity throws ClassCastException even for clicks that never switch tabs.
        FragmentMainActivity tabActivity = (FragmentMainActivity) getActivity();
        switch (v.getId()) {
            case R.id.rl_home_qdyl:
                if (checkLogin()) {
                    // Started for a result with 1001 so that onActivityResult reloads user data
                    // afterwards.
                    startActivityForResult(MineQDActivity.class, 1001);
                }
                break;
            // 收益兑换
            case R.id.rl_home_jbdh:
                if (checkLogin()) {
                    // The request carries empty parameters and its reply is delivered to handler.
                    loadData(handler, ApiKeys.PageConfig.fetchCash, "");
                }
                break;
            // 我的师父
            case R.id.rl_home_wdsf:
                if (checkLogin()) {
                    // Only the exact stored string "1" counts as having a master. A missing value
                    // reads as null and falls through to the recommendation screen.
                    if ("1".equals(PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.HAS_MASTER.getContent(), null))) {
                        Logger.logWarn("MomentsFragment", "有师傅");
                        JSONObject data = new JSONObject();
                        try {
                            // If either the master id or the record id is null, no request is sent
                            // and the click does nothing.
                            if (getMasterId() != null && getMasterRecord() != null) {
                                data.put("third_acc_id", getMasterId());
                                data.put("record_id", getMasterRecord());
                                // Sends a JSON body such as {"third_acc_id": id, "record_id":
                                // record} under the key acc_info.
                                loadData(handler, "acc_info", data.toString());
                            }
                        } catch (JSONException e) {
                            Logger.logInfo("进入师傅界面", "组织数据错误");
                        }
                    } else {
                        Logger.logWarn("MomentsFragment", "没有师傅");
                        // Started with 1001 so that user data is reloaded after a master may have
                        // been chosen.
                        startActivityForResult(MementsMasterRecommentActivity.class, 1001);
                    }
                }
                break;
            // 我的徒弟
            case R.id.rl_home_wdtd:
                if (checkLogin()) {
                    startActivity(getActivity(), MementsMyPupilActivity.class);
                }
                break;
            // Unlike most entries, this ad sends its request without a login check.
            case R.id.middle_ad:
                Logger.logWarn("HomeFragment", "图片-->middle_ad");
                loadData(handler, "invite_friend", "");
                break;
            case R.id.home_rl_cp:
                if (checkLogin()) {
                    // Tab index 1 is also the target of the three recommendation ads below, but
                    // only this entry requires login.
                    tabActivity.selectTab(1);
                }
                break;
            case R.id.rec_ad_main:
                Logger.logWarn("HomeFragment", "图片-->rec_ad_main");
                tabActivity.selectTab(1);
                break;
            case R.id.rec_ad_second_top:
                Logger.logWarn("HomeFragment", "图片-->rec_ad_second_top");
                tabActivity.selectTab(1);
                break;
            case R.id.rec_ad_second_down:
                Logger.logWarn("HomeFragment", "图片-->rec_ad_second_down");
                tabActivity.selectTab(1);
                break;
            case R.id.home_rl_rw:
                if (checkLogin()) {
                    startActivity(getActivity(), MementsTaskActivity.class);
                }
                break;
            case R.id.ll_home_yqhy:
                if (checkLogin()) {
                    // Opens the same screen with the same request code as the badge entry, so user
                    // data is refreshed on return in the same way.
                    startActivityForResult(MineQDActivity.class, 1001);
                }
                break;
            case R.id.ll_home_mrdl:
                if (checkLogin()) {
                    startActivity(getActivity(), MementsTaskActivity.class);
                }
                break;
            case R.id.ll_home_cpxs:
                if (checkLogin()) {
                    startActivity(getActivity(), MementsTaskActivity.class);
                }
                break;
            case R.id.ll_home_xztd:
                if (checkLogin()) {
                    startActivity(getActivity(), MementsTaskActivity.class);
                }
                break;
            case R.id.iv_tab_tittle_icon:
                // The title icon only logs and starts nothing.
                Logger.logWarn("HomeFragment", "进入登录界面");
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        initViews();
        initEvents();
        // Created after initEvents, so no click can reach loadData before the handler exists. This
        // replaces any handler that setUserVisibleHint made earlier.
        handler = new MessageHandler(this);
        // Looked up through the child fragment manager because the banner is a nested fragment
        // declared inside this layout.
        bannerPager = (HyCycleViewPager) this.getChildFragmentManager()
                .findFragmentById(R.id.home_cycle_viewpager_content);
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again through hide and show only logs and triggers no refresh.
        if (!hidden) {
            Logger.log("-----home----hidden>" + hidden);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.logWarn("HomeFragment", "onResume");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // This hint can arrive before onCreateView, for example from a pager adapter, so a
            // handler is created here to give refreshData a target.
            if (handler == null) {
                handler = new MessageHandler(this);
            }
            refreshData();
            Logger.logWarn("--setUserVisibleHint-->", "isVisibleToUser: " + isVisibleToUser);
        } else {
            Logger.logWarn("--setUserVisibleHint-->", "isVisibleToUser: " + !isVisibleToUser);
        }
    }
}
