/*
 * Runs the phone-number registration screen: it collects a phone number, an optional image
 * captcha, an optional SMS code, a password and agreement to the user protocol, then sends them to
 * the server. Flags in versionInfo decide which input rows are shown, which checks doRegister and
 * sendVerifyCode apply, and which values and "0"/"1" markers go into each request. Network calls
 * run on ThreadPool workers and report back only by posting Messages to RegisterActivityHandler,
 * which does all view updates on the main thread. initWidgets reads views looked up in initData
 * and creates the handler, so it relies on initData having run first.
 */
package com.cyvania.doulb.ui.activity.loginandregister;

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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvania.doulb.R;
import com.cyvania.doulb.net.ReturnValue;
import com.cyvania.doulb.net.push.UserApi;
import com.cyvania.doulb.base.BaseApplication;
import com.cyvania.doulb.constant.ApiKeys;
import com.cyvania.doulb.util.BitmapLoader;
import com.cyvania.doulb.util.ErrorHandler;
import com.cyvania.doulb.util.Logger;
import com.cyvania.doulb.util.MessageFactory;
import com.cyvania.doulb.util.NetworkHelper;
import com.cyvania.doulb.util.PhoneUtils;
import com.cyvania.doulb.util.ShareUtils;
import com.cyvania.doulb.util.ThreadPool;
import com.cyvania.doulb.constant.Temp;
import com.cyvania.doulb.entity.ExtCodeInfo;
import com.cyvania.doulb.entity.MemberInfo;
import com.cyvania.doulb.entity.VersionInfo;
import com.cyvania.doulb.ui.activity.FragmentMainActivity;
import com.cyvania.doulb.ui.base.BaseActivity;
import com.cyvania.doulb.widget.ClearEditText;
import com.cyvania.doulb.widget.HeaderView;
import com.cyvania.doulb.widget.PassEditText;

import java.lang.ref.WeakReference;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    private HeaderView headerView;
    private ClearEditText phoneEditText, smsCodeEditText, imageCodeEditText;
    private PassEditText passwordEditText;
    private CheckBox agreeCheckBox;
    /**
     * Set each time countdownRunnable runs; the field holds only the most recently started timer.
     */
    private CountDownTimer countDownTimer;
    private TextView protocolText;
    private Button sendCodeButton, registerButton;
    private ImageView extCodeImage;
    /**
     * Created in initWidgets; worker runnables and every fetchCaptcha call post results to it, so
     * it must exist before any request or captcha fetch starts.
     */
    protected RegisterActivityHandler registerHandler;
    private LinearLayout getCodeLayout, extCodeLayout;
    private View getCodeView, forgetImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // versionInfo is restored before super.onCreate, so it is already set before anything the
        // base onCreate does.
        initBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void initBundle(Bundle savedInstanceState) {
        restoreData(savedInstanceState);
    }

    /**
     * Connectivity is checked on the calling thread and the request then runs on ThreadPool, with
     * the outcome mapped to three message codes: 65650 for success (starts the countdown), 65651
     * when the server reports an error and 65652 when the call throws. When offline no message is
     * posted, so the progress dialog opened by sendVerifyCode is dismissed here instead.
     */
    protected void requestVerifyCode(final String phone, final String imageCode, final String imageFlag, final int smsType) {
        if (NetworkHelper.getInstance().isNetworkConnected()) {

            ThreadPool.execute(new Runnable() {
                public void run() {
                    try {
                        // This call blocks the worker thread; results reach the views only through
                        // registerHandler, which was created on the main thread.
                        ReturnValue rv = BaseApplication.getInstance().getDataManager()
                                .sendMobileCode(phone, imageCode, imageFlag, smsType);
                        if (rv.isHasError()) {
                            registerHandler.sendMessage(MessageFactory.createObjectMessage(65651, rv));
                        } else {
                            registerHandler.sendMessage(MessageFactory.createObjectMessage(65650, rv));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        registerHandler.sendMessage(MessageFactory.createErrorMessage(65652, e, "发送失败"));
                    }
                }
            });
        } else {
            dismissAllDialogs();
            ShareUtils.showToast(this, "请检查网络链接是否正常");
        }
    }

    /**
     * Same pattern as requestVerifyCode, with its own codes: 65543 on success, 65544 when the
     * server reports an error and 65545 when the call throws. imageFlag and smsFlag are the
     * "0"/"1" markers chosen by doRegister.
     */
    protected void requestRegister(final String phone, final String pwd, final String imageCode, final String imageFlag, final String smsCode, final String smsFlag) {
        if (NetworkHelper.getInstance().isNetworkConnected()) {
            Logger.logDebug("@@@@@@@@@@@@", imageFlag + "-----" + smsFlag);
            ThreadPool.execute(new Runnable() {
                public void run() {
                    try {
                        ReturnValue rv = BaseApplication.getInstance().getDataManager()
                                .register(phone, pwd, imageCode, imageFlag, smsCode, smsFlag);
                        if (rv.isHasError()) {
                            registerHandler.sendMessage(MessageFactory.createResponseMessage(65544, rv));
                        } else {
                            // The handler casts msg.obj of this success message to MemberInfo.
                            registerHandler.sendMessage(MessageFactory.createResultMessage(65543, rv));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        registerHandler.sendMessage(MessageFactory.createErrorMessage(65545, e, "获取版本信息失败"));
                    }
                }
            });
        } else {
            dismissAllDialogs();
            ShareUtils.showToast(this, "请检查网络链接是否正常");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Fired by the phone, SMS code and password fields only; the image captcha field has no
        // watcher.
        refreshRegisterState();
    }

    @Override
    protected void initData() {
        super.initData();

        // The layout must be set before any of the findViewById lookups below, or they return
        // null.
        setContentView(R.layout.activity_register);

        headerView = (HeaderView) findViewById(R.id.headerView);
        // Header clicks are routed back to this activity, where onBackClick finishes it.
        headerView.setOnBtnClickEvent(this);
        phoneEditText = (ClearEditText) findViewById(R.id.edit_phoneNum);
        imageCodeEditText = (ClearEditText) findViewById(R.id.edit_imgCode);
        extCodeImage = (ImageView) findViewById(R.id.ivExtCode);
        smsCodeEditText = (ClearEditText) findViewById(R.id.edit_verNum);
        sendCodeButton = (Button) findViewById(R.id.btn_sendVerNum);
        passwordEditText = (PassEditText) findViewById(R.id.edit_pass);
        agreeCheckBox = (CheckBox) findViewById(R.id.checkbox_agreeProtocol);
        protocolText = (TextView) findViewById(R.id.tx_protocol);
        registerButton = (Button) findViewById(R.id.btn_registe);
        getCodeLayout = (LinearLayout) findViewById(R.id.ll_getVerNum);
        getCodeView = findViewById(R.id.v_getVerNum);
        extCodeLayout = (LinearLayout) findViewById(R.id.llExtCode);
        forgetImage = findViewById(R.id.v_forget_img);
    }

    @Override
    protected void restoreData(Bundle savedInstanceState) {
        versionInfo = BaseApplication.getInstance().getVersionInfo();
        // The application copy takes precedence. The saved bundle is used only when the
        // application no longer holds a version info. If both are absent, no flag is set.
        if (versionInfo == null && savedInstanceState != null) {
            versionInfo = savedInstanceState.getParcelable(Temp.VERSION_INFO.getContent());
        }
        // Guarantees versionInfo is non-null, because initWidgets, sendVerifyCode, doRegister and
        // the handler read its flags without checks.
        if (versionInfo == null) {
            versionInfo = new VersionInfo();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    protected void initListener() {
        super.initListener();

        phoneEditText.addTextChangedListener(this);
        smsCodeEditText.addTextChangedListener(this);
        passwordEditText.addTextChangedListener(this);
        // Toggling the agreement box triggers the same refresh as editing a watched field.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                refreshRegisterState();
            }
        });
        sendCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        protocolText.setOnClickListener(this);
        // Tapping the captcha image requests a fresh one through the same path as the initial
        // fetch.
        extCodeImage.setOnClickListener(this);
    }

    @Override
    protected void saveState(Bundle outState) {
        // Stored under the same key restoreData reads, so the flags survive recreation when the
        // application copy is gone.
        outState.putParcelable(Temp.VERSION_INFO.getContent(), versionInfo);
    }


    @Override
    protected void initWidgets() {
        super.initWidgets();
        // Created before the flag checks because fetchCaptcha below is given this handler; the
        // captcha result comes back as message 65641.
        registerHandler = new RegisterActivityHandler(this);

        // A register captcha flag of 1 shows the captcha row and starts a fetch; 0 and any other
        // value hide it.
        if (versionInfo.getRegisterExtCodeFlag() == 0) {
            extCodeLayout.setVisibility(View.GONE);
            forgetImage.setVisibility(View.GONE);
        } else if (versionInfo.getRegisterExtCodeFlag() == 1) {
            extCodeLayout.setVisibility(View.VISIBLE);
            forgetImage.setVisibility(View.VISIBLE);
            UserApi.getInstance().fetchCaptcha(registerHandler, ApiKeys.ExtCodeImage.regExtCode);
        } else {
            extCodeLayout.setVisibility(View.GONE);
            forgetImage.setVisibility(View.GONE);
        }

        // This block runs after the register flag block and sets the same two views; the check
        // right after it shows them again when the register flag is 1. When both flags are 1, the
        // captcha is fetched twice. Any flag value other than 0 or 1 is treated like 0.
        if (versionInfo.getSmsExtCodeFlag() == 0) {
            extCodeLayout.setVisibility(View.GONE);
            forgetImage.setVisibility(View.GONE);
        } else if (versionInfo.getSmsExtCodeFlag() == 1) {
            extCodeLayout.setVisibility(View.VISIBLE);
            forgetImage.setVisibility(View.VISIBLE);
            UserApi.getInstance().fetchCaptcha(registerHandler, ApiKeys.ExtCodeImage.regExtCode);
        } else {
            extCodeLayout.setVisibility(View.GONE);
            forgetImage.setVisibility(View.GONE);
        }
        // Example: register flag 0 and SMS captcha flag 1 leave the row visible with one fetch;
        // register 1 and SMS 0 hide it in the second block, then this check shows it again.
        if (versionInfo.getRegisterExtCodeFlag() == 1) {
            extCodeLayout.setVisibility(View.VISIBLE);
            forgetImage.setVisibility(View.VISIBLE);
        }

        // The SMS code row follows its own flag: only 1 shows it, and 0 or any other value hides
        // it.
        if (versionInfo.getSMSCodeFlag() == 0) {
            getCodeLayout.setVisibility(View.GONE);
            getCodeView.setVisibility(View.GONE);
        } else if (versionInfo.getSMSCodeFlag() == 1) {
            getCodeLayout.setVisibility(View.VISIBLE);
            getCodeView.setVisibility(View.VISIBLE);
        } else {
            getCodeLayout.setVisibility(View.GONE);
            getCodeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        finish();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; clicks from any other view fall through and do nothing.
        switch (v.getId()) {
            case R.id.btn_sendVerNum:
                sendVerifyCode();
                break;

            case R.id.tx_protocol:
                openActivity(AgreementActivity.class);
                break;

            case R.id.btn_registe:
                doRegister();
                break;

            case R.id.ivExtCode:
                UserApi.getInstance().fetchCaptcha(registerHandler, ApiKeys.ExtCodeImage.regExtCode);
                break;
        }
    }

    /**
     * Sends the input phone number to the server before when the user clicks
     * the <code>Button</code>.
     */
    private void sendVerifyCode() {
        // Checks run in order and the first failure shows a toast and stops; the phone is trimmed
        // before both the empty check and the format check.
        if (TextUtils.isEmpty(phoneEditText.getText().toString().trim())) {
            ShareUtils.showToast(RegisterActivity.this, "手机号码不能为空");
        } else if (!PhoneUtils.isPhoneNumber(phoneEditText.getText().toString().trim())) {
            ShareUtils.showToast(RegisterActivity.this, "请输入正确的手机号码");
        } else if (versionInfo.getRegisterExtCodeFlag() == 1 && TextUtils.isEmpty(imageCodeEditText.getText().toString().trim())) {
            ShareUtils.showToast(RegisterActivity.this, "请输入图片验证码");
        } else {
            showProgressDialog("发送中...");
            // SMS captcha flag 1 sends the typed image code with marker "1"; flag 0 sends an empty
            // code with marker "0". SMS type is 1 in both cases, and for any other flag value no
            // request is made.
            if (versionInfo.getSmsExtCodeFlag() == 1) {
                requestVerifyCode(phoneEditText.getText().toString().trim(), imageCodeEditText.getText().toString().trim(), "1", 1);
            } else if (versionInfo.getSmsExtCodeFlag() == 0) {
                requestVerifyCode(phoneEditText.getText().toString().trim(), "", "0", 1);
            }
        }
    }

    private void doRegister() {
        // Validation order: phone, image captcha (register flag 1 only), SMS code (SMS flag 1
        // only), password, agreement; the first failing check shows its toast and nothing is sent.
        if (TextUtils.isEmpty(phoneEditText.getText().toString().trim())) {
            ShareUtils.showToast(RegisterActivity.this, "手机号码不能为空");
        } else if (versionInfo.getRegisterExtCodeFlag() == 1 && TextUtils.isEmpty(imageCodeEditText.getText().toString().trim())) {
            ShareUtils.showToast(RegisterActivity.this, "验证码不能为空");
        } else if (versionInfo.getSMSCodeFlag() == 1 && TextUtils.isEmpty(smsCodeEditText.getText().toString().trim())) {
            ShareUtils.showToast(RegisterActivity.this, "验证码不能为空");
        } else if (TextUtils.isEmpty(passwordEditText.getText().toString().trim())) {
            ShareUtils.showToast(RegisterActivity.this, "密码不能为空");
        } else if (!agreeCheckBox.isChecked()) {
            ShareUtils.showToast(RegisterActivity.this, "请仔细阅读用户协议并同意");
        } else {
            showProgressDialog("注册中...");
            // Chooses the request values from the two flags. Example: register flag 1 and SMS flag
            // 0 send the image code with "1" and an empty SMS code with "0". When neither flag is
            // exactly 1, for example both 0 or an unknown value, the last branch sends both codes
            // empty with "0" markers.
            if (versionInfo.getRegisterExtCodeFlag() == 1 && versionInfo.getSMSCodeFlag() == 0) {
                requestRegister(phoneEditText.getText().toString().trim(), passwordEditText.getText().toString().trim(),
                        imageCodeEditText.getText().toString().trim(), "1", "", "0");
            } else if (versionInfo.getSMSCodeFlag() == 1 && versionInfo.getRegisterExtCodeFlag() == 0) {
                requestRegister(phoneEditText.getText().toString().trim(), passwordEditText.getText().toString().trim(),
                        "", "0", smsCodeEditText.getText().toString().trim(), "1");
            } else if (versionInfo.getRegisterExtCodeFlag() == 1 && versionInfo.getSMSCodeFlag() == 1) {
                requestRegister(phoneEditText.getText().toString().trim(), passwordEditText.getText().toString().trim(),
                        imageCodeEditText.getText().toString().trim(), "1", smsCodeEditText.getText().toString().trim(), "1");
            } else {
                requestRegister(phoneEditText.getText().toString().trim(), passwordEditText.getText().toString().trim(),
                        "", "0", "", "0");
            }
        }
    }

    /**
     * Disables the send button and runs the 60 second countdown.
     */
    Runnable countdownRunnable = new Runnable() {
        // Run directly on the main thread by the handler after message 65650. The button is
        // disabled and greyed, then a 60 second timer ticks once per second; the label shows whole
        // seconds by integer division, so 59400 ms left shows 59. On finish the button is
        // re-enabled with the app colour and a resend label.
        public void run() {
            sendCodeButton.setEnabled(false);
            sendCodeButton.setBackgroundColor(getResources().getColor(R.color.gray_light));
            countDownTimer =
                    new CountDownTimer(60000, 1000) {
                        public void onTick(long millisUntilFinished) {
                            int seconds = (int) (millisUntilFinished / 1000);
                            sendCodeButton.setText("已发送" + " (" + seconds + ")");
                        }

                        public void onFinish() {
                            sendCodeButton.setEnabled(true);
                            sendCodeButton.setBackgroundColor(getResources().getColor(R.color.AppColor));
                            sendCodeButton.setText("重发验证码");
                        }
                    }.start();
        }
    };

    private void refreshRegisterState() {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Defines the handler class for RegisterActivity, to handle, for
     * example, successful message.
     */
    protected static class RegisterActivityHandler extends Handler {
        /**
         * A weak reference lets a finished activity be collected while messages are still queued;
         * once it is gone, handleMessage ignores every message.
         */
        private WeakReference<RegisterActivity> activityRef;

        public RegisterActivityHandler(RegisterActivity activity) {
            activityRef = new WeakReference<RegisterActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RegisterActivity myActivity = activityRef.get();
            if (null != myActivity) {
                // Every message, including the captcha image result, first dismisses any open
                // dialog.
                myActivity.dismissAllDialogs();
                switch (msg.what) {

                    case 65650:
                        myActivity.countdownRunnable.run();
                        break;
                    // After a server error on the SMS send, a new captcha is fetched and the typed
                    // image code is cleared, so the user must enter the new one.
                    case 65651:
                        ErrorHandler.getInstance().handleError(myActivity, msg);
                        UserApi.getInstance().fetchCaptcha(myActivity.registerHandler, ApiKeys.ExtCodeImage.regExtCode);
                        myActivity.imageCodeEditText.setText("");
                        break;
                    case 65652:
                        ErrorHandler.getInstance().showMessage(msg);
                        UserApi.getInstance().fetchCaptcha(myActivity.registerHandler, ApiKeys.ExtCodeImage.regExtCode);
                        myActivity.imageCodeEditText.setText("");
                        break;

                    case 65543:
                        // The success result carries the MemberInfo; it is stored in the
                        // application and saved as the account before the main screen opens and
                        // this activity finishes.
                        MemberInfo memberInfo = (MemberInfo) msg.obj;

                        BaseApplication.getInstance().setMemberInfo(memberInfo);
                        myActivity.saveAccount(memberInfo.getAccountId() + "", memberInfo.getAccountName(),
                                memberInfo.getTicket(), memberInfo.getTicketTag(), memberInfo.getReality(), memberInfo.getNickName(), memberInfo.getFinancierStatus());

                        ShareUtils.showToast(myActivity, "注册成功");
                        myActivity.openActivity(FragmentMainActivity.class);
                        myActivity.finish();
                        break;
                    case 65544:
                        // The captcha is refreshed and cleared only when the register captcha flag
                        // is 1. Here the handler passes itself, the same object as
                        // myActivity.registerHandler.
                        if (myActivity.versionInfo.getRegisterExtCodeFlag() == 1) {
                            UserApi.getInstance().fetchCaptcha(this, ApiKeys.ExtCodeImage.regExtCode);
                            myActivity.imageCodeEditText.setText("");
                        }
                        ErrorHandler.getInstance().handleError(myActivity, msg);
                        break;
                    case 65545:
                        ErrorHandler.getInstance().showMessage(msg);
                        break;
                    // 65648 goes to handleError and 65649 to showMessage, the same split as the
                    // other error pairs; neither code is posted by the request methods in this
                    // class.
                    case 65648:
                        ErrorHandler.getInstance().handleError(myActivity, msg);
                        break;
                    case 65649:
                        ErrorHandler.getInstance().showMessage(msg);
                        break;

                    case 65641:
                        // Captcha result: the ExtCodeInfo's code image string is turned into a
                        // bitmap by BitmapLoader and shown in the captcha ImageView.
                        ExtCodeInfo extCodeInfo = (ExtCodeInfo) msg.obj;
                        String strImgInfo = extCodeInfo.getCodeImage();
                        myActivity.extCodeImage.setImageDrawable(new BitmapDrawable(BitmapLoader.getInstance().loadBitmap(strImgInfo)));
                        break;
                }
            }
        }
    }
}
