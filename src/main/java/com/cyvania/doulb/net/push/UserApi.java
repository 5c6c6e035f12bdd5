/*
 * Runs account-related backend calls off the main thread and reports each outcome to a
 * caller-supplied Handler as a Message. Every request method first checks connectivity. When
 * offline it shows a toast and sends no message. When online it queues a task on ThreadPool that
 * calls the DoulbApi held by BaseApplication. Each task sends exactly one message from one of
 * three codes per method: a result message when the reply has no error, a response message when
 * isHasError() is true, and an error message carrying text when anything throws. Credentials are
 * read from preferences when the task runs, not when the method is called.
 */
package com.cyvania.doulb.net.push;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cyvania.doulb.base.BaseApplication;
import com.cyvania.doulb.constant.File;
import com.cyvania.doulb.entity.ExtCodeInfo;
import com.cyvania.doulb.net.ReturnValue;
import com.cyvania.doulb.util.PreferenceHelper;
import com.cyvania.doulb.util.ThreadPool;
import com.cyvania.doulb.util.ToastHelper;
import com.cyvania.doulb.util.Logger;
import com.cyvania.doulb.util.MessageFactory;
import com.cyvania.doulb.util.NetworkHelper;

/**
 * 类功能说明 用户管理
 */
public class UserApi {

    /**
     * Created lazily by the synchronized getInstance and cleared by release. The class holds no
     * other state, so an instance made after a release behaves the same as the old one.
     */
    private static UserApi instance;

    private UserApi() {
    }

    public synchronized static UserApi getInstance() {

        if (instance == null) {
            instance = new UserApi();
        }

        return instance;
    }

    /**
     * 释放单例、释放资源
     */
    public static void release() {

        // After this, the next getInstance() call builds a fresh instance.
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * 退出登录
     */
    public void logout(final Handler handler) {
        // Sends 1048625 on success, 1048626 when the reply reports an error, and 1048595 with its
        // text on an exception. A missing BaseApplication instance or data manager shows up as a
        // NullPointerException inside the try and so also ends as 1048595.
        if (NetworkHelper.getInstance().isNetworkConnected()) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        ReturnValue result = BaseApplication.getInstance().getDataManager().logout();
                        if (result.isHasError()) {
                            Logger.log("----------> 失败");
                            Message msg = MessageFactory.createResponseMessage(1048626, result);
                            handler.sendMessage(msg);
                        } else {
                            Message msg = MessageFactory.createResultMessage(1048625, result);
                            handler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        Logger.log("----------> 错误");
                        Message msg = MessageFactory.createErrorMessage(1048595, e, "退出登录失败");
                        handler.sendMessage(msg);
                    }
                }
            });
        } else {
            ToastHelper.getInstance().show(BaseApplication.getInstance(), "请检查网络链接是否正常", Toast.LENGTH_SHORT);
        }

    }

    /**
     * 获取验证码
     */
    public void fetchCaptcha(final Handler handler, final String captchaKey) {
        // Sends 65641 on success, 65648 when the reply reports an error, and 65649 on an
        // exception; the captcha key is passed to getExtCodeImg unchanged.
        if (NetworkHelper.getInstance().isNetworkConnected()) {
            ThreadPool.execute(new Runnable() {

                @Override
                public void run() {

                    try {
                        ReturnValue result = BaseApplication.getInstance().getDataManager().getExtCodeImg(captchaKey);

                        // The cast and log run before the error check. A null return object logs
                        // null, while a return object of any other type throws ClassCastException
                        // and sends 65649 even if the request itself succeeded.
                        ExtCodeInfo extCodeInfo = (ExtCodeInfo) result.getReturnObject();
                        Logger.log("---- retValue ---> " + (extCodeInfo != null ? extCodeInfo.getCodeImage() : null));

                        if (result.isHasError()) {
                            Message msg = MessageFactory.createResponseMessage(65648, result);
                            handler.sendMessage(msg);
                        } else {
                            Message msg = MessageFactory.createResultMessage(65641, result);
                            handler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        Message msg = MessageFactory.createErrorMessage(65649, e, "获取验证码失败");
                        handler.sendMessage(msg);
                    }
                }
            });
        } else {
            ToastHelper.getInstance().show(BaseApplication.getInstance(), "请检查网络链接是否正常", Toast.LENGTH_SHORT);
        }

    }

    /**
     * Requests an H5 URL using the stored login credentials plus the given url tag and ext data;
     * the reply codes follow the same success/response/error pattern.
     */
    public void fetchH5Url(final Handler handler, final String urlTag, final String extData) {
        // Sends 1049089 on success, 1049090 on a reported error, and 1049091 on an exception.
        if (NetworkHelper.getInstance().isNetworkConnected()) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Account id, login ticket and ticket tag come from the preference file
                        // named by File.FILE_NAME with mode 0; an absent key yields the null
                        // default, which is passed to the API as is.
                        ReturnValue result = BaseApplication.getInstance().getDataManager().getH5Url(
                                PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.ACCOUNT_ID.getContent(), null),
                                PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.LOGIN_TICKET.getContent(), null),
                                PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.TICKET_TAG.getContent(), null),
                                urlTag,
                                extData
                        );
                        Logger.logWarn("接口返回值", "----->" + result);
                        if (result.isHasError()) {
                            Message msg = MessageFactory.createResponseMessage(1049090, result);
                            handler.sendMessage(msg);
                        } else {
                            Message msg = MessageFactory.createResultMessage(1049089, result);
                            handler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        Message msg = MessageFactory.createErrorMessage(1049091, e, "获取失败,稍后请重试");
                        handler.sendMessage(msg);
                    }
                }
            });
        } else {
            ToastHelper.getInstance().show(BaseApplication.getInstance(), "请检查网络链接是否正常", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Calls refreshLogin with the three stored credentials and sends 1048609 on success, 1048610
     * on a reported error, and 1048611 on an exception. The exception text is the same one shown
     * in the offline toast.
     */
    public void fetchAccountInfo(final Handler handler) {
        if (NetworkHelper.getInstance().isNetworkConnected()) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        ReturnValue result = BaseApplication.getInstance().getDataManager().refreshLogin(
                                PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.ACCOUNT_ID.getContent(), null),
                                PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.LOGIN_TICKET.getContent(), null),
                                PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.TICKET_TAG.getContent(), null)
                        );
                        if (result.isHasError()) {
                            Message msg = MessageFactory.createResponseMessage(1048610, result);
                            handler.sendMessage(msg);
                        } else {
                            Message msg = MessageFactory.createResultMessage(1048609, result);
                            handler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        Message msg = MessageFactory.createErrorMessage(1048611, e, "请检查网络链接是否正常");
                        handler.sendMessage(msg);
                    }
                }
            });
        } else {
            ToastHelper.getInstance().show(BaseApplication.getInstance(), "请检查网络链接是否正常", Toast.LENGTH_SHORT);
        }
    }


    /**
     * 提交分享记录
     */
    public void submitShareRecord(final Handler handler, final String shareType, final String shareUrl) {
        // Submits a share record for the given share type and share url, using the stored
        // credentials read when the task runs.
        if (NetworkHelper.getInstance().isNetworkConnected()) {
            // Sends 1049156 on success, 1049157 on a reported error, and 1049158 on an exception;
            // the reply is logged before the branch, whatever its outcome.
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        ReturnValue result = BaseApplication.getInstance().getDataManager().shareRecord(
                                PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.ACCOUNT_ID.getContent(), null),
                                PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.LOGIN_TICKET.getContent(), null),
                                PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.TICKET_TAG.getContent(), null),
                                shareType,
                                shareUrl
                        );
                        Logger.logWarn("接口返回值", "--提交分享记录--->" + result);
                        if (result.isHasError()) {
                            Message msg = MessageFactory.createResponseMessage(1049157, result);
                            handler.sendMessage(msg);
                        } else {
                            Message msg = MessageFactory.createResultMessage(1049156, result);
                            handler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        Message msg = MessageFactory.createErrorMessage(1049158, e, "获取失败,稍后请重试");
                        handler.sendMessage(msg);
                    }
                }
            });
        } else {
            // Offline: only a short toast appears and the handler receives nothing, so callers
            // waiting on a message should not count on one here.
            ToastHelper.getInstance().show(BaseApplication.getInstance(), "请检查网络链接是否正常", Toast.LENGTH_SHORT);
        }
    }
}
