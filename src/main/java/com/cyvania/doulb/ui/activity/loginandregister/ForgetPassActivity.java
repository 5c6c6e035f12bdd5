/*
 * Drives a password-recovery form. Flags in a VersionInfo decide whether the image-captcha and
 * SMS-code rows are shown, and the phone number is validated before anything is sent. Requesting
 * an SMS code runs sendSmsCode on a ThreadPool worker, which posts a result code to
 * MessageHandler. The handler then either starts the 60-second resend countdown or refreshes the
 * captcha. The Next button passes the phone number, plus the SMS code when one is required, to
 * FindPassActivity and closes this screen. versionInfo is filled in restoreData before
 * super.onCreate, and messageHandler only exists after initWidgets, so network calls depend on
 * that step having run.
 */
package com.cyvania.doulb.ui.activity.loginandregister;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvania.doulb.R;
import com.cyvania.doulb.base.BaseApplication;
import com.cyvania.doulb.constant.ApiKeys;
import com.cyvania.doulb.constant.AppPaths;
import com.cyvania.doulb.constant.Temp;
import com.cyvania.doulb.entity.ExtCodeInfo;
import com.cyvania.doulb.entity.VersionInfo;
import com.cyvania.doulb.net.ReturnValue;
import com.cyvania.doulb.net.push.UserApi;
import com.cyvania.doulb.ui.base.BaseActivity;
import com.cyvania.doulb.util.BitmapLoader;
import com.cyvania.doulb.util.ErrorHandler;
import com.cyvania.doulb.util.MessageFactory;
import com.cyvania.doulb.util.NetworkHelper;
import com.cyvania.doulb.util.PhoneUtils;
import com.cyvania.doulb.util.ShareUtils;
import com.cyvania.doulb.util.ThreadPool;
import com.cyvania.doulb.widget.ClearEditText;
import com.cyvania.doulb.widget.HeaderView;

import java.lang.ref.WeakReference;

/*
* 忘记密码
* */
public class ForgetPassActivity extends BaseActivity implements
		TextWatcher, View.OnClickListener {

	private HeaderView headerView;
	private ClearEditText phoneNumEdit;
	private LinearLayout imageCodeLayout;
	private View imageCodeLine;
	private ClearEditText imageCodeEdit;
	private ImageView extCodeImage;  //code image

	private LinearLayout smsCodeLayout; //短信验证码Layout
	private View smsCodeLine; //短信验证码Line
	private ClearEditText verNumEdit; //短信验证码
	private Button sendVerNumButton;

	private Button nextStepButton;

	/**
	 * A new timer is created on each successful send, and each one keeps the send button disabled
	 * for 60 seconds.
	 */
	private CountDownTimer countdownTimer;

	/**
	 * Receives both captcha images and SMS-send results; it stays null until initWidgets, and
	 * every network call on this screen posts to it.
	 */
	private MessageHandler messageHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initialize
		initBundle(savedInstanceState);
		// restoreData runs first so versionInfo is already set when the base class's onCreate
		// runs.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initBundle(Bundle savedInstanceState) {
		// initialize savedInstanceState
		restoreData(savedInstanceState);
	}

	@Override
	protected void initView() {
		super.initView();
	}

	@Override
	protected void initData() {
		super.initData();

		// The layout has to be set before the findViewById calls below, which would otherwise all
		// return null.
		setContentView(R.layout.activity_forgetpass);

		headerView = (HeaderView) findViewById(R.id.headerView);

		headerView.setOnBtnClickEvent(this);

		phoneNumEdit = (ClearEditText) findViewById(R.id.edit_phoneNum);
		imageCodeLayout = (LinearLayout) findViewById(R.id.layout_imageCode);
		imageCodeEdit = (ClearEditText) findViewById(R.id.edit_imgCode);
		extCodeImage = (ImageView) findViewById(R.id.ivExtCode);
		imageCodeLine = findViewById(R.id.line_belowImageCode);
		smsCodeLayout = (LinearLayout) findViewById(R.id.layout_smsCode);
		verNumEdit = (ClearEditText) findViewById(R.id.edit_verNum);
		sendVerNumButton = (Button) findViewById(R.id.btn_sendVerNum);
		smsCodeLine = findViewById(R.id.line_belowSmsCode);
		nextStepButton = (Button) findViewById(R.id.btn_nextStep);

	}

	/**
	 * The application's copy wins, and the saved bundle is read only when that copy is null. On a
	 * first launch savedInstanceState is null, so no flag is set if the application has none.
	 */
	@Override
	protected void restoreData(Bundle savedInstanceState) {
		versionInfo = BaseApplication.getInstance().getVersionInfo();
		if(versionInfo == null){
			if(savedInstanceState != null){
				versionInfo = (VersionInfo) savedInstanceState.getParcelable(Temp.VERSION_INFO.getContent());
			}
		}
		// Falling back to a blank VersionInfo keeps versionInfo non-null, so initWidgets and both
		// validation methods read its flags without null checks.
		if(versionInfo == null){
			versionInfo = new VersionInfo();
		}
	}

	@Override
	protected void initListener() {
		super.initListener();
		phoneNumEdit.addTextChangedListener(this);
		verNumEdit.addTextChangedListener(this);
		sendVerNumButton.setOnClickListener(this);
		nextStepButton.setOnClickListener(this);

		extCodeImage.setOnClickListener(this);
	}

	@Override
	protected void saveState(Bundle savedInstanceState) {
		// Saves the flags so restoreData can recover them when the application no longer holds a
		// VersionInfo.
		savedInstanceState.putParcelable(Temp.VERSION_INFO.getContent(), versionInfo);
	}

	@Override
	protected void initWidgets() {
		super.initWidgets();
		// Created before the captcha fetch below, which needs it as the target for the image
		// result.
		messageHandler = new MessageHandler(this);

		// Flag 0 hides the image-captcha row, and flag 1 shows it and loads a first captcha; any
		// other value leaves the layout's default visibility.
		if(versionInfo.getSmsExtCodeFlag() == 0){
			imageCodeLayout.setVisibility(View.GONE);
			imageCodeLine.setVisibility(View.GONE);
		}else if(versionInfo.getSmsExtCodeFlag() == 1){
			imageCodeLayout.setVisibility(View.VISIBLE);
			imageCodeLine.setVisibility(View.VISIBLE);

			UserApi.getInstance().fetchCaptcha(messageHandler, ApiKeys.ExtCodeImage.regExtCode);
		}

		// The SMS-code row follows the same 0/1 scheme, and goToFindPass demands an SMS code only
		// when this flag is 1.
		if(versionInfo.getSMSCodeFlag() == 0){
			smsCodeLayout.setVisibility(View.GONE);
			smsCodeLine.setVisibility(View.GONE);
		}else if(versionInfo.getSMSCodeFlag() == 1){
			smsCodeLayout.setVisibility(View.VISIBLE);
			smsCodeLine.setVisibility(View.VISIBLE);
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
		// Every edit in the phone field or the SMS-code field ends up in onFormChanged.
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
	 * 获取验证码
	 */
	private void requestSmsCode() {
		// Closes any open dialog, including the one onClick has just shown, before validating; a
		// new progress dialog is shown only when all checks pass.
		dismissAllDialogs();
		// 校验手机号
		if (TextUtils.isEmpty(phoneNumEdit.getText().toString().trim())) {
			ShareUtils.showToast(this, "手机号码不能为空");
		} else if (!PhoneUtils.isPhoneNumber(phoneNumEdit.getText().toString()
				.trim())) {
			ShareUtils.showToast(this, "请输入正确的手机号码");
		} else if(versionInfo.getSmsExtCodeFlag() == 1 && TextUtils.isEmpty(imageCodeEdit.getText().toString().trim())){
			ShareUtils.showToast(this, "请输入图片验证码");
		} else {
			showProgressDialog("发送中...");
			// The third argument mirrors the flag as the string "1" or "0", and the last argument
			// is always 2 here; with flag 0 an empty captcha string is sent.
			if(versionInfo.getSmsExtCodeFlag() == 1){//需要图片验证码
				sendSmsCode(phoneNumEdit.getText().toString().trim(), imageCodeEdit.getText().toString().trim(), "1", 2);
			}else if(versionInfo.getSmsExtCodeFlag() == 0){//不需要图片验证码
				sendSmsCode(phoneNumEdit.getText().toString().trim(), "", "0", 2);
			}

		}
	}


	/**
	 * 下一步
	 */
	private void goToFindPass() {

		if (TextUtils.isEmpty(phoneNumEdit.getText().toString().trim())) {
			// 判断手机号是否为空
			ShareUtils.showToast(this, "手机号码不能为空");
		} else if (!PhoneUtils.isPhoneNumber(phoneNumEdit.getText().toString()
				.trim())) {
			ShareUtils.showToast(this, "请输入正确的手机号码");
		} else if (versionInfo.getSMSCodeFlag() == 1 && TextUtils.isEmpty(verNumEdit.getText().toString().trim())) {
			//短信验证码校验
			ShareUtils.showToast(this, "验证码不能为空");
		} else {
				Bundle bundle = new Bundle();
				bundle.putString(AppPaths.phoneNumKey, phoneNumEdit.getText().toString().trim());
				// The SMS code is added only when its row was shown, so otherwise FindPassActivity
				// receives just the phone number.
				if(versionInfo.getSMSCodeFlag() == 1){
					bundle.putString(AppPaths.smsCodeKey, verNumEdit.getText().toString().trim());
				}
				openActivityWithBundle(FindPassActivity.class, bundle);
				// Finishing takes this screen off the back stack, so Back from FindPassActivity
				// does not return here.
				finish();
		}
	}



	protected void sendSmsCode(final String phone, final String imageCode, final String extFlag, final int smsType) {
		// Offline, no request starts and no message will arrive, so the progress dialog is closed
		// here instead of by the handler.
		if (NetworkHelper.getInstance().isNetworkConnected()) {
			ThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					try {
						// Runs on a ThreadPool worker, and the result reaches the UI only through
						// messageHandler: hasError maps to 65651, success to 65650, and any thrown
						// exception to 65652 with the text 发送失败.
						ReturnValue returnValue = BaseApplication.getInstance().getDataManager().sendMobileCode(phone, imageCode, extFlag, smsType);
						if(returnValue.isHasError()){
							messageHandler.sendMessage(MessageFactory.createObjectMessage(65651, returnValue));
						} else {
							messageHandler.sendMessage(MessageFactory.createObjectMessage(65650, returnValue));
						}
					} catch (Exception e) {
						e.printStackTrace();
						messageHandler.sendMessage(MessageFactory.createErrorMessage(65652, e, "发送失败"));
					}
				}
			});
		} else {
			dismissAllDialogs();
			ShareUtils.showToast(this, "请检查网络链接是否正常");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the captcha image requests a new one, which arrives as message 65641.
		case R.id.ivExtCode:
			UserApi.getInstance().fetchCaptcha(messageHandler, ApiKeys.ExtCodeImage.regExtCode);
			break;

		case R.id.btn_sendVerNum://发送验证码

			showProgressDialog("验证码发送中...");
			requestSmsCode();
			break;
		case R.id.btn_nextStep://下一页
			goToFindPass();
			break;
		}
	}


	/**
	 * Called directly on the handler's thread after a successful send rather than posted; it greys
	 * out and disables the send button before the countdown starts.
	 */
	Runnable sendCodeRunnable = new Runnable() {
		@Override
		public void run() {
			sendVerNumButton.setEnabled(false);
			sendVerNumButton.setBackgroundColor(getResources().getColor(R.color.gray_light));
			// Counts 60000 ms in 1000 ms steps. A tick with 59980 ms left shows 已发送 (59), because
			// the integer division truncates. onFinish restores the button's colour, enables it
			// and changes its text to 重发验证码.
			countdownTimer = new CountDownTimer(60000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					int restTime = (int) (millisUntilFinished / 1000);
					sendVerNumButton.setText("已发送 (" + restTime + ")");
				}

				@Override
				public void onFinish() {
					sendVerNumButton.setEnabled(true);
					sendVerNumButton.setBackgroundColor(getResources().getColor(R.color.AppColor));
					sendVerNumButton.setText("重发验证码");
				}
			}.start();
		}
	};

	/**
	 * Static and holding the activity only weakly, so queued results do not keep a finished
	 * activity alive; messages that arrive after it has been collected are dropped.
	 */
	protected static class MessageHandler extends Handler{
		private WeakReference<ForgetPassActivity> activityRef;

		public MessageHandler(ForgetPassActivity activity){
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ForgetPassActivity activity = activityRef.get();
			if(activity != null){
				// Every message, including a captcha image, closes open dialogs first.
				activity.dismissAllDialogs();
				switch (msg.what) {
					case 65648:
						ErrorHandler.getInstance().handleError(activity, msg);
						break;
					case 65649:
						ErrorHandler.getInstance().showMessage(msg);
						break;
					case 65650://发送成功
						activity.sendCodeRunnable.run();
						break;
					case 65651://发送失败
						ErrorHandler.getInstance().handleError(activity, msg);
						// After a failed or thrown send, the captcha is refreshed and its field
						// cleared, whether or not the captcha row is visible.
						UserApi.getInstance().fetchCaptcha(activity.messageHandler, ApiKeys.ExtCodeImage.regExtCode);
						activity.imageCodeEdit.setText("");
						break;
					case 65652://发送异常
						ErrorHandler.getInstance().showMessage(msg);
						UserApi.getInstance().fetchCaptcha(activity.messageHandler, ApiKeys.ExtCodeImage.regExtCode);
						activity.imageCodeEdit.setText("");
						break;
					case 65641://图片验证码
						// msg.obj must be an ExtCodeInfo; BitmapLoader turns its image value into
						// a Bitmap, which replaces the captcha view's drawable.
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
