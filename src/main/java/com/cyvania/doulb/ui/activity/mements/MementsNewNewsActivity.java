/*
 * Shows a messages screen with four tabs, each a fragment kept in one container and switched by
 * hide/show. onCreate finds the tab views and sizes a sliding cursor to a quarter of the screen
 * width. It then reuses or adds the four fragments by tag, reads the pupil-flag intent extra into
 * openThirdTab, and opens the first tab. selectTab is the only path for switching, used by both
 * onCreate and the tab clicks in onClick. It depends on the cursor offsets, selectedTab and the
 * fragment fields set up earlier in onCreate.
 */
package com.cyvania.doulb.ui.activity.mements;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvania.doulb.R;
import com.cyvania.doulb.constant.ApiKeys;
import com.cyvania.doulb.ui.fragment.mynews.NewsAsMasterFragment;
import com.cyvania.doulb.ui.fragment.mynews.NewsFriendFragment;
import com.cyvania.doulb.ui.fragment.mynews.NewsNewAllFragment;
import com.cyvania.doulb.ui.fragment.mynews.NewsSystemFragment;

public class MementsNewNewsActivity extends FragmentActivity implements View.OnClickListener {

    public Context context;
    protected TextView titleView;
    protected TextView allTabView;
    protected TextView  friendTabView;
    protected TextView masterTabView;
    protected TextView systemTabView;
    private ImageButton backButton;

    private ImageView cursor;
    /**
     * Cursor offsets under the second, third and fourth tab, each relative to the cursor's
     * laid-out position at the far left.
     */
    private int cursorOffset1;
    private int cursorOffset2;
    private int cursorOffset3;
    /**
     * Reset to 0 in initCursor and never changed. It is the start offset whenever the cursor
     * leaves the first tab.
     */
    private int currentIndex = 0;
    private int cursorWidth;
    /**
     * Tab the cursor was last moved to. It picks the starting offset of the next animation.
     */
    private int selectedTab = 0;

    private ImageView addButton;

    private FragmentManager fragmentManager;
    private NewsNewAllFragment allFragment;
    private NewsFriendFragment friendFragment;
    private NewsAsMasterFragment masterFragment;
    private NewsSystemFragment systemFragment;

    /**
     * Filled from the intent by initTabFromIntent.
     */
    protected boolean openThirdTab = false;

    public MementsNewNewsActivity() {
    }

    /**
     * Queues a hide for each fragment that exists, so the show queued afterwards in selectTab
     * leaves only the chosen one on screen.
     */
    private void hideAllFragments(FragmentTransaction fragmentTransaction) {
        if (allFragment != null) {
            fragmentTransaction.hide(allFragment);
        }
        if (friendFragment != null) {
            fragmentTransaction.hide(friendFragment);
        }
        if (masterFragment != null) {
            fragmentTransaction.hide(masterFragment);
        }
        if (systemFragment != null) {
            fragmentTransaction.hide(systemFragment);
        }
    }

    /**
     * Setting the edited layout params back on the view is what makes the new width take effect on
     * the next layout pass.
     */
    private void setViewWidth(ImageView imageView, int width){
        ViewGroup.LayoutParams paras = imageView.getLayoutParams();
        paras.width = width;
        imageView.setLayoutParams(paras);
    }

    /**
     * Looks up the four tab labels in left-to-right order and registers this activity as their
     * click handler. The back button finishes the activity directly.
     */
    private void initTabViews() {
        allTabView = (TextView) findViewById(R.id.tv_subTitle1);
        friendTabView = (TextView) findViewById(R.id.tv_subTitle2);
        masterTabView = (TextView) findViewById(R.id.tv_subTitle3);
        systemTabView=(TextView)findViewById(R.id.tv_subTitle4);
        backButton = (ImageButton) findViewById(R.id.iv_activity_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView=(TextView)findViewById(R.id.tv_activity_tittle);
        allTabView.setOnClickListener(this);
        friendTabView.setOnClickListener(this);
        masterTabView.setOnClickListener(this);
        systemTabView.setOnClickListener(this);
    }

    /**
     * Splits the screen width into four equal slots. On a 1080-pixel screen, cursorWidth is 270
     * and the three offsets are 270, 540 and 810. On a 720-pixel screen they are 180, 360 and 540.
     */
    private void initCursor() {
        cursor = (ImageView) findViewById(R.id.cursor);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        cursorWidth = screenWidth / 4;
        setViewWidth(cursor,cursorWidth);
        currentIndex = 0;
        cursorOffset1 = (int) (1.0 * screenWidth / 4);
        cursorOffset2 = cursorOffset1 * 2;
        cursorOffset3 = cursorOffset1 * 3;
    }

    /**
     * Returns every label to the unselected colour before selectTab marks one.
     */
    private void resetTabColors(){
        allTabView.setTextColor(getResources().getColor(R.color.text_task_color));
        friendTabView.setTextColor(getResources().getColor(R.color.text_task_color));
        masterTabView.setTextColor(getResources().getColor(R.color.text_task_color));
        systemTabView.setTextColor(getResources().getColor(R.color.text_task_color));
    }

    /**
     * When the extra is missing, openThirdTab keeps its false default.
     */
    protected void initTabFromIntent() {
        if (hasIntentExtra(ApiKeys.PupilFlag.isPupilFragment)) {
            openThirdTab = getBooleanIntentExtra(ApiKeys.PupilFlag.isPupilFragment);
        }
    }

    /**
     * Builds one transaction that hides all fragments and shows the one for index, while
     * recolouring the labels and animating the cursor. An index outside 0 to 3 hides everything
     * and shows nothing.
     */
    public void selectTab(int index) {

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        hideAllFragments(fragmentTransaction);
        resetTabColors();

        switch(index) {
            case 0:
                resetTabColors();
                allTabView.setTextColor(getResources().getColor(R.color.bottom_color));
                // Each branch animates from the previous tab's offset to the new one. The cursor's
                // real layout position stays at 0, and fillAfter only keeps the final drawn
                // position. For example, going from the fourth tab to the first on a 1080-pixel
                // screen slides from 810 back to 0.
                if(selectedTab == 1){
                    Animation animation = new TranslateAnimation(cursorOffset1, 0.0f, 0.0f, 0.0f);
                    selectedTab = index;
                    animation.setFillAfter(true);
                    animation.setDuration(300);
                    cursor.startAnimation(animation);
                }else if(selectedTab == 2){
                    Animation animation = new TranslateAnimation(cursorOffset2, 0.0f, 0.0f, 0.0f);
                    selectedTab = index;
                    animation.setFillAfter(true);
                    animation.setDuration(300);
                    cursor.startAnimation(animation);
                }else if(selectedTab == 3){
                    Animation animation = new TranslateAnimation(cursorOffset3, 0.0f, 0.0f, 0.0f);
                    selectedTab = index;
                    animation.setFillAfter(true);
                    animation.setDuration(300);
                    cursor.startAnimation(animation);
                }
                fragmentTransaction.show(allFragment);
                // The show above is only queued, so isVisible reflects the fragment's state before
                // this transaction. A fragment that was hidden therefore gets
                // setUserVisibleHint(true).
                if (!allFragment.isVisible()) {
                    allFragment.setUserVisibleHint(true);
                }
                break;
            case  1:
                resetTabColors();
                friendTabView.setTextColor(getResources().getColor(R.color.bottom_color));
                if(selectedTab == 0){
                    // Leaving the first tab starts from currentIndex, which is 0; for example, 0
                    // to 270 on a 1080-pixel screen.
                    Animation animation = new TranslateAnimation(currentIndex, cursorOffset1, 0.0f, 0.0f);
                    selectedTab = index;
                    animation.setFillAfter(true);
                    animation.setDuration(300);
                    cursor.startAnimation(animation);
                }else if(selectedTab == 2){
                    Animation animation = new TranslateAnimation(cursorOffset2, cursorOffset1, 0.0f, 0.0f);
                    selectedTab = index;
                    animation.setFillAfter(true);
                    animation.setDuration(300);
                    cursor.startAnimation(animation);
                }else if(selectedTab == 3){
                    // Moving left from the fourth tab to the second goes from 810 to 270 on a
                    // 1080-pixel screen.
                    Animation animation = new TranslateAnimation(cursorOffset3, cursorOffset1, 0.0f, 0.0f);
                    selectedTab = index;
                    animation.setFillAfter(true);
                    animation.setDuration(300);
                    cursor.startAnimation(animation);
                }
                fragmentTransaction.show(friendFragment);
                if (!friendFragment.isVisible()) {
                    friendFragment.setUserVisibleHint(true);
                }
                break;
            case  2:
                resetTabColors();
                masterTabView.setTextColor(getResources().getColor(R.color.bottom_color));
                // If selectedTab already equals index, none of these branches runs, so re-clicking
                // the current tab keeps the cursor where it is.
                if(selectedTab == 0){
                    Animation animation = new TranslateAnimation(currentIndex, cursorOffset2, 0.0f, 0.0f);
                    selectedTab = index;
                    animation.setFillAfter(true);
                    animation.setDuration(300);
                    cursor.startAnimation(animation);
                }else if(selectedTab == 1){
                    Animation animation = new TranslateAnimation(cursorOffset1, cursorOffset2, 0.0f, 0.0f);
                    selectedTab = index;
                    animation.setFillAfter(true);
                    animation.setDuration(300);
                    cursor.startAnimation(animation);
                }else if(selectedTab == 3){
                    Animation animation = new TranslateAnimation(cursorOffset3, cursorOffset2, 0.0f, 0.0f);
                    selectedTab = index;
                    animation.setFillAfter(true);
                    animation.setDuration(300);
                    cursor.startAnimation(animation);
                }
                fragmentTransaction.show(masterFragment);
                if (!masterFragment.isVisible()) {
                    masterFragment.setUserVisibleHint(true);
                }
                break;
            case  3:
                resetTabColors();
                systemTabView.setTextColor(getResources().getColor(R.color.bottom_color));
                if(selectedTab == 0){
                    // Jumping from the first tab to the last covers three quarters of the width, 0
                    // to 810 on a 1080-pixel screen.
                    Animation animation = new TranslateAnimation(currentIndex, cursorOffset3, 0.0f, 0.0f);
                    selectedTab = index;
                    animation.setFillAfter(true);
                    animation.setDuration(300);
                    cursor.startAnimation(animation);
                }else if(selectedTab == 1){
                    Animation animation = new TranslateAnimation(cursorOffset1, cursorOffset3, 0.0f, 0.0f);
                    selectedTab = index;
                    animation.setFillAfter(true);
                    animation.setDuration(300);
                    cursor.startAnimation(animation);
                }else if(selectedTab == 2){
                    Animation animation = new TranslateAnimation(cursorOffset2, cursorOffset3, 0.0f, 0.0f);
                    selectedTab = index;
                    animation.setFillAfter(true);
                    animation.setDuration(300);
                    cursor.startAnimation(animation);
                }
                fragmentTransaction.show(systemFragment);
                if (!systemFragment.isVisible()) {
                    systemFragment.setUserVisibleHint(true);
                }
                break;
        }
        // Commit schedules the hides and the single show to run together.
        fragmentTransaction.commit();
    }

    /**
     * Checks that an intent exists and holds the key. This guards getBooleanIntentExtra, which
     * dereferences the extras bundle.
     */
    protected boolean hasIntentExtra(String key) {
        return getIntent() != null && getIntent().hasExtra(key);
    }

    public void initTitles(){
        titleView.setText("我的消息");
        allTabView.setText("全部消息");
        friendTabView.setText("好友消息");
        masterTabView.setText("拜师消息");
        systemTabView.setText("系统消息");
        // Set to GONE here, so the button takes no space and receives no taps, even though it is
        // still registered with onClick.
        addButton=(ImageView)findViewById(R.id.iv_activity_tittle_add);
        addButton.setVisibility(View.GONE);
        addButton.setOnClickListener(this);
    }

    /**
     * Reads the extras bundle directly, so it relies on hasIntentExtra having confirmed the key.
     * Bundle.getBoolean gives false for a missing key or a non-boolean value.
     */
    protected boolean getBooleanIntentExtra(String key) {
        return getIntent() != null && getIntent().getExtras().getBoolean(key);
    }


    /**
     * 按钮点击事件需要实现的方法，本activity实现OnClickListener接口
     */
    @Override
    public void onClick(View v) {
        // Tab ids map to indices 0 through 3 in left-to-right order. Unknown ids fall to default
        // and do nothing.
        switch (v.getId()) {
            case R.id.tv_subTitle1:
                selectTab(0);
                break;
            case R.id.tv_subTitle2:
                selectTab(1);
                break;
            case R.id.tv_subTitle3:
                selectTab(2);
                break;
            case R.id.tv_subTitle4:
                selectTab(3);
                break;
            case R.id.iv_activity_tittle_add:
                startActivity(new Intent(this, MementsFindFriendAcitivty.class));
                break;

            default:
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout must supply the tab labels, cursor, title, back and add views, and the
        // vFragment container that the code below looks up.
        setContentView(R.layout.activity_news_mements);
        context = this;
        // initTabViews must come before initTitles, which writes to titleView and the tab labels
        // found there.
        initTabViews();
        initCursor();
        initTitles();

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Each fragment is looked up by tag first, so after recreation the restored instance is
        // reused instead of a duplicate being added.
        allFragment = (NewsNewAllFragment) fragmentManager.findFragmentByTag("news_all");
        if (allFragment == null) {
            allFragment = new NewsNewAllFragment();
            fragmentTransaction.add(R.id.vFragment, allFragment, "news_all");
        }

        friendFragment = (NewsFriendFragment) fragmentManager.findFragmentByTag("news_friend");
        if (friendFragment == null) {
            friendFragment = new NewsFriendFragment();
            fragmentTransaction.add(R.id.vFragment, friendFragment, "news_friend");
        }

        masterFragment = (NewsAsMasterFragment) fragmentManager.findFragmentByTag("news_master");
        if (masterFragment == null) {
            masterFragment=new NewsAsMasterFragment();
            fragmentTransaction.add(R.id.vFragment, masterFragment, "news_master");
        }

        systemFragment = (NewsSystemFragment) fragmentManager.findFragmentByTag("news_system");
        if (systemFragment == null) {
            systemFragment=new NewsSystemFragment();
            fragmentTransaction.add(R.id.vFragment, systemFragment, "news_system");
        }

        // Committed before selectTab begins its own transaction, so the adds run ahead of the hide
        // and show.
        fragmentTransaction.commit();

        initTabFromIntent();

            // Opens the first tab; because selectedTab is still 0, no cursor animation runs.
            selectTab(0);
    }
}
