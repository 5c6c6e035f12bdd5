/*
 * Lists balance entries page by page for search mode "14", using the account id and tickets stored
 * in preferences. A page request runs on a pool thread and reports back through BalanceRateHandler
 * with one of three message codes. The handler either passes the parsed page to showBalanceInfos
 * or rolls the page counter back through restorePaging. Pull-to-refresh reloads from page 1 and
 * replaces the shown rows. Reaching the bottom of the list appends the next page while totalPage
 * allows it.
 */
package com.cyvania.doulb.ui.fragment.mybalance;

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
import com.cyvania.doulb.entity.BalanceInfo;
import com.cyvania.doulb.entity.BalanceInfos;
import com.cyvania.doulb.ui.adapter.BalanceAdapter;
import com.cyvania.doulb.ui.listener.IndexCallback;
import com.cyvania.doulb.ui.base.BaseListFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BalanceRateFragment extends BaseListFragment<BalanceInfo> implements IndexCallback {

    /**
     * Page number of the last request, starting at 1. It is advanced before the result is known,
     * so failures undo it.
     */
    private int currentPage = 1;

    /**
     * Marks a pending pull-to-refresh. While it is set, the next received page replaces items and
     * forces a new adapter. refreshAdapter or restorePaging clears it.
     */
    private boolean refreshing;

    /**
     * Value of currentPage when a refresh began, put back if that refresh brings no page.
     */
    private int pageBeforeRefresh = 1;

    /**
     * Taken from each response. At 0, before any response, the scroll listener never asks for
     * more.
     */
    private int totalPage;

    protected BalanceAdapter adapter;

    protected BalanceRateHandler handler;

    private List<BalanceInfo> balanceInfos;

    // Requests the given page using the stored account credentials.
    private void loadPage(int page) {
        // "14" is passed through unchanged as the search mode, and missing preference values
        // arrive as null.
        requestBalanceInfos(PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.ACCOUNT_ID.getContent(), null),
                PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.LOGIN_TICKET.getContent(), null),
                PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.TICKET_TAG.getContent(), null),
                "14", page);
    }

    // Restores paging state after a request that brought no page.
    private void restorePaging() {
        // Example: pulling to refresh on page 4 leaves pageBeforeRefresh at 4 and currentPage at
        // 1. A failure restores 4. A failed scroll request for page 5 returns currentPage to 4,
        // and page 1 is never decremented.
        if (refreshing) {
            refreshing = false;
            currentPage = pageBeforeRefresh;
        } else if (currentPage > 1) {
            currentPage--;
        }
    }

    @Override
    public void onRefresh() {
        Logger.logWarn("onRefresh", "调用");
        // The page is kept only on the first pull, so repeated pulls before a response still
        // restore the original page.
        if (!refreshing) {
            pageBeforeRefresh = currentPage;
        }
        refreshing = true;
        currentPage = 1;
        loadPage(currentPage);
    }

    @Override
    public void onIndexSelected(int index) {

    }

    private void addScrollListener() {
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // canScrollVertically(1) is false once the list can no longer scroll down.
                    if (!recyclerView.canScrollVertically(1)) {
                        Logger.logWarn("onScrolled", "------------------>");
                        // currentPage is incremented before the request, so later bottom hits
                        // already compare against the requested page. For example, with totalPage
                        // 2 a list on page 1 loads page 2, then stops.
                        if (totalPage > currentPage) {
                            Logger.logWarn("------------------>", "有更多数据了");
                            refreshLayout.setRefreshing(true);
                            currentPage++;
                            loadPage(currentPage);
                        } else {
                            Logger.logWarn("------------------>", "没有更多数据了");
                        }
                    }
                }
            });
        }
    }

    public void showBalanceInfos(BalanceInfos balanceInfos) {
        // A new list for a refresh discards the rows gathered from earlier pages.
        if (refreshing) {
            items = new ArrayList<>();
        }
        this.balanceInfos = balanceInfos.getBalanceInfos();
        totalPage = balanceInfos.getTotalPage();
        Logger.logWarn("BalanceRateFragment", "------>" + totalPage);
        // An empty or null page hides the list. It becomes visible again with the next successful
        // response, which the handler always shows.
        if (this.balanceInfos != null && this.balanceInfos.size() > 0) {
            for (int index = 0; index < this.balanceInfos.size(); index++) {
                items.add(this.balanceInfos.get(index));
            }
            refreshAdapter();
        } else {
            Logger.logWarn("BalanceRateFragment", "------>没有数据");
            recyclerView.setVisibility(View.GONE);
        }

    }

    protected void requestBalanceInfos(final String accountId, final String loginTicket, final String ticketTag, final String searchMode, final int page) {
        // When offline, a toast is shown and paging state is restored. Nothing is posted to the handler.
        if (NetworkHelper.getInstance().isNetworkConnected()) {
            // The worker only talks back through handler, which onCreateView creates before the
            // first request.
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        ReturnValue retValue = BaseApplication.getInstance().getDataManager().getAccountBalanceList(accountId,
                                loginTicket, ticketTag, searchMode, page);
                        Logger.logDebug("------retValue------>", retValue.toString());
                        // The three codes must match the cases in BalanceRateHandler: 1048882
                        // carries an error-flagged ReturnValue, 1048881 a good one, and 1048883 a
                        // caught exception plus a fixed text.
                        if (retValue.isHasError()) {
                            handler.sendMessage(MessageFactory.createResponseMessage(1048882, retValue));
                        } else {
                            handler.sendMessage(MessageFactory.createResultMessage(1048881, retValue));
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                        handler.sendMessage(MessageFactory.createErrorMessage(1048883, e, "加载数据失败"));
                    }
                }
            });
        } else {
            ToastHelper.getInstance().show(BaseApplication.getInstance(), "请检查网络链接是否正常", Toast.LENGTH_SHORT);
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            restorePaging();
        }
    }

    void refreshAdapter() {
        // Before the first page, or after a refresh replaced items, a new adapter is bound to the
        // current list. Otherwise rows were only appended, and a change notice is enough.
        if (refreshing || adapter == null) {
            adapter = new BalanceAdapter(items);
            adapter.setItemClickListener(this);
            recyclerView.setAdapter(adapter);
            if (refreshing) {
                // Ends the refresh so that later scroll pages append instead of replacing.
                refreshing = false;
            }
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must precede loadPage, whose worker posts results to this handler.
        handler = new BalanceRateHandler(this);
        super.onCreateView(inflater, container, savedInstanceState);
        loadPage(1);
        // Runs after super.onCreateView, and no listener is attached if recyclerView is still
        // null.
        addScrollListener();
        return rootView;
    }

    // Delivers load results to the fragment on the main thread.
    protected static class BalanceRateHandler extends Handler {

        /**
         * Weak reference: once the fragment is collected, incoming messages are ignored.
         */
        private WeakReference<BalanceRateFragment> fragmentRef;

        public BalanceRateHandler(BalanceRateFragment balanceRateFragment) {
            fragmentRef = new WeakReference<>(balanceRateFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BalanceRateFragment fragment = fragmentRef.get();
            if (fragment != null) {
                switch (msg.what) {
                    case 1048882:
                        // On either failure code the spinner stops and paging is rolled back.
                        // 1048882 is reported through handleError with the activity, and 1048883
                        // through showMessage.
                        fragment.refreshLayout.setRefreshing(false);
                        fragment.restorePaging();
                        ErrorHandler.getInstance().handleError(fragment.getActivity(), msg);
                        break;
                    case 1048883:
                        fragment.refreshLayout.setRefreshing(false);
                        fragment.restorePaging();
                        ErrorHandler.getInstance().showMessage(msg);
                        break;
                    case 1048881:
                        fragment.refreshLayout.setRefreshing(false);
                        fragment.recyclerView.setVisibility(View.VISIBLE);
                        Logger.logWarn("BalanceRateFragment", "---->" + msg.obj);
                        // A success message must carry a BalanceInfos in obj because of this cast.
                        // With null, only the spinner is stopped.
                        if (msg.obj != null) {
                            fragment.showBalanceInfos((BalanceInfos) msg.obj);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
