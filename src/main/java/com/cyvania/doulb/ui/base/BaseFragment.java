/*
 * Gives every fragment in the app shared helpers for dialogs, for opening activities with a slide
 * animation, and for reading and writing the logged-in account in preferences, and it logs each
 * lifecycle callback. Two fields carry state between calls: currentDialog holds the last alert or
 * confirm dialog, and progressDialog marks a load in progress, shared by loadData and
 * dismissLoading. Every account, master and sign-in value is a string stored under the same
 * preference file name with mode 0. Subclasses override the empty hooks initViews, initData,
 * initEvents and saveState, and saveState is called from onSaveInstanceState.
 */
package com.cyvania.doulb.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvania.doulb.R;
import com.cyvania.doulb.net.push.UserApi;
import com.cyvania.doulb.util.PreferenceHelper;
import com.cyvania.doulb.util.Logger;
import com.cyvania.doulb.constant.File;
import com.cyvania.doulb.ui.activity.loginandregister.LoginActivity;

import java.lang.reflect.Field;

/**
 * 类描述：相当于碎片的基类，用于配置所有碎片的公用属性、方法
 */

public class BaseFragment extends Fragment {
    /**
     * Overwritten by each call to showAlertDialog or showConfirmDialog, so it only refers to the
     * most recent of those dialogs.
     */
    protected Dialog currentDialog;
    /**
     * Non-null means a loadData request is pending; only dismissLoading or the Back key handler in
     * loadData set it back to null.
     */
    protected ProgressDialog progressDialog;

    /**
     * Shows a dialog with a single OK button that cannot be closed by Back or by an outside touch,
     * so pressing OK is the only way out, and the listener runs then.
     */
    protected AlertDialog showAlertDialog(String title, String message, DialogInterface.OnClickListener listener) {
        currentDialog = new AlertDialog.Builder(getActivity()).setTitle(title)
                .setMessage(message).setPositiveButton(android.R.string.ok, listener)
                .show();
        currentDialog.setCanceledOnTouchOutside(false);//设置点击屏幕外不是否取消对话框。
        currentDialog.setCancelable(false); // 设置是否可以通过点击Back键取消
        // The builder's show() returns an AlertDialog, so the cast back from the Dialog field
        // holds.
        return (AlertDialog) currentDialog;
    }

    /**
     * Builds a two-button dialog that also cannot be cancelled, so one of the buttons must close
     * it; the dismiss listener is attached only when it is non-null and then fires after either
     * button.
     */
    protected AlertDialog showConfirmDialog(String title, String message,
                                            String posTitle, String negTitle,
                                            DialogInterface.OnClickListener positiveListener,
                                            DialogInterface.OnClickListener nagativeListener,
                                            DialogInterface.OnDismissListener listener) {
        currentDialog = new AlertDialog.Builder(getActivity()).setTitle(title)
                .setMessage(message)
                .setPositiveButton(posTitle, positiveListener)
                .setNegativeButton(negTitle, nagativeListener).show();
        if (listener != null) {
            currentDialog.setOnDismissListener(listener);
        }
        currentDialog.setCanceledOnTouchOutside(false);
        currentDialog.setCancelable(false);
        return (AlertDialog) currentDialog;
    }

    protected void initViews() {
    }

    /**
     * Does nothing when the dialog is null or already hidden, so callers can pass currentDialog
     * without checking it first.
     */
    protected void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    protected void startActivity(Context from, Class<?> to) {
        startActivityWithExtras(from, to, null);
    }

    /**
     * Starts the activity through getActivity(), which is null once the fragment is detached, so
     * this must only be called while the fragment is attached; the slide animation is applied
     * after the start call.
     */
    protected void startActivityWithExtras(Context from, Class<?> to, Bundle extras) {
        Intent intent = new Intent();
        intent.setClass(from, to);
        if (null != extras) {
            intent.putExtras(extras);
        }
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Only a call made while progressDialog is null shows the loading dialog and sends the
     * fetchH5Url request through the handler. Until that field is cleared, later calls send
     * nothing and only set the key listener again, so repeated taps do not duplicate the request.
     */
    protected void loadData(Handler handler, String urlTag, String extData) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(getActivity(),
                    "提示", "正在加载...");
            UserApi.getInstance().fetchH5Url(handler, urlTag, extData);
        }
        if (progressDialog != null) {
            // 点击物理按键取消对话框
            progressDialog
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode,
                                             KeyEvent event) {
                            // Back closes the dialog and clears the field so the next loadData can
                            // send a new request; the request already sent is not cancelled here.
                            // Other keys return false and keep their default handling.
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dialog.dismiss();
                                progressDialog = null;
                                return true;
                            }
                            return false;
                        }
                    });

        }
    }

    /**
     * Uses a Class instead of an Intent, so it overloads rather than overrides
     * Fragment.startActivityForResult.
     */
    protected void startActivityForResult(Class<?> to, int code) {
        startActivityForResultWithExtras(to, code, null);
    }

    protected void startActivityForResultWithExtras(Class<?> to, int code, Bundle extras) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), to);
        if (null != extras) {
            intent.putExtras(extras);
        }
        // Calls the Fragment version, so the result comes back to this fragment's onActivityResult
        // rather than only to the activity.
        startActivityForResult(intent, code);
        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    protected void saveQdDay(String qdDay) {
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(),
                0, File.QD_DAY.getContent(), qdDay);
    }

    /**
     * Writes the three values as separate puts.
     */
    protected void saveMasterInfo(String hasMaster, String masterId, String masterRecord) {
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(),
                0, File.HAS_MASTER.getContent(), hasMaster);
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(),
                0, File.MASTER_ID.getContent(), masterId);
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(),
                0, File.MASTER_RECORD.getContent(), masterRecord);
    }

    /**
     * Stores seven account values, each under its own key.
     */
    protected void saveAccountInfo(String accountId, String accountName, String loginTicket, String ticketTag
            , String hasReality, String nickname, String isFinancial) {
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(),
                0, File.ACCOUNT_ID.getContent(), accountId);
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(),
                0, File.ACCOUNT_NAME.getContent(), accountName);
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(),
                0, File.LOGIN_TICKET.getContent(), loginTicket);
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(),
                0, File.TICKET_TAG.getContent(), ticketTag);
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(),
                0, File.HAS_REALITY.getContent(), hasReality);
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(),
                0, File.NK_NAME.getContent(), nickname);
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(),
                0, File.IS_FINANCIAL.getContent(), isFinancial);
    }

    protected void initEvents() {

    }

    protected void saveState(Bundle outState) {
    }

    /**
     * 清空本地存储的账号信息
     */
    protected void clearAccountInfo() {
        // Writes null to every key the three save helpers write, including the master keys and
        // QD_DAY, so a logout leaves none of them behind.
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(),
                0, File.ACCOUNT_ID.getContent(), null);
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(),
                0, File.ACCOUNT_NAME.getContent(), null);
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(),
                0, File.LOGIN_TICKET.getContent(), null);
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(),
                0, File.TICKET_TAG.getContent(), null);
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(),
                0, File.HAS_MASTER.getContent(), null);
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(),
                0, File.NK_NAME.getContent(), null);
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(),
                0, File.HAS_REALITY.getContent(), null);
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(),
                0, File.IS_FINANCIAL.getContent(), null);
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(),
                0, File.IS_FINANCIAL.getContent(), null);
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(),
                0, File.QD_DAY.getContent(), null);
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(),
                0, File.MASTER_ID.getContent(), null);
        PreferenceHelper.getInstance().putString(File.FILE_NAME.getContent(),
                0, File.MASTER_RECORD.getContent(), null);
    }

    /**
     * 获取本地存储的MasterId
     */
    protected String getMasterId() {
        // All these getters pass null as the default, so a key that was never saved reads as null.
        return PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(),
                0, File.MASTER_ID.getContent(), null);

    }

    /**
     * 获取本地存储的MasterRecord
     */
    protected String getMasterRecord() {
        return PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(),
                0, File.MASTER_RECORD.getContent(), null);

    }

    /**
     * 获取本地存储的PKID信息
     */
    protected String getAccountId() {
        return PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(),
                0, File.ACCOUNT_ID.getContent(), null);

    }

    /**
     * 获取本地存储的IsFinancial信息
     */
    protected String getIsFinancial() {
        return PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(),
                0, File.IS_FINANCIAL.getContent(), null);

    }

    /**
     * 获取本地存储的hasReality信息
     */
    protected boolean hasReality() {
        // Returns true only when the stored value is exactly "1". A missing value, an empty one,
        // "0" or "true" all give false, and the empty check keeps equals from being called on
        // null.
        if (!TextUtils.isEmpty(PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(),
                0, File.HAS_REALITY.getContent(), null))
                && PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(),
                0, File.HAS_REALITY.getContent(), null).equals("1")) {
            return true;
        }
        return false;

    }

    /**
     * 获取本地存储的账号昵称信息
     */
    protected String getNickName() {
        return PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(),
                0, File.NK_NAME.getContent(), null);

    }

    /**
     * 获取本地存储的账号信息
     */
    protected String getAccountName() {
        return PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(),
                0, File.ACCOUNT_NAME.getContent(), null);
    }

    /**
     * 获取本地存储的LoginTicket信息
     */
    protected String getLoginTicket() {
        return PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(),
                0, File.LOGIN_TICKET.getContent(), null);
    }

    /**
     * 判断本地用户是否登录
     */
    protected boolean checkLogin() {
        // Login is decided only by the ticket being null, so an empty-string ticket counts as
        // logged in. On false it has already opened LoginActivity, so callers should stop what
        // they were doing.
        if (getLoginTicket() == null) {
            Logger.logWarn("Mine--chickLogin-->", "用户没有登录");
            startActivity(getActivity(), LoginActivity.class);
            return false;
        } else {
            return true;
        }
    }

    /**
     * 关闭LoadingDialog
     */
    protected void dismissLoading() {
        // Clearing the field after dismissing lets the next loadData show a dialog and send a
        // request again.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * ###############################################
     * android.support.v4.app.Fragment的生命周期函数
     * ###############################################
     */


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Tags use the runtime class, so the log shows the subclass name, not BaseFragment.
        Logger.logDebug("---->" + this.getClass().getName(), this.getClass()
                .getSimpleName() + " onActivityCreated() invoked!!");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.logDebug("---->" + this.getClass().getName(), this.getClass()
                .getSimpleName() + " onAttach() invoked!!");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logDebug("---->" + this.getClass().getName(), this.getClass()
                .getSimpleName() + " onCreate() invoked!!");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.logDebug("---->" + this.getClass().getName(), this.getClass()
                .getSimpleName() + " onCreateView() invoked!!");
        // The base Fragment returns null here, so a subclass that shows UI must override this and
        // return its own view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.logDebug("---->" + this.getClass().getName(), this.getClass()
                .getSimpleName() + " onDestroy() invoked!!");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.logDebug("---->" + this.getClass().getName(), this.getClass()
                .getSimpleName() + " onDestroyView() invoked!!");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.logDebug("---->" + this.getClass().getName(), this.getClass()
                .getSimpleName() + " onDetach() invoked!!");
        // 通过反射清空子Fragment管理器
        try {
            // Uses reflection to null the support Fragment's private child fragment manager after
            // detaching; if the field is not found or cannot be set, the stack trace is only
            // printed and detaching goes on.
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.logDebug("---->" + this.getClass().getName(), this.getClass()
                .getSimpleName() + " onHiddenChanged() invoked!!--" + hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.logDebug("---->" + this.getClass().getName(), this.getClass()
                .getSimpleName() + " onPause() invoked!!");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.logDebug("---->" + this.getClass().getName(), this.getClass()
                .getSimpleName() + " onResume() invoked!!");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The subclass hook writes into the same bundle before super saves the fragment's own
        // state.
        saveState(outState);
        super.onSaveInstanceState(outState);
        Logger.logDebug("---->" + this.getClass().getName(), this.getClass()
                .getSimpleName() + " onSaveInstanceState() invoked!!");
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.logDebug("---->" + this.getClass().getName(), this.getClass()
                .getSimpleName() + " onStart() invoked!!");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.logDebug("---->" + this.getClass().getName(), this.getClass()
                .getSimpleName() + " onStop() invoked!!");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Unlike the other callbacks, this one logs before calling super.
        Logger.logDebug("---->" + this.getClass().getName(), this.getClass()
                .getSimpleName() + " onViewCreated() invoked!!");
        super.onViewCreated(view, savedInstanceState);
    }


}
