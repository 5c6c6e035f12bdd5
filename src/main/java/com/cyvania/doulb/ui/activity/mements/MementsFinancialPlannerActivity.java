/*
 * Shows the "become a financial planner" page with the member's real name, ID card number and
 * city, plus a button that starts the exam. Member data comes from the application-wide copy, or
 * from saved instance state when that copy is null, and saveState writes it back for that purpose.
 * onCreate restores the data first (initBundle), then binds and fills the views (initExtras), then
 * attaches listeners (initOthers).
 */
package com.cyvania.doulb.ui.activity.mements;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyvania.doulb.R;
import com.cyvania.doulb.base.BaseApplication;
import com.cyvania.doulb.util.Logger;
import com.cyvania.doulb.constant.Temp;
import com.cyvania.doulb.entity.MemberInfo;
import com.cyvania.doulb.ui.base.BaseActivity;

/**
 * 作用: 成为理财师页面
 */
public class MementsFinancialPlannerActivity extends BaseActivity implements View.OnClickListener {

    /*---------------------------组件定义-----------------------*/
    private ImageButton backButton;
    private TextView titleText;
    private Button testButton;
    private TextView nameText;
    private TextView idText;
    private TextView cityText;

    @Override
    protected void initBundle(Bundle savedInstanceState) {
        restoreData(savedInstanceState);

    }

    @Override
    protected void restoreData(Bundle savedInstanceState) {
        // The application copy wins, and the saved bundle is read only when that copy is null and
        // a bundle exists. If both are missing, memberInfo stays null and every detail view is
        // hidden.
        memberInfo = BaseApplication.getInstance().getMemberInfo();
        Logger.log("---->" + (memberInfo == null));
        if (memberInfo == null && savedInstanceState != null) {
            memberInfo = (MemberInfo) savedInstanceState.getParcelable(Temp.MEMBER_INFO.getContent());
        }
    }

    @Override
    protected void saveState(Bundle outState) {
        outState.putParcelable(Temp.MEMBER_INFO.getContent(), memberInfo);
    }

    @Override
    protected void initExtras() {
        backButton = (ImageButton) findViewById(R.id.iv_activity_back);
        titleText = (TextView) findViewById(R.id.tv_activity_tittle);
        testButton = (Button) findViewById(R.id.moments_fp_btn_test);
        nameText = (TextView) findViewById(R.id.financial_name);
        idText = (TextView) findViewById(R.id.financial_id);
        cityText = (TextView) findViewById(R.id.financial_city);
        titleText.setText("成为理财师");
        // Each field is checked on its own: a null value hides its view, while an empty string is
        // still shown as blank text.
        if (memberInfo != null) {
            if (memberInfo.getRealName() != null) {
                nameText.setVisibility(View.VISIBLE);
                nameText.setText(memberInfo.getRealName());
            } else {
                nameText.setVisibility(View.GONE);
            }
            if (memberInfo.getIdCardNo() != null) {
                idText.setVisibility(View.VISIBLE);
                idText.setText(memberInfo.getIdCardNo());
            } else {
                idText.setVisibility(View.GONE);
            }
            if (memberInfo.getCity() != null) {
                cityText.setVisibility(View.VISIBLE);
                cityText.setText(memberInfo.getCity());
            } else {
                cityText.setVisibility(View.GONE);
            }
        } else {
            nameText.setVisibility(View.GONE);
            idText.setVisibility(View.GONE);
            cityText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initOthers() {
        backButton.setOnClickListener(this);
        testButton.setOnClickListener(this);
        if (memberInfo != null) {
            Logger.logWarn("姓名", "---->" + (memberInfo.getRealName() != null));
            Logger.logWarn("身份证号", "---->" + (memberInfo.getIdCardNo() != null));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Opens the exam and finishes this page, so backing out of the exam does not land here
            // again.
            case R.id.moments_fp_btn_test://开始考试
                openActivity(MementsTestActivity.class);
                finish();
                break;
            case R.id.iv_activity_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_financial_planner);
        initBundle(savedInstanceState);
        initExtras();
        initOthers();
    }

    /**
     * Only logs here; no data is requested.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Logger.logWarn("成为理财师", "这里要去服务器请求数据");
    }
}
