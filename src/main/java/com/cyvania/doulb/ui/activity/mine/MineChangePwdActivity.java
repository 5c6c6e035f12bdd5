/*
 * Lets a logged-in user change their password and then forces a fresh login. Tapping commit checks
 * the three fields and asks for confirmation. It then reads the saved account id, login ticket,
 * ticket tag and account name from preferences and sends the change request on a pool thread. The
 * outcome comes back as a message code to ChangePwdHandler on the thread that created it. On
 * success the handler asks UserApi for the account info, passing itself; its member-info branch
 * saves the account, tells the user and, once they dismiss the dialog, clears the account and
 * opens LoginActivity.
 */
package com.cyvania.doulb.ui.activity.mine;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyvania.doulb.R;
import com.cyvania.doulb.net.ReturnValue;
import com.cyvania.doulb.base.BaseApplication;
import com.cyvania.doulb.util.PreferenceHelper;
import com.cyvania.doulb.util.ThreadPool;
import com.cyvania.doulb.util.ToastHelper;
import com.cyvania.doulb.util.ErrorHandler;
import com.cyvania.doulb.util.Logger;
import com.cyvania.doulb.util.MessageFactory;
import com.cyvania.doulb.util.NetworkHelper;
import com.cyvania.doulb.net.push.UserApi;
import com.cyvania.doulb.constant.File;
import com.cyvania.doulb.entity.MemberInfo;
import com.cyvania.doulb.ui.activity.loginandregister.LoginActivity;
import com.cyvania.doulb.ui.base.BaseActivity;
import com.cyvania.doulb.widget.ClearEditText;

import java.lang.ref.WeakReference;

public class MineChangePwdActivity extends BaseActivity implements
		TextWatcher, View.OnClickListener {

	/**
	 * Created in onCreate before any request can be sent, because the worker thread posts every
	 * outcome through it; a Handler built with no Looper argument binds to the creating thread,
	 * here the main thread, so handleMessage can touch views.
	 */
	protected ChangePwdHandler mHandler;
	
	private TextView titleView;
	private ImageButton backButton;
	
	private ClearEditText oldPwdField;
	private ClearEditText newPwdField;
	private ClearEditText confirmPwdField;
	private Button commitButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new ChangePwdHandler(this);
		setContentView(R.layout.activity_mine_change_pwd);

		// initExtras must run before initOthers, which attaches listeners to the buttons
		// initExtras looks up; reversing them would dereference null fields.
		initExtras();
		initOthers();
	}

	@Override
	protected void initExtras() {
		titleView = (TextView) findViewById(R.id.tv_activity_tittle);
		titleView.setText("修改密码");
		backButton = (ImageButton) findViewById(R.id.iv_activity_back);

		oldPwdField = (ClearEditText) findViewById(R.id.mine_change_pwd_old);
		newPwdField = (ClearEditText) findViewById(R.id.mine_change_pwd_new_one);
		confirmPwdField = (ClearEditText) findViewById(R.id.mine_change_pwd_new_two);
		commitButton = (Button) findViewById(R.id.bt_mine_about_commit);

	}

	@Override
	protected void initOthers() {
		
		backButton.setOnClickListener(this);
		commitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_activity_back:
			this.finish();
			break;
		case R.id.bt_mine_about_commit:
			Logger.logWarn("MineChangePwdActivity", "点击重置密码");
			// Values are trimmed, so leading or trailing spaces never reach the server; "ab " and
			// "ab" count as the same password.
			final String oldPwd=oldPwdField.getText().toString().trim();
			final String newPwd=newPwdField.getText().toString().trim();
			final String confirmPwd=confirmPwdField.getText().toString().trim();
			// The new and confirmation fields must match before the old one is looked at; on a
			// mismatch both are cleared so the user retypes them, while the old password is kept.
			if(newPwd.equals(confirmPwd)){
				// An empty or all-space old password is rejected with a toast and nothing is sent.
				if (!TextUtils.isEmpty(oldPwd)) {
					if(newPwd.equals(confirmPwd)){
						// Nothing is sent until the user picks "是" in the confirmation dialog; "否"
						// only dismisses it.
						showConfirmDialog("提示", "是否修改密码.", "是", "否", new DialogInterface.OnClickListener() {
		                    @Override
		                    public void onClick(DialogInterface dialog, int which) {
		                    	submitChangePwd(oldPwd,newPwd,confirmPwd);
		                    }
						}, new DialogInterface.OnClickListener() {
		                    @Override
		                    public void onClick(DialogInterface dialog, int which) {
		                    	dismissDialog(alertDialog);
		                    }
		                }, null);
					}else{
						ToastHelper.getInstance().show(this, "两次密码不一致", 0);
					}
				} else {
					ToastHelper.getInstance().show(this, "请输入原密码", 0);
				}
			}else{
				ToastHelper.getInstance().show(this, "两次新密码不一致", 0);
				newPwdField.setText("");
				confirmPwdField.setText("");
			}
			break;
		}
	}
	
	private void submitChangePwd(String oldPwd,String newPwd,String confirmPwd){
		// Each credential is read from the same preferences file with mode 0 and a null default,
		// so a missing key reaches changeLoginPwd as null.
		requestChangePwd(
				PreferenceHelper.getInstance()
						.getString(File.FILE_NAME.getContent(), 0, File.ACCOUNT_ID.getContent(), null),
				PreferenceHelper.getInstance()
						.getString(File.FILE_NAME.getContent(), 0, File.LOGIN_TICKET.getContent(), null),
				PreferenceHelper.getInstance()
						.getString(File.FILE_NAME.getContent(), 0, File.TICKET_TAG.getContent(), null),
				PreferenceHelper.getInstance()
						.getString(File.FILE_NAME.getContent(), 0, File.ACCOUNT_NAME.getContent(), null),oldPwd,newPwd,confirmPwd);
	}

	protected void requestChangePwd(final String accountId,final String loginTicket,final String ticketTag,final String accountName, final String oldPwd,final String newPwd,final String confirmPwd) {
		   // Offline, no thread is started and only a toast is shown, using the application
		   // context.
		   if (NetworkHelper.getInstance().isNetworkConnected()) {
	            ThreadPool.execute(new Runnable() {
	                @Override
	                public void run() {
	                    try {
	                    	// Runs off the main thread, so the result is not handled here; each
	                    	// outcome becomes one message for mHandler: 1049093 for a server
	                    	// error, 1049092 for success, 1049094 for a thrown exception.
	                    	ReturnValue retValue = BaseApplication.getInstance().getDataManager().changeLoginPwd(accountId,loginTicket, ticketTag,accountName,oldPwd,newPwd,confirmPwd);
	        				Logger.logDebug("------retValue------>",retValue.toString());
	        				if (retValue.isHasError()) {
	        					mHandler.sendMessage(MessageFactory.createResponseMessage(1049093, retValue));
	        				} else {
	        					mHandler.sendMessage(MessageFactory.createResultMessage(1049092,retValue));
	        				}
	                    } catch (Exception e) {
	                        e.printStackTrace();
	                        mHandler.sendMessage(MessageFactory.createErrorMessage(1049094, e,"加载数据失败"));
	                    }
	                }
	            });
	        } else {
	        	ToastHelper.getInstance().show(BaseApplication.getInstance(), "请检查网络链接是否正常", 0);
	        }
	    }
	
	
	 /**
	  * All three TextWatcher callbacks are empty, so text edits trigger nothing in this class.
	  */
	 @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	    }

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	    }

	    @Override
	    public void afterTextChanged(Editable s) {
	    }

	/**
	 * Static with a weak reference so queued messages do not keep a finished activity alive; once
	 * the activity has been collected, handleMessage drops the message.
	 */
	protected  static  class  ChangePwdHandler extends Handler {
        //持有弱引用HandlerActivity,GC回收时会被回收掉.
        private WeakReference<MineChangePwdActivity> activityRef;

        public ChangePwdHandler(MineChangePwdActivity activity) {
            activityRef = new WeakReference<MineChangePwdActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final MineChangePwdActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                //获取用户账户信息
                    case 1048609:
                        Logger.logWarn("MineChangeNickActivity", "刷新登录成功");
                        // The refreshed member info is stored on the application before its status
                        // is examined, so it is stored whatever the status.
                        MemberInfo memberInfo = (MemberInfo) msg.obj;
                    	BaseApplication.getInstance().setMemberInfo(memberInfo);
	                	// Status is parsed with Integer.valueOf and chooses the outcome: 1 saves
	                	// the account and shows the success dialog, while -1, 0, 2, 3 and any
	                	// other value show a toast and fall through to clearAccount below; e.g.
	                	// status 3 shows the "account disabled" toast, then clears the account.
	                	switch(Integer.valueOf(memberInfo.getStatus())){
	                	case 1:
		                    activity.saveAccount(
		                    		String.valueOf(memberInfo.getAccountId()), 
		                    		String.valueOf(memberInfo.getAccountName()), 
		                    		memberInfo.getTicket(), 
		                    		memberInfo.getTicketTag(),
		                    		memberInfo.getReality(),
		                    		memberInfo.getNickName(),
		                    		memberInfo.getFinancierStatus());
		                    // The account is cleared and LoginActivity opened only after the user
		                    // dismisses this dialog, so the credentials just saved are removed
		                    // once the success is acknowledged.
		                    activity.showAlertDialog("提示", "您的密码修改成功.", new DialogInterface.OnClickListener() {

		                        @Override
		                        public void onClick(DialogInterface dialog, int which) {
		                        	activity.dismissDialog(activity.alertDialog);
		                        	activity.clearAccount();
		                            activity.openActivity(LoginActivity.class);
		                            activity.finish();
		                        }
		                    });
		                    // skips clearing the account below
	                    return;
	                    case -1:
	    					ToastHelper.getInstance().show(activity, "当前账号无效,请重新登录", 0);
	                    break;
	                    case 0:
	    					ToastHelper.getInstance().show(activity, "当前账号未启用,请重新登录", 0);
	                    break;
	                    case 2:
	    					ToastHelper.getInstance().show(activity, "当前账号停用,请重新登录", 0);
	                    break;
	                    case 3:
	    					ToastHelper.getInstance().show(activity, "当前账号禁用,请重新登录", 0);
	                    break;
	                    default:
	    					ToastHelper.getInstance().show(activity, "当前账号信息错误,请重新登录", 0);
	                    break;
	                	}
	                	// Reached for every status except 1, which returns early, so an unusable
	                	// account is cleared while the user stays on this screen.
	                	activity.clearAccount();
                        break;
                    case 1048610:
                        Logger.log("刷新登录失败");
                        ErrorHandler.getInstance().handleError(activity, msg);
                        break;
                    case 1048611:
                        ErrorHandler.getInstance().showMessage(msg);
                        break;
                    case 1049092:
                        Logger.logWarn("MineChangeNick","----" + "-->" + msg.obj);
						// Once the change succeeds, the account info is fetched again, handing
						// over this activity's handler.
						UserApi.getInstance().fetchAccountInfo(activity.mHandler);
                        break;
                    // 1049093 carries the ReturnValue of a server-side error; 1049094 carries the
                    // exception and the fallback text "加载数据失败" for showMessage.
                    case 1049093:
                        ErrorHandler.getInstance().handleError(activity, msg);
                        break;
                    case 1049094:
                        ErrorHandler.getInstance().showMessage(msg);
                        break;
                }
            }
        }
    }
	
}
