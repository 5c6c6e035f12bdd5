/*
 * Main panel screen that mirrors the login state in two layouts, keeps a gesture-lock switch whose
 * flags live in the "gestrueLock" preferences file, opens the login, register and gesture-setup
 * screens, and shares a fixed card through the Umeng share panel. onCreate sets the layout,
 * restores the switch, looks up views in initExtras, wires the layout clicks and logout in
 * initOthers, and only then binds the button listeners. Because the switch is restored before its
 * listener is attached, restoring never runs the toggle logic or writes preferences. The back key
 * opens an exit dialog instead of closing.
 */
package com.cyvania.doulb.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvania.doulb.R;
import com.cyvania.doulb.base.BaseApplication;
import com.cyvania.doulb.constant.ApiKeys;
import com.cyvania.doulb.net.push.UserApi;
import com.cyvania.doulb.ui.activity.logic.logicMainActivity;
import com.cyvania.doulb.ui.activity.loginandregister.LoginActivity;
import com.cyvania.doulb.ui.activity.loginandregister.RegisterActivity;
import com.cyvania.doulb.util.Logger;
import com.cyvania.doulb.util.PreferenceHelper;
import com.cyvania.doulb.util.ToastHelper;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

public class MainActivity extends logicMainActivity {
	
	/**
	 * Reads the stored status flag, default false, and can only turn the switch on; when the flag
	 * is false the switch keeps whatever state the layout gives it.
	 */
	private void restoreGestureSwitch() {
		boolean gesturePassStatus = PreferenceHelper.getInstance().getBoolean("gestrueLock", 0,
				ApiKeys.GesturePassword.gesturePassStatus, false);
		if (gesturePassStatus) {
			Switch swGesturePass = (Switch) findViewById(R.id.switch1);
			swGesturePass.setChecked(true);
		}
	}
	
	private void bindClickListeners() {
		findViewById(R.id.btSetGestureLock).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putBoolean(ApiKeys.GesturePassword.resetGesturePassword, true);
				// Sends the reset flag set to true, so GestureLockActivity receives it in its
				// extras.
				openActivityWithBundle(GestureLockActivity.class, bundle);
			}
		});
		Switch swGesturePass = (Switch) findViewById(R.id.switch1);
		swGesturePass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Turning on is kept only if the setGesturePass flag is true; otherwise the switch
				// is pushed back off, which fires this listener again with isChecked false, so the
				// off toast also shows and the status flag is written false.
				if (isChecked) {
					ToastHelper.getInstance().show(MainActivity.this, "开", Toast.LENGTH_SHORT);
					boolean setGesturePassSuccess = PreferenceHelper.getInstance().getBoolean("gestrueLock", 0,
							ApiKeys.GesturePassword.setGesturePass, false);
					if (!setGesturePassSuccess) {
						ToastHelper.getInstance().show(MainActivity.this, "请先设置手势密码", Toast.LENGTH_SHORT);
						Switch s = (Switch) findViewById(R.id.switch1);
						s.setChecked(false);
					} else {
						PreferenceHelper.getInstance().putBoolean("gestrueLock", 0,
								ApiKeys.GesturePassword.gesturePassStatus, true);
					}
				} else {
					ToastHelper.getInstance().show(MainActivity.this, "关", Toast.LENGTH_SHORT);
					// Turning off always clears the status flag, whatever the setGesturePass flag
					// holds.
					PreferenceHelper.getInstance().putBoolean("gestrueLock", 0,
							ApiKeys.GesturePassword.gesturePassStatus, false);
				}
			}
		});

		findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The panel offers only the three listed platforms; every outcome is reported to
				// shareListener below.
				new ShareAction(MainActivity.this).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,
						SHARE_MEDIA.QZONE)
						.withTitle("都来保")
						.withText("都来保---保险---您值得信赖的平台")
						.withMedia(new UMImage(MainActivity.this, "http://dev.umeng.com/images/tab2_1.png"))
						.withTargetUrl("https://wsq.umeng.com/")
						.setCallback(shareListener).open();
			}
		});

		findViewById(R.id.btnRegiste).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(RegisterActivity.class);
			}
		});

		findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(LoginActivity.class);
			}
		});
	}
	
	@Override
	protected void initExtras() {
		// Must run before initOthers, which attaches click listeners to these two layouts and
		// would fail on null fields.
		loggedOutLayout = (RelativeLayout) findViewById(R.id.rl_Login_false);
		loggedInLayout = (RelativeLayout) findViewById(R.id.rl_Login_true);
		accountNameView = (TextView) findViewById(R.id.tv_name);
	}

	@Override
	protected void initOthers() {
		// updateLoginState comes from the parent class; handler is assigned next, and it is the
		// object the logout call later reports to.
		updateLoginState();
		handler = new MainHandler(this);
		loggedOutLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(LoginActivity.class);
			}
		});
		loggedInLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Confirming passes handler to logout; declining only dismisses alertDialog, a
				// dialog field held by the parent class.
				showConfirmDialog("提示", "是否退出登录", "是", "否",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								UserApi.getInstance().logout(handler);
							}
						},
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dismissDialog(alertDialog);
							}
						}, null);

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded to the Umeng share API, which needs it to finish share flows
		// that return through onActivityResult.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		restoreGestureSwitch();
		initExtras();
		initOthers();
		bindClickListeners();
		// Started at its own icon, the panel has had no start-up yet: the welcome runs it
		// (permissions, version check, update, key) and then comes back here.
		if (BaseApplication.getInstance().getVersionInfo() == null) {
			Bundle bundle = new Bundle();
			bundle.putBoolean(WelcomeActivity.FROM_PANEL, true);
			openActivityWithBundle(WelcomeActivity.class, bundle);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only back is intercepted; returning true consumes it, so the activity is not finished
		// and the exit dialog decides.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			return true;

		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume logs both gesture flags, the on/off status and whether a password was set,
		// read with the same defaults the switch uses.
		Logger.log("----GESTURE_STATUS----->"
				+ PreferenceHelper.getInstance().getBoolean(
						"gestrueLock", 0,
						ApiKeys.GesturePassword.gesturePassStatus, false));
		Logger.log("----SET_GESTURE_PASSWORD----->"
				+ PreferenceHelper.getInstance().getBoolean(
						"gestrueLock", 0,
						ApiKeys.GesturePassword.setGesturePass, false));
	}

	/**
	 * Callbacks for the share panel opened by the share button; each one only shows a toast with
	 * the platform name, and errors also log the throwable's message.
	 */
	private UMShareListener shareListener = new UMShareListener() {
		/**
		 * 分享取消的回调
		 * @param platform 平台类型
		 */
		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(MainActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
		}

		/**
		 * 分享失败的回调
		 * @param platform 平台类型
		 * @param t 错误原因
		 */
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(MainActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
			if (t != null) {
				Log.d("throw", "throw:" + t.getMessage());
			}
		}

		/**
		 * 分享成功的回调
		 * @param platform 平台类型
		 */
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat", "platform" + platform);

			// The favorite target is matched by enum name and gets a "saved" toast; every other
			// platform gets a "shared" toast.
			if (platform.name().equals("WEIXIN_FAVORITE")) {
				Toast.makeText(MainActivity.this, platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(MainActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
			}
		}

	};
}
