/*
 * Two-page version of the same tab screen: a ViewPager of fragments from the subclass's
 * createFragments, two tab labels, and a cursor line half the screen wide. onCreate binds views,
 * sizes the cursor, collects the pages, builds the pager and clears the title, in that order. Tab
 * clicks only set the pager's page. The page-change listener slides the cursor between offset 0
 * and offsetOne and recolours the tabs, with currentPage recording the page being left.
 */
package com.cyvania.doulb.ui.base;

import android.content.Context;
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
 * @描述: 两个 fragments的基类
 * 继承 FragmentActivity
 */
public class BaseListTwoActivity extends FragmentActivity {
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
     * 指示线与第一个tab偏移量
     */
    private int offsetOne;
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
        backButton = (ImageButton) findViewById(R.id.iv_activity_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title = (TextView) findViewById(R.id.tv_activity_tittle);
        tabOne.setOnClickListener(new TabClickListener(0));
        // Indices 0 and 1 are the pager positions each label selects.
        tabTwo.setOnClickListener(new TabClickListener(1));
    }

    /**
     * 初始化view pager
     */
    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.vPager);
        viewPager.setAdapter(new FragmentAdapter(fragmentManager, fragments));
        // A limit of 1 keeps the one page beside the current one alive, so with two pages neither
        // is destroyed.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(0);
        resetTabColors();
        tabOne.setTextColor(getResources().getColor(R.color.bottom_color));
        // The listener is attached after setCurrentItem(0), so that call animates nothing; tab one
        // gets its highlight colour directly above.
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
        // Half the screen is used both for the cursor width and for its single step. A 1080-pixel
        // screen gives width 540 and offsetOne 540; an odd width such as 1081 truncates both to
        // 540.
        cursorWidth = screenW / 2;
        setCursorWidth(cursor, cursorWidth);
        startOffset = 0;
        offsetOne = (int) ((screenW / 2.0));
    }

    /**
     * 初始化fragments
     */
    private void initFragments() {
        fragments = new ArrayList<>();
        // The base createFragments adds nothing, so subclasses fill fragments here before the
        // adapter is built from it.
        createFragments();
        fragmentManager = getSupportFragmentManager();
    }


    private void resetTabColors() {
        tabOne.setTextColor(getResources().getColor(R.color.text_task_color));
        tabTwo.setTextColor(getResources().getColor(R.color.text_task_color));
    }

    public class TabClickListener implements View.OnClickListener {

        private int position = 0;

        public TabClickListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View v) {
            // Only the page changes here; onPageSelected handles the cursor and the colours.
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
         * The slide runs from the old page's offset to the new one, in pixels from the cursor's
         * layout position. On a 1080-pixel screen that is 0 to 540 going to page 1, and 540 to 0
         * going back.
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
                    }
                    break;
                // 页面二
                case 1:
                    if (currentPage == 0) {
                        mAnimation = new TranslateAnimation(
                                startOffset, offsetOne, 0, 0);
                        resetTabColors();
                        tabTwo.setTextColor(getResources().getColor(R.color.bottom_color));
                    }
                    break;

            }
            // currentPage is updated after the switch because each case tests the page being left.
            currentPage = tabId;
            // Fill-after holds the cursor at its end position after the 300 ms slide, so the next
            // slide starts where this one stopped.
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
        setContentView(R.layout.activity_two_viewpager);
        activityContext = this;
        // The tab views and cursor must exist before initViewPager colours tab one, and fragments
        // and fragmentManager must be set before its adapter is created.
        initViews();
        initCursor();
        initFragments();
        initViewPager();
        initTitles();
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

}
