/*
 * Base for a fragment that shows a list of T items in a RecyclerView inside a pull-to-refresh
 * layout. onCreateView inflates fragment_basic_list, keeps its root and two RelativeLayouts, then
 * calls initViews. initViews looks up the RecyclerView and the SwipeRefreshLayout inside that
 * root, so the root must be set first. The refresh control starts out spinning and reports pulls
 * to this fragment's onRefresh.
 */
package com.cyvania.doulb.ui.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cyvania.doulb.R;
import com.cyvania.doulb.util.ViewUtils;
import com.cyvania.doulb.widget.recycler.ListDividerDecoration;

import java.util.ArrayList;
import java.util.List;

/** 基础列表
 * @param <T>
 */
public abstract class BaseListFragment<T> extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
	
	protected View rootView;
	protected RelativeLayout friendLayout;
	protected RelativeLayout pupilLayout;

	protected RecyclerView recyclerView; // 列表显示视图
	protected SwipeRefreshLayout refreshLayout; // 刷新控件
	
	/**
	 * Starts as an empty list rather than null.
	 */
	protected List<T> items = new ArrayList<>(); // 列表数据
	
	@Override
	protected void initViews() {
		
		recyclerView = (RecyclerView) rootView.findViewById(R.id.rvBasicList);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		configureRecyclerView();

		refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srlBasicList);
		refreshLayout.setVisibility(View.VISIBLE);
		refreshLayout.setOnRefreshListener(this);
		// false keeps the spinner unscaled. It starts at offset 0 and ends 24 dp down, converted
		// to pixels by ViewUtils.dpToPx.
		refreshLayout.setProgressViewOffset(false, 0, ViewUtils.dpToPx(getActivity(), 24.0F));
		// Shows the spinner at once; it keeps spinning until something calls setRefreshing(false).
		refreshLayout.setRefreshing(true);
	}

	/**
	 * 配置RecyclerView
	 */
	public void configureRecyclerView() {
		// 设置RecyclerView的LayoutManager
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

		// This method replaces the LayoutManager set in initViews. setHasFixedSize tells
		// RecyclerView that adapter changes never resize the list view itself. Each call of this
		// method adds one more ListDividerDecoration.
		recyclerView.setHasFixedSize(true);
		// 设置RecyclerView的动画效果
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		// 设置RecyclerView的分割线
		recyclerView.addItemDecoration(new ListDividerDecoration(getActivity()));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root must be assigned before initViews, which searches inside it.
		rootView = inflater.inflate(R.layout.fragment_basic_list, container, false);
		friendLayout = (RelativeLayout) rootView.findViewById(R.id.base_friend);
		pupilLayout = (RelativeLayout) rootView.findViewById(R.id.base_Pupil);
		
		initViews();
		return rootView;
	}

	
}
