/*
 * Displays a paged list of balance entries for search mode "9", requested with the account id and
 * tickets read from preferences. requestBalanceInfos fetches a page on a pool thread and sends the
 * outcome as a coded message to BalanceRecordHandler. On the main thread the handler feeds a
 * successful page to showBalanceInfos or undoes the page step through restorePaging.
 * Pull-to-refresh restarts at page 1 and replaces the rows. Reaching the bottom of the list
 * appends the next page while pages remain.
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

public class BalanceRecordFragment extends BaseListFragment<BalanceInfo> implements IndexCallback {

    /**
     * 1-based page of the most recent request. It is advanced before the response, so it is wound
     * back when no page arrives.
     */
    private int currentPage = 1;

    /**
     * True while a pull-to-refresh is pending. The page that then arrives replaces items rather
     * than extending them. refreshAdapter or restorePaging resets it.
     */
    private boolean refreshing;

    /**
     * Value of currentPage when a refresh began, put back if that refresh brings no page.
     */
    private int pageBeforeRefresh = 1;

    /**
     * Set from each response. Because it starts at 0, no scroll load happens before the first page
     * is shown.
     */
    private int totalPage;

    protected BalanceAdapter adapter;

    protected BalanceRecordHandler handler;

    private List<BalanceInfo> balanceInfos;

    // Requests the given page using the stored account credentials.
    private void loadPage(int page) {
        // Each value is read from the same preferences file with mode 0 and a null default. "9" is
        // sent unchanged as the search mode.
        requestBalanceInfos(PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.ACCOUNT_ID.getContent(), null),
                PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.LOGIN_TICKET.getContent(), null),
                PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.TICKET_TAG.getContent(), null),
                "9", page);
    }

    // Restores paging state after a request that brought no page.
    private void restorePaging() {
        // Example: a refresh started on page 2 sets currentPage to 1 and pageBeforeRefresh to 2,
        // so a failure restores 2. A failed scroll load of page 3 goes back to 2. Page 1 stays at
        // 1.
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
        // Only the first pull of a pending refresh records the page, so a second pull cannot
        // overwrite it with 1.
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
                    // canScrollVertically(1) is false when the list is at its bottom.
                    if (!recyclerView.canScrollVertically(1)) {
                        Logger.logWarn("onScrolled", "------------------>");
                        // Example: totalPage 4 and currentPage 3 requests page 4. The increment
                        // comes first, so the next check reads 4 > 4 and loads nothing more.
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
        // On refresh, a fresh list drops the rows from earlier pages before the new ones are
        // added.
        if (refreshing) {
            items = new ArrayList<>();
        }
        this.balanceInfos = balanceInfos.getBalanceInfos();
        totalPage = balanceInfos.getTotalPage();
        Logger.logWarn("BalanceRecordFragment", "------>" + totalPage);
        // An empty or null page hides the list. The handler sets it visible on every successful
        // response before calling this.
        if (this.balanceInfos != null && this.balanceInfos.size() > 0) {
            for (int index = 0; index < this.balanceInfos.size(); index++) {
                items.add(this.balanceInfos.get(index));
            }
            refreshAdapter();
        } else {
            Logger.logWarn("BalanceRecordFragment", "------>没有数据");
            recyclerView.setVisibility(View.GONE);
        }
    }

    protected void requestBalanceInfos(final String accountId, final String loginTicket, final String ticketTag, final String searchMode, final int page) {
        // When offline, no request runs and nothing reaches the handler; the toast is shown and the
        // load state is reset.
        if (NetworkHelper.getInstance().isNetworkConnected()) {
            // handler must already exist, since the worker reports only by posting messages to it.
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        ReturnValue retValue = BaseApplication.getInstance().getDataManager().getAccountBalanceList(accountId,
                                loginTicket, ticketTag, searchMode, page);
                        Logger.logDebug("------retValue------>", retValue.toString());
                        // Error-flagged results are posted as 1048882, good ones as 1048881, and
                        // exceptions as 1048883 with a fixed text. BalanceRecordHandler branches
                        // on these values.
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
        // A refresh swapped items for a new list, and no adapter exists before the first page;
        // both cases bind a new adapter to items. Otherwise rows were appended to the existing
        // list, so notifying is enough.
        if (refreshing || adapter == null) {
            adapter = new BalanceAdapter(items);
            adapter.setItemClickListener(this);
            recyclerView.setAdapter(adapter);
            if (refreshing) {
                // Clearing here finishes the refresh, so later scroll pages append.
                refreshing = false;
            }
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created before loadPage so the first worker has a handler to post to.
        handler = new BalanceRecordHandler(this);
        super.onCreateView(inflater, container, savedInstanceState);
        loadPage(1);
        // Must come after super.onCreateView, since a null recyclerView means no listener is
        // attached.
        addScrollListener();
        return rootView;
    }

    // Delivers load results to the fragment on the main thread.
    protected static class BalanceRecordHandler extends Handler {

        /**
         * Held weakly so pending messages do not keep the fragment alive; after collection they
         * are skipped.
         */
        private WeakReference<BalanceRecordFragment> fragmentRef;

        public BalanceRecordHandler(BalanceRecordFragment balanceRecordFragment) {
            fragmentRef = new WeakReference<>(balanceRecordFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BalanceRecordFragment fragment = fragmentRef.get();
            if (fragment != null) {
                switch (msg.what) {
                    case 1048882:
                        // For both failure codes the spinner stops and the page step is undone. A
                        // response error goes to handleError with the activity, and an exception
                        // goes to showMessage.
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
                        Logger.logWarn("BalanceRecordFragment", "---->" + msg.obj);
                        // The cast requires the success message's obj to be a BalanceInfos. A null
                        // obj just stops the spinner.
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
