/*
 * Lets the user set a new password during account recovery. It reads the account name and
 * verification code from the starting intent, checks the two password fields, and submits them
 * through findLoginPwd on ThreadPool. submitNewPassword shows a progress dialog before the
 * request. FindPassHandler closes all dialogs on any message, then finishes the page on success
 * (1049095), passes exceptions (1049096) to ErrorHandler, or toasts the server message for error
 * responses (1049097). Two checkboxes switch each field between masked and visible input.
 */
package com.cyvania.doulb.ui.activity.loginandregister;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.cyvania.doulb.R;
import com.cyvania.doulb.base.BaseApplication;
import com.cyvania.doulb.constant.AppPaths;
import com.cyvania.doulb.net.ReturnValue;
import com.cyvania.doulb.ui.base.BaseActivity;
import com.cyvania.doulb.util.ErrorHandler;
import com.cyvania.doulb.util.Logger;
import com.cyvania.doulb.util.MessageFactory;
import com.cyvania.doulb.util.NetworkHelper;
import com.cyvania.doulb.util.ShareUtils;
import com.cyvania.doulb.util.ThreadPool;
import com.cyvania.doulb.util.ToastHelper;
import com.cyvania.doulb.widget.ClearEditText;
import com.cyvania.doulb.widget.HeaderView;

import java.lang.ref.WeakReference;

/**
 * 找回密码页面
 * 
 */
public class FindPassActivity extends BaseActivity implements TextWatcher,
		View.OnClickListener {

	// 标题栏
	private HeaderView headerView;

	// 新密码输入框
	private ClearEditText newPassEdit;
	// 确认密码输入框
	private ClearEditText confirmPassEdit;

	// 显示新密码眼睛
	private CheckBox showNewPassCheck;
	// 显示确认密码眼睛
	private CheckBox showConfirmPassCheck;

	// 完成按钮
	private Button completeButton;

	// 消息处理器
	private FindPassHandler handler;

	// 账号名称
	private String accountName;

	// 验证码
	private String verificationCode;

	private void updateButtonState() {
	}

	/**
	 * 提交新密码
	 */
	private void submitNewPassword() {

		// The checks stop at the first failure: empty new password, then empty confirmation, then
		// mismatch. Values are trimmed, so "abc " and "abc" count as equal, and both are sent as
		// "abc".
		if (TextUtils.isEmpty(newPassEdit.getText().toString().trim())) {
			ShareUtils.showToast(this, "\u65b0\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
			return;
		} else if (TextUtils.isEmpty(confirmPassEdit.getText().toString().trim())) {
			ShareUtils.showToast(this, "\u786e\u8ba4\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
			return;
		} else if (!newPassEdit.getText().toString().trim().equals(confirmPassEdit.getText().toString().trim())) {
			ShareUtils.showToast(this, "\u5bc6\u7801\u4e0d\u4e00\u81f4\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
			return;
		}
		

		// The dialog opens before the network check, so requestPasswordReset and FindPassHandler
		// must close it on every outcome.
		showProgressDialog("\u52a0\u8f7d\u4e2d...");
		// 联网提交密码重置
		if (!TextUtils.isEmpty(verificationCode)) {
			requestPasswordReset(accountName, verificationCode, newPassEdit.getText().toString().trim(), confirmPassEdit.getText().toString().trim());
		} else {
			requestPasswordReset(accountName, "", newPassEdit.getText().toString().trim(), confirmPassEdit.getText().toString().trim());
		}

	}

	/**
	 * 初始化界面布局
	 */
	@Override
	protected void initView() {

		super.initView();

		// 实例化参数
		accountName = getIntent().getExtras().getString(AppPaths.ACCOUNT_NAME);
		// getExtras() is used without a null check, so the starting intent must carry extras; a
		// missing key leaves accountName or verificationCode null.
		verificationCode = getIntent().getExtras().getString(AppPaths.VERIFICATION_CODE);
	}

	/**
	 * 联网提交密码重置
	 */
	protected void requestPasswordReset(final String account, final String code, final String newPass,
			final String confirmPass) {

		if (NetworkHelper.getInstance().isNetworkConnected()) {
			Runnable networkTask = new Runnable() {

				@Override
				public void run() {

					try {
						ReturnValue retValue = BaseApplication.getInstance().getDataManager()
								.findLoginPwd(account, code, newPass, confirmPass);

						// A null retValue throws here, and the catch below reports it as 1049096.
						Logger.logDebug("------findpass retValue------>", retValue.toString());

						// Error responses go out as 1049097 with the ReturnValue, whose message
						// the handler toasts; success goes out as 1049095.
						if (retValue.isHasError()) {
							handler.sendMessage(MessageFactory.createResponseMessage(
									1049097, retValue));
						} else {
							// 密码重置成功
							handler.sendMessage(MessageFactory.createResultMessage(
									1049095, retValue));
						}

					} catch (Exception ex) {

						ex.printStackTrace();
						handler.sendMessage(MessageFactory.createErrorMessage(
								1049096, ex, "\u627e\u56de\u5bc6\u7801\u5931\u8d25"));
					}

				}
			};

			ThreadPool.execute(networkTask);
		} else {
			// The progress dialog from submitNewPassword is already showing, so it is closed
			// before the offline toast.
			dismissAllDialogs();
			ToastHelper.getInstance().show(getApplicationContext(), "\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u5e38",
					Toast.LENGTH_SHORT);
		}

	}

	@Override
	public void afterTextChanged(Editable s) {

		// 更新按钮状态
		updateButtonState();
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {

		super.initData();
		setContentView(R.layout.activity_resetpass);

		headerView = (HeaderView) findViewById(R.id.headerView);
		headerView.setOnBtnClickEvent(this);

		newPassEdit = (ClearEditText) findViewById(R.id.edit_passNew);
		confirmPassEdit = (ClearEditText) findViewById(R.id.edit_passConfirm);

		showNewPassCheck = (CheckBox) findViewById(R.id.btn_eyeOne);
		showConfirmPassCheck = (CheckBox) findViewById(R.id.btn_eyeTwo);

		completeButton = (Button) findViewById(R.id.btn_complete);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	/**
	 * 初始化事件
	 */
	@Override
	protected void initListener() {

		super.initListener();

		// 完成按钮
		completeButton.setOnClickListener(this);

		// Both fields share this activity as TextWatcher, so every edit to either field ends in
		// afterTextChanged and updateButtonState.
		newPassEdit.addTextChangedListener(this);
		confirmPassEdit.addTextChangedListener(this);

		showNewPassCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				// Checked shows the text as a visible password and unchecked masks it;
				// TYPE_CLASS_TEXT is kept in both cases.
				if (isChecked) {
					newPassEdit
					.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					newPassEdit
					.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}

				// After the input type changes, the cursor is placed at the end of the current
				// text.
				newPassEdit.setSelection(newPassEdit.getText().toString().length());
			}
		});

		showConfirmPassCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					confirmPassEdit
					.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					confirmPassEdit
					.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}

				confirmPassEdit.setSelection(confirmPassEdit.getText().toString().length());
			}
		});
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void initWidgets() {

		super.initWidgets();
		// Both fields start masked.
		newPassEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		confirmPassEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// The background task in requestPasswordReset posts to this handler, so it must exist
		// before the complete button can start a request.
		handler = new FindPassHandler(this);
	}

	/**
	 * 标题栏点击事件
	 */
	@Override
	public void onBackClick() {
		super.onBackClick();

		finish();
	}

	/**
	 * 点击事件
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.btn_complete:
				// 完成
				submitNewPassword();
				break;
			default:
				break;
		}
	}

	/**
	 * 页面创建处理
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// 页面初始化工作
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * 处理找回密码界面对应的消息事件
	 * 
	 */
	protected static class FindPassHandler extends Handler {

		/**
		 * Weak reference: messages arriving after the activity is collected are ignored.
		 */
		private WeakReference<FindPassActivity> activityRef;

		/**
		 * 构造方法
		 * 
		 * @param activity
		 */
		public FindPassHandler(FindPassActivity activity) {
			activityRef = new WeakReference<FindPassActivity>(activity);
		}

		/**
		 * 处理消息事件
		 * 
		 * @param msg
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			FindPassActivity activity = activityRef.get();
			if (activity != null) {

				// Every message, including unknown codes, closes all dialogs first, which ends the
				// progress dialog opened in submitNewPassword.
				activity.dismissAllDialogs();

				switch (msg.what) {


					case 1049095:
						// 找回密码成功
						ShareUtils.showToast(activity, "\u627e\u56de\u5bc6\u7801\u6210\u529f");

						// On success the page closes right after the toast.
						activity.finish();

						break;
					case 1049096:
						ErrorHandler.getInstance().handleError(activity, msg);


						break;
					case 1049097:
						// For this code msg.obj must be the ReturnValue sent by
						// requestPasswordReset.
						ShareUtils.showToast(activity, ((ReturnValue) msg.obj).getMessage());

						break;
					
					default:
						break;
				}
			}

		}

	}

}
