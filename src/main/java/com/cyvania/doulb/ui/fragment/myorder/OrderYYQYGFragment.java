/*
 * Shows a paged list of orders. Each page request runs on a worker thread and posts its outcome to
 * a main-thread handler, which renders the rows, appends them or rolls back. View creation and
 * each pull-to-refresh load page 1 with refreshing set, so that response replaces the rows and
 * attaches a new adapter. Reaching the bottom of the list loads the next page, and loadingMore
 * blocks further requests until the handler ends that load through finishLoadMore. A failed
 * load-more lowers pageIndex again, so the next scroll retries that page, and totalPage from the
 * latest response limits how far paging goes.
 */
package com.cyvania.doulb.ui.fragment.myorder;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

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
import com.cyvania.doulb.entity.GetOrderInfo;
import com.cyvania.doulb.entity.GetOrderInfos;
import com.cyvania.doulb.ui.adapter.OrderInfoAdapter;
import com.cyvania.doulb.ui.listener.IndexListener;
import com.cyvania.doulb.ui.listener.IndexCallback;
import com.cyvania.doulb.ui.base.BaseListFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class OrderYYQYGFragment extends BaseListFragment<GetOrderInfo> implements IndexListener, IndexCallback {

    /**
     * Created in onCreateView before the first request. The worker thread reads it to post each
     * response.
     */
    protected OrderYYQYGMessageHandler handler;
    protected OrderInfoAdapter adapter;

    /**
     * Set by onCreateView and onRefresh. While it is true, the next non-empty response replaces
     * items and builds a new adapter. Only refreshOrderAdapter clears it, so an empty response
     * leaves it set.
     */
    private boolean refreshing;
    /**
     * True from the scroll trigger until the response is handled. It blocks duplicate load-more
     * requests and tells finishLoadMore whether pageIndex was advanced for the failed request.
     */
    private boolean loadingMore;

    ///////////////////////////////////////////////////////////////////////////
    // 用于记录分页信息
    ///////////////////////////////////////////////////////////////////////////
    private int pageIndex = 1;
    /**
     * Zero until a response arrives. With pageIndex at 1, the check totalPage > pageIndex is then
     * false, so no load-more runs before page 1 is shown.
     */
    private int totalPage;
    private List<GetOrderInfo> billList;

    /**
     * Bound to the thread that creates it, which is the main thread in onCreateView, so every view
     * update for a response happens there. The weak reference keeps a pending message from holding
     * a destroyed fragment, and such messages are dropped.
     */
    protected static class OrderYYQYGMessageHandler extends Handler {
        private WeakReference<OrderYYQYGFragment> fragmentRef;

        public OrderYYQYGMessageHandler(OrderYYQYGFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            OrderYYQYGFragment fragment = fragmentRef.get();

            if (fragment != null) {
                switch (msg.what) {
                    // Success, or the empty message posted when offline. The indicator stops, any
                    // load-more ends without rollback and the list becomes visible. Only a
                    // non-null result is rendered.
                    case 1048916:
                        fragment.refreshLayout.setRefreshing(false);
                        fragment.finishLoadMore(false);
                        fragment.recyclerView.setVisibility(View.VISIBLE);
                        Logger.logWarn("OrderCGDFragment", "---->" + msg.obj);
                        if (msg.obj != null) {
                            fragment.showOrderList((GetOrderInfos) msg.obj);
                        }
                        break;
                    // Response flagged as an error. If a load-more was pending, its page is rolled
                    // back before the error is handled.
                    case 1048917:
                        fragment.refreshLayout.setRefreshing(false);
                        fragment.finishLoadMore(true);
                        ErrorHandler.getInstance().handleError(fragment.getActivity(), msg);
                        break;
                    // Exception during the request. The page is rolled back in the same way, then
                    // the message text is shown.
                    case 1048918:
                        fragment.refreshLayout.setRefreshing(false);
                        fragment.finishLoadMore(true);
                        ErrorHandler.getInstance().showMessage(msg);
                        break;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The handler must exist before the first request, because the offline branch posts to it
        // at once. That message is queued, so it is handled only after this method returns and the
        // base class has created the views.
        handler = new OrderYYQYGMessageHandler(this);
        refreshing = true;
        pageIndex = 1;
        loadOrderPage(1);
        super.onCreateView(inflater, container, savedInstanceState);
        // Needs recyclerView from the base class, so it must follow super.onCreateView.
        setupOrderLoadMore();
        return rootView;
    }


    ///////////////////////////////////////////////////////////////////////////
    // 订单分页请求
    ///////////////////////////////////////////////////////////////////////////
    private void loadOrderPage(int pageIndex) {
        String accountId = PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(),
                Context.MODE_PRIVATE, File.ACCOUNT_ID.getContent(), null);
        String loginTicket = PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(),
                Context.MODE_PRIVATE, File.LOGIN_TICKET.getContent(), null);
        String ticketTag = PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(),
                Context.MODE_PRIVATE, File.TICKET_TAG.getContent(), null);

        // Stored values are null when absent and are passed on as they are. Only billStatus ("4")
        // differs from OrderZCTBFragment, which sends "1".
        requestOrderPage(accountId, loginTicket, ticketTag, "0", "4", pageIndex);
    }

    //订单上拉加载更多
    private void setupOrderLoadMore() {

        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // canScrollVertically(1) is false once the list cannot scroll further down.
                    // onScrolled keeps firing there, so loadingMore stops duplicate requests.
                    // Example: totalPage 3 and pageIndex 1 request page 2; once pageIndex reaches
                    // 3, nothing more loads.
                    if (!recyclerView.canScrollVertically(1)) {
                        Logger.logWarn("onScrolled", "------------------>");
                        if (totalPage > pageIndex && !loadingMore) {
                            //有更多的数据
                            Logger.logWarn("------------------>", "有更多数据了");
                            refreshLayout.setRefreshing(true);
                            loadingMore = true;
                            // Advanced before the request. finishLoadMore(true) undoes this if the
                            // request fails.
                            pageIndex++;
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
    public void onRefresh() {
        Logger.logWarn("onRefresh", "调用");
        refreshing = true;
        pageIndex = 1;
        loadOrderPage(pageIndex);
    }

    @Override
    public void onIndexSelected(int position) {

    }

    @Override
    public void onIndexChanged(int position) {

    }

    public void showOrderList(GetOrderInfos orderInfos) {

        // A refresh starts a new list. Any other response appends to the current items.
        if (refreshing) {
            items = new ArrayList<GetOrderInfo>();
        }
        billList = orderInfos.getBillList();
        // Taken from every response, so the scroll check uses the latest page count.
        totalPage = orderInfos.getTotalPage();
        Logger.logWarn("OrderCGDFragment", "------>" + totalPage);
        if (billList != null && billList.size() > 0) {

            for (int i = 0; i < billList.size(); i++) {
                items.add(billList.get(i));
            }
            refreshOrderAdapter();
        } else {
            Logger.logWarn("OrderCGDFragment", "------>没有数据");
            // An empty page hides the whole list, even rows from earlier pages. The next success
            // message makes it visible again.
            recyclerView.setVisibility(View.GONE);
        }
    }

    protected void requestOrderPage(final String accountId, final String loginTicket, final String ticketTag, final String isAll,
                                    final String billStatus, final int pageIndex) {
        // When offline, a toast is shown, a load-more page is rolled back and an empty result is
        // posted, which stops the refresh indicator.
        if (NetworkHelper.getInstance().isNetworkConnected()) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Runs on the pool thread. Any exception, including one thrown while the
                        // result is logged, becomes the error message below.
                        ReturnValue retValue = BaseApplication.getInstance()
                                .getDataManager()
                                .getOrderList(accountId, loginTicket, ticketTag, isAll, billStatus, pageIndex);

                        Logger.logDebug("------retValue------>", retValue.toString());

                        if (retValue.isHasError()) {
                            handler.sendMessage(MessageFactory.createResponseMessage(1048917, retValue));
                        } else {
                            // The success case casts msg.obj to GetOrderInfos, so the result
                            // carried here must be one or null.
                            handler.sendMessage(MessageFactory.createResultMessage(1048916, retValue));
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendMessage(MessageFactory.createErrorMessage(1048918, e, "加载数据失败"));
                    }
                }
            });
        } else {
            ToastHelper.getInstance().show(BaseApplication.getInstance(), "请检查网络链接是否正常", Toast.LENGTH_SHORT);
            // Rolls back pageIndex only if a load-more was pending. For example, pageIndex 3 after
            // a scroll becomes 2. The message that follows calls finishLoadMore(false) and finds
            // loadingMore already cleared, so there is no second decrement.
            finishLoadMore(true);
            handler.sendEmptyMessage(1048916);
        }
    }

    /**
     * Called for every handled response, so loadingMore is cleared once a response arrives. A
     * failed load-more had already incremented pageIndex, and decrementing it lets the next scroll
     * ask for the same page again.
     */
    private void finishLoadMore(boolean failed) {
        if (loadingMore && failed) {
            pageIndex--;
        }
        loadingMore = false;
    }

    /**
     * Builds a new adapter on refresh or when none exists yet, with this fragment as its item and
     * child click listener. Otherwise the existing adapter is told that items has grown.
     */
    void refreshOrderAdapter() {
        if (refreshing || adapter == null) {
            adapter = new OrderInfoAdapter(items);
            adapter.setItemClickListener(this);
            adapter.setChildClickListener(this);
            recyclerView.setAdapter(adapter);
            if (refreshing) {
                refreshing = false;
            }
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
