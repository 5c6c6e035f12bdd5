/*
 * Shows a four-page guide pager in which each page displays one image, keeps a row of indicator
 * dots in step with the selected page, and on the last page reveals a button that opens
 * LoginActivity and closes this screen. onCreate fills imageIds first, because
 * GuidePagerAdapter.getCount and getItem both read it. It then wires the pager to the adapter and
 * to PageIndicatorListener, which works on the indicator layout and button looked up at the end of
 * onCreate.
 */
package com.cyvania.doulb.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvania.doulb.R;
import com.cyvania.doulb.ui.activity.loginandregister.LoginActivity;
import com.cyvania.doulb.ui.fragment.YinDaoFragment;

import java.util.ArrayList;
import java.util.List;

public class YinDaoActivity extends FragmentActivity {

    ViewPager welcomePager = null;// 欢迎界面
    LinearLayout indicatorLayout = null;// 指示器

    Button startButton;

    List<Integer> imageIds = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order of these ids is the page order; index 3, the last of four, is the page that
        // shows the start button.
        imageIds = new ArrayList<Integer>();
        imageIds.add(R.mipmap.help1);
        imageIds.add(R.mipmap.help2);
        imageIds.add(R.mipmap.help3);
        imageIds.add(R.mipmap.img_welcome);

        setContentView(R.layout.activity_yindao);
        welcomePager = (ViewPager) findViewById(R.id.welcome_pager);
        welcomePager.setAdapter(new GuidePagerAdapter(getSupportFragmentManager()));
        // The listener reads indicatorLayout and startButton, which are only looked up below, so
        // both must be set before any page change is handled.
        welcomePager.setOnPageChangeListener(new PageIndicatorListener());

        indicatorLayout = (LinearLayout) findViewById(R.id.director);
        startButton = (Button) findViewById(R.id.btn_yindao);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    class PageIndicatorListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // 导航点的切换效果
            ImageView indicator;
            // Child i of the indicator layout stands for page i, and every child is cast to
            // ImageView; selecting page 2 turns child 2 on and all others off.
            for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                indicator = (ImageView) indicatorLayout.getChildAt(i);
                if (i == position) {
                    indicator.setBackgroundResource(R.mipmap.pageindicator_on);
                } else {
                    indicator.setBackgroundResource(R.mipmap.pageindicator_off);
                }
            }

            // The fixed 3 matches the fourth and last entry of imageIds; if pages are added or
            // removed, this index has to move with them.
            if (position == 3) {// 如果是最后一页，加载按钮
                startButton.setVisibility(View.VISIBLE);

                startButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.i("引导页", "按钮被点击");
                        // 进入登录界面
                        startActivity(new Intent(YinDaoActivity.this, LoginActivity.class));
                        // Finishing removes the guide from the back stack, so Back on the login
                        // screen does not return here.
                        finish();
                    }
                });

            } else {
                startButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    class GuidePagerAdapter extends FragmentPagerAdapter {

        public GuidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return imageIds.size();
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment is built for each call and given the image id at that position;
            // FragmentPagerAdapter calls this only when no fragment for the position exists yet.
            YinDaoFragment fm = new YinDaoFragment();
            fm.setBackgroundResId(imageIds.get(position));
            return fm;
        }

    }

}
