/*
 * Shows the user's purchase orders as a paged list that grows at the bottom and reloads on pull.
 * onCreateView loads page 1 and adds a scroll listener that asks for the next page once the bottom
 * is reached. requestOrders runs the query on the thread pool and posts one of three codes to
 * OrderHandler, which stops the spinner and then either hands the reply to showOrders or rolls the
 * page back through finishLoadMore. pageIndex, totalPage, refreshing, loadingMore and
 * pageBeforeRefresh are shared by all of these and must move together.
 */
package com.cyvania.doulb.ui.fragment.mydd;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.cyvania.doulb.entity.BuyOrderInfo;
import com.cyvania.doulb.entity.BuyOrderInfos;
import com.cyvania.doulb.ui.adapter.BuyOrderAdapter;
import com.cyvania.doulb.ui.listener.IndexListener;
import com.cyvania.doulb.ui.listener.IndexCallback;
import com.cyvania.doulb.ui.base.BaseListFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户的购买订单, 供用户查看详细的购买订单
 */
public class DDCGFragment extends BaseListFragment<BuyOrderInfo> implements IndexListener, IndexCallback {
    protected BuyOrderAdapter adapter;
    protected OrderHandler handler;
    private List<BuyOrderInfo> orders;
    /**
     * pageIndex is the last page asked for. totalPage comes from the latest reply and is 0 until
     * one arrives, so the scroll listener requests nothing before then.
     */
    private int pageIndex = 1, totalPage;
    /**
     * Set by onRefresh; cleared by updateAdapter once the reply is shown, or by finishLoadMore
     * when the refresh fails.
     */
    private boolean refreshing;
    /**
     * True while a next-page request is pending, so scroll events that keep firing at the bottom
     * don't request the same page again.
     */
    private boolean loadingMore;
    private int pageBeforeRefresh = 1; // pageIndex when a refresh began, put back if it brings no page

    /**
     * Requests one page of orders with the account id, login ticket and ticket tag stored in
     * preferences; each of these is null when not stored. The is-all flag is fixed to "1" and the
     * bill status is empty.
     */
    private void loadOrderPage(int pageNo) {
        requestOrders(PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.ACCOUNT_ID.getContent(), null),
                PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.LOGIN_TICKET.getContent(), null),
                PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.TICKET_TAG.getContent(), null), "1", "", pageNo);
    }

    /**
     * Runs after every outcome. A failed refresh puts back the page saved by onRefresh. A failed
     * next page steps back one, so the next scroll asks for it again: pageIndex 2 goes to 3 on
     * scroll, and a failure brings it back to 2. On success pageIndex stays as it is and
     * refreshing is left for updateAdapter to clear.
     */
    private void finishLoadMore(boolean failed) {
        // The refresh case is checked first, so when both flags are set only the refresh is rolled
        // back.
        if (failed && refreshing) {
            refreshing = false;
            pageIndex = pageBeforeRefresh;
        } else if (loadingMore && failed) pageIndex--;
        loadingMore = false;
    }

    private void setupLoadMore() {
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // 已滑到底部时加载下一页
                    if (!recyclerView.canScrollVertically(1)) {
                        Logger.logWarn("onScrolled", "------------------>");
                        // Example: with totalPage 3 and pageIndex 3 nothing is requested.
                        if (totalPage > pageIndex && !loadingMore) {
                            Logger.logWarn("------------------>", "有更多数据了");
                            refreshLayout.setRefreshing(true);
                            // pageIndex is raised before the request so finishLoadMore can undo it
                            // if the page never arrives.
                            pageIndex++;
                            loadingMore = true;
                            loadOrderPage(pageIndex);
                        } else {
                            Logger.logWarn("------------------>", "没有更多数据了");
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onIndexChanged(int index) {
        // Flips the expanded flag of the row at index and redraws the whole list. index must be a
        // valid position in items.
        if (items.get(index).isShow()) {
            items.get(index).setShow(false);
        } else {
            items.get(index).setShow(true);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onIndexSelected(int index) {

    }

    public void showOrders(BuyOrderInfos buyOrderInfos) {
        Logger.logWarn("DDCGFragment", "---1--->" + buyOrderInfos);
        // A refresh starts a new list so the reply replaces the old rows; otherwise the rows are
        // appended.
        if (refreshing) items = new ArrayList<>();
        orders = buyOrderInfos.getBuyOrderInfos();
        // totalPage is updated even when the reply holds no rows.
        totalPage = buyOrderInfos.getTotalPage();
        Logger.logWarn("DDCGFragment", "------>" + totalPage);
        if ((orders == null) || (orders.size() <= 0)) {
            Logger.logWarn("DDCGFragment", "------>" + "没有数据");
            // An empty reply hides the list that the success case has just shown, and
            // updateAdapter is not called.
            recyclerView.setVisibility(View.GONE);
        } else {
            Logger.logWarn("DDCGFragment", "----->" + 2);
            for (int i = 0; i < orders.size(); i++) {
                items.add(orders.get(i));
            }
            Logger.logWarn("DDCGFragment", "------>" + totalPage);
            updateAdapter();
        }
    }

    protected static class OrderHandler extends Handler {
        /**
         * A weak reference, so queued messages don't keep the fragment alive; a message that
         * arrives after it is collected is dropped.
         */
        private WeakReference<DDCGFragment> fragmentRef;

        public OrderHandler(DDCGFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DDCGFragment fragment = fragmentRef.get();
            if (fragment != null) {
                switch (msg.what) {
                    case 1049110: // 订单加载成功
                        fragment.refreshLayout.setRefreshing(false);
                        fragment.finishLoadMore(false);
                        // The list is made visible before showOrders, so an empty reply can hide
                        // it again.
                        fragment.recyclerView.setVisibility(View.VISIBLE);
                        Logger.logWarn("DDCGFragment", "---->" + msg.obj);
                        if (msg.obj != null) {
                            fragment.showOrders((BuyOrderInfos) msg.obj);
                        }
                        break;
                    case 1049111: // 订单加载失败
                        fragment.refreshLayout.setRefreshing(false);
                        fragment.finishLoadMore(true);
                        ErrorHandler.getInstance().handleError(fragment.getActivity(), msg);
                        break;
                    case 1049112: // 订单加载出错
                        fragment.refreshLayout.setRefreshing(false);
                        fragment.finishLoadMore(true);
                        ErrorHandler.getInstance().showMessage(msg);
                        break;
                }
            }
        }
    }

    /**
     * Runs the request on the pool and posts the outcome to handler. Error replies, successes and
     * exceptions each get their own message code. With no network a toast is shown, the
     * indicator is stopped and no message is sent.
     */
    protected void requestOrders(final String accountId, final String loginTicket, final String ticketTag, final String isAll, final String billStatus, final int page) {
        // Offline, no message is sent, so the spinner and paging state are reset here instead.
        if (NetworkHelper.getInstance().isNetworkConnected()) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        ReturnValue retValue = BaseApplication.getInstance().getDataManager().getBuyOrderList(accountId, loginTicket, ticketTag, isAll, billStatus, page);
                        Logger.logDebug("------retValue------>", retValue.toString());
                        if (retValue.isHasError()) {
                            // An error reply and a success each get their own code; an exception
                            // thrown by the call becomes 1049112.
                            handler.sendMessage(MessageFactory.createResponseMessage(1049111, retValue));
                        } else {
                            handler.sendMessage(MessageFactory.createResultMessage(1049110, retValue));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendMessage(MessageFactory.createErrorMessage(1049112, e, "加载数据失败"));
                    }
                }
            });
        } else {
            ToastHelper.getInstance().show(BaseApplication.getInstance(), "请检查网络链接是否正常",
                    0);
            refreshLayout.setRefreshing(false);
            finishLoadMore(true);
        }
    }

    void updateAdapter() {
        // A refresh or a first load builds a new adapter over items with this fragment as item and
        // button listener. Later pages only notify the existing adapter.
        if (refreshing || adapter == null) {
            Logger.logWarn("----->", "setAdapter");
            adapter = new BuyOrderAdapter(items);
            adapter.setItemClickListener(this);
            adapter.setButtonClickListener(this);
            recyclerView.setAdapter(adapter);
            if (refreshing) refreshing = false;
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The handler must exist before the first request, because the worker thread posts to it.
        handler = new OrderHandler(this);
        super.onCreateView(inflater, container, savedInstanceState);
        loadOrderPage(1);
        setupLoadMore();
        return rootView;
    }

    @Override
    public void onRefresh() {
        Logger.logWarn("onRefresh", "调用");
        // The page is saved only when no refresh is pending, so a second pull keeps the first
        // saved page. From page 3, a pull saves 3 and resets to 1; another pull before the reply
        // still keeps 3.
        if (!refreshing) pageBeforeRefresh = pageIndex;
        refreshing = true;
        pageIndex = 1;
        loadOrderPage(pageIndex);
    }
}
