/*
 * Backs the account page: it shows either the nickname or the avatar, shows the real-name status,
 * and reacts to messages delivered to AccountHandler. A URL that arrives as message 1049089 is
 * stored in webUrl and starts fetchAccountInfo. When that refresh succeeds (1048609) with status
 * 1, the account is saved. Then, unless a gesture lock must be checked first, either DLBWebView is
 * opened for webUrl with request code 1003, or the nickname and real-name views are refreshed.
 * Returning with request code 1003 or 1004 clears webUrl and fetches again. Any other status, and
 * codes 1048625, 1048595 and 1048626, end in clearAccount.
 */
package com.cyvania.doulb.ui.activity.logic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvania.doulb.base.BaseApplication;
import com.cyvania.doulb.constant.ApiKeys;
import com.cyvania.doulb.entity.MemberInfo;
import com.cyvania.doulb.entity.UrlInfo;
import com.cyvania.doulb.net.push.UserApi;
import com.cyvania.doulb.ui.activity.DLBWebView;
import com.cyvania.doulb.ui.activity.GestureLockActivity;
import com.cyvania.doulb.ui.activity.loginandregister.LoginActivity;
import com.cyvania.doulb.ui.base.BaseActivity;
import com.cyvania.doulb.util.ErrorHandler;
import com.cyvania.doulb.util.Logger;
import com.cyvania.doulb.util.PreferenceHelper;
import com.cyvania.doulb.util.ToastHelper;

import java.lang.ref.WeakReference;

/**
 * 我的页面
 */
public class logicMyAccoundActivity extends BaseActivity {
	protected RelativeLayout bankCardLayout;

	protected RelativeLayout passwordLayout;
	/**
	 * 用来Load的URL
	 */
	protected String webUrl;

	/**
	 * Passed as the callback to fetchAccountInfo from both onActivityResult and AccountHandler,
	 * but not assigned in this class; it must be set before either runs.
	 */
	protected AccountHandler handler;

	protected ImageButton backButton;

	protected RelativeLayout nicknameLayout;
	protected TextView nicknameView; // 昵称显示控件
	protected RelativeLayout realNameLayout;
	protected TextView titleView;
	protected TextView unverifiedView; // 实名认证状态:未实名认证
	protected TextView verifiedView; // 实名认证状态: 已实名认证
	protected ImageView avatarView;
	protected ImageView verifyArrow;
	protected Button logoutButton;

	/**
	 * 刷新显示昵称
	 */
	protected void refreshNickname() {
		// A non-empty nickname replaces the avatar; a null or empty one hides the text view and
		// shows the avatar instead.
		if (!TextUtils.isEmpty(getNickName())) {

			nicknameView.setText(getNickName());
			nicknameView.setVisibility(View.VISIBLE);
			avatarView.setVisibility(View.GONE);
		} else {

			nicknameView.setVisibility(View.GONE);
			avatarView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 刷新实名认证
	 */
	protected void refreshRealNameStatus() {
		Logger.logWarn("logicMyAccoundActivity", "\u5b9e\u540d\u72b6\u6001----->" + isRealityVerified());

		// When verified, the arrow is hidden together with the unverified label; when unverified,
		// the arrow is shown again.
		if (isRealityVerified()) {

			unverifiedView.setVisibility(View.GONE);
			verifiedView.setVisibility(View.VISIBLE);
			verifyArrow.setVisibility(View.GONE);
		} else {

			unverifiedView.setVisibility(View.VISIBLE);
			verifiedView.setVisibility(View.GONE);
			verifyArrow.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 界面返回结果处理
	 * 
	 * @param requestCode
	 *            请求码
	 * @param resultCode
	 *            返回码
	 * @param data
	 *            返回的数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1003 is the one AccountHandler uses to open DLBWebView. Clearing webUrl
		// before the refetch makes the next 1048609 refresh take the refreshNickname branch, so
		// the same page is not opened again on every return.
		if (requestCode == 1003
				|| requestCode == 1004) {
			// 重新刷新登录帐户信息
			Logger.logWarn("onActivityResult", "\u6267\u884c\u8fd4\u56de\u5237\u65b0\u64cd\u4f5c");
			webUrl = null;
			UserApi.getInstance().fetchAccountInfo(handler);

		}
	}

	/**
	 * 显示登录界面事件处理
	 * 
	 */
	public static class AccountHandler extends Handler {

		/**
		 * Weak reference: once the activity has been collected, get() returns null and the message
		 * is dropped.
		 */
		private WeakReference<logicMyAccoundActivity> activityRef;

		/**
		 * 构造方法
		 * 
		 * @param activity
		 */
		public AccountHandler(logicMyAccoundActivity activity) {
			activityRef = new WeakReference<logicMyAccoundActivity>(activity);
		}

		/**
		 * 处理消息事件
		 * 
		 * @param msg
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			logicMyAccoundActivity activity = activityRef.get();
			if (activity != null) {
				switch (msg.what) {

					case 1049089:
						Logger.logWarn("getURL", "\u6210\u529f" + msg.obj);
						// For this code msg.obj must be a UrlInfo; any other type throws
						// ClassCastException.
						UrlInfo info = (UrlInfo) msg.obj;
						Logger.logWarn("getURL", "\u7f51\u5740" + info.getUrl());
						activity.webUrl = info.getUrl();
						// The URL is not opened yet. It waits until the account refresh arrives as
						// 1048609 with status 1.
						UserApi.getInstance().fetchAccountInfo(activity.handler);
						break;
					case 1049090:
						Logger.logWarn("getURL", "\u5931\u8d25" + msg.obj);

						ErrorHandler.getInstance().handleError(activity, msg);
						break;
					case 1049091:
						Logger.logWarn("getURL", "\u9519\u8bef" + msg.obj);
						ErrorHandler.getInstance().showMessage(msg);
						break;

					case 1048609:
						Logger.logWarn("MineAccoundActivity", "\u5237\u65b0\u767b\u5f55\u6210\u529f");
						// 关闭对话框
						activity.dismissProgress();

						// 保存帐户信息
						MemberInfo userInfo = (MemberInfo) msg.obj;
						// The member info is stored on the application before its status is
						// checked, so it is kept even when the status then leads to clearAccount.
						BaseApplication.getInstance().setMemberInfo(userInfo);

						// 根据用户状态做相应的处理
						if (Integer.valueOf(userInfo.getStatus()) == 1) {
							// 状态为启用
							activity.saveAccount(String.valueOf(userInfo.getAccountId()),
									String.valueOf(userInfo.getAccountName()), userInfo.getTicket(),
									userInfo.getTicketTag(),
									userInfo.getReality(), userInfo.getNickName(),
									userInfo.getFinancierStatus());
							
							// 判断是否需要验证手势密码，开启手势密码则应先启动手势密码验证
							if (PreferenceHelper.getInstance().getBoolean(
									"gestrueLock",
									0, ApiKeys.GesturePassword.gesturePassStatus, false)
									&& !TextUtils.isEmpty(PreferenceHelper.getInstance().
											getString("gestrueLock",
											0, 
											ApiKeys.GesturePassword.gesturePassword,
											null))) {
								
								// 启用手势密码验证
								Bundle data = new Bundle();
								// This branch is taken only when the gestrueLock preferences hold
								// a true status flag and a non-empty gesture password; both bundle
								// flags are passed as true.
								data.putBoolean(ApiKeys.GesturePassword.checkGesturePassword, true);
								data.putBoolean(ApiKeys.GesturePassword.fromWelcome, true);
								activity.openActivityWithBundle(GestureLockActivity.class, data);
								
								// Returning instead of breaking skips the web page, the view
								// refresh and clearAccount, and leaves webUrl set.
								return;
							}
							
							Logger.logWarn("MineAccoundActivity", "\u5237\u65b0\u6210\u529f"+activity.webUrl);
							// webUrl is non-null only if a 1049089 URL has arrived since the last
							// clear. The page is opened for result with 1003, which leads back
							// through onActivityResult.
							if(activity.webUrl!=null){
								
								Intent intent = new Intent(activity, DLBWebView.class);
								Bundle bundle = new Bundle();
								bundle.putString(ApiKeys.PageConfig.url,activity.webUrl);
								intent.putExtras(bundle);
								activity.startActivityForResult(intent, 1003);
							}else{
	
								activity.refreshNickname();
								activity.refreshRealNameStatus();

							}
							// Only the enabled status breaks here. Status -1, 0, 2, 3 and any
							// other value each show their own toast and then fall through to
							// clearAccount below.
							break;
							
						} else if (Integer.valueOf(userInfo.getStatus()) == -1) {
							// 状态为无效
							ToastHelper.getInstance().show(activity, "\u5f53\u524d\u8d26\u53f7\u65e0\u6548,\u8bf7\u91cd\u65b0\u767b\u5f55",
									Toast.LENGTH_SHORT);
						} else if (Integer.valueOf(userInfo.getStatus()) == 0) {
							// 状态为未启用
							ToastHelper.getInstance().show(activity, "\u5f53\u524d\u8d26\u53f7\u672a\u542f\u7528,\u8bf7\u91cd\u65b0\u767b\u5f55",
									Toast.LENGTH_SHORT);
						} else if (Integer.valueOf(userInfo.getStatus()) == 2) {
							// 状态为停用
							ToastHelper.getInstance().show(activity, "\u5f53\u524d\u8d26\u53f7\u505c\u7528,\u8bf7\u91cd\u65b0\u767b\u5f55",
									Toast.LENGTH_SHORT);
						} else if (Integer.valueOf(userInfo.getStatus()) == 3) {
							// 状态为禁用
							ToastHelper.getInstance().show(activity, "\u5f53\u524d\u8d26\u53f7\u7981\u7528,\u8bf7\u91cd\u65b0\u767b\u5f55",
									Toast.LENGTH_SHORT);
						} else {

							// 状态为未知
							ToastHelper.getInstance().show(activity, "\u5f53\u524d\u8d26\u53f7\u4fe1\u606f\u9519\u8bef,\u8bf7\u91cd\u65b0\u767b\u5f55",
									Toast.LENGTH_SHORT);
						}

						// Example: status 3 shows its toast and then reaches this call; status 1
						// never reaches it.
						activity.clearAccount();

						break;
					// Both refresh-failure codes close the progress dialog first. 1048610 passes
					// the message and the activity to handleError, while 1048611 only goes to
					// showMessage.
					case 1048610:
						Logger.log("\u5237\u65b0\u767b\u5f55\u5931\u8d25");
						// 关闭对话框
						activity.dismissProgress();
						// 处理错误信息
						ErrorHandler.getInstance().handleError(activity, msg);

						break;
					case 1048611:
						// 关闭对话框
						activity.dismissProgress();
						// 提示错误信息
						ErrorHandler.getInstance().showMessage(msg);

						break;
					// Codes 1048625, 1048595 and 1048626 are handled alike: the account is
					// cleared, then LoginActivity is opened.
					case 1048625:
						activity.clearAccount();

						activity.openActivity(LoginActivity.class);
						break;

					case 1048595:
						activity.clearAccount();

						activity.openActivity(LoginActivity.class);
						break;
					case 1048626:
						activity.clearAccount();
						activity.openActivity(LoginActivity.class);
						break;
					default:
						break;
				}
			}
		}	
	}

}
