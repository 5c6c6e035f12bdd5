/*
 * Shared base for the app's screens. onCreate locks portrait, drops the title bar, registers the
 * activity with ActivityStack and runs the init hooks initView, initData, initListener and
 * initWidgets in that order; in this class they are empty, for subclasses to fill. The dialog
 * helpers keep their dialogs in fields so that later dismiss calls can reach them, and the intent
 * helpers add a slide transition. The account, login-ticket and flag helpers all read and write
 * one private preferences file named by File.FILE_NAME. Permission results under request code 1
 * are logged and partly re-requested, and onPermissionsGranted runs once all are granted. Most
 * lifecycle callbacks only log.
 */
package com.cyvania.doulb.ui.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.cyvania.doulb.R;
import com.cyvania.doulb.base.BaseApplication;
import com.cyvania.doulb.constant.File;
import com.cyvania.doulb.constant.Regex;
import com.cyvania.doulb.entity.MemberInfo;
import com.cyvania.doulb.entity.VersionInfo;
import com.cyvania.doulb.api.DoulbApi;
import com.cyvania.doulb.net.push.UserApi;
import com.cyvania.doulb.ui.activity.loginandregister.LoginActivity;
import com.cyvania.doulb.util.ActivityHelper;
import com.cyvania.doulb.util.ActivityStack;
import com.cyvania.doulb.util.KeyboardHelper;
import com.cyvania.doulb.util.Logger;
import com.cyvania.doulb.util.PermissionManager;
import com.cyvania.doulb.util.PreferenceHelper;
import com.cyvania.doulb.util.SnackbarHelper;
import com.cyvania.doulb.widget.HeaderView;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity implements HeaderView.HeaderClickListener {

    /**
     * Holds the latest dialog from showAlertDialog or showConfirmDialog; each call replaces it, so
     * dismissDialog(alertDialog) reaches only the newest one.
     */
    protected Dialog alertDialog;

    /**
     * Closes the cancelled dialog and sets cancelledByUser to true; nothing in this class attaches
     * it, so subclasses pass it to their own dialogs.
     */
    protected DialogInterface.OnCancelListener cancelListener = dialog -> {
        dialog.dismiss();
        cancelledByUser = true;
    };

    /**
     * Loading dialog owned by loadData and dismissProgress; while it is non-null, loadData starts
     * no new fetch, so whatever closes it must also set it back to null.
     */
    protected ProgressDialog progressDialog;

    protected boolean cancelledByUser;

    /**
     * Back presses and outside taps cannot cancel the dialog, so the OK button or code must close
     * it.
     */
    protected AlertDialog showAlertDialog(String title, String message, DialogInterface.OnClickListener listener) {
        alertDialog = new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, listener).show();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        return (AlertDialog) alertDialog;
    }

    /**
     * Two-button variant of showAlertDialog that is just as uncancelable; the dismiss listener is
     * set only when one is given, and because it is set after show(), it still fires on the later
     * dismissal.
     */
    protected AlertDialog showConfirmDialog(String title, String message, String positiveText, String negativeText, DialogInterface.OnClickListener listenerPositive, DialogInterface.OnClickListener listenerNegative, DialogInterface.OnDismissListener onDismissListener) {
        alertDialog = new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton(positiveText, listenerPositive).setNegativeButton(negativeText, listenerNegative).show();
        if (onDismissListener != null)
            alertDialog.setOnDismissListener(onDismissListener);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        return (AlertDialog) alertDialog;
    }

    protected void initView() {

    }

    /**
     * Dismisses only a dialog that is showing, then lifts the portrait lock from onCreate by
     * restoring an unspecified orientation; a null or hidden dialog leaves the orientation
     * untouched.
     */
    protected void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            restoreOrientation();
        }
    }

    protected void initBundle(Bundle bundle) {

    }

    /**
     * Shows a loading dialog and asks UserApi for an H5 address, passing it the handler, tag and
     * extra data. The fetch starts only when no dialog is up, so a repeat call made while loading
     * only reattaches the key listener. Back closes the dialog and clears the field so that the
     * next call fetches again; dismissProgress does the same on the normal path.
     */
    protected void loadData(Handler handler, String urlTag, String extData) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, "提示", "正在加载...");
            UserApi.getInstance().fetchH5Url(handler, urlTag, extData);
        }
        if (progressDialog != null)
            progressDialog.setOnKeyListener((dialog, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    progressDialog = null;
                    return true;
                }
                return false;
            });
    }

    protected void openActivity(Class<?> pClass) {
        openActivityWithBundle(pClass, null);
    }

    /**
     * Extras are copied only when a bundle is given; the animation call follows startActivity so
     * that it applies to this transition.
     */
    protected void openActivityWithBundle(Class<?> pClass, Bundle pBundle) {
        Intent intent = new Intent();
        intent.setClass(this, pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * Starts an implicit intent for the action, with the given flags and a data URI plus MIME
     * type, using the same slide transition as openActivityWithBundle.
     */
    protected void startIntentWithData(String action, int flag, Uri uri, String type) {
        Intent intent = new Intent(action);
        intent.addFlags(flag);
        intent.setDataAndType(uri, type);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    public String getStringRes(int pStringId) {
        return getResources().getString(pStringId);
    }

    protected void initData() {

    }

    protected void restoreData(Bundle bundle) {

    }

    /**
     * Writes the seven account values as strings into the shared preferences file; getLoginTicket,
     * getNickName and isRealityVerified read them back, and clearAccount overwrites them with
     * null.
     */
    protected void saveAccount(String accountId, String accountName, String loginTicket, String ticketTag, String hasReality, String nickName, String isFinancial) {
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(), Context.MODE_PRIVATE, File.ACCOUNT_ID.getContent(), accountId);
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(), Context.MODE_PRIVATE, File.ACCOUNT_NAME.getContent(), accountName);
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(), Context.MODE_PRIVATE, File.LOGIN_TICKET.getContent(), loginTicket);
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(), Context.MODE_PRIVATE, File.TICKET_TAG.getContent(), ticketTag);
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(), Context.MODE_PRIVATE, File.HAS_REALITY.getContent(), hasReality);
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(), Context.MODE_PRIVATE, File.NK_NAME.getContent(), nickName);
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(), Context.MODE_PRIVATE, File.IS_FINANCIAL.getContent(), isFinancial);
    }

    protected void initListener() {
    }

    protected void saveState(Bundle pSavedState) {
    }

    /**
     * Calls super.finish() directly, so this class's finish() override is skipped, and with it the
     * keyboard hiding; the reason is logged afterwards. onBackPressed ends the screen this way.
     */
    public void finishWithReason(String pReason) {
        super.finish();
        Logger.log("---->onFinish is called: " + pReason);
    }

    protected void initWidgets() {

    }

    /**
     * False when there is no intent; a key that is present counts even if its value is null.
     */
    protected boolean hasExtra(String pName) {
        return getIntent() != null && getIntent().hasExtra(pName);
    }

    protected void initExtras() {

    }

    /**
     * False when the intent, its extras or the key is missing.
     */
    protected boolean getBooleanExtra(String pName) {
        return getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getBoolean(pName);
    }

    /**
     * Null when the intent, its extras or the key is missing.
     */
    protected String getStringExtra(String pName) {
        return getIntent() != null && getIntent().getExtras() != null ? getIntent().getExtras().getString(pName) : null;
    }

    @Override
    public void onBackClick() {

    }

    /**
     * Finishes first, then hides the keyboard through the decor view's window token;
     * finishWithReason bypasses this step.
     */
    @Override
    public void finish() {
        super.finish();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0); // 强制隐藏键盘
    }

    protected void initOthers() {

    }

    protected void initState() {

    }

    /**
     * Most recent dialog from showProgressDialog; earlier ones remain only in dialogList.
     */
    private ProgressDialog loadingDialog;
    /**
     * Every dialog that showProgressDialog has shown, so that dismissAllDialogs can close them
     * together; alertDialog and progressDialog are never added here.
     */
    private List<Dialog> dialogList = new ArrayList<>();

    /**
     * Builds a new dialog on every call instead of reusing one, so two calls give two stacked
     * dialogs, both tracked in dialogList. Nothing is shown once the activity is finishing, and
     * any exception raised while building or showing the dialog is printed and swallowed.
     */
    public void showProgressDialog(String message) {
        try {
            if (!isFinishing() && this != null) {
                loadingDialog = new ProgressDialog(this);
                loadingDialog.setMessage(message);
                if (loadingDialog != null) {
                    loadingDialog.show();
                    if (dialogList != null) {
                        dialogList.add(loadingDialog);
                    }
                }
            }
        } catch (Exception pE) {
            pE.printStackTrace();
        }
    }

    protected void onResumeHook() {
    }

    protected void onPermissionsGranted() {
    }

    @Override
    public void onMenuClick() {

    }

    /**
     * Called from onCreate, so the overrides run inside super.onCreate, before any code that
     * follows that call in a subclass's onCreate.
     */
    protected void initAll() {
        initView(); // 初始化布局
        initData(); // 初始化数据
        initListener(); // 初始化监听器
        initWidgets();
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
    }

    /**
     * Also forwards every result to UMShareAPI, so flows started through that share SDK get their
     * callbacks, provided subclasses call super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Ends the screen through finishWithReason instead of the default back handling, so the
     * keyboard-hiding finish() override is not used.
     */
    @Override
    public void onBackPressed() {
        finishWithReason("onBackPressed");
    }

    @Override
    public void onConfigurationChanged(Configuration pNewConfig) {
        super.onConfigurationChanged(pNewConfig);
    }

    @Override
    // 创建、初始化
    protected void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        Logger.logDebug("---->" + getClass().getName(), getClass().getSimpleName() + " onCreate() invoked!!");
        // Window features must be requested before content is added, which is why this comes
        // before initAll.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // Every screen starts locked to portrait; restoreOrientation and dismissDialog lift the
        // lock.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Registers the activity with ActivityStack, the stack that showExitDialog later finishes
        // as a whole.
        ActivityStack.push(this);
        initAll(); // 初始化属性

        // Logs the class name, the Regex.COLON separator and the id of the task the activity runs
        // in.
        Logger.log(getClass().getSimpleName()
                + Regex.COLON.getRegext() + getTaskId());
    }

    @Override
    // 销毁
    public void onDestroy() {
        super.onDestroy();
        Logger.logDebug("---->" + getClass().getName(), getClass().getSimpleName() + " onDestroy() invoked!!");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.logDebug("---->" + getClass().getName(), getClass().getSimpleName() + " onPause() invoked!!");
    }

    @Override
    public void onPostCreate(Bundle pSavedInstanceState) {
        super.onPostCreate(pSavedInstanceState);
        Logger.logDebug("---->" + getClass().getName(), getClass().getSimpleName() + " onPostCreate() invoked!!");
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        Logger.logDebug("---->" + getClass().getName(), getClass().getSimpleName() + " onPostResume() invoked!!");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Handles only request code 1; other codes are ignored and are not passed to super.
        // permissions and grantResults are read at the same index.
        switch (requestCode) {
            case 1:
                for (int r = 0; r < permissions.length; r++)
                    Logger.log("----permission:" + permissions[r] + ",result:" + grantResults[r]);
                if (PermissionManager.getInstance().allGranted(grantResults)) {
                    // Creates the data manager only if the application has none yet, before the
                    // subclass hook runs.
                    if (BaseApplication.getInstance().getDataManager() == null)
                        BaseApplication.getInstance().setDataManager(DoulbApi.getInstance(this));
                    onPermissionsGranted();
                } else {
                    List<String> permList = new ArrayList<>();
                    for (int r = 0; r < permissions.length; r++) {
                        if (grantResults[r] != PackageManager.PERMISSION_GRANTED) {// 权限没有开启
                            // A denied permission the system will no longer prompt for, such as
                            // one marked never ask again, yields false here and is left out of the
                            // retry.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[r]))
                                permList.add(permissions[r]);
                            Logger.log("----denied permission:" + permissions[r] + ",result:" + grantResults[r]);
                        }
                    }
                    // Asks again, under the same code, only for denied permissions the system
                    // will still prompt for, so this handler runs again with that smaller set.
                    if (!permList.isEmpty())
                        PermissionManager.getInstance().requestPermissions(this, 1, permList.toArray(new String[permList.size()]));
                }
                // PermissionManager is told of every result, granted or not, after any retry has
                // been issued.
                PermissionManager.getInstance().onRequestPermissionsResult(permissions, grantResults);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.logDebug(getClass().getName(), getClass().getSimpleName() + " onRestart() invoked!!");
    }

    @Override
    protected void onRestoreInstanceState(Bundle pSavedInstanceState) {
        super.onRestoreInstanceState(pSavedInstanceState);
        Logger.logDebug("---->" + getClass().getName(), getClass().getSimpleName() + " onRestoreInstanceState() invoked!!");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.logDebug("---->" + getClass().getName(), getClass().getSimpleName() + " onResume() invoked!!");
    }

    @Override
    protected void onSaveInstanceState(Bundle pOutState) {
        // Subclass state is written before super, so it is in the bundle the framework saves.
        saveState(pOutState);
        super.onSaveInstanceState(pOutState);
        Logger.logDebug("---->" + getClass().getName(), getClass().getSimpleName() + " onSaveInstanceState() invoked!!");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.logDebug("---->" + getClass().getName(), getClass().getSimpleName() + " onStart() invoked!!");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.logDebug("---->" + getClass().getName(), getClass().getSimpleName() + " onStop() invoked!!");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A down event that no view consumed hides the keyboard through KeyboardHelper; returning
        // false leaves every event unconsumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                KeyboardHelper.getInstance().hideKeyboard(event, this);
                break;
            default:
                break;
        }

        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean pHasFocus) {
        super.onWindowFocusChanged(pHasFocus);
        Logger.logDebug("---->" + getClass().getName(), getClass().getSimpleName() + " onWindowFocusChanged() invoked!!");
        // Runs on both gaining and losing focus; while a snackbar is showing, ActivityHelper is
        // asked to show its pending dialogs for this activity.
        if (SnackbarHelper.getInstance().isShowing()) {
            ActivityHelper.getInstance().showPendingDialogs(this);
        }
    }

    protected void restoreOrientation() {
        // Clears the portrait lock set in onCreate so the system may choose the orientation again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    protected void showExitDialog() {
        // Confirm dismisses the dialog, releases application-wide resources and then finishes
        // every activity in ActivityStack; cancel only dismisses. Both close alertDialog, which
        // showConfirmDialog has just set to this dialog.
        showConfirmDialog("提示", "确定退出都来保", "确定", "取消", (dialog, which) -> {
            dismissDialog(alertDialog);
            BaseApplication.getInstance().releaseResources();
            ActivityStack.finishAll();
        }, (dialog, which) -> dismissDialog(alertDialog), null);
    }

    protected void markHelpShown() {
        // Stores a fixed non-empty marker under HAS_HELP_DLB in the shared preferences file.
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(), Context.MODE_PRIVATE, File.HAS_HELP_DLB.getContent(), "登录过");
    }

    protected void clearAccount() {
        // Nulls the account values saveAccount writes, plus HAS_MASTER, QD_DAY, MASTER_ID and
        // MASTER_RECORD, which saveAccount does not write.
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(), Context.MODE_PRIVATE, File.ACCOUNT_ID.getContent(), null);
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(), Context.MODE_PRIVATE, File.ACCOUNT_NAME.getContent(), null);
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(), Context.MODE_PRIVATE, File.LOGIN_TICKET.getContent(), null);
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(), Context.MODE_PRIVATE, File.TICKET_TAG.getContent(), null);
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(), Context.MODE_PRIVATE, File.HAS_MASTER.getContent(), null);
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(), Context.MODE_PRIVATE, File.NK_NAME.getContent(), null);
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(), Context.MODE_PRIVATE, File.HAS_REALITY.getContent(), null);
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(), Context.MODE_PRIVATE, File.IS_FINANCIAL.getContent(), null);
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(), Context.MODE_PRIVATE, File.IS_FINANCIAL.getContent(), null);
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(), Context.MODE_PRIVATE, File.QD_DAY.getContent(), null);
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(), Context.MODE_PRIVATE, File.MASTER_ID.getContent(), null);
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(), Context.MODE_PRIVATE, File.MASTER_RECORD.getContent(), null);
    }

    protected MemberInfo memberInfo;
    protected VersionInfo versionInfo;

    protected void clearQuestions() {
        // Writes 0 to the int keys "0" through "9" in the separate "questions" preferences file.
        for (int i = 0; i < 10; i++) {
            PreferenceHelper.getInstance().putInt("questions", Context.MODE_PRIVATE, String.valueOf(i), 0);
        }
    }

    protected boolean isRealityVerified() {
        // True only when the stored HAS_REALITY string is exactly "1": a null, empty or "0" value
        // gives false. The value is read twice, once for the empty check and once for the
        // comparison.
        return !TextUtils.isEmpty(PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), Context.MODE_PRIVATE, File.HAS_REALITY.getContent(), null)) && PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), Context.MODE_PRIVATE, File.HAS_REALITY.getContent(), null).equals("1");
    }

    public void dismissAllDialogs() {
        // Dismisses each still-showing dialog from showProgressDialog, then empties the list so
        // that later calls see only new dialogs; alertDialog and progressDialog are left alone.
        if (dialogList != null) {
            Iterator<Dialog> iterator = dialogList.iterator();
            while (iterator.hasNext()) {
                Dialog dialog = iterator.next();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            dialogList.clear();
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    /**
     * 登录判断
     */
    protected boolean checkLogin() {

        boolean islogin = true;
        // A null login ticket counts as logged out, and in that case the method also opens
        // LoginActivity, so a caller need not open the login screen itself.
        if (getLoginTicket() == null) {
            Logger.logWarn("Mine--chickLogin-->", "用户没有登录");
            islogin = false;
            openActivity(LoginActivity.class);
        }
        return islogin;
    }

    protected String getLoginTicket() {
        return PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), Context.MODE_PRIVATE, File.LOGIN_TICKET.getContent(), null);
    }

    protected String getNickName() {
        return PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), Context.MODE_PRIVATE, File.NK_NAME.getContent(), null);
    }

    protected void dismissProgress() {
        // Clearing the field as well lets the next loadData call fetch again.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
