/*
 * Page requests run on a worker thread and post their outcome to a main-thread handler, which
 * updates the refresh indicator, the paging state and the rows. The handler does the rollback
 * itself. Each message it handles while the fragment is reachable clears loadingMore, and either
 * error code lowers pageIndex whenever it is above 1, whether or not a load-more was pending. When
 * offline, the rollback uses the requested page number, and then an empty success message is
 * posted so the indicator stops. A response that arrives with refreshing set replaces the rows and
 * attaches a new adapter.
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
 * Paged list of orders, the same as OrderYYQYGFragment except for the billStatus it sends. Later
 * pages are appended; a refresh restarts at page 1.
 */
public class OrderZCTBFragment extends BaseListFragment<GetOrderInfo> implements IndexListener, IndexCallback {

    /**
     * Built on a refresh or on the first non-empty response, then reused while later pages are
     * appended.
     */
    protected OrderInfoAdapter adapter;
    /**
     * Created in onCreateView before any request. The worker thread posts every response to it.
     */
    protected OrderZCTBMessageHandler handler;

    /**
     * Set on view creation and refresh. While it is set, the next non-empty response replaces
     * items. Only refreshOrderAdapter clears it, so after an empty response it stays set.
     */
    private boolean refreshing;

    ///////////////////////////////////////////////////////////////////////////
    // 用于记录分页信息
    ///////////////////////////////////////////////////////////////////////////
    private int pageIndex = 1;
    /**
     * Zero until a response arrives, which keeps the scroll trigger from firing before page 1 is
     * shown.
     */
    private int totalPage;
    /**
     * Set by the scroll trigger. It is cleared by the handler for each message, or directly by the
     * offline branch, which is what allows the next load-more.
     */
    private boolean loadingMore;
    private List<GetOrderInfo> billList;

    /**
     * Bound to the main thread where onCreateView creates it, so all view updates for a response
     * run there. Through the weak reference, a message that arrives after the fragment is gone is
     * dropped.
     */
    protected static class OrderZCTBMessageHandler extends Handler {
        private WeakReference<OrderZCTBFragment> fragmentRef;

        public OrderZCTBMessageHandler(OrderZCTBFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            OrderZCTBFragment fragment = fragmentRef.get();

            if (fragment != null) {
                // Cleared before the switch, so even an unmatched code ends the load-more.
                fragment.loadingMore = false;
                switch (msg.what) {
                    // Success, or the empty message from the offline branch. Only a non-null
                    // result is rendered.
                    case 1048916:
                        fragment.refreshLayout.setRefreshing(false);
                        fragment.recyclerView.setVisibility(View.VISIBLE);

                        Logger.logWarn("OrderCGDFragment", "---->" + msg.obj);
                        if (msg.obj != null) {
                            fragment.showOrderList((GetOrderInfos) msg.obj);
                        }

                        break;
                    case 1048917:
                        fragment.refreshLayout.setRefreshing(false);
                        // pageIndex was incremented before the load-more request, so stepping back
                        // lets the next scroll retry it. Example: a failed page 3 leaves pageIndex
                        // at 2, and page 1 never goes below 1.
                        if (fragment.pageIndex > 1) {
                            fragment.pageIndex--;
                        }
                        ErrorHandler.getInstance().handleError(fragment.getActivity(), msg);
                        break;
                    case 1048918:
                        fragment.refreshLayout.setRefreshing(false);
                        if (fragment.pageIndex > 1) {
                            fragment.pageIndex--;
                        }
                        ErrorHandler.getInstance().showMessage(msg);
                        break;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Must exist before loadOrderPage, because the offline branch posts to it at once. That
        // message is queued and handled only after this method returns and the views exist.
        handler = new OrderZCTBMessageHandler(this);
        // A recreated view starts again from page 1 and gets a fresh adapter.
        refreshing = true;
        pageIndex = 1;
        loadOrderPage(1);
        super.onCreateView(inflater, container, savedInstanceState);
        // Needs the recyclerView that super.onCreateView provides.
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

        // Preference values missing from storage arrive here as null. billStatus "1" is what sets
        // this list apart from OrderYYQYGFragment ("4").
        requestOrderPage(accountId, loginTicket, ticketTag, "0", "1", pageIndex);
    }

    //订单上拉加载更多
    private void setupOrderLoadMore() {

        // Without a RecyclerView from the base class, no listener is added and only page 1 is ever
        // requested.
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // canScrollVertically(1) is false once the bottom is reached. onScrolled keeps
                    // firing there, and loadingMore keeps it to one request at a time. Example:
                    // totalPage 2 and pageIndex 1 request page 2, then stop.
                    if (!recyclerView.canScrollVertically(1)) {
                        Logger.logWarn("onScrolled", "------------------>");
                        if (totalPage > pageIndex && !loadingMore) {
                            //有更多的数据
                            Logger.logWarn("------------------>", "有更多数据了");
                            loadingMore = true;
                            refreshLayout.setRefreshing(true);
                            // Advanced before the request. The handler or the offline branch steps
                            // it back on failure.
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
        // Resets paging so that the result replaces the rows. Any pending load-more is left for
        // the handler to clear.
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

        // Only a refresh drops the old rows. Other responses append.
        if (refreshing) {
            items = new ArrayList<GetOrderInfo>();
        }
        billList = orderInfos.getBillList();
        // Refreshed from each response, so the scroll check follows the latest count.
        totalPage = orderInfos.getTotalPage();
        Logger.logWarn("OrderCGDFragment", "------>" + totalPage);
        if (billList != null && billList.size() > 0) {

            for (int i = 0; i < billList.size(); i++) {
                items.add(billList.get(i));
            }
            refreshOrderAdapter();
        } else {
            Logger.logWarn("OrderCGDFragment", "------>没有数据");
            // An empty page hides the list, including rows loaded earlier. The next success
            // message shows it again before rendering.
            recyclerView.setVisibility(View.GONE);
        }
    }

    protected void requestOrderPage(final String accountId, final String loginTicket, final String ticketTag, final String isAll,
                                    final String billStatus, final int pageIndex) {
        // Without a connection, a toast appears, a load-more page is rolled back and an empty
        // result is posted, which stops the refresh indicator.
        if (NetworkHelper.getInstance().isNetworkConnected()) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Runs off the main thread. Any exception, including one from logging a
                        // result, becomes the error message below.
                        ReturnValue retValue = BaseApplication.getInstance()
                                .getDataManager()
                                .getOrderList(accountId, loginTicket, ticketTag, isAll, billStatus, pageIndex);

                        Logger.logDebug("------retValue------>", retValue.toString());

                        if (retValue.isHasError()) {
                            handler.sendMessage(MessageFactory.createResponseMessage(1048917, retValue));
                        } else {
                            // The handler casts msg.obj to GetOrderInfos, so a successful result
                            // must carry one, or null.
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
            // Cleared here because a request that was never sent produces no error message.
            loadingMore = false;
            if (pageIndex > 1) {
                // Uses the pageIndex parameter, which shadows the field. A load-more for page 3
                // sets the field back to 2, and a page-1 request leaves it unchanged.
                this.pageIndex = pageIndex - 1;
            }
            // Posted without obj, so the handler stops the indicator and shows the list but
            // renders nothing new.
            handler.sendEmptyMessage(1048916);
        }
    }

    /**
     * A new adapter is built on refresh or when none exists, wired to this fragment for item and
     * child clicks. Otherwise the existing adapter is notified that items grew.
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
