/*
 * Base screen with three fragment pages in a ViewPager, three tab labels and a sliding cursor line
 * under them. onCreate runs its steps in a fixed order: bind views and tab clicks, size the cursor
 * from the screen width, collect pages from the subclass's createFragments, build the pager with a
 * FragmentAdapter, then clear the title. Tab clicks only change the pager's page; the page-change
 * listener then slides the cursor and recolours the tabs, using currentPage as the page being
 * left. A subclass can set selectThirdTab to open on the third page.
 */
package com.cyvania.doulb.ui.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvania.doulb.R;
import com.cyvania.doulb.ui.adapter.FragmentAdapter;

import java.util.ArrayList;

/**
 * @描述: 三个 ListView的基类
 * 继承 FragmentActivity
 */
public class BaseListThreeActivity extends FragmentActivity {
    // 上下文
    public Context activityContext;
    /**
     * 回退按钮
     */
    private ImageButton backButton;
    /**
     * 第一个标签按钮
     */
    protected TextView tabOne;
    /**
     * 第二个标签按钮
     */
    protected TextView tabTwo;
    /**
     * 第三个标签按钮
     */
    protected TextView tabThree;
    /**
     * title
     */
    protected TextView title;
    /**
     * 指示线
     */
    private ImageView cursor;
    /**
     * 指示线宽度
     */
    private int cursorWidth;
    /**
     * 指示线与第一第二个tab偏移量
     */
    private int offsetOne, offsetTwo;
    /**
     * fragment集合
     */
    protected ArrayList<Fragment> fragments;
    /**
     * fragment管理器
     */
    private FragmentManager fragmentManager;
    /**
     * viewpager
     */
    private ViewPager viewPager;
    /**
     * 指示线初始偏移量
     */
    private int startOffset = 0;
    /**
     * 当前页
     */
    private int currentPage = 0;
    /**
     * 是否在进入该页面时选中第三个页面
     */
    protected boolean selectThirdTab = false;

    /**
     * 设置指示线宽度
     */
    private void setCursorWidth(ImageView cursor, int width) {
        ViewGroup.LayoutParams para = cursor.getLayoutParams();
        para.width = width;
        cursor.setLayoutParams(para);
    }


    /**
     * 初始化显示的view
     */
    private void initViews() {
        tabOne = (TextView) findViewById(R.id.tv_subTitle1);
        tabTwo = (TextView) findViewById(R.id.tv_subTitle2);
        tabThree = (TextView) findViewById(R.id.tv_subTitle3);
        backButton = (ImageButton) findViewById(R.id.iv_activity_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title = (TextView) findViewById(R.id.tv_activity_tittle);
        // Each listener holds the page index it passes to setCurrentItem: 0, 1 or 2 for the three
        // labels.
        tabOne.setOnClickListener(new TabClickListener(0));
        tabTwo.setOnClickListener(new TabClickListener(1));
        tabThree.setOnClickListener(new TabClickListener(2));
    }

    /**
     * 初始化view pager
     */
    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.vPager);
        // fragmentManager and fragments must already be set by initFragments, because the adapter
        // is built from them here.
        viewPager.setAdapter(new FragmentAdapter(fragmentManager, fragments));
        // A limit of 2 keeps pages on either side of the current one alive, so with three pages
        // none is destroyed while swiping.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
        resetTabColors();
        tabOne.setTextColor(getResources().getColor(R.color.bottom_color));
        // The listener is attached after setCurrentItem(0), so that first call triggers no cursor
        // animation; tab one is coloured by hand just above instead.
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    /**
     * 初始化指示线
     */
    private void initCursor() {
        cursor = (ImageView) findViewById(R.id.cursor);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // The cursor spans one third of the screen, and each step moves it by that width. On a
        // 1080-pixel screen it is 360 wide, with offsets 0, 360 and 720. On a 1000-pixel screen
        // both divisions truncate to 333, so offsetTwo is 666.
        cursorWidth = screenW / 3;
        setCursorWidth(cursor, cursorWidth);
        startOffset = 0;
        offsetOne = (int) ((screenW / 3.0));
        offsetTwo = offsetOne * 2;
    }

    /**
     * 初始化fragments
     */
    private void initFragments() {
        fragments = new ArrayList<>();
        // createFragments is expected to add the pages to fragments; the base version adds
        // nothing.
        createFragments();
        fragmentManager = getSupportFragmentManager();
    }


    private void resetTabColors() {
        // Every tab goes back to the normal colour so the caller can then mark just one with
        // bottom_color.
        tabOne.setTextColor(getResources().getColor(R.color.text_task_color));
        tabTwo.setTextColor(getResources().getColor(R.color.text_task_color));
        tabThree.setTextColor(getResources().getColor(R.color.text_task_color));
    }

    public class TabClickListener implements View.OnClickListener {

        private int position = 0;

        public TabClickListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View v) {
            // Only the pager changes here; onPageSelected then moves the cursor and sets the
            // colours.
            viewPager.setCurrentItem(position);
        }
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Each case builds a translation from the offset of the page being left, held in
         * currentPage, to the offset of the new page. Positions are pixels from the cursor's
         * laid-out spot, so each slide starts where the last one left the line. Example on a
         * 1080-pixel screen, moving from page 2 to page 1: TranslateAnimation(720, 360, 0, 0).
         */
        @Override
        public void onPageSelected(int tabId) {
            Animation mAnimation = null;
            switch (tabId) {
                // 页面一
                case 0:
                    if (currentPage == 1) {
                        mAnimation = new TranslateAnimation(
                                offsetOne, 0, 0, 0);
                        resetTabColors();
                        tabOne.setTextColor(getResources().getColor(R.color.bottom_color));
                    } else if (currentPage == 2) {
                        mAnimation = new TranslateAnimation(
                                offsetTwo, 0, 0, 0);
                        resetTabColors();
                        tabOne.setTextColor(getResources().getColor(R.color.bottom_color));
                    }
                    break;
                // 页面二
                case 1:
                    if (currentPage == 0) {
                        mAnimation = new TranslateAnimation(
                                startOffset, offsetOne, 0, 0);
                        resetTabColors();
                        tabTwo.setTextColor(getResources().getColor(R.color.bottom_color));
                    } else if (currentPage == 2) {
                        mAnimation = new TranslateAnimation(
                                offsetTwo, offsetOne, 0, 0);
                        resetTabColors();
                        tabTwo.setTextColor(getResources().getColor(R.color.bottom_color));
                    }
                    break;
                // 页面三
                case 2:
                    if (currentPage == 0) {
                        mAnimation = new TranslateAnimation(startOffset, offsetTwo, 0, 0);
                        resetTabColors();
                        tabThree.setTextColor(getResources().getColor(R.color.bottom_color));
                    } else if (currentPage == 1) {
                        mAnimation = new TranslateAnimation(offsetOne, offsetTwo, 0, 0);
                        resetTabColors();
                        tabThree.setTextColor(getResources().getColor(R.color.bottom_color));
                    }
                    break;
            }
            // currentPage is updated only after the switch because the cases read the page being
            // left.
            currentPage = tabId;
            // Fill-after keeps the cursor at its end position once the 300 ms slide finishes,
            // instead of returning it to its layout spot.
            mAnimation.setFillAfter(true);
            mAnimation.setDuration(300);
            cursor.startAnimation(mAnimation);

        }
    }

    /**
     * 清除title
     */
    public void initTitles() {
        title.setText("");
    }

    /**
     * 子类中固定创建的fragment，应该在这里实现
     */
    protected void createFragments() {
        // 不进行实现
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_mements);
        activityContext = this;
        // Order matters: the tab views and cursor must exist before initViewPager colours tab one,
        // and the pages must be collected before the adapter is made.
        initViews();
        initCursor();
        initFragments();
        initViewPager();
        initTitles();
        // selectThirdTab is read only here, so a subclass must set it before this point, for
        // example in a field initializer or in createFragments. The listener is attached by now,
        // so moving to page 2 runs onPageSelected(2) from page 0. That slides the cursor from 0 to
        // offsetTwo and colours tab three.
        if (selectThirdTab) {
            viewPager.setCurrentItem(2);
        }
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    /**
     * 锁定竖屏显示
     */
    @Override
    protected void onResume() {
        int orientation = getRequestedOrientation();
        // 1 is the value of SCREEN_ORIENTATION_PORTRAIT, so any other requested orientation is
        // replaced with portrait before the resume continues.
        if (orientation != 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onResume();
    }

}
