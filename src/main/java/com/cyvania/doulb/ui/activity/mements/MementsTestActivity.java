/*
 * Runs a timed exam whose questions are pages in a ViewPager, built on a logic base class that
 * holds the shared fields and helpers. onCreate calls the hooks in a fixed order. First it finds
 * the views and attaches listeners, then it creates the handler and question lists and starts the
 * timer, and finally it requests the questions. The exam submits and closes when the timer runs
 * out or the commit label is tapped. The back button and a confirmed retake close without
 * submitting.
 */
package com.cyvania.doulb.ui.activity.mements;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyvania.doulb.R;
import com.cyvania.doulb.util.Logger;
import com.cyvania.doulb.ui.activity.logic.LogicMementsTestActivity;
import com.cyvania.doulb.widget.TimeView;

import java.util.ArrayList;

public class MementsTestActivity extends LogicMementsTestActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, TimeView.OnTimeEndListener {

    @Override
    protected void initBundle(Bundle savedInstanceState) {
        super.initBundle(savedInstanceState);

        Logger.log("------>initialize");
        handler = new TestMessageHandler(this);
        pageViews = new ArrayList<>();
        questions = new ArrayList<>();
        // 15 * 60 * 1000 is 900,000, which is fifteen minutes in milliseconds. timer must already
        // have been assigned by initExtras.
        timer.start(15 * 60 * 1000);
        Logger.log("------>initialize<--------");
    }

    @Override
    public void onTimeEnd(TimeView timeView) {
        Logger.log("------>onEnd");
        submitAnswers();
        finish();
    }

    @Override
    protected void initExtras() {
        Logger.log("------>findViewById");
        titleView=(TextView) findViewById(R.id.tv_activity_tittle);
        titleView.setText("理财师考试");
        backButton=(ImageButton) findViewById(R.id.iv_activity_back);
        backButton.setOnClickListener(this);
        totalText = (TextView) findViewById(R.id.tvQuestionSize);
        pageIndexText = (TextView) findViewById(R.id.tvQuestionIndex);
        pager = (ViewPager) findViewById(R.id.vpContent);
        timer = (TimeView) findViewById(R.id.tvTime);
        timeLabel = (TextView) findViewById(R.id.tvToTestAgain);
        hintView = (TextView) findViewById(R.id.tvCommit);
        Logger.log("------>findViewById<--------");
    }

    @Override
    protected void onResumeHook() {
        // Needs initExtras to have assigned the views first; onCreate calls it right after
        // initExtras.
        Logger.log("------>setListener");
        timer.setOnTimeEndListener(this);
        timeLabel.setOnClickListener(this);
        hintView.setOnClickListener(this);
        pager.addOnPageChangeListener(this);
        Logger.log("------>setListener<--------");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_activity_back:
                finish();
                break;
            case R.id.tvCommit:
                submitAnswers();
                finish();
                break;
            case R.id.tvToTestAgain:
                // Choosing yes closes the activity without submitting; choosing no only dismisses
                // the dialog.
                showConfirmDialog("提示", "重新考试", "是", "否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissDialog(alertDialog);
                    }
                }, null);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("------>onCreate");

        setContentView(R.layout.view_pager);
        setMaskResId(R.mipmap.icon_group);

        // initExtras must come before onResumeHook and initBundle, which use the views and the
        // timer it looks up.
        initExtras();
        onResumeHook();

        initBundle(savedInstanceState);
        requestQuestions();

        Logger.log("------>onCreate<--------");
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page positions are zero-based, so the label shows position + 1, for example 1 for the
        // first question.
        pageIndexText.setText(String.valueOf(position + 1));
        adapter.setPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start of the activity, not only the first.
        addMaskView();
    }
}
