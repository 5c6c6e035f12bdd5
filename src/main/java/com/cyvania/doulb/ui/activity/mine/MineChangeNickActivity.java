/*
 * Lets the user change their nickname once. onClick checks the trimmed input against the stored
 * account name and asks for confirmation. submitNickChange then reads the account id, name, ticket
 * and ticket tag from preferences and passes them to callChangeNickApi, which calls modifyNickName
 * on a pool thread. Results come back as messages to ActivityHandler on the main thread. A success
 * triggers fetchAccountInfo with the same handler, and the account-info reply either saves the new
 * member data and closes the screen, or clears the stored account when the status is not 1.
 */
package com.cyvania.doulb.ui.activity.mine;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvania.doulb.R;
import com.cyvania.doulb.base.BaseApplication;
import com.cyvania.doulb.constant.File;
import com.cyvania.doulb.entity.MemberInfo;
import com.cyvania.doulb.net.ReturnValue;
import com.cyvania.doulb.net.push.UserApi;
import com.cyvania.doulb.ui.base.BaseActivity;
import com.cyvania.doulb.util.ErrorHandler;
import com.cyvania.doulb.util.Logger;
import com.cyvania.doulb.util.MessageFactory;
import com.cyvania.doulb.util.NetworkHelper;
import com.cyvania.doulb.util.PreferenceHelper;
import com.cyvania.doulb.util.ThreadPool;
import com.cyvania.doulb.util.ToastHelper;

import java.lang.ref.WeakReference;

public class MineChangeNickActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleText;

	private ImageButton backButton;

	private EditText nickEdit;

	private Button commitButton;

	/**
	 * Receives every result posted from pool threads, and holds the activity only weakly.
	 */
	protected ActivityHandler handler;


	/**
	 * Runs modifyNickName on a pool thread and reports through handler. It sends 1048868 on
	 * success, 1048869 when the reply carries an error, and 1048870 on an exception. When offline,
	 * only a toast is shown and nothing is sent.
	 */
	protected void callChangeNickApi(final String accountId, final String accountName,
			final String ticket,final String ticketTag,final String nickName) {
		if (NetworkHelper.getInstance().isNetworkConnected()) {
			ThreadPool.execute(new Runnable() {

				@Override
				public void run() {
					try {
							ReturnValue retValue = BaseApplication.getInstance()
									.getDataManager().modifyNickName(accountId,accountName,ticket,ticketTag,nickName);
							Logger.logDebug("------retValue------>", retValue.toString());
							if (retValue.isHasError()) {
								handler.sendMessage(MessageFactory
										.createResponseMessage(1048869,
												retValue));
							} else {
								handler.sendMessage(MessageFactory
										.createResultMessage(1048868,
												retValue));
							}
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendMessage(MessageFactory.createErrorMessage(
								1048870, e, "加载数据失败"));
					}
				}
			});
		} else {
			ToastHelper.getInstance().show(BaseApplication.getInstance(),
					"请检查网络链接是否正常", Toast.LENGTH_SHORT);
		}
	}

	private void submitNickChange(String nick) {
		
		// Each value defaults to null when missing from the preference file and is passed on
		// unchanged to the API call.
		String accountId = PreferenceHelper.getInstance().getString(
				File.FILE_NAME.getContent(), Context.MODE_PRIVATE,
				File.ACCOUNT_ID.getContent(), null);
		String accountName = PreferenceHelper.getInstance().getString(
				File.FILE_NAME.getContent(), Context.MODE_PRIVATE,
				File.ACCOUNT_NAME.getContent(), null);
		String ticket = PreferenceHelper.getInstance().getString(
				File.FILE_NAME.getContent(), Context.MODE_PRIVATE,
				File.LOGIN_TICKET.getContent(), null);
		String ticketTag = PreferenceHelper.getInstance().getString(
				File.FILE_NAME.getContent(), Context.MODE_PRIVATE,
				File.TICKET_TAG.getContent(), null);

		callChangeNickApi(accountId, accountName, ticket,ticketTag, nick);

	}

	@Override
	protected void initExtras() {
		titleText = (TextView) findViewById(R.id.tv_activity_tittle);
		titleText.setText("修改昵称");
		backButton = (ImageButton) findViewById(R.id.iv_activity_back);
		nickEdit = (EditText) findViewById(R.id.mine_change_nick);
		commitButton = (Button) findViewById(R.id.bt_mine_change_nick);
	}

	@Override
	protected void initOthers() {
		
		backButton.setOnClickListener(this);
		commitButton.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_mine_change_nick:

			// Trimmed first, so input made only of spaces counts as empty and gets the prompt
			// below.
			final String nick = nickEdit.getText().toString().trim();

			Logger.logWarn("MineChangeNickActivity", "---->"+nick);

			String nickName = getNickName();
            String accountName = PreferenceHelper.getInstance()
                    .getString(File.FILE_NAME.getContent(), Context.MODE_PRIVATE,
                            File.ACCOUNT_NAME.getContent(), null);
            // Same rule as on the account screen: only a nickname that still equals the account
            // name may be changed.
            if (nickName.equals(accountName)) {
                if (TextUtils.isEmpty(nick)){
					ToastHelper.getInstance().show(this, "请先输入新昵称", Toast.LENGTH_SHORT);
					return;
                }
				else if (nick.equals(accountName)){
					showAlertDialog("提示", "昵称无法更改为手机号.", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dismissDialog(alertDialog);
						}
					});
					return;
                }else {
					showConfirmDialog("提示", "昵称只能更改一次,是否更改昵称.", "是", "否",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// nick is final so that this listener can read it when the
									// user confirms later.
									submitNickChange(nick);
								}
							}, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dismissDialog(alertDialog);
								}
							}, null);
                }
            } else {
				showAlertDialog("提示", "您已更改过昵称,无法再次更改.", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismissDialog(alertDialog);
					}
				});

            }
			
			break;

		case R.id.iv_activity_back:
			finish();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler is built before the layout and views, so it exists before any request can
		// post to it.
		handler = new ActivityHandler(this);
		setContentView(R.layout.activity_mine_change_nick);
		initExtras();
		initOthers();
	}

	protected static class ActivityHandler extends Handler {

		/**
		 * Weak so that a queued reply does not keep a finished activity alive; once the activity
		 * is gone, handleMessage ignores the message.
		 */
		private WeakReference<MineChangeNickActivity> activityRef;

		public ActivityHandler(MineChangeNickActivity activity) {
			activityRef = new WeakReference<MineChangeNickActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final MineChangeNickActivity activity = activityRef.get();
			if (activity != null) {
				switch (msg.what) {
				// 刷新登录成功
				case 1048609:
					Logger.logWarn("MineChangeNickActivity", "刷新登录成功");
					MemberInfo memberInfo = (MemberInfo) msg.obj;
					BaseApplication.getInstance().setMemberInfo(memberInfo);
					// Status 1 saves the refreshed account and shows a success dialog whose button
					// finishes the activity, and its break skips clearAccount. Every other status
					// shows a matching toast and then reaches clearAccount below.
					if (Integer.valueOf(memberInfo.getStatus()) == 1) {
						activity.saveAccount(
								String.valueOf(memberInfo.getAccountId()),
								String.valueOf(memberInfo.getAccountName()),
								memberInfo.getTicket(),
								memberInfo.getTicketTag(),
								memberInfo.getReality(),
								memberInfo.getNickName(),
								memberInfo.getFinancierStatus());
						activity.showAlertDialog("提示",
								"您的昵称修改成功.", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
										int which) {

										activity.dismissDialog(activity.alertDialog);
										activity.finish();
									}
								});
						break;
					} else if (Integer.valueOf(memberInfo.getStatus()) == -1) {
						ToastHelper.getInstance().show(activity, "当前账号无效,请重新登录",
								Toast.LENGTH_SHORT);
						
					} else if (Integer.valueOf(memberInfo.getStatus()) == 0) {
						ToastHelper.getInstance().show(activity, "当前账号未启用,请重新登录",
								Toast.LENGTH_SHORT);

					} else if (Integer.valueOf(memberInfo.getStatus()) == 2) {
						ToastHelper.getInstance().show(activity, "当前账号停用,请重新登录",
								Toast.LENGTH_SHORT);

					} else if (Integer.valueOf(memberInfo.getStatus()) == 3) {
						ToastHelper.getInstance().show(activity, "当前账号禁用,请重新登录",
								Toast.LENGTH_SHORT);

					} else {
						ToastHelper.getInstance().show(activity, "当前账号信息错误,请重新登录",
								Toast.LENGTH_SHORT);

					}
					// Reached for every status other than 1, removing the stored account so the
					// user must log in again.
					activity.clearAccount();
					break;
				// 刷新登录失败
				case 1048610:
					Logger.log("刷新登录失败");
					ErrorHandler.getInstance().handleError(activity, msg);
					break;
				case 1048611:
					ErrorHandler.getInstance().showMessage(msg);
					break;
				// 昵称修改成功,重新获取账户信息
				case 1048868:
					Logger.logWarn("MineChangeNick", "---->"+msg.obj);
					// Passes this same handler, so the account-info reply arrives back in this
					// switch.
					UserApi.getInstance().fetchAccountInfo(activity.handler);
					break;
				// The exception case from callChangeNickApi only shows the message text built in
				// its catch block.
				case 1048870:
					ErrorHandler.getInstance().showMessage(msg);
					break;
				case 1048869:
					// An error reply from the server goes to handleError with the activity, unlike
					// the exception case, which only shows a message.
					ErrorHandler.getInstance().handleError(activity, msg);
					break;
				default:
					break;
				}
			}
		}
	}


}
