/*
 * Hosts the main screen: four bottom tabs, each tied to a fragment in the fragment_base container,
 * with the fields, selectTab and MainHandler coming from LogicFragmentMainActivity. onCreate binds
 * the tab views, attaches click listeners, reuses fragments recovered by tag after recreation,
 * adds any missing ones in a single transaction and then selects the first tab. Each resume asks
 * UserApi for account info, delivered to mainHandler.
 */
package com.cyvania.doulb.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvania.doulb.R;
import com.cyvania.doulb.base.BaseApplication;
import com.cyvania.doulb.net.push.UserApi;
import com.cyvania.doulb.ui.activity.logic.LogicFragmentMainActivity;
import com.cyvania.doulb.ui.fragment.HomeFragment;
import com.cyvania.doulb.ui.fragment.MineFragment;
import com.cyvania.doulb.ui.fragment.MomentsFragment;
import com.cyvania.doulb.ui.fragment.ProductFragment;
import com.cyvania.doulb.util.Logger;

@SuppressWarnings("ALL")
public class FragmentMainActivity extends LogicFragmentMainActivity implements View.OnClickListener {

    @Override
    protected void initExtras() {
        // Looks up views, so it must run after setContentView; initOthers depends on these fields
        // being set.
        homeTabLayout = (LinearLayout) findViewById(R.id.ll_tab_bottom_home);
        productTabLayout = (LinearLayout) findViewById(R.id.ll_tab_bottom_product);
        momentsTabLayout = (LinearLayout) findViewById(R.id.ll_tab_bottom_moments);
        mineTabLayout = (LinearLayout) findViewById(R.id.ll_tab_bottom_mine);

        homeTabIcon = (ImageView) findViewById(R.id.iv_tab_bottom_home);
        productTabIcon = (ImageView) findViewById(R.id.iv_tab_bottom_product);
        momentsTabIcon = (ImageView) findViewById(R.id.iv_tab_bottom_moments);
        mineTabIcon = (ImageView) findViewById(R.id.iv_tab_bottom_mine);
    }

    @Override
    protected void initOthers() {
        // Would throw NullPointerException if called before initExtras, since the layouts would
        // still be null.
        homeTabLayout.setOnClickListener(this);
        productTabLayout.setOnClickListener(this);
        momentsTabLayout.setOnClickListener(this);
        mineTabLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Maps each tab layout to its index: home 0, product 1, moments 2, mine 3; any other view
        // id is ignored.
        switch (v.getId()) {
            case R.id.ll_tab_bottom_home:
                selectTab(0);
                break;
            case R.id.ll_tab_bottom_product:
                selectTab(1);
                break;
            case R.id.ll_tab_bottom_moments:
                selectTab(2);
                break;
            case R.id.ll_tab_bottom_mine:
                selectTab(3);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before onResume runs, so fetchAccountInfo always has a handler to report to.
        this.mainHandler = new MainHandler(this);

        setContentView(R.layout.activity_fragment);

        // Flags both banners for rebuilding each time this activity is created.
        BaseApplication.getInstance().setHomeBannerRebuild(true);
        BaseApplication.getInstance().setMomentsBannerRebuild(true);

        initExtras();
        initOthers();
        initState();

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // After a configuration change or process restart, the fragment manager already holds
        // fragments under these tags; reusing them avoids adding a second copy with the same tag.
        homeFragment = (HomeFragment) fragmentManager.findFragmentByTag("home");
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
            transaction.add(R.id.fragment_base, homeFragment, "home");
        }

        productFragment = (ProductFragment) fragmentManager.findFragmentByTag("product");
        if (productFragment == null) {
            productFragment = new ProductFragment();
            transaction.add(R.id.fragment_base, productFragment, "product");
        }

        momentsFragment = (MomentsFragment) fragmentManager.findFragmentByTag("moments");
        if (momentsFragment == null) {
            momentsFragment = new MomentsFragment();
            transaction.add(R.id.fragment_base, momentsFragment, "moments");
        }

        mineFragment = (MineFragment) fragmentManager.findFragmentByTag("mine");
        if (mineFragment == null) {
            mineFragment = new MineFragment();
            transaction.add(R.id.fragment_base, mineFragment, "mine");
        }

        // All missing fragments are added in one commit; commit runs asynchronously, and selectTab
        // is called right after it.
        transaction.commit();

        this.selectTab(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.logWarn("FragmentMainActivity","-----------------------------------\u9700\u8981\u5237\u65b0\u767b\u5f55------------------------------------------");

        // Runs on every resume, including the first one after onCreate, so account info is
        // refreshed whenever the screen returns to the foreground.
        UserApi.getInstance().fetchAccountInfo(this.mainHandler);
    }

}
