/*
 * Collects feedback text and a contact (phone number or email) and posts them with the saved
 * account credentials. Commit checks that both fields are non-empty, asks for confirmation,
 * URL-encodes the text and runs the request on a pool thread. The result reaches FeedBackHandler
 * as a message code on the main thread, which shows a thanks dialog on success or hands errors to
 * ErrorHandler.
 */
package com.cyvania.doulb.ui.activity.mine;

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
import com.cyvania.doulb.constant.File;
import com.cyvania.doulb.ui.base.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

public class MineFeedBackActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Must exist before a request is sent, as the worker thread posts every outcome through it; it
	 * is created after setContentView but still inside onCreate, before any click can happen.
	 */
	protected FeedBackHandler mHandler;

	private TextView titleView;
	private ImageButton backButton;

	private EditText contactEdit;
	private EditText feedbackText;
	private Button commitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_feed_back);

		mHandler = new FeedBackHandler(this);

		// initExtras looks up the views that initOthers then titles and wires, so the order
		// matters.
		initExtras();
		initOthers();
	}

	@Override
	protected void initExtras() {
		titleView = (TextView) findViewById(R.id.tv_activity_tittle);
		backButton = (ImageButton) findViewById(R.id.iv_activity_back);

		contactEdit = (EditText) findViewById(R.id.mine_feedback_number);
		feedbackText = (EditText) findViewById(R.id.mine_feedback_text);

		commitButton = (Button) findViewById(R.id.bt_mine_about_commit);

	}

	@Override
	protected void initOthers() {
		titleView.setText("意见反馈");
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
			final String content = feedbackText.getText().toString().trim();
			final String contact = contactEdit.getText().toString().trim();
			// Content is checked before contact, so with both empty only the "请输入反馈信息" toast
			// appears; trimmed all-space input counts as empty.
			if (!TextUtils.isEmpty(content)) {
				if (!TextUtils.isEmpty(contact)) {
					// On "是" the dialog is dismissed first and then the feedback is sent; on "否"
					// nothing is sent.
					showConfirmDialog("提示", "是否提交反馈信息", "是", "否", new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                    	dismissDialog(alertDialog);
	                    	submitFeedback(content, contact);
	                    }
					}, new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                    	dismissDialog(alertDialog);
	                    }
	                }, null);
				} else {
					ToastHelper.getInstance().show(this, "请输入手机号或邮箱", 0);
				}
			} else {
				ToastHelper.getInstance().show(this, "请输入反馈信息", 0);
			}
			break;
		}
	}

	private void submitFeedback(String content, String contact) {
		try {
			// Only the feedback text is URL-encoded as UTF-8, e.g. "a b&c" becomes "a+b%26c"; the
			// contact is passed as typed. If encoding throws, the exception is caught and nothing
			// is posted. Credentials missing from preferences arrive as null.
			postFeedback(
					PreferenceHelper.getInstance()
							.getString(File.FILE_NAME.getContent(), 0, File.ACCOUNT_ID.getContent(), null),
					PreferenceHelper.getInstance()
							.getString(File.FILE_NAME.getContent(), 0, File.LOGIN_TICKET.getContent(), null),
					PreferenceHelper.getInstance()
							.getString(File.FILE_NAME.getContent(), 0, File.TICKET_TAG.getContent(), null),
					URLEncoder.encode(content, "utf-8"),
					contact);
		} catch (UnsupportedEncodingException e) {
		}
	}

	protected void postFeedback(final String accountId,final String loginTicket,
			final String ticketTag, final String content, final String contact) {
		// Offline, only a toast on the application context is shown and no thread starts.
		if (NetworkHelper.getInstance().isNetworkConnected()) {
			ThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					try {
						ReturnValue retValue = BaseApplication
								.getInstance()
								.getDataManager()
								.feedback(accountId, loginTicket,
										ticketTag, content, contact);
						Logger.logDebug("------retValue------>",
								retValue.toString());
						// Codes: 1048934 wraps an error ReturnValue, 1048933 a successful one, and
						// 1048932 an exception with the text "加载数据失败"; the handler's switch must
						// use the same numbers.
						if (retValue.isHasError()) {
							mHandler.sendMessage(MessageFactory
									.createResultMessage(
											1048934,
											retValue));
						} else {
							mHandler.sendMessage(MessageFactory
									.createResponseMessage(
											1048933,
											retValue));
						}
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendMessage(MessageFactory
								.createErrorMessage(
										1048932, e,
										"加载数据失败"));
					}
				}
			});
		} else {
			ToastHelper.getInstance().show(
					BaseApplication.getInstance(),
					"请检查网络链接是否正常", 0);
		}
	}

	/**
	 * Static with a weak reference so pending messages do not keep a closed activity alive; a
	 * message arriving after collection is ignored.
	 */
	protected static class FeedBackHandler extends Handler {
		// 持有弱引用HandlerActivity,GC回收时会被回收掉.
		private WeakReference<MineFeedBackActivity> activityRef;

		public FeedBackHandler(MineFeedBackActivity activity) {
			activityRef = new WeakReference<MineFeedBackActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final MineFeedBackActivity activity = activityRef.get();
			if (activity != null) {
				switch (msg.what) {
				case 1048933:
					Logger.logWarn("FriendAllFragment",
							"----" + "-->" + msg.obj);
					// Success only shows a thanks dialog; the fields keep their text and the
					// activity stays open.
					activity.showAlertDialog("提示", "感谢您的支持",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									activity.dismissDialog(activity.alertDialog);
								}
							});
					break;
				// Server errors go to handleError together with the activity, while exceptions
				// only go to showMessage.
				case 1048934:
					ErrorHandler.getInstance().handleError(activity, msg);
					break;
				case 1048932:
					ErrorHandler.getInstance().showMessage(msg);
					break;
				}
			}
		}
	}

}
