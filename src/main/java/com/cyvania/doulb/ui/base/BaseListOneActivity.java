/*
 * Hosts a single content fragment under a title bar with a back button. onCreate sets the layout,
 * stores the activity as activityContext, binds the back button to finish() and binds the title
 * view. It then calls the subclass's initData, and after that addFragment. addFragment reuses a
 * fragment the FragmentManager already holds in the vFragment container, as after recreation, and
 * otherwise gets one from the subclass's createFragment and adds it in a transaction.
 */
package com.cyvania.doulb.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyvania.doulb.R;

/**
 * @描述: 一个 ListView的基类
 * 继承 FragmentActivity
 */
public abstract class BaseListOneActivity extends FragmentActivity {

    public Context activityContext;
    /**
     * 回退按钮
     */
    private ImageButton backButton;
    /**
     * title
     */
    protected TextView title;
    /**
     * fragment
     */
    protected Fragment contentFragment;
    /**
     * fragment管理器
     */
    private FragmentManager fragmentManager;

    /**
     * 初始化显示的view
     */
    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.iv_activity_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title = (TextView) findViewById(R.id.tv_activity_tittle);
    }

    /**
     * 加载内部fragment显示
     */
    private void addFragment() {
        // Subclasses must assign contentFragment in createFragment, unless a restored one is in the
        // container. The add below and the setUserVisibleHint call both use that field.
        fragmentManager = getSupportFragmentManager();
        // Looking the fragment up first keeps a recreated activity from adding a second copy on
        // top of the one the manager restored.
        contentFragment = fragmentManager.findFragmentById(R.id.vFragment);
        if (contentFragment == null) {
            createFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.vFragment, contentFragment);
            transaction.commit();
        }
        // This runs on both branches, so the reused fragment and the newly added one are each
        // marked visible to the user.
        contentFragment.setUserVisibleHint(true);
    }

    /**
     * 初始化界面数据，抽象，子类实现
     */
    public abstract void initData();

    /**
     * 创建fragment的方法，子类实现
     */
    protected abstract void createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_viewpager);
        activityContext = this;
        initViews();
        // initData runs before addFragment, so the back button and title are bound but no content
        // fragment exists yet.
        initData();
        addFragment();
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

}
