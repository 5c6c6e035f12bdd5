/*
 * Runs a quiz screen. requestQuestions fetches the questions on a pool thread using stored account
 * credentials and posts the outcome to TestMessageHandler. The handler parses the questions on the
 * main thread and calls initPager, which builds one page per question. submitAnswers reads each
 * chosen answer back from the "questions" preferences by question index, scores the test and opens
 * the result screen. Subclasses must set up the views, the pageViews list and the handler before
 * these methods run, and addMaskView shows an optional tutorial overlay from the resource passed
 * to setMaskResId.
 */
package com.cyvania.doulb.ui.activity.logic;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvania.doulb.R;
import com.cyvania.doulb.net.ReturnValue;
import com.cyvania.doulb.base.BaseApplication;
import com.cyvania.doulb.util.ErrorHandler;
import com.cyvania.doulb.util.Logger;
import com.cyvania.doulb.util.MessageFactory;
import com.cyvania.doulb.util.NetworkHelper;
import com.cyvania.doulb.util.PreferenceHelper;
import com.cyvania.doulb.util.ThreadPool;
import com.cyvania.doulb.util.ToastHelper;
import com.cyvania.doulb.constant.File;
import com.cyvania.doulb.constant.ApiKeys;
import com.cyvania.doulb.entity.Question;
import com.cyvania.doulb.ui.adapter.QuestionPagerAdapter;
import com.cyvania.doulb.ui.activity.mements.MementTestResultActivity;
import com.cyvania.doulb.ui.base.BaseActivity;
import com.cyvania.doulb.widget.TimeView;
import com.cyvania.doulb.widget.ShownRecorder;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogicMementsTestActivity extends BaseActivity {

    protected TextView titleView;
    protected ImageButton backButton;
    protected TextView totalText;
    protected TextView hintView;
    protected ViewPager pager;
    protected TextView pageIndexText;
    protected TimeView timer;
    protected TextView timeLabel;
    protected List<View> pageViews;
    /**
     * Filled by the handler from the server response; submitAnswers uses each item's position in
     * this list as the preference key of its chosen answer.
     */
    protected List<Question> questions;
    protected QuestionPagerAdapter adapter;

    // 教程图
    private int maskResId = 0;
    protected TestMessageHandler handler;

    /**
     * Zero, the default, makes addMaskView add nothing; any other value is the drawable shown full
     * screen as the overlay.
     */
    protected void setMaskResId(int maskResId){
        this.maskResId= maskResId;
    }
    /**
     * Moves pool-thread results onto the main thread; the activity is held through a WeakReference
     * so a queued message does not keep a closed activity alive, and messages that arrive after it
     * is collected are dropped.
     */
    public static class TestMessageHandler extends Handler {

        private WeakReference<LogicMementsTestActivity> activityRef;

        public TestMessageHandler(LogicMementsTestActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogicMementsTestActivity activity = activityRef.get();
            if (activity == null)
                return;
            // These codes must match the ones requestQuestions passes to MessageFactory: success,
            // a server-reported error, or an exception during the request.
            switch (msg.what) {
                // 成功获取试题
                case 1049104:
                    String string = msg.obj.toString();
                    // An empty payload leaves questions untouched and builds no pages; a
                    // JSONException is only logged, so the pager also stays empty in that case.
                    if (!TextUtils.isEmpty(string)) {
                        try {
                            Logger.logWarn("questions", string);
                            activity.questions = Question.parser(string);
                            activity.initPager();
                        } catch (JSONException e) {
                            Logger.logInfo("parse 服务器数据 question 出错", string);
                            e.printStackTrace();
                        }
                    }
                    break;
                // 业务错误
                case 1049105:
                    ErrorHandler.getInstance().handleError(activity, msg);
                    break;
                // Reached when the request threw; only the message text carried by the message is
                // shown.
                case 1049106:
                    ErrorHandler.getInstance().showMessage(msg);
                    break;

                default:
                    break;
            }
        }
    }

    // 初始化View
    protected void initPager() {
        Logger.logWarn("mQuestions", questions.toString());
        // pageViews is appended to, not reset, and it must already exist; each question gets its
        // own freshly inflated page view.
        for (int i = 0; i < questions.size(); i++) {
            View pageView = LayoutInflater.from(this).inflate(R.layout.view_item, null);
            pageViews.add(pageView);
            Logger.logWarn(i + ":  ", "--->" + questions.get(i).getAnswer());
        }
        // 初始化Adapter
        adapter = new QuestionPagerAdapter(pageViews, questions);
        pager.setAdapter(adapter);
        // Keeps up to nine pages on each side of the current one built, so with ten or fewer
        // questions every page stays alive while paging.
        pager.setOffscreenPageLimit(9);
        // With 10 questions the total reads "/10" and the index reads "1", because getCurrentItem
        // is zero-based.
        totalText.setText("/" + pageViews.size());
        pageIndexText.setText(String.valueOf(pager.getCurrentItem() + 1));
    }

    public void addMaskView() {
        View v = getWindow().getDecorView().findViewById(R.id.my_content_view);
        // The overlay is added at most once per activity class: it is skipped when the content
        // view is missing, when its parent is not a FrameLayout, when ShownRecorder already has
        // this class name, or when maskResId is 0.
        if (null != v && !ShownRecorder.isShown(this, getClass().getName())) {

            ViewParent parent = v.getParent();
            if (parent instanceof FrameLayout) {
                final FrameLayout frameLayout = (FrameLayout) parent;
                if (0 != maskResId) {
                    final ImageView maskView = new ImageView(this);
                    // -1 is MATCH_PARENT for both dimensions, so the image covers the whole frame
                    // above the content.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
                    maskView.setLayoutParams(layoutParams);
                    maskView.setScaleType(ImageView.ScaleType.FIT_XY);
                    maskView.setImageResource(maskResId);
                    maskView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            frameLayout.removeView(maskView);
                            // Recording uses the runtime class name, so each subclass tracks its
                            // own overlay separately.
                            ShownRecorder.markShown(getApplicationContext(), LogicMementsTestActivity.this.getClass().getName());
                        }
                    });
                    frameLayout.addView(maskView);
                }
            }
        }
    }

    // 获取试题
    protected void requestQuestions() {
        // Without a connection only a toast appears and no message reaches the handler.
        if (NetworkHelper.getInstance().isNetworkConnected()) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The account id, login ticket and ticket tag all come from the same
                        // preferences file, with null passed for any value that is not stored.
                        ReturnValue mReturnValue = BaseApplication.getInstance().getDataManager().getRanQuestions(
                                PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.ACCOUNT_ID.getContent(), null),
                                PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.LOGIN_TICKET.getContent(), null),
                                PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.TICKET_TAG.getContent(), null));
                        Logger.logDebug("------获取试题------", mReturnValue.toString());
                        // Server-reported errors go out as a response message and successes as a
                        // result message; an exception instead produces an error message with a
                        // fallback text.
                        if (mReturnValue.isHasError()) {
                            handler.sendMessage(MessageFactory.createResponseMessage(1049105, mReturnValue));
                        } else {
                            handler.sendMessage(MessageFactory.createResultMessage(1049104, mReturnValue));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.logDebug("---Exception---", e.toString());
                        handler.sendMessage(MessageFactory.createErrorMessage(1049106, e, "加载数据失败"));
                    }
                }
            });
        } else {
            ToastHelper.getInstance().show(BaseApplication.getInstance(), "请检查网络链接是否正常", 0);
        }
    }

    /**
     * Scores 10 points per question whose stored choice equals its answer, and the test passes at
     * 60 or more unless a must-be-right question was missed. For example, with 10 questions and 7
     * correct the score is 70 and the test passes; if one of the 3 misses is must-be-right, it
     * fails while the score stays 70.
     */
    protected void submitAnswers() {
        JSONObject finalAnswer = new JSONObject();
        JSONArray numArry = new JSONArray();
        int score = 0;
        boolean isPass = false;
        boolean isPassNeccany = true;
        if (questions.size() > 0) {
            for (int i = 0; i < questions.size(); i++) {
                Question question = questions.get(i);
                // An unanswered question reads as the default 0, so it counts as correct only when
                // its answer is 0.
                int checkAnwser = PreferenceHelper.getInstance().getInt("questions", 0, String.valueOf(i), 0);
                boolean isCorrect = (checkAnwser == question.getAnswer()) ? true : false;
                try {
                    Logger.logDebug("答案question", question.getQuestionID() + "--");
                    Logger.logDebug("答案checkAnwser---", String.valueOf(checkAnwser) + "--");
                    JSONObject object = new JSONObject();
                    // Each entry maps "questionID|answer" to the chosen value; question 12 with
                    // answer 3 and choice 2 gives {"12|3":"2"}.
                    object.put(question.getQuestionID() + "|" + question.getAnswer(), String.valueOf(checkAnwser));
                    numArry.put(object);
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                if (isCorrect) {
                    score += 10;
                }
                if (!isCorrect && questions.get(i).isQuestionMustRight()) {
                    isPassNeccany = false;
                }
            }
            isPass = (score >= 60) ? true : false;
            // A missed must-be-right question forces false whatever the score.
            isPass = isPassNeccany ? isPass : isPassNeccany;

            try {
                Logger.logDebug("答案array", "--->" + numArry.toString());
                finalAnswer.put("anwsers", numArry);
                Logger.logDebug("答案", "--->" + finalAnswer.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // With no questions the loop is skipped and the result screen still opens with score 0, a
        // fail, and "{}" as the answer content.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isPass", isPass);
        bundle.putInt("score", score);
        bundle.putString(ApiKeys.ExamResult.answerContent, finalAnswer.toString());
        Logger.logDebug("-----isPass---Test", isPass + "");
        Logger.logDebug("-----score---Test", score + "");
        Logger.logDebug("-----answer_content---Test", finalAnswer.toString() + "");
        openActivityWithBundle(MementTestResultActivity.class, bundle);
        clearQuestions();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean onKeyDown=false;
        // Back is consumed and only opens a confirm dialog: "是" runs clearQuestions and closes the
        // test, "否" just dismisses the dialog. Other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.i("KEYCODE_BACK","是否退出考试");
            showConfirmDialog("提示",
                    "是否退出考试.","是","否",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            clearQuestions();
                            finish();
                        }
                    },new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
							dismissDialog(alertDialog);
                        }
                    },null);
            onKeyDown=true;
        }else{
            onKeyDown=super.onKeyDown(keyCode, event);
        }
        return  onKeyDown;
    }

}
