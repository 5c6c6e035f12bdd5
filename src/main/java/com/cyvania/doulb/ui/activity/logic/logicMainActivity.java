/*
 * Switches the main screen between a logged-out and a logged-in layout, depending on whether a
 * login ticket is stored in preferences. MainHandler sends messages back into the activity. On
 * message code 1048625 it calls clearAccount and then updateLoginState, so the layouts are worked
 * out again from preferences. Codes 1048595 and 1048626 are passed to ErrorHandler. This class
 * does not assign the three view fields or the handler, so they must be non-null before
 * updateLoginState runs.
 */
package com.cyvania.doulb.ui.activity.logic;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvania.doulb.constant.File;
import com.cyvania.doulb.ui.base.BaseActivity;
import com.cyvania.doulb.util.ErrorHandler;
import com.cyvania.doulb.util.Logger;
import com.cyvania.doulb.util.PreferenceHelper;

import java.lang.ref.WeakReference;

public abstract class logicMainActivity extends BaseActivity {
	
	protected RelativeLayout loggedOutLayout;
	protected RelativeLayout loggedInLayout;
	protected TextView accountNameView; // 帐号名称显示控件
	protected MainHandler handler;
	
	protected void updateLoginState() {
		// 如果没有登录ticket，则显示未登录界面，否则显示已登录界面
		String token = PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0,
						File.LOGIN_TICKET.getContent(), null);
		
		// TextUtils.isEmpty treats both null (the default passed when the key is absent) and "" as
		// logged out.
		if (TextUtils.isEmpty(token)) {
			// 未登录
			Logger.log("\u7528\u6237\u672a\u767b\u5f55");
			loggedOutLayout.setVisibility(View.VISIBLE);
			loggedInLayout.setVisibility(View.GONE);
		} else {
			// 已登录
			Logger.log("\u7528\u6237\u5df2\u767b\u5f55");
			loggedOutLayout.setVisibility(View.GONE);
			loggedInLayout.setVisibility(View.VISIBLE);
			// The account name comes from the same preference file as the ticket; if the key is
			// absent, null is passed to setText.
			accountNameView.setText(PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0,
							File.ACCOUNT_NAME.getContent(), null));
		}
	}

	/**
	 * 处理页面对应的消息事件
	 * 
	 */
	public static class MainHandler extends Handler {

		/**
		 * The activity is held only weakly, so a queued message does not keep it reachable; once
		 * it is collected, get() returns null and the message is ignored.
		 */
		private WeakReference<logicMainActivity> activityRef;

		/**
		 * 构造方法
		 * 
		 * @param activity
		 */
		public MainHandler(logicMainActivity activity) {
			activityRef = new WeakReference<logicMainActivity>(activity);
		}

		/**
		 * 处理消息事件
		 * 
		 * @param msg
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			logicMainActivity activity = activityRef.get();
			if (activity != null) {
				switch (msg.what) {
					
					case 1048625:
						// The order matters: updateLoginState reads the ticket only after
						// clearAccount has run, so the layouts show whatever state the clear
						// leaves behind.
						activity.clearAccount();
						
						activity.updateLoginState();
						break;
					case 1048595:
						ErrorHandler.getInstance().showMessage(msg);
						break;
					case 1048626:
						ErrorHandler.getInstance().handleError(activity, msg);
						break;
					default:
						break;
				}
			}
		}	
	}
}
