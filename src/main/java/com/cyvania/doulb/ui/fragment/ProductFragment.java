/*
 * Shows a three-tab product list: a ViewPager holds the all, LC and ZJ product fragments, with one
 * title per tab and a sliding cursor image under them. onCreateView runs a fixed chain of steps:
 * bind the tab views, size the cursor from the screen width, build the fragment list, attach the
 * pager, and set the titles. A tap on a title turns the pager, and the page listener then slides
 * the cursor from the old tab's offset to the new one and highlights the selected title.
 * currentTab is state shared between the two listeners.
 */
package com.cyvania.doulb.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvania.doulb.R;
import com.cyvania.doulb.util.Logger;
import com.cyvania.doulb.ui.adapter.FragmentAdapter;
import com.cyvania.doulb.ui.fragment.logic.LogicProductFragment;
import com.cyvania.doulb.ui.fragment.myproduct.ProductAllFragment;
import com.cyvania.doulb.ui.fragment.myproduct.ProductLCFragment;
import com.cyvania.doulb.ui.fragment.myproduct.ProductZJFragment;

import java.util.ArrayList;

/**
 * @description：产品列表module，ui以及对应的点击事件处理
 */
public class ProductFragment extends LogicProductFragment {

    private ViewPager viewPager;// 页卡内容
    protected ArrayList<Fragment> fragmentList;// Tab页面列表
    private ImageView cursorView;// 动画图片
    protected TextView subTitle1View;// 单项
    protected TextView subTitle2View;// 单项
    protected TextView subTitle3View;// 单项

    /**
     * Always 0, so the first tab's cursor position is the cursor's own laid-out position.
     */
    private int cursorStartOffset = 0;// 动画图片偏移量
    /**
     * X distance of the cursor under the second tab; tabOffset2, twice this value, is the distance
     * under the third.
     */
    private int tabOffset1;// 单个Tab页面宽度
    private int tabOffset2;
    private FragmentManager fragmentManager;
    /**
     * Index of the page shown before the latest change. onPageSelected reads it to choose where
     * the animation starts.
     */
    private int currentTab = 0;// 当前页卡编号
    private int cursorWidth;// 动画图片宽度

    private ProductAllFragment allProductFragment;
    private ProductLCFragment lcProductFragment;
    private ProductZJFragment zjProductFragment;

    private View rootView;

    private View dividerView;
    private ImageButton backButton;

    protected TextView titleView;

    /**
     * Set in onCreateView to the hosting activity; nothing in this class reads it.
     */
    public Context activity;

    /**
     * Changes the width on the view's existing layout params and sets them back so the next layout
     * pass uses it. This expects params to exist already, as they do for views inflated from a
     * layout.
     */
    private void setViewWidth(ImageView mImageView, int width) {
        ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
        layoutParams.width = width;
        mImageView.setLayoutParams(layoutParams);
    }

    /**
     * Each title gets a TabClickListener holding its index, 0 to 2, which matches the order
     * addFragments uses for the pages.
     */
    private void initTabViews() {
        // 子标题
        subTitle1View = (TextView) rootView.findViewById(R.id.tv_subTitle1);
        subTitle2View = (TextView) rootView.findViewById(R.id.tv_subTitle2);
        subTitle3View = (TextView) rootView.findViewById(R.id.tv_subTitle3);
        // 返回
        backButton = (ImageButton) rootView.findViewById(R.id.iv_activity_back);
        backButton.setVisibility(View.GONE);
        // 标题
        titleView = (TextView) rootView.findViewById(R.id.tv_activity_tittle);

        dividerView = rootView.findViewById(R.id.view_xian_product);

        subTitle1View.setOnClickListener(new TabClickListener(0));
        subTitle2View.setOnClickListener(new TabClickListener(1));
        subTitle3View.setOnClickListener(new TabClickListener(2));
    }

    private void initViewPager() {
        viewPager = (ViewPager) rootView.findViewById(R.id.vPager);
        // Needs fragmentManager and fragmentList, so initFragments must have run first.
        viewPager.setAdapter(new FragmentAdapter(fragmentManager, fragmentList));
        // With three pages, a limit of 2 keeps every page alive on either side of the current one,
        // so switching tabs never recreates a product fragment.
        viewPager.setOffscreenPageLimit(2);
        // Set before the change listener is attached, so no onPageSelected fires here. currentTab
        // and the first title's color are therefore set by hand.
        viewPager.setCurrentItem(0);
        currentTab = 0;

        resetTabColors();

        subTitle1View.setTextColor(getResources().getColor(R.color.bottom_color));

        viewPager.setOnPageChangeListener(new TabPageChangeListener());
    }

    /**
     * Example: on a 1080-pixel-wide screen, the cursor is 360 wide, tabOffset1 is 360 and
     * tabOffset2 is 720. On a 1081-pixel screen, integer division and the cast both still give
     * 360.
     */
    private void initCursor() {
        cursorView = (ImageView) rootView.findViewById(R.id.cursor);

        DisplayMetrics screen = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(screen);
        int screenWidth = screen.widthPixels;// 屏幕宽度
        cursorWidth = screenWidth / 3;
        setViewWidth(cursorView, cursorWidth);

        cursorStartOffset = 0;// 让图片的内容偏移
        tabOffset1 = (int) (screenWidth / 3.0);// Tab页面宽度
        tabOffset2 = 2 * tabOffset1;
    }

    /**
     * A fresh list is made before addFragments appends, so it holds exactly three pages even
     * though addFragments reuses existing fragment instances.
     */
    private void initFragments() {
        fragmentList = new ArrayList<Fragment>();
        addFragments();
        fragmentManager = getActivity().getSupportFragmentManager();
    }

    /**
     * Sets all three titles to the unselected color; callers then recolor the selected one.
     */
    private void resetTabColors() {
        subTitle1View.setTextColor(getResources().getColor(R.color.text_task_color));
        subTitle2View.setTextColor(getResources().getColor(R.color.text_task_color));
        subTitle3View.setTextColor(getResources().getColor(R.color.text_task_color));
    }

    public void initTitle() {

        Logger.logWarn("ProductFragment", "initTitle");

        // 设置标题
        titleView.setText("产品列表");

        // tab
        subTitle1View.setText("全部产品");
        subTitle2View.setText("理财");
        subTitle3View.setText("重疾");

    }

    /**
     * 页卡切换监听
     */
    public class TabPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        /**
         * The cursor keeps its laid-out x of 0, and fill-after only holds where it is drawn. So
         * each TranslateAnimation has to start at the previous tab's offset, taken from
         * currentTab, and end at the new tab's offset. Example: going from tab 2 to tab 1 animates
         * from 720 to 360 on a 1080 screen.
         */
        @Override
        public void onPageSelected(int position) {
            Animation animation = null;

            switch (position) {
                case 0:

                    Logger.logWarn("ProductFragment", "点击页卡1");
                    if (currentTab == 1) {
                        animation = new TranslateAnimation(tabOffset1, 0, 0, 0);
                        resetTabColors();
                        subTitle1View.setTextColor(getResources().getColor(R.color.bottom_color));
                    } else if (currentTab == 2) {
                        animation = new TranslateAnimation(tabOffset2, 0, 0, 0);
                        resetTabColors();
                        subTitle1View.setTextColor(getResources().getColor(R.color.bottom_color));
                    }

                    break;
                case 1:
                    Logger.logWarn("ProductFragment", "点击页卡2");
                    if (currentTab == 0) {
                        animation = new TranslateAnimation(cursorStartOffset, (tabOffset1), 0, 0);

                        resetTabColors();
                        subTitle2View.setTextColor(getResources().getColor(R.color.bottom_color));
                    } else if (currentTab == 2) {
                        animation = new TranslateAnimation(tabOffset2, tabOffset1, 0, 0);

                        resetTabColors();
                        subTitle2View.setTextColor(getResources().getColor(R.color.bottom_color));
                    }
                    break;
                case 2:
                    Logger.logWarn("ProductFragment", "点击页卡3");
                    if (currentTab == 0) {
                        animation = new TranslateAnimation(cursorStartOffset, (tabOffset2), 0, 0);

                        resetTabColors();
                        subTitle3View.setTextColor(getResources().getColor(R.color.bottom_color));
                    } else if (currentTab == 1) {
                        animation = new TranslateAnimation(tabOffset1, (tabOffset2), 0, 0);
                        resetTabColors();
                        subTitle3View.setTextColor(getResources().getColor(R.color.bottom_color));
                    }
                    break;
                default:
                    break;

            }

            // Updated only after the animation has been chosen from the old value; moving this
            // earlier would make the from-position match the target.
            currentTab = position;
            // Without fill-after, the cursor would jump back to x 0 when the 300 ms animation
            // ends.
            animation.setFillAfter(true);// true:图片停在动画结束位置
            animation.setDuration(300);
            cursorView.startAnimation(animation);

        }
    }

    /**
     * 头标点击监听
     */
    public class TabClickListener implements View.OnClickListener {
        private int tabIndex = 0;

        public TabClickListener(int tabIndex) {
            this.tabIndex = tabIndex;
        }

        /**
         * Only turns the pager; the cursor movement and title colors come from onPageSelected,
         * which the pager calls for the new page.
         */
        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(tabIndex);
        }
    };

    /**
     * Creates each product fragment only once and then appends all three in tab order: all, LC,
     * ZJ. Every call appends three entries, so it relies on initFragments supplying an empty list.
     */
    protected void addFragments() {

        Logger.logWarn("ProductFragment", "addFragment");

        if (allProductFragment == null) {
            allProductFragment = new ProductAllFragment();
        }
        if (lcProductFragment == null) {
            lcProductFragment = new ProductLCFragment();
        }
        if (zjProductFragment == null) {
            zjProductFragment = new ProductZJFragment();
        }
        fragmentList.add(allProductFragment);
        fragmentList.add(lcProductFragment);
        fragmentList.add(zjProductFragment);
    }

    /**
     * The order is required: the tab views must exist before the pager colors them, the cursor
     * offsets must be set before any page change, and the fragments must exist before the adapter
     * is built.
     */
    @Override
    public View onCreateView(LayoutInflater mInflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = mInflater.inflate(R.layout.fragment_product, container, false);

        activity = getActivity();

        initTabViews();
        initCursor();
        initFragments();
        initViewPager();
        initTitle();

        return rootView;
    }

    /**
     * Only logs the new hidden state.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.log("-----product----hidden>" + hidden);
    }

    @Override
    public void onResume() {
        super.onResume();

        Logger.logWarn("ProductFragment", "onResume");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }
}
