/*
 * Abstract base activity that adds only the swipe-to-refresh listener contract for its subclasses.
 */
package com.cyvania.doulb.ui.activity.logic;

import android.support.v4.widget.SwipeRefreshLayout;

import com.cyvania.doulb.ui.base.BaseActivity;

public abstract class LogicMineDDActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

}
