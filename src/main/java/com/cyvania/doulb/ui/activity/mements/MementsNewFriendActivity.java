/*
 * Shows a friends screen with three tabs, each backed by a fragment stacked in one container and
 * switched by hide/show rather than replaced. onCreate finds the views, sizes a sliding cursor to
 * a third of the screen width, and reuses or adds the three fragments by tag. It then calls
 * selectTab with 0, or with 2 when the intent carries true under the pupil-flag key. selectTab
 * shares selectedTab, the cursor offsets and the fragment fields with onClick, and it needs
 * onCreate to have set all of them first.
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
import com.cyvania.doulb.util.Logger;
import com.cyvania.doulb.constant.ApiKeys;
import com.cyvania.doulb.ui.fragment.myfriend.FriendAllFragment;
import com.cyvania.doulb.ui.fragment.myfriend.FriendCommonFragment;
import com.cyvania.doulb.ui.fragment.myfriend.FriendPupilFragment;

public class MementsNewFriendActivity extends FragmentActivity implements View.OnClickListener {

    public Context context;
    protected TextView titleView;
    protected TextView allTabView;
    protected TextView  commonTabView;
    protected TextView pupilTabView;
    private ImageButton backButton;

    private ImageView cursor;
    /**
     * Horizontal offsets of the cursor under the second and third tab. They are measured from the
     * cursor's laid-out position at the left edge and are set in initCursor.
     */
    private int cursorOffset1;
    private int cursorOffset2;
    /**
     * Reset to 0 in initCursor and never changed. selectTab uses it as the start offset whenever
     * the cursor leaves the first tab.
     */
    private int currentIndex = 0;
    private int cursorWidth;
    /**
     * Index of the tab the cursor last moved to. selectTab reads it to choose where each animation
     * starts.
     */
    private int selectedTab = 0;

    private ImageView addButton;

    private FragmentManager fragmentManager;
    private FriendAllFragment allFragment;
    private FriendCommonFragment commonFragment;
    private FriendPupilFragment pupilFragment;

    /**
     * Set from the intent in initTabFromIntent. When true, onCreate opens the third tab instead of
     * the first.
     */
    protected boolean openThirdTab = false;

    public MementsNewFriendActivity() {
    }

    /**
     * Queues a hide for every fragment already created, so after the show queued in selectTab only
     * the chosen fragment is on screen. The null checks let it run even if a field has not been
     * assigned.
     */
    private void hideAllFragments(FragmentTransaction fragmentTransaction) {
        if (allFragment != null) {
            fragmentTransaction.hide(allFragment);
        }
        if (commonFragment != null) {
            fragmentTransaction.hide(commonFragment);
        }
        if (pupilFragment != null) {
            fragmentTransaction.hide(pupilFragment);
        }
    }

    /**
     * Changes the width by editing the view's layout params and setting them back, which makes the
     * view request a new layout.
     */
    private void setViewWidth(ImageView imageView, int width){
        ViewGroup.LayoutParams paras = imageView.getLayoutParams();
        paras.width = width;
        imageView.setLayoutParams(paras);
    }

    /**
     * Must run before initCursor, initTitles and selectTab, which use the views found here. The
     * back button simply finishes the activity, while the three tab labels route to onClick.
     */
    private void initTabViews() {
        allTabView = (TextView) findViewById(R.id.tv_subTitle1);
        commonTabView = (TextView) findViewById(R.id.tv_subTitle2);
        pupilTabView = (TextView) findViewById(R.id.tv_subTitle3);
        backButton = (ImageButton) findViewById(R.id.iv_activity_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView=(TextView)findViewById(R.id.tv_activity_tittle);
        allTabView.setOnClickListener(this);
        commonTabView.setOnClickListener(this);
        pupilTabView.setOnClickListener(this);
    }

    /**
     * Sizes the cursor to one third of the screen and precomputes its position under each tab. On
     * a 1080-pixel-wide screen, cursorWidth is 360, cursorOffset1 is 360 and cursorOffset2 is 720.
     * The cast of the double division gives the same value as screenWidth / 3.
     */
    private void initCursor() {
        cursor = (ImageView) findViewById(R.id.cursor);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        cursorWidth = screenWidth / 3;
        setViewWidth(cursor,cursorWidth);
        currentIndex = 0;
        cursorOffset1 = (int) (1.0 * screenWidth / 3);
        cursorOffset2 = cursorOffset1 * 2;
    }

    /**
     * Puts all three labels back to the unselected colour so that selectTab can then mark only the
     * chosen one.
     */
    private void resetTabColors(){
        allTabView.setTextColor(getResources().getColor(R.color.text_task_color));
        commonTabView.setTextColor(getResources().getColor(R.color.text_task_color));
        pupilTabView.setTextColor(getResources().getColor(R.color.text_task_color));
    }

    /**
     * Leaves openThirdTab at false when the extra is absent, so only an explicit true changes the
     * start tab.
     */
    protected void initTabFromIntent() {
        if (hasIntentExtra(ApiKeys.PupilFlag.isPupilFragment)) {
            openThirdTab = getBooleanIntentExtra(ApiKeys.PupilFlag.isPupilFragment);
        }
    }

    /**
     * In one transaction committed at the end, hides all fragments, recolours the labels, slides
     * the cursor and shows the fragment for index. An index outside 0 to 2 hides every fragment
     * and shows none.
     */
    public void selectTab(int index) {

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        hideAllFragments(fragmentTransaction);
        resetTabColors();

        switch(index) {
            case 0:
                resetTabColors();
                allTabView.setTextColor(getResources().getColor(R.color.bottom_color));
                // TranslateAnimation offsets are relative to the cursor's laid-out position, which
                // never moves, so the start value must be the previous tab's offset. fillAfter
                // keeps the cursor drawn at the end point. When selectedTab already equals index,
                // no branch runs and the cursor stays put.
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
                }
                // The show is only queued, so isVisible still reports the state before this
                // transaction runs. A fragment that was hidden therefore gets
                // setUserVisibleHint(true) here.
                fragmentTransaction.show(allFragment);
                if (!allFragment.isVisible()) {
                    allFragment.setUserVisibleHint(true);
                }
                break;
            case  1:
                resetTabColors();
                commonTabView.setTextColor(getResources().getColor(R.color.bottom_color));
                if(selectedTab == 0){
                    // Leaving the first tab starts from currentIndex, which is 0. For example, on
                    // a 1080-pixel screen the cursor slides from 0 to 360.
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
                }
                fragmentTransaction.show(commonFragment);
                if (!commonFragment.isVisible()) {
                    commonFragment.setUserVisibleHint(true);
                }
                break;
            case  2:
                resetTabColors();
                pupilTabView.setTextColor(getResources().getColor(R.color.bottom_color));
                if(selectedTab == 0){
                    // From the first tab the cursor travels two thirds of the width, 0 to 720 on a
                    // 1080-pixel screen.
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
                }
                fragmentTransaction.show(pupilFragment);
                if (!pupilFragment.isVisible()) {
                    pupilFragment.setUserVisibleHint(true);
                }
                break;
        }
        // Commit schedules the hides and the show to run together, so the fragment swap happens in
        // one step.
        fragmentTransaction.commit();
    }

    /**
     * Checks that an intent exists and contains the key before getBooleanIntentExtra reads the
     * extras bundle.
     */
    protected boolean hasIntentExtra(String key) {
        return getIntent() != null && getIntent().hasExtra(key);
    }

    public void initTitles(){
        titleView.setText("我的好友");
        allTabView.setText("全部好友");
        commonTabView.setText("普通好友");
        pupilTabView.setText("门派好友");
        // The add button is shown on this screen and routed to onClick, which starts
        // MementsFindFriendAcitivty.
        addButton=(ImageView)findViewById(R.id.iv_activity_tittle_add);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(this);
    }

    /**
     * Dereferences the extras bundle directly, so it relies on hasIntentExtra having confirmed the
     * key first. Bundle.getBoolean returns false when the key is missing.
     */
    protected boolean getBooleanIntentExtra(String key) {
        return getIntent() != null && getIntent().getExtras().getBoolean(key);
    }


    /**
     * 按钮点击事件需要实现的方法，本activity实现OnClickListener接口
     */
    @Override
    public void onClick(View v) {
        // Maps the three tab ids to indices 0, 1 and 2 in left-to-right order. Unknown ids fall to
        // default and do nothing.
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
        setContentView(R.layout.activity_friend_mements);
        context = this;
        // Views must be found before initCursor and initTitles use them. All three calls must
        // finish before selectTab touches the cursor and the labels.
        initTabViews();
        initCursor();
        initTitles();

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // After the activity is recreated, the FragmentManager restores the fragments it had.
        // Looking each one up by tag first prevents a second copy from being added to
        // R.id.vFragment.
        allFragment = (FriendAllFragment) fragmentManager.findFragmentByTag("FriendAllFragment");
        if (allFragment == null) {
            allFragment = new FriendAllFragment();
            fragmentTransaction.add(R.id.vFragment, allFragment, "FriendAllFragment");
        }

        commonFragment = (FriendCommonFragment) fragmentManager.findFragmentByTag("FriendCommonFragment");
        if (commonFragment == null) {
            commonFragment = new FriendCommonFragment();
            fragmentTransaction.add(R.id.vFragment, commonFragment, "FriendCommonFragment");
        }

        pupilFragment = (FriendPupilFragment) fragmentManager.findFragmentByTag("FriendPupilFragment");
        if (pupilFragment == null) {
            pupilFragment = new FriendPupilFragment();
            fragmentTransaction.add(R.id.vFragment, pupilFragment, "FriendPupilFragment");
        }

        // Committed before selectTab begins its own transaction, so the adds run ahead of the hide
        // and show.
        fragmentTransaction.commit();

        initTabFromIntent();

        // selectedTab is still 0 here, so selectTab(0) runs no animation, while selectTab(2)
        // slides the cursor from 0 to cursorOffset2.
        if (!openThirdTab) {
            // 默认进入第一个好友界面
            Logger.log("进入第一个好友界面");
            selectTab(0);
        }
        else {
            Logger.log("进入第三个好友界面");
            selectTab(2);
        }
    }
}
