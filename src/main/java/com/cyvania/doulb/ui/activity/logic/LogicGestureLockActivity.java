/*
 * Base screen for drawing a gesture pattern. The drawn pattern is either checked against the
 * pattern stored in the "gestrueLock" preferences or, when none is stored or resetGesturePassword
 * is set, recorded as a new pattern in two steps. loadSavedFlags reads intent extras that choose
 * the mode. LockHandler treats message 65670 as the first entry and 65671 as the confirmation,
 * updating the prompt, the pattern view and the thumbnail. A matching check starts an account
 * fetch on the same handler, whose cases 1048609 and 1048610 finish the screen; wrong checks count
 * down remainingAttempts, and running out or an invalid account status clears the stored lock and
 * login and opens LoginActivity.
 */
package com.cyvania.doulb.ui.activity.logic;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvania.doulb.R;
import com.cyvania.doulb.base.BaseApplication;
import com.cyvania.doulb.util.PreferenceHelper;
import com.cyvania.doulb.util.ToastHelper;
import com.cyvania.doulb.util.ErrorHandler;
import com.cyvania.doulb.util.KeyboardHelper;
import com.cyvania.doulb.util.Logger;
import com.cyvania.doulb.constant.Regex;
import com.cyvania.doulb.constant.ApiKeys;
import com.cyvania.doulb.entity.MemberInfo;
import com.cyvania.doulb.net.push.UserApi;
import com.cyvania.doulb.ui.activity.MainActivity;
import com.cyvania.doulb.ui.activity.loginandregister.LoginActivity;
import com.cyvania.doulb.ui.base.BaseActivity;
import com.cyvania.doulb.ui.lock.LockPatternThumbnailView;
import com.cyvania.doulb.ui.lock.LockPatternView;

import java.lang.ref.WeakReference;

/**
 * 手势密码
 */
public abstract class LogicGestureLockActivity extends BaseActivity{
    //声明空间
    protected LockPatternView lockPatternView;//手势密码输入界面
    protected TextView messageText;//手势密码提示
    protected LockPatternThumbnailView lockThumbnail;//手势密码预览界面
    /**
     * First entry saved in case 65670; the confirmation in case 65671 is compared with it, and
     * while it is still null no confirmation can match.
     */
    protected String pattern;


    /**
     * Set from the resetGesturePassword extra; when true, a stored pattern is ignored and the
     * first entry starts setting a new pattern.
     */
    protected boolean isReverifyOnly;//重新设置手势密码
    protected boolean practiceDone;//通知主界面设置手势密码成功
    /**
     * Set from the checkGesturePassword extra; when true, a first entry of fewer than 4 parts
     * counts as a wrong attempt instead of showing the setup prompt.
     */
    protected boolean needPractice;//重新验证手势密码
    /**
     * Set from the fromWelcome extra; an active-account refresh then opens MainActivity once and
     * clears the flag.
     */
    protected boolean jumpToMain;

    //手势密码验证的总次数
    protected int remainingAttempts;

    protected MemberInfo memberInfo;

    protected LockHandler lockHandler;


    /**
      * 文字变更
      * @param resId1，resId2，resId3
      * @param clearThumbnail 是否重置
      */
     private void showWrongAttempt(int resId1, int resId2, int resId3, boolean clearThumbnail) {
         //解锁尝试一次减一次
         remainingAttempts--;
         // The counter drops before the check, so starting from 5 the fifth wrong entry reaches 0
         // and shows the dialog; it is set back to 5 right after showAlertDialog is called, not
         // when the dialog is answered, and in that branch the pattern view is not reset.
         if(remainingAttempts == 0) {
             showAlertDialog(getStringRes(R.string.gesture_password_prompt8),getStringRes(R.string.gesture_password_prompt9),
                     new DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog, int which) {
                             // A click that KeyboardHelper reports as too fast is ignored and
                             // clears nothing.
                             if (KeyboardHelper.getInstance().isFastClick()) {
                                 return;
                             }
                             clearGestureLock();
                         }
                     });
             remainingAttempts = 5;
         } else {
             // The remaining count sits between the second and third strings; after the second
             // wrong entry from 5, the count shown is 3.
             showMessage(getStringRes(resId1) + getStringRes(resId2) + remainingAttempts + getStringRes(resId3), resolveColor(R.color.text_red));
             resetPatternDelayed(lockHandler, true);
             //重置手势密码
             if (clearThumbnail) {
                 // When false, the thumbnail keeps showing the last pattern.
                 lockThumbnail.setPattern(Regex.NONE.getRegext());
             }
         }
     }
    
    /**
     * 解析颜色
     *
     * @param resId
     * @return
     */
    public int resolveColor(int resId) {
        return this.getResources().getColor(resId);
    }

    /**
     * 重置手势密码视图
     *
     * @param handler
     * @param useResult
     */
    protected void resetPatternDelayed(Handler handler, final boolean useResult) {
        // The reset runs 100 ms later on the given handler rather than at once; useResult goes to
        // setResultMode, true after a rejected entry and false while waiting for the confirmation.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lockPatternView.clearPattern();
                lockPatternView.invalidate();
                lockPatternView.setResultMode(useResult);
            }
        }, 100);
    }

    /**
     * 显示提示语
     *
     * @param message
     * @param color
     */
    protected void showMessage(String message, int color) {
        messageText.setTextColor(color);
        messageText.setText(message);
    }

    /**
     * 获取之前的数据:从开启或设置手势密码进入判断
     */
    protected void loadSavedFlags() {
        // Each flag changes only when its extra is present, so a missing extra leaves the field at
        // its current value, false by default.
        if (hasExtra(ApiKeys.GesturePassword.checkGesturePassword)) {
            needPractice = getBooleanExtra(ApiKeys.GesturePassword.checkGesturePassword);
            if (needPractice) {
                // 验证手势密码
            } else {
                // 设置手势密码
            }
        }
        if (hasExtra(ApiKeys.GesturePassword.setGesturePass)) {
            practiceDone = getBooleanExtra(ApiKeys.GesturePassword.setGesturePass);
        }
        if (hasExtra(ApiKeys.GesturePassword.resetGesturePassword)) {
            isReverifyOnly = getBooleanExtra(ApiKeys.GesturePassword.resetGesturePassword);
        }
        if (hasExtra(ApiKeys.GesturePassword.fromWelcome)) {
            jumpToMain = getBooleanExtra(ApiKeys.GesturePassword.fromWelcome);
        }
    }

    /**
     * 显示错误提示并重置手势密码视图
     */
    protected void showSetupPrompt() {
        showMessage(getStringRes(R.string.gesture_password_prompt7_1), resolveColor(R.color.text_red));
        resetPatternDelayed(lockHandler, true);
        // Used for entries of fewer than 4 parts while setting a pattern; unlike showWrongAttempt,
        // it does not touch remainingAttempts.
        lockThumbnail.setPattern(Regex.NONE.getRegext());
    }

    public void clearGestureLock(){
        // After this the stored pattern is empty, so LogicFragmentMainActivity.MainHandler stops
        // opening the gesture check after a refresh; the same path serves running out of attempts
        // and a rejected account status.
        clearAccount();
        PreferenceHelper.getInstance().putString("gestrueLock", 0, ApiKeys.GesturePassword.gesturePassword, null);
        PreferenceHelper.getInstance().putBoolean("gestrueLock",0,ApiKeys.GesturePassword.setGesturePass,false);
        PreferenceHelper.getInstance().putBoolean("gestrueLock", 0, ApiKeys.GesturePassword.gesturePassStatus, false);
        openActivity(LoginActivity.class);
        finishWithReason("GESTURE_LOCK_FINISH");
    }


    public static class LockHandler extends Handler{
        /**
         * Holds the activity weakly and ignores messages once it is gone; the same handler also
         * runs the delayed pattern resets.
         */
        private WeakReference<LogicGestureLockActivity> activityWeakReference;
        public LockHandler(LogicGestureLockActivity activity){
            activityWeakReference = new WeakReference<>(activity);
        }
        
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogicGestureLockActivity activity = activityWeakReference.get();
            if(activity !=  null){
                switch (msg.what) {
                    //设置模式--第一次提交清除
                    case 65670:
                        //获取第一次输入密码
                        activity.pattern = msg.obj.toString();
                        Logger.logDebug("mResult", activity.pattern);
                        // An empty entry returns without touching the view, the thumbnail or the
                        // attempt count.
                        if(TextUtils.isEmpty(activity.pattern)){
                            return;
                        }
                        //首次进入输入到少于4位
                        if(activity.pattern.split(Regex.COMMA.getRegext()).length<4){
                            if(activity.needPractice){
                                //从修改手势跳入，输错密码
                                activity.showWrongAttempt(R.string.gesture_password_prompt7_1, R.string.gesture_password_prompt7_2, R.string.gesture_password_prompt7_3, true);
                            }else{
                                activity.showSetupPrompt();
                            }
                            break;
                        }
                        
                        //比对本地保存的手势密码，是否已设置手势密码
                        final String user_pass = PreferenceHelper.getInstance().getString("gestrueLock",0,ApiKeys.GesturePassword.gesturePassword,null);
                        // Verification runs only when a pattern is stored and resetGesturePassword
                        // was not set; otherwise this entry becomes the first step of setting a
                        // new pattern.
                        if(!TextUtils.isEmpty(user_pass)&&!activity.isReverifyOnly){
                            //验证
                            Logger.log("mResult1:"+activity.pattern);
                            // The entry must equal the stored string exactly. A match starts the
                            // account fetch with this handler and leaves remainingAttempts
                            // unchanged. A mismatch counts a wrong attempt without clearing the
                            // thumbnail, because after this if-else the thumbnail is set to the
                            // entered pattern on every path.
                            if (activity.pattern.equals(user_pass)) {
                                //密码输入成功
                                activity.showMessage(activity.getStringRes(R.string.gesture_password_prompt5), activity.resolveColor(android.R.color.white));
                                UserApi.getInstance().fetchAccountInfo(this);
                            } else {
                                //密码输入错误---跳入手势识别
                                activity.showWrongAttempt(R.string.gesture_password_prompt6_1, R.string.gesture_password_prompt6_2, R.string.gesture_password_prompt6_3, false);
                            }
                        }else{
                            //设置
                            activity.showMessage(activity.getStringRes(R.string.gesture_password_prompt2), activity.resolveColor(android.R.color.white));
                            // The view resets in non-result mode, and pattern is kept for
                            // comparison with the confirmation entry.
                            activity.resetPatternDelayed(this, false);
                        }
                        //设置系统用户手势识别
                        activity.lockThumbnail.setPattern(activity.pattern);
                        break;
                    //设置模式--第二次验证确认
                    case 65671:
                        //判断是否两次密码一致
                        if(!TextUtils.isEmpty(msg.obj.toString()) ) {
                            // An empty confirmation skips this block with no message; one of fewer
                            // than 4 parts shows the setup prompt and keeps the first entry.
                            if (msg.obj.toString().split(Regex.COMMA.getRegext()).length < 4) {
                                //跳入手势识别界面
                                activity.showSetupPrompt();
                                break;
                            }

                            // A match saves the pattern, sets setGesturePass and finishes. On a
                            // mismatch, pattern is kept, so further confirmations are still
                            // compared with the same first entry, and no attempts are counted.
                            if (msg.obj.toString().equals(activity.pattern)) {
                                //两次输入的密码一致---设置子界面
                                activity.showMessage(activity.getStringRes(R.string.gesture_password_prompt4), activity.resolveColor(android.R.color.white));
                                //保存手势密码并且开启状态
                                PreferenceHelper.getInstance().putString("gestrueLock", 0, ApiKeys.GesturePassword.gesturePassword,activity.pattern);
                                PreferenceHelper.getInstance().putBoolean("gestrueLock",0,ApiKeys.GesturePassword.setGesturePass,true);
                                activity.finishWithReason("PRACTICE_RESULT_TWICE");
                            } else {
                                //两次密码不一致---跳入手势识别
                                activity.showMessage(activity.getStringRes(R.string.gesture_password_prompt3), activity.resolveColor(R.color.text_red));
                                activity.resetPatternDelayed(this, true);
                                //设置系统用户手势识别
                                activity.lockThumbnail.setPattern(Regex.NONE.getRegext());
                            }
                        }
                        break;
                    //获取手势登录用户信息成功
                    case 1048609:
                        Logger.logWarn("手势密码", "---->刷新成功");
                        MemberInfo gestureLoginInfo = (MemberInfo)msg.obj;
                        BaseApplication.getInstance().setMemberInfo(gestureLoginInfo);
                        // Same status rules as the main screen's handler, but here any status
                        // other than 1 clears the gesture lock as well as the account.
                        if(Integer.valueOf(gestureLoginInfo.getStatus()) == 1){
                            //正常
                            activity.saveAccount(String.valueOf(gestureLoginInfo.getAccountId()), String.valueOf(gestureLoginInfo.getAccountName()), gestureLoginInfo.getTicket(), gestureLoginInfo.getTicketTag(), gestureLoginInfo.getReality(), gestureLoginInfo.getNickName(), gestureLoginInfo.getFinancierStatus());

                            //判断是否是从欢迎页跳转过来的
                            if(activity.jumpToMain){
                                activity.openActivity(MainActivity.class);
                                activity.jumpToMain = false;
                            }

                        }else{
                            //状态错误
                            if(Integer.valueOf(gestureLoginInfo.getStatus()) == -1){
                                ToastHelper.getInstance().show(activity, "当前账号无效", Toast.LENGTH_SHORT);
                            }else if(Integer.valueOf(gestureLoginInfo.getStatus()) == 0){
                                ToastHelper.getInstance().show(activity, "当前账号未启用", Toast.LENGTH_SHORT);
                            }else if(Integer.valueOf(gestureLoginInfo.getStatus()) == 2){
                                ToastHelper.getInstance().show(activity, "当前账号停用", Toast.LENGTH_SHORT);
                            }else if(Integer.valueOf(gestureLoginInfo.getStatus()) == 3){
                                ToastHelper.getInstance().show(activity, "当前账号禁用", Toast.LENGTH_SHORT);
                            }else{
                                ToastHelper.getInstance().show(activity, "当前账号信息错误", Toast.LENGTH_SHORT);
                            }
                            //当前账号状态不对,应该清空数据
                            activity.clearGestureLock();
                        }
                        // finishWithReason runs for every status, even after clearGestureLock has
                        // already finished the screen with its own reason.
                        activity.finishWithReason("REFRESH_LOGIN_SUCCESS");
                        break;
                    //获取手势登录用户信息失败
                    case 1048610:
                        // A failed fetch also closes this screen after ErrorHandler handles it,
                        // while message 1048611 only shows the error and leaves the screen open.
                        ErrorHandler.getInstance().handleError(activity, msg);
                        activity.finishWithReason("REFRESH_LOGIN_FAILED");
                        break;
                    //错误
                    case 1048611:
                        ErrorHandler.getInstance().showMessage(msg);
                        break;
                }
            }
        }
    }
    
}
