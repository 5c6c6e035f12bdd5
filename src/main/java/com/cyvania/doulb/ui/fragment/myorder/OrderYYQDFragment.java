/*
 * Shows one paged list of the user's orders, requested with the stored account id, login ticket
 * and ticket tag. Each page request runs on a thread pool, and its outcome returns to the main
 * thread through MessageHandler as a success, error-response or exception message. handleMessage
 * stops the refresh indicator, lowers pageIndex on failure, or passes the data to showOrders.
 * showOrders replaces items while refreshing is set and appends otherwise, then refreshAdapter
 * either builds a new adapter or notifies the current one. Reaching the bottom of the list asks
 * for the next page while totalPage allows it.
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

/**
 * Order list fragment for is-all flag "0" and bill status "2". It appends each page and rebuilds
 * the list on pull-to-refresh.
 */
public class OrderYYQDFragment extends BaseListFragment<GetOrderInfo> implements IndexListener, IndexCallback{
    /**
     * Built anew by refreshAdapter on the first non-empty page and after each refresh; between
     * those it is only notified.
     */
    protected OrderInfoAdapter adapter;
    /**
     * Both the worker thread and the offline path post their results here, so it must exist before
     * the first request.
     */
    protected MessageHandler handler;
    /**
     * Set by onCreateView and onRefresh; it makes showOrders drop old items and refreshAdapter
     * build a new adapter, and is cleared only after a non-empty page is shown.
     */
    private boolean refreshing;
    private List<GetOrderInfo> billList;
    /**
     * Page count from the latest response; it stays 0 until then, which blocks load-more.
     */
    private int totalPage;
    /**
     * Set when a load-more request starts and cleared by the next handled message or the offline
     * path, so repeated onScrolled calls at the bottom send one request.
     */
    private boolean loadingMore;
    /**
     * Last page requested, starting at 1, and lowered again when that request fails. totalPage
     * stays 0 until the first response, so load-more does nothing before then.
     */
    private int pageIndex = 1;

    /**
     * Credentials are read fresh from the preferences file on every call, with null for any
     * missing key.
     */
    private void requestOrders(int page) {
        String accountId = PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), Context.MODE_PRIVATE, File.ACCOUNT_ID.getContent(), null);
        String ticket = PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(),Context.MODE_PRIVATE, File.LOGIN_TICKET.getContent(),null);
        String ticketTag = PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(),Context.MODE_PRIVATE, File.TICKET_TAG.getContent(),null);
        // The fixed "0" and "2" are the is-all flag and bill status that select this list's orders.
        fetchOrders(accountId,ticket,ticketTag,"0","2",page);
    }

    private void setupLoadMore() {
        //设置上拉加载更多
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (!recyclerView.canScrollVertically(1))//.canScrollVertically方法中的参数，-1表示向上，1表示向下
                    {
                        Logger.logWarn("onScrolled", "------------------>");
                        // Example: with totalPage 3, the bottom at pageIndex 1 asks for page 2, at
                        // 2 asks for page 3, and at 3 the test fails and nothing is sent.
                        if (totalPage>pageIndex && !loadingMore) {
                            Logger.logWarn("------------------>", "有更多数据了");
                            loadingMore = true;
                            refreshLayout.setRefreshing(true);
                            //加载数据
                            pageIndex++;
                            requestOrders(pageIndex);
                        } else {
                            Logger.logWarn("------------------>", "没有更多数据了");
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onIndexChanged(int position) {

    }
    //显示订单列表
    public void showOrders(GetOrderInfos getOrderInfos) {
        // A new list on refresh makes page 1 replace the old orders; otherwise pages accumulate,
        // e.g. two pages of 10 give 20 items.
        if (refreshing) {
            items = new ArrayList<>();
        }
        billList = getOrderInfos.getBillList();
        totalPage = getOrderInfos.getTotalPage();
        Logger.logWarn("OrderYYQDFragment","------>"+totalPage);
        // An empty or null page hides the list and leaves refreshing and the adapter as they are,
        // so the next non-empty page still rebuilds if a refresh was pending.
        if (billList != null && billList.size() > 0) {
            for (int i = 0; i < billList.size(); i++) {
                items.add(billList.get(i));
            }
            refreshAdapter();
        }else {
            Logger.logWarn("OrderYYQDFragment", "------>没有数据");
            recyclerView.setVisibility(View.GONE);
        }
    }

    //获取订单列表
    protected void fetchOrders(final String accountId, final String ticket, final String ticketTag, final String isAll, final String billStatus,final int page) {
        // When offline, a toast is shown, a load-more page is rolled back and an empty result is
        // posted, which stops the refresh indicator.
        if (NetworkHelper.getInstance().isNetworkConnected()) {
            ThreadPool.execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        ReturnValue retValue = BaseApplication.getInstance().getDataManager().getOrderList(accountId,ticket,ticketTag,isAll,billStatus,page);
                        Logger.logDebug("------retValue------>", retValue.toString());
                        // A response flagged with an error goes out as 1048917 for
                        // ErrorHandler.handleError; a clean one as 1048916, whose obj the handler
                        // casts to GetOrderInfos.
                        if (retValue.isHasError()) {
                            handler.sendMessage(MessageFactory.createResponseMessage(1048917, retValue));
                        } else {
                            handler.sendMessage(MessageFactory.createResultMessage(1048916, retValue));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception thrown by the request becomes a 1048918 message so the
                        // handler still stops the refresh indicator and rolls back the page.
                        handler.sendMessage(MessageFactory.createErrorMessage(1048918, e, "加载数据失败"));
                    }
                }
            });

        } else {
            ToastHelper.getInstance().show(BaseApplication.getInstance(), "请检查网络链接是否正常", Toast.LENGTH_SHORT);
            loadingMore = false;
            // Example: going offline while asking for page 3 sets pageIndex back to 2, so the next
            // bottom scroll asks for page 3 again.
            if (page > 1) {
                pageIndex = page - 1;
            }
            // This message has a null obj, so the handler only stops the spinner and shows the
            // list; it does not lower pageIndex a second time.
            handler.sendEmptyMessage(1048916);
        }
    }

    @Override
    public void onIndexSelected(int index) {

    }

    /**
     * Registers this fragment for item and child clicks on each new adapter, and clears refreshing
     * so later pages only notify.
     */
    void refreshAdapter() {
        if (refreshing || adapter == null) {
            adapter = new OrderInfoAdapter(items);
            adapter.setItemClickListener(this);
            adapter.setChildClickListener(this);
            recyclerView.setAdapter(adapter);
            if(refreshing){
                refreshing = false;
            }
        }else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must precede requestOrders, because the offline path posts to handler at once.
        handler = new MessageHandler(this);
        // A recreated view starts again from page 1 and gets a fresh adapter.
        refreshing = true;
        pageIndex = 1;

        requestOrders(1);
        super.onCreateView(inflater, container, savedInstanceState);
        // Called after the base onCreateView, since setupLoadMore attaches nothing while
        // recyclerView is null.
        setupLoadMore();//设置上拉加载更多
        return rootView;
    }

    /**
     * Resets to page 1 and sets refreshing, so the next page shown replaces the whole list.
     */
    @Override
    public void onRefresh() {
        Logger.logWarn("onRefresh", "调用");
        refreshing = true;
        pageIndex = 1;
        requestOrders(pageIndex);

    }

    /**
     * Static and holding only a weak reference, so queued messages don't keep the fragment alive;
     * messages for a collected fragment are ignored.
     */
    protected static class MessageHandler extends Handler {
        private WeakReference<OrderYYQDFragment> fragmentRef;

        public MessageHandler(OrderYYQDFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            OrderYYQDFragment fragment = fragmentRef.get();
            if (fragment != null) {
                // Every message ends the request in flight, so load-more is allowed again whatever
                // the outcome.
                fragment.loadingMore = false;
                switch (msg.what) {
                    case 1048918:
                        //如果异常关闭刷新，不然一直是刷新不见的。
                        fragment.refreshLayout.setRefreshing(false);
                        // Example: a failed page 3 lowers pageIndex to 2 so the next bottom scroll
                        // retries page 3; page 1 stays at 1.
                        if (fragment.pageIndex > 1) {
                            fragment.pageIndex--;
                        }
                        ErrorHandler.getInstance().showMessage(msg);
                        break;
                    case 1048916:
                        fragment.refreshLayout.setRefreshing(false);
                        // Undoes the GONE that showOrders sets for an empty page.
                        fragment.recyclerView.setVisibility(View.VISIBLE);
                        Logger.logWarn("OrderYYQDFragment", "---->" + msg.obj);
                        if (msg.obj != null) {
                            fragment.showOrders((GetOrderInfos) msg.obj);
                        }

                        break;
                    // An error response is handled like an exception, but ErrorHandler.handleError
                    // also gets the activity.
                    case 1048917:
                        fragment.refreshLayout.setRefreshing(false);
                        if (fragment.pageIndex > 1) {
                            fragment.pageIndex--;
                        }
                        ErrorHandler.getInstance().handleError(fragment.getActivity(), msg);

                        break;

                }
            }
        }
    }
}
