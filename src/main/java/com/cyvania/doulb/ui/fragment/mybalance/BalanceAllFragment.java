/*
 * Shows a paged list of balance entries, fetched with search mode "-1" and the account credentials
 * kept in preferences. loadPage passes a page number to requestBalanceInfos, which fetches on a
 * pool thread and posts one of three message codes to BalanceAllHandler. On the main thread the
 * handler either hands the result to showBalanceInfos or calls restorePaging. currentPage,
 * totalPage and refreshing are shared by pull-to-refresh, the bottom-of-list scroll listener and
 * the handler: a refresh restarts at page 1 and replaces the rows, while scrolling appends the
 * next page.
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

public class BalanceAllFragment extends BaseListFragment<BalanceInfo> implements IndexCallback {

    /**
     * 1-based number of the page last requested. It moves before the response arrives, so a
     * failure has to step it back through restorePaging.
     */
    private int currentPage = 1;

    /**
     * Set by onRefresh and cleared by refreshAdapter or restorePaging. While it is set, the next
     * page received replaces items instead of appending to them.
     */
    private boolean refreshing;

    /**
     * Value of currentPage when a refresh began, put back if that refresh brings no page.
     */
    private int pageBeforeRefresh = 1;

    /**
     * Page count from the latest response. It stays 0 until the first page arrives, so the scroll
     * listener requests nothing before then.
     */
    private int totalPage;

    protected BalanceAdapter adapter;

    protected BalanceAllHandler handler;

    private List<BalanceInfo> balanceInfos;

    // Requests the given page using the stored account credentials.
    private void loadPage(int page) {
        // All three strings come from the same preferences file with mode 0 and null as the
        // default.
        requestBalanceInfos(PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.ACCOUNT_ID.getContent(), null),
                PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.LOGIN_TICKET.getContent(), null),
                PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.TICKET_TAG.getContent(), null),
                "-1", page);
    }

    // Restores paging state after a request that brought no page.
    private void restorePaging() {
        // Example: a refresh from page 3 sets currentPage to 1 and pageBeforeRefresh to 3, so if
        // it fails, 3 is put back. A failed scroll load from page 2 to page 3 steps back to 2. The
        // page never goes below 1.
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
        // Saving only when no refresh is pending keeps the page from before the first of several
        // quick pulls, not the 1 that an earlier pull set.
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
                    if (!recyclerView.canScrollVertically(1)) {
                        Logger.logWarn("onScrolled", "------------------>");
                        // Example: with totalPage 3 and currentPage 2, page 3 is requested. On the
                        // next bottom hit 3 > 3 fails, so nothing more is loaded.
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
        Logger.logWarn("BalanceAllFragment", "---1--->" + balanceInfos);
        // A refresh starts a new list, so the old rows are dropped before the new page is
        // appended.
        if (refreshing) {
            items = new ArrayList<>();
        }
        this.balanceInfos = balanceInfos.getBalanceInfos();
        totalPage = balanceInfos.getTotalPage();
        Logger.logWarn("BalanceAllFragment", "------>" + totalPage);
        // A null or empty page hides the list. The handler makes it visible again on every
        // successful response.
        if (this.balanceInfos != null && this.balanceInfos.size() > 0) {
            Logger.logWarn("BalanceAllFragment", "----->2");
            for (int index = 0; index < this.balanceInfos.size(); index++) {
                items.add(this.balanceInfos.get(index));
            }
            Logger.logWarn("BalanceAllFragment", "------>" + totalPage);
            refreshAdapter();
        } else {
            Logger.logWarn("BalanceAllFragment", "------>没有数据");
            recyclerView.setVisibility(View.GONE);
        }
    }

    protected void requestBalanceInfos(final String accountId, final String loginTicket, final String ticketTag, final String searchMode, final int page) {
        // When offline, no request runs and no handler message is sent; the toast appears and the
        // spinner is stopped here.
        if (NetworkHelper.getInstance().isNetworkConnected()) {
            // Results come back only as messages to handler, so handler must exist before any load
            // starts.
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        ReturnValue retValue = BaseApplication.getInstance().getDataManager().getAccountBalanceList(accountId,
                                loginTicket, ticketTag, searchMode, page);
                        Logger.logDebug("------retValue------>", retValue.toString());
                        // An error-flagged ReturnValue is sent as 1048882, a good one as 1048881,
                        // and a thrown exception as 1048883 with a fixed text. The handler
                        // switches on these same codes.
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
            restorePaging();
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    void refreshAdapter() {
        // A refresh has replaced items, and before the first page there is no adapter; in both
        // cases a new adapter is bound to the current list. Appended pages only need
        // notifyDataSetChanged.
        if (refreshing || adapter == null) {
            adapter = new BalanceAdapter(items);
            adapter.setItemClickListener(this);
            recyclerView.setAdapter(adapter);
            if (refreshing) {
                refreshing = false;
            }
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created first because loadPage below can start a worker that posts to this handler.
        handler = new BalanceAllHandler(this);
        super.onCreateView(inflater, container, savedInstanceState);
        loadPage(1);
        addScrollListener();
        return rootView;
    }

    // Delivers load results to the fragment on the main thread.
    protected static class BalanceAllHandler extends Handler {

        /**
         * Weak, so queued messages do not keep the fragment alive; messages that arrive for a
         * collected fragment are dropped.
         */
        private WeakReference<BalanceAllFragment> fragmentRef;

        public BalanceAllHandler(BalanceAllFragment balanceAllFragment) {
            fragmentRef = new WeakReference<>(balanceAllFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BalanceAllFragment fragment = fragmentRef.get();
            if (fragment != null) {
                switch (msg.what) {
                    case 1048882:
                        // Both failure codes undo the page step and stop the spinner. The response
                        // error goes to handleError with the activity, and the exception goes to
                        // showMessage.
                        fragment.restorePaging();
                        fragment.refreshLayout.setRefreshing(false);
                        ErrorHandler.getInstance().handleError(fragment.getActivity(), msg);
                        break;
                    case 1048883:
                        fragment.restorePaging();
                        fragment.refreshLayout.setRefreshing(false);
                        ErrorHandler.getInstance().showMessage(msg);
                        break;
                    case 1048881:
                        fragment.refreshLayout.setRefreshing(false);
                        // msg.obj is cast to BalanceInfos, so a success message must carry that
                        // type. A null obj only stops the spinner.
                        fragment.recyclerView.setVisibility(View.VISIBLE);
                        Logger.logWarn("BalanceAllFragment", "---->" + msg.obj);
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
