/*
 * Handles sign-in with phone and password, optionally guarded by an image captcha whose row
 * follows the login flag in VersionInfo. attemptLogin validates the fields and calls loginRequest,
 * which runs the data manager's login on a ThreadPool worker and posts the outcome to
 * LoginHandler. On success, the handler stores the member data, saves the account and opens
 * FragmentMainActivity. Unlike the recovery screen, versionInfo can stay null here, so every flag
 * read is guarded and null means no captcha. The Back key is intercepted, and two presses within
 * two seconds are needed to reach releaseResources.
 */
package com.cyvania.doulb.ui.activity.loginandregister;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvania.doulb.R;
import com.cyvania.doulb.base.BaseApplication;
import com.cyvania.doulb.constant.ApiKeys;
import com.cyvania.doulb.constant.Temp;
import com.cyvania.doulb.entity.ExtCodeInfo;
import com.cyvania.doulb.entity.MemberInfo;
import com.cyvania.doulb.entity.VersionInfo;
import com.cyvania.doulb.net.ReturnValue;
import com.cyvania.doulb.net.push.UserApi;
import com.cyvania.doulb.ui.activity.FragmentMainActivity;
import com.cyvania.doulb.ui.base.BaseActivity;
import com.cyvania.doulb.util.BitmapLoader;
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

public class LoginActivity extends BaseActivity implements
		TextWatcher, View.OnClickListener {

	/*
	 * title元素
	 */
	private HeaderView headerView;
	/*
	 * 手机号码
	 */
	private ClearEditText phoneNumEdit;
	/*
	 * 密码
	 */
	private ClearEditText passwordEdit;
	/*
	 * 忘记密码
	 */
	private TextView forgetPassText;
	/*
	 * 注册
	 */
	private TextView registerText;
	/*
	 * 登录按钮
	 */
	private Button loginButton;
	/*
	 * 是否显示密码
	 */
	private CheckBox eyeCheckBox;

	private LinearLayout extCodeLayout;
	private EditText imageCodeEdit;
	private ImageView extCodeImage; //图片验证图

	private View extCodeLine;

	/**
	 * Time of the last Back press that showed the exit hint; it is 0 until then, so the first
	 * press always shows the hint.
	 */
	private long lastBackTime;

	/**
	 * Created in initWidgets; loginRequest and every captcha fetch post to it, so they rely on
	 * that step having run.
	 */
	protected LoginHandler messageHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initialize
		initBundle(savedInstanceState);
		// restoreData runs before the base onCreate so versionInfo is already available when it
		// runs.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initBundle(Bundle savedInstanceState) {
		// 解析savedInstanceState
		restoreData(savedInstanceState);
	}

	@Override
	protected void initView() {
		super.initView();
	}

	@Override
	protected void initData() {
		super.initData();

		// Must come before the findViewById calls so they find the login layout's views.
		setContentView(R.layout.activity_login);

		headerView = (HeaderView) findViewById(R.id.headerView);

		headerView.setOnBtnClickEvent(this);

		phoneNumEdit = (ClearEditText) findViewById(R.id.edit_phoneNum);
		passwordEdit = (ClearEditText) findViewById(R.id.edit_pass);
		forgetPassText = (TextView) findViewById(R.id.tx_fogetPass);
		registerText = (TextView) findViewById(R.id.tx_register);
		loginButton = (Button) findViewById(R.id.btn_login);
		eyeCheckBox = (CheckBox) findViewById(R.id.btn_eye);
		extCodeLayout = (LinearLayout) findViewById(R.id.llExtCode);
		imageCodeEdit = (EditText) findViewById(R.id.edit_imgCode);
		extCodeImage = (ImageView) findViewById(R.id.ivExtCode);
		extCodeLine = findViewById(R.id.v_getVerNum);

		markHelpShown();
	}

	@Override
	protected void restoreData(Bundle savedInstanceState) {
		versionInfo = BaseApplication.getInstance().getVersionInfo();
		// The saved bundle is consulted only when the application has no copy; with neither,
		// versionInfo stays null and the captcha row keeps its layout default.
		if(versionInfo == null){
			if(savedInstanceState != null){
				versionInfo = (VersionInfo) savedInstanceState.getParcelable(Temp.VERSION_INFO.getContent());
			}
		}
	}

	@Override
	protected void initListener() {
		super.initListener();
		phoneNumEdit.addTextChangedListener(this);
		passwordEdit.addTextChangedListener(this);
		forgetPassText.setOnClickListener(this);
		registerText.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		extCodeImage.setOnClickListener(this);

		eyeCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked) {
						// Checked shows the password as plain text, and unchecked masks it again.
						if (isChecked) {
							passwordEdit
									.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
						} else {
							passwordEdit
									.setInputType(InputType.TYPE_CLASS_TEXT
											| InputType.TYPE_TEXT_VARIATION_PASSWORD);
						}
						// Puts the cursor back after the last character once the input type has
						// changed.
						passwordEdit.setSelection(passwordEdit.getText().toString()
								.length());
					}
				});

	}

	@Override
	protected void saveState(Bundle savedInstanceState) {
		savedInstanceState.putParcelable(Temp.VERSION_INFO.getContent(), versionInfo);
	}

	@Override
	protected void initWidgets() {
		super.initWidgets();

		// 设置密码为点点类型
		passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);

		// Has to exist before the fetchCaptcha call below, which posts the image back to it.
		messageHandler = new LoginHandler(this);

		// Flag 0 hides the captcha row, and flag 1 shows it and fetches a first image; null or any
		// other value leaves the row as the layout defines it.
		if(versionInfo != null){
			if(versionInfo.getLoginExtCodeFlag() == 0){//不需要图片验证码
				extCodeLayout.setVisibility(View.GONE);
				extCodeLine.setVisibility(View.GONE);

			}else if(versionInfo.getLoginExtCodeFlag() == 1){//需要图片验证码
				extCodeLayout.setVisibility(View.VISIBLE);
				extCodeLine.setVisibility(View.VISIBLE);

				UserApi.getInstance().fetchCaptcha(messageHandler, ApiKeys.ExtCodeImage.loginExtCode);

			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		onFormChanged();
	}

	private void onFormChanged() {

	}

	@Override
	public void onBackClick() {
		super.onBackClick();
		finish();
	}

	/**
	 * 登陆请求
	 */
	protected void loginRequest(final String phone, final String pass, final String imageCode, final String loginFlag){
		if(NetworkHelper.getInstance().isNetworkConnected()){
			// Only the captcha text and the flag are logged, not the phone number or the password.
			Logger.logDebug("------login params------>", "-----"+imageCode + "----" + loginFlag);
			ThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					try {
						// Runs off the main thread, and the result returns only through
						// messageHandler: hasError becomes 1048594, success 1048593, and any
						// exception 1048595 with the text 登录失败.
						ReturnValue returnValue = BaseApplication.getInstance().getDataManager().login(phone, pass, imageCode, loginFlag);
						Logger.logDebug("------login retValue------>", returnValue.toString());
						if(returnValue.isHasError()){
							messageHandler.sendMessage(MessageFactory.createResponseMessage(1048594, returnValue));
						} else {
							messageHandler.sendMessage(MessageFactory.createResultMessage(1048593, returnValue));
						}
					} catch (Exception e) {
						e.printStackTrace();
						messageHandler.sendMessage(MessageFactory.createErrorMessage(1048595, e, "登录失败"));
					}
				}
			});
		}else {
			// Offline, no message will arrive, so the progress dialog opened by attemptLogin is
			// closed here.
			dismissAllDialogs();
			ToastHelper.getInstance().show(this.getApplicationContext(), "请检查网络链接是否正常", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 登录按钮事件
	 */
	private void attemptLogin() {

		if (TextUtils.isEmpty(phoneNumEdit.getText().toString().trim())) {
			// 判断手机号是否为空
			ShareUtils.showToast(this, "手机号码不能为空");
		} else if (TextUtils.isEmpty(passwordEdit.getText().toString()
				.trim())) {
			// 判断密码是否为空
			ShareUtils.showToast(this, "密码不能为空");
		} else if(versionInfo != null && versionInfo.getLoginExtCodeFlag() == 1 && TextUtils.isEmpty(imageCodeEdit.getText().toString().trim())){
			// 判断验证码是否为空
			ShareUtils.showToast(this, "验证码不能为空");
		} else {
			showProgressDialog("登录中...");
			// A null versionInfo is treated like flag 0, sending an empty captcha with login flag
			// "0"; flag 1 sends the typed captcha with "1".
			if(versionInfo == null || versionInfo.getLoginExtCodeFlag() == 0){//不需要验证码
				loginRequest(phoneNumEdit.getText().toString().trim(),
						passwordEdit.getText().toString().trim(), "", "0");
			}else if(versionInfo.getLoginExtCodeFlag() == 1){//需要验证码
				loginRequest(phoneNumEdit.getText().toString().trim(),
						passwordEdit.getText().toString().trim(), imageCodeEdit.getText()
								.toString().trim(), "1");
			}
		}

	}

	/*
	 * 登陆点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivExtCode:
			UserApi.getInstance().fetchCaptcha(messageHandler, ApiKeys.ExtCodeImage.loginExtCode);
			break;

		case R.id.tx_fogetPass:
					// This screen is not finished here, so it stays under the recovery screen.
					openActivity(ForgetPassActivity.class);
			break;

		case R.id.btn_login:
			attemptLogin();
			break;

		case R.id.tx_register:
					openActivity(RegisterActivity.class);
			break;
		}
	}

	/*
	 * 再按一次退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 当点击的是返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.i("KEYCODE_BACK", "再按一次退出");
			// Returning true consumes the key, so the system's default Back handling never closes
			// this activity directly.
			handleBackExit();
			// 拦截事件
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void handleBackExit() {
		// Two-second window. A press at 10000 ms after one at 9000 ms is 1000 ms apart and exits.
		// A press at 12500 ms is 3500 ms apart, so it only shows the hint again and resets
		// lastBackTime.
		if (System.currentTimeMillis() - lastBackTime > 2 * 1000) {
			// 显示提示信息
			ToastHelper.getInstance().show(this, "再按一次退出", Toast.LENGTH_SHORT);
			lastBackTime = System.currentTimeMillis();
		} else {
			// 退出应用程序
			BaseApplication.getInstance().releaseResources();
		}
	}

	/**
	 * Static and holding the activity weakly, so a pending login result neither keeps a closed
	 * screen alive nor touches one that has been collected.
	 */
	protected static class LoginHandler extends Handler{

		private WeakReference<LoginActivity> activityRef;

		public LoginHandler(LoginActivity activity){
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoginActivity activity = activityRef.get();
			if(activity != null){
				// Every result, including a captcha image, closes the progress dialog first.
				activity.dismissAllDialogs();
				switch (msg.what) {
					case 65648:
						ErrorHandler.getInstance().handleError(activity, msg);

						break;
					case 65649:
						ErrorHandler.getInstance().showMessage(msg);
						break;
					case 1048594://登录失败
						// A new captcha image is requested only when the captcha row is in use;
						// the typed captcha is left in its field. Passing this is the same handler
						// as activity.messageHandler.
						if(activity.versionInfo != null && activity.versionInfo.getLoginExtCodeFlag() == 1){//需要验证码，在获取一个图片验证码
							UserApi.getInstance().fetchCaptcha(this, ApiKeys.ExtCodeImage.loginExtCode);

						}
						ErrorHandler.getInstance().handleError(activity, msg);
						break;
					case 1048595://登录异常
						ErrorHandler.getInstance().showMessage(msg);
						break;
					case 1048593://登录成功
						// On success msg.obj is expected to be a MemberInfo; it is stored in the
						// application and its fields go through saveAccount before the main screen
						// opens.
						MemberInfo memberInfo = (MemberInfo) msg.obj;
						BaseApplication.getInstance().setMemberInfo(memberInfo);
						activity.saveAccount(String.valueOf(memberInfo.getAccountId()), memberInfo.getAccountName(),
								memberInfo.getTicket(), memberInfo.getTicketTag(), memberInfo.getReality(),
								memberInfo.getNickName(), memberInfo.getFinancierStatus());

						activity.openActivity(FragmentMainActivity.class);
						// Finishing keeps Back on the main screen from returning to the login
						// form.
						activity.finish();
						break;
					case 65641://图片验证码
						// Captcha messages carry an ExtCodeInfo, whose image value BitmapLoader
						// turns into the Bitmap that is shown.
						ExtCodeInfo extCodeInfo = (ExtCodeInfo) msg.obj;
						String imageCode = extCodeInfo.getCodeImage();
						Bitmap captchaBitmap = BitmapLoader.getInstance().loadBitmap(imageCode);
						activity.extCodeImage.setImageDrawable(new BitmapDrawable(captchaBitmap));
						break;
					default:
						break;
				}
			}
		}
	}
}
