/*
 * An abstract base for list screens that delete items. It inflates a layout holding a recycler
 * view with swipe menus, a pull-to-refresh wrapper and two containers. onCreateView inflates
 * rootView and then runs initViews, which calls initRecyclerView, so the order matters. The
 * fragment itself is the refresh listener, the swipe menu creator and the menu item click
 * listener. The list opens in the refreshing state, and subclasses fill dataList.
 */
package com.cyvania.doulb.ui.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cyvania.doulb.R;
import com.cyvania.doulb.util.ViewUtils;
import com.cyvania.doulb.ui.listener.LockCallback;
import com.cyvania.doulb.ui.listener.ItemMoveListener;
import com.cyvania.doulb.widget.recycler.CustomRecyclerView;
import com.cyvania.doulb.widget.recycler.ListDividerDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：用作为删除功能的fragment的基类
 */

public abstract class BaseListDeleteFragment<T> extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, LockCallback, ItemMoveListener {
    protected CustomRecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Starts empty and is never null here.
     */
    protected List<T> dataList = new ArrayList<T>();
    protected View rootView;
    protected RelativeLayout baseDeleteFriendLayout;
    protected RelativeLayout baseDeletePupilLayout;

    @Override
    protected void initViews() {
        // Depends on rootView, which onCreateView sets just before calling initViews.
        recyclerView = (CustomRecyclerView) rootView.findViewById(R.id.rv_news_friend);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        initRecyclerView();


        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_news_friend);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Converts 24 dp to pixels for the current screen density, then uses it as the spinner's
        // end offset, with the start offset at 0.
        swipeRefreshLayout.setProgressViewOffset(false, 0, ViewUtils.dpToPx(getActivity(), 24.0F)); // 进度条起始位置
        // Shows the spinner at once, before any data arrives; nothing in this class turns it off.
        swipeRefreshLayout.setRefreshing(true);
    }
    public void initRecyclerView() {
        // 设置布局管理器.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        // 改变Item动画,删除、添加.
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // 添加分割线
        recyclerView.addItemDecoration(new ListDividerDecoration(getActivity()));
        // Passes the fragment itself as the swipe menu creator and the menu item click listener.
        recyclerView.setSwipeMenuCreator(this);
        recyclerView.setSwipeMenuItemClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false so the view is not attached to the container here, because the fragment
        // manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_delete_list, container, false);
        baseDeleteFriendLayout = (RelativeLayout) rootView.findViewById(R.id.base_dele_friend);
        baseDeletePupilLayout = (RelativeLayout) rootView.findViewById(R.id.base_dele_Pupil);
        initViews();
        return rootView;
    }
}
