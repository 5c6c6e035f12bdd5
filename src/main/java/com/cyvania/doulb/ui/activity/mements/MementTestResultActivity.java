/*
 * Shows the outcome of an exam once it has been scored. The pass flag, the score and the answer
 * content arrive as intent extras, and a passed result is also sent to the server. onCreate sets
 * the layout, binds the views (initExtras), attaches click listeners (onResumeHook) and only then
 * fills the views (initBundle), because initBundle writes into the bound views. The upload runs on
 * a pooled worker thread and reports back through ResultHandler, which logs success or shows a
 * failure toast. Each button closes the page, and the back button asks for confirmation first.
 */
package com.cyvania.doulb.ui.activity.mements;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvania.doulb.R;
import com.cyvania.doulb.net.ReturnValue;
import com.cyvania.doulb.base.BaseApplication;
import com.cyvania.doulb.util.PreferenceHelper;
import com.cyvania.doulb.util.ThreadPool;
import com.cyvania.doulb.util.ToastHelper;
import com.cyvania.doulb.util.Logger;
import com.cyvania.doulb.util.MessageFactory;
import com.cyvania.doulb.util.NetworkHelper;
import com.cyvania.doulb.constant.File;
import com.cyvania.doulb.constant.ApiKeys;
import com.cyvania.doulb.ui.base.BaseActivity;

import java.lang.ref.WeakReference;

/**
 * 作用: 通过答题之后显示的结果界面
 */

public class MementTestResultActivity extends BaseActivity implements View.OnClickListener{

    private ImageButton backButton;
    private TextView titleView;
    private ImageView topImage;
    private ImageView bottomImage;
    private Button retryButton;
    private Button confirmButton;
    private TextView scoreText;
    /**
     * Created at the start of initBundle, before submitResult can run, so the worker thread always
     * has a target to post its result to.
     */
    protected ResultHandler handler;

    /**
     * Stays false when the intent carries no extras, so a missing bundle shows the failed layout
     * with a score of 0.
     */
    private boolean isPass;//是否考试通过
    private int score = 0;//成绩
    private String message;

    /**
     * Needs the views bound by initExtras; onCreate calls initExtras first, and reversing that
     * order would fail on the first setImageResource call.
     */
    @Override
    protected void initBundle(Bundle saveInstanceState){
        super.initBundle(saveInstanceState);
        handler = new ResultHandler(this);
        // getExtras may return null; isPass, score and message then keep their defaults of false,
        // 0 and null.
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null){
            isPass = bundle.getBoolean("isPass");
            score = bundle.getInt("score");
            message = bundle.getString(ApiKeys.ExamResult.answerContent);
        }
        if (isPass){
            topImage.setImageResource(R.mipmap.test_pass);
            bottomImage.setImageResource(R.mipmap.pic_smile);
            retryButton.setVisibility(View.GONE);
            confirmButton.setText("确定");
            // Only a passed exam is uploaded; a failed one is shown but never sent.
            submitResult(isPass, message, score);
        }else {
            topImage.setImageResource(R.mipmap.test_no_pass);
            bottomImage.setImageResource(R.mipmap.test_center);
            retryButton.setVisibility(View.VISIBLE);
            confirmButton.setText("重新考试");
        }
        // The score is drawn with the unit suffix, so a score of 85 becomes "85分".
        scoreText.setText(String.valueOf(score)+"分");
    }

    /**
     * 提交考试结果
     * @param isPass
     * @param answerContent
     * @param score
     */
    protected void submitResult(final boolean isPass,final String answerContent,final int score) {
        // With no network only a toast appears; nothing is queued or retried later.
        if (NetworkHelper.getInstance().isNetworkConnected()) {

            // The request blocks, so it runs off the main thread, and the result reaches the UI
            // only through handler messages.
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Account id, login ticket and ticket tag are read from the private
                        // preference file on each call; each may be null if it was never stored.
                        ReturnValue returnValue = BaseApplication.getInstance().getDataManager()
                                .submitExamResult(
                                        PreferenceHelper.getInstance().getString(
                                                File.FILE_NAME.getContent(), Context.MODE_PRIVATE, File.ACCOUNT_ID
                                                        .getContent(), null),
                                        PreferenceHelper.getInstance().getString(
                                                File.FILE_NAME.getContent(), Context.MODE_PRIVATE,
                                                File.LOGIN_TICKET.getContent(), null),
                                        PreferenceHelper.getInstance().getString(
                                                File.FILE_NAME.getContent(), Context.MODE_PRIVATE,
                                                File.TICKET_TAG.getContent(), null),isPass,answerContent,score);
                        // A server-reported error posts 1049108 and success posts 1049107; the
                        // catch block below posts 1049109. ResultHandler switches on these three
                        // codes.
                        if (returnValue.isHasError()) {
                            handler.sendMessage(MessageFactory.createResultMessage(1049108, returnValue));
                        } else {
                            handler.sendMessage(MessageFactory.createResponseMessage(1049107,
                                    returnValue));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.logDebug("---Exception---",e.toString());
                        handler.sendMessage(MessageFactory.createErrorMessage(1049109,
                                e, "考试结果提交失败"));
                    }
                }
            });
        } else {
            // The application context is used, so the toast does not depend on this activity still
            // being alive.
            ToastHelper.getInstance().show(BaseApplication.getInstance(), "请检查网络链接是否正常", 0);
        }
    }

    @Override
    protected void initExtras() {
        titleView = (TextView) findViewById(R.id.tv_activity_tittle);
        titleView.setText("考试结果");
        backButton = (ImageButton) findViewById(R.id.iv_activity_back);
        confirmButton = (Button)findViewById(R.id.btTextResult_button);
        retryButton = (Button)findViewById(R.id.btTextResult_return);
        topImage = (ImageView)findViewById(R.id.ivTestResult_top);
        bottomImage = (ImageView)findViewById(R.id.ivTestResult_bottom);
        scoreText = (TextView)findViewById(R.id.tvTestResult_score);
    }

    @Override
    protected void onResumeHook() {
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The confirm button and the retry button both simply close this activity, whether or not
        // the exam was passed.
        switch (v.getId()){
            case R.id.btTextResult_button:
                    if (isPass) {
                        finish();
                    } else {//重新考试
                        finish();
                    }
                break;
            case R.id.btTextResult_return://重新考试
                finish();
                break;
            // "是" closes the page; "否" only dismisses alertDialog, which comes from BaseActivity.
            case R.id.iv_activity_back:
                //弹出询问用户确认是否要返回的对话框
                showConfirmDialog("提示", "是否离开当前页面", "是", "否", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissDialog(alertDialog);
                    }
                },null);
                break;
        }
    }

    /**
     * Order matters: views must be bound before listeners are set and before initBundle writes
     * into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mement_test_result);
        initExtras();
        onResumeHook();
        initBundle(savedInstanceState);
    }
    /**
     * Static and holding only a WeakReference, so a queued result does not keep a closed activity
     * in memory. Messages that arrive after the activity has been collected are dropped.
     */
    protected static class ResultHandler extends Handler {

        private WeakReference<MementTestResultActivity> activityRef;

        public ResultHandler(MementTestResultActivity activity) {
            activityRef = new WeakReference<MementTestResultActivity>(
                    activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MementTestResultActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                // Success is only logged, with no message for the user.
                case 1049107:
                    Logger.logDebug("--------GET_QUESTIONS_SUCCESS","提交成功");
                    break;
                // A server error and a thrown exception both end in the same failure toast.
                case 1049108:
                case 1049109:
                    ToastHelper.getInstance().show(BaseApplication.getInstance(), "考试结果提交失败", 0);
                    break;
            }
        }
    }
}
