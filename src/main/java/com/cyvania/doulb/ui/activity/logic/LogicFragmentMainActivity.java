/*
 * Base screen for the four-tab main page. selectTab swaps the visible fragment and the highlighted
 * tab icon in one fragment transaction. The Back key is intercepted so that a second press within
 * two seconds calls BaseApplication.releaseResources. MainHandler handles the results of a login
 * refresh: for an active account it saves the account and, if gesture lock is on and a pattern is
 * stored in the "gestrueLock" preferences, opens GestureLockActivity to check it, while any other
 * status clears the account and opens LoginActivity. The views, fragments and fragmentManager are
 * not assigned in this class and must be set before selectTab runs.
 */
package com.cyvania.doulb.ui.activity.logic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cyvania.doulb.R;
import com.cyvania.doulb.base.BaseApplication;
import com.cyvania.doulb.util.PreferenceHelper;
import com.cyvania.doulb.util.ToastHelper;
import com.cyvania.doulb.util.ErrorHandler;
import com.cyvania.doulb.util.Logger;
import com.cyvania.doulb.constant.ApiKeys;
import com.cyvania.doulb.entity.MemberInfo;
import com.cyvania.doulb.ui.activity.GestureLockActivity;
import com.cyvania.doulb.ui.activity.loginandregister.LoginActivity;
import com.cyvania.doulb.ui.base.BaseActivity;
import com.cyvania.doulb.ui.fragment.HomeFragment;
import com.cyvania.doulb.ui.fragment.MineFragment;
import com.cyvania.doulb.ui.fragment.MomentsFragment;
import com.cyvania.doulb.ui.fragment.ProductFragment;

import java.lang.ref.WeakReference;

/**
 * 首页
 */
public abstract class LogicFragmentMainActivity extends BaseActivity{
    protected LinearLayout homeTabLayout,productTabLayout,momentsTabLayout,mineTabLayout;//首页，产品，圈子，我
    protected ImageView homeTabIcon,productTabIcon,momentsTabIcon,mineTabIcon;
    protected HomeFragment homeFragment;
    protected ProductFragment productFragment;
    protected MomentsFragment momentsFragment;
    protected MineFragment mineFragment;
    protected FragmentManager fragmentManager;
    protected MainHandler mainHandler;
    /**
     * Time in milliseconds of the last press that showed the exit hint; it starts at 0, so the
     * first press always shows the hint.
     */
    private long lastBackPressTime;
    
    /**
     * 隐藏所有的fragment
     */
    private void hideAllFragments(FragmentTransaction transaction) {
        // Each fragment is checked for null so this works before all four exist; the hide calls
        // are only queued in the caller's transaction.
        if(homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if(productFragment != null) {
            transaction.hide(productFragment);
        }
        if(momentsFragment != null) {
            transaction.hide(momentsFragment);
        }
        if(mineFragment != null) {
            transaction.hide(mineFragment);
        }
    }
    
    /**
     * 重置底部导航的图标
     */
    private void resetTabIcons() {
        homeTabIcon.setImageResource(R.mipmap.icon_sy1);
        productTabIcon.setImageResource(R.mipmap.icon_cp1);
        momentsTabIcon.setImageResource(R.mipmap.icon_qz1);
        mineTabIcon.setImageResource(R.mipmap.icon_me1);
    }
    
    
    /**
     * 选中底部导航
     * @param index 0--首页，1--产品，2--圈子，3--我
     */
    public void selectTab(int index) {
        // Every icon is reset and every fragment hidden first, so only the chosen tab stays
        // selected; for example selectTab(2) leaves three icons in their 1 variant, sets icon_qz2
        // and shows only momentsFragment. An index outside 0 to 3 leaves every tab unselected and
        // every fragment hidden.
        resetTabIcons();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideAllFragments(transaction);
        // Unlike hideAllFragments, the cases do not check for null, so the fragment for the chosen
        // index must exist.
        switch (index) {
            case 0:
                homeTabIcon.setImageResource(R.mipmap.icon_sy2);
                transaction.show(homeFragment);
                // commit is asynchronous, so isVisible still reports the state from before this
                // transaction, and the hint is set at once only on a fragment that was not visible
                // already.
                if(!homeFragment.isVisible())
                    homeFragment.setUserVisibleHint(true);
                break;
            case 1:
                productTabIcon.setImageResource(R.mipmap.icon_cp2);
                transaction.show(productFragment);
                if(!productFragment.isVisible())
                    productFragment.setUserVisibleHint(true);
                break;
            case 2:
                momentsTabIcon.setImageResource(R.mipmap.icon_qz2);
                transaction.show(momentsFragment);
                if(!momentsFragment.isVisible())
                    momentsFragment.setUserVisibleHint(true);
                break;
            case 3:
                mineTabIcon.setImageResource(R.mipmap.icon_me2);
                transaction.show(mineFragment);
                if(!mineFragment.isVisible())
                    mineFragment.setUserVisibleHint(true);
                break;
        }
        transaction.commit();
    }
    
    
    public void handleBackPress(){
        // A press more than 2000 ms after the last hinted press shows the hint and restarts the
        // window; presses at 10000 and 11500 ms release resources, while presses at 10000 and
        // 12500 ms show the hint twice. The time is not updated on release.
        if(System.currentTimeMillis() - lastBackPressTime > 2000){
            ToastHelper.getInstance().show(LogicFragmentMainActivity.this,"再按一次退出",Toast.LENGTH_SHORT);
            lastBackPressTime = System.currentTimeMillis();
        }else{
            //释放资源
            BaseApplication.getInstance().releaseResources();
        }
    }
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the Back key, so the default back handling does not run and
        // handleBackPress alone decides what happens.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            Log.i("KEYCODE_BACK","再按一次退出");
            handleBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * handler
     */
    public static class MainHandler extends Handler {
        /**
         * The handler is static and holds the activity weakly, so queued messages do not keep a
         * destroyed activity alive; messages that arrive after the activity is collected are
         * dropped.
         */
        private WeakReference<LogicFragmentMainActivity> activityWeakReference;
        
        public MainHandler(LogicFragmentMainActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }
        
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogicFragmentMainActivity activity = activityWeakReference.get();
            if(activity != null) {
                switch(msg.what) {
                    case 1048609:
                        //刷新登录成功
                        Logger.logWarn("MineAccoundActivity", "刷新登录成功");
                        // msg.obj must be a MemberInfo here; it is set on the application for
                        // every status, before the status is examined.
                        MemberInfo refreshLoginInfo = (MemberInfo)msg.obj;
                        BaseApplication.getInstance().setMemberInfo(refreshLoginInfo);
                        // Status 1 is the only one that keeps the login: it saves the account and
                        // breaks out before the clearAccount and LoginActivity steps below, which
                        // every other status reaches after its toast.
                        if(Integer.valueOf(refreshLoginInfo.getStatus()) == 1) {
                            //正常
                            activity.saveAccount(String.valueOf(refreshLoginInfo.getAccountId()), String.valueOf(refreshLoginInfo.getAccountName()), refreshLoginInfo.getTicket(), refreshLoginInfo.getTicketTag(), refreshLoginInfo.getReality(), refreshLoginInfo.getNickName(), refreshLoginInfo.getFinancierStatus());
                            // The check needs both the gesturePassStatus flag and a non-empty
                            // pattern in the same "gestrueLock" store that
                            // LogicGestureLockActivity writes; its clearGestureLock sets the
                            // pattern to null, after which this branch is skipped.
                            if(PreferenceHelper.getInstance().getBoolean("gestrueLock",0,ApiKeys.GesturePassword.gesturePassStatus,false)&&
                                    !TextUtils.isEmpty(PreferenceHelper.getInstance().getString("gestrueLock",0,ApiKeys.GesturePassword.gesturePassword,null))){
                                //已开启并保存了手势密码，跳转验证手势密码
                                Bundle bundle = new Bundle();
                                bundle.putBoolean(ApiKeys.GesturePassword.checkGesturePassword,true);
                                bundle.putBoolean(ApiKeys.GesturePassword.fromWelcome,true);
                                activity.openActivityWithBundle(GestureLockActivity.class,bundle);
                            }else{
                                 Logger.logWarn("MineAccoundActivity", "刷新成功");
                            }
                            break;
                        }else if(Integer.valueOf(refreshLoginInfo.getStatus()) == -1){
                            //无效
                            ToastHelper.getInstance().show(activity, "当前账号无效,请重新登录", Toast.LENGTH_SHORT);
                        }else if(Integer.valueOf(refreshLoginInfo.getStatus()) == 0){
                            //未启用
                            ToastHelper.getInstance().show(activity, "当前账号未启用,请重新登录", Toast.LENGTH_SHORT);
                        }else if(Integer.valueOf(refreshLoginInfo.getStatus()) == 2){
                            //停用
                            ToastHelper.getInstance().show(activity, "当前账号停用,请重新登录", Toast.LENGTH_SHORT);
                        }else if(Integer.valueOf(refreshLoginInfo.getStatus()) == 3){
                            //禁用
                            ToastHelper.getInstance().show(activity, "当前账号禁用,请重新登录", Toast.LENGTH_SHORT);
                        }else{
                            ToastHelper.getInstance().show(activity, "当前账号信息错误,请重新登录", Toast.LENGTH_SHORT);
                        }
                        // Every status other than 1, including an unknown value, ends here: the
                        // saved account is cleared, the login screen opened and this activity
                        // finished.
                        activity.clearAccount();
                        activity.openActivity(LoginActivity.class);
                        activity.finish();
                        break;
                    case 1048610:
                        //刷新登录失败
                        Logger.log("刷新登录失败");
                        // The failure and error codes only report through ErrorHandler; the
                        // activity stays open and the account is kept.
                        ErrorHandler.getInstance().handleError(activity, msg);
                        break;
                    case 1048611:
                        //错误
                        ErrorHandler.getInstance().showMessage(msg);
                        break;
                }
            }
        }
    }
    
}
