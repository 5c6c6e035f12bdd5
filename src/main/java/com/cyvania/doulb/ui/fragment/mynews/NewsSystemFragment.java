/*
 * Shows a paged list of messages fetched with message type "0", using the same request and reply
 * flow as the other message list but with no swipe actions. onRefresh and the scroll listener set
 * pageIndex before calling loadPage. fetchMessages runs the call on ThreadPool and posts the
 * outcome to NewsSystemHandler, which hands pages to onMessagesLoaded and then to updateList. A
 * fetch that brings no page calls restorePaging. Scroll loads are held back while the refresh
 * spinner is showing, which takes the place of a separate in-flight flag.
 */
package com.cyvania.doulb.ui.fragment.mynews;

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
import com.cyvania.doulb.util.ErrorHandler;
import com.cyvania.doulb.util.Logger;
import com.cyvania.doulb.util.MessageFactory;
import com.cyvania.doulb.util.NetworkHelper;
import com.cyvania.doulb.util.PreferenceHelper;
import com.cyvania.doulb.util.ThreadPool;
import com.cyvania.doulb.util.ToastHelper;
import com.cyvania.doulb.constant.File;
import com.cyvania.doulb.entity.MessageInfo;
import com.cyvania.doulb.entity.MessageInfos;
import com.cyvania.doulb.ui.adapter.SystemMessageAdapter;
import com.cyvania.doulb.ui.listener.IndexCallback;
import com.cyvania.doulb.ui.base.BaseListFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NewsSystemFragment extends BaseListFragment<MessageInfo> implements IndexCallback {

    /**
     * Rebuilt by updateList after each reload, because the reload replaces items.
     */
    protected SystemMessageAdapter adapter;
    /**
     * Created in setUserVisibleHint before the first fetch, since the worker posts through it.
     */
    protected NewsSystemHandler handler;
    /**
     * Set by onRefresh and by the handler for page 1. onMessagesLoaded and updateList consume it
     * and clear it; restorePaging clears it when no page comes.
     */
    private boolean reloading;

    /**
     * Value of pageIndex when a reload began, put back if that reload brings no page.
     */
    private int pageBeforeRefresh = 1;


    /**
     * The page most recently requested; it is moved before the request and rolled back by
     * restorePaging.
     */
    private int pageIndex = 1;

    // The number of total pages available
    private int totalPage ;

    /**
     * Only the latest page, which is copied into items.
     */
    private List<MessageInfo> messageList;

    /**
     * 加载页面指定的条目
     *
     * @param toPageNumber the page number we want to load
     */
    private void loadPage(int toPageNumber) {
        // Reads the stored session values on each call and asks for message type "0".
        fetchMessages(PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.ACCOUNT_ID.getContent(), null),
                PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.LOGIN_TICKET.getContent(), null),
                PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.TICKET_TAG.getContent(), null),
                "0", toPageNumber);

    }

    // Restores paging state after a request that brought no page.
    private void restorePaging() {
        // Example: a refresh from page 4 that fails goes back to 4, and a scroll load from 2 to 3
        // that fails goes back to 2. Page 1 is never decremented.
        if (reloading) {
            reloading = false;
            pageIndex = pageBeforeRefresh;
        } else if (pageIndex > 1) {
            pageIndex--;
        }
    }

    /**
     * 配置RecyclerView
     */
    private void configureRecyclerViewScroll() {
        if (recyclerView == null) {
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //canScrollVertically(int direction)的返回值为true或false
                //true说明滑动控件的如果向下滑动到达了底部，就会返回false
                if (!recyclerView.canScrollVertically(1)) {
                    Logger.logWarn("onScrolled", "------------------>");
                    // The spinner doubles as the in-flight guard: it is turned on here and off by
                    // every handler outcome, so repeated onScrolled calls at the bottom cannot
                    // request the same page twice.
                    if (totalPage>pageIndex && !refreshLayout.isRefreshing()) {
                        Logger.logWarn("------------------>", "有更多数据了");
                        refreshLayout.setRefreshing(true);
                        // Advanced before the request; restorePaging steps it back if the load
                        // fails.
                        pageIndex++;
                        loadPage(pageIndex);
                    }else {
                        Logger.logWarn("------------------>", "没有更多数据了");
                    }
                }
            }
        });
    }


    @Override
    public void onIndexSelected(int index) {

    }



    // 消息列表,是否需要重新加载
    public void onMessagesLoaded(MessageInfos result) {

        // A reload starts a new list, so updateList must make a new adapter for it.
        if (reloading) {
            items = new ArrayList<>();
        }
        messageList = result.getMessageList();
        totalPage = result.getTotalPage();
        Logger.logWarn("NewsSystemFragment", "------>" + totalPage);

        // An empty page hides the list without calling updateList, which leaves reloading set.
        if (messageList != null && messageList.size() > 0) {

            for (int i = 0; i < messageList.size(); i++) {

                items.add(messageList.get(i));
            }
            updateList();
        } else {
            Logger.logWarn("NewsSystemFragment", "------>没有数据");
            recyclerView.setVisibility(View.GONE);
        }

    }




    /**
     * 获取系统消息
     */
    protected void fetchMessages(final String accountId, final String loginTicket, final String ticketTag,
                                 final String msgType,
                                 final int page) {

        // The caller has already moved pageIndex, so it is restored here because no reply will
        // come.
        if (!NetworkHelper.getInstance().isNetworkConnected()) {
            ToastHelper.getInstance().show(BaseApplication.getInstance(), "请检查网络链接是否正常", Toast.LENGTH_SHORT);
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            restorePaging();
            return;
        }

        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ReturnValue retValue = BaseApplication.getInstance().getDataManager()
                            .getMessageList(accountId, loginTicket, ticketTag, msgType,page);
                    Logger.logDebug("------retValue------>", retValue.toString());
                    // On success the handler casts msg.obj to MessageInfos; on a server error it
                    // passes the ReturnValue to ErrorHandler.
                    if (retValue.isHasError()) {
                        handler.sendMessage(MessageFactory.createResponseMessage(
                                NewsSystemHandler.MSG_GET_MESSAGES_FAILURE, retValue));
                    } else {
                        handler.sendMessage(MessageFactory.createResultMessage(
                                NewsSystemFragment.NewsSystemHandler.MSG_GET_MESSAGES_SUCCESS, retValue));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendMessage(MessageFactory.createErrorMessage(
                            NewsSystemHandler.MSG_GET_MESSAGES_ERROR,
                            e, "加载数据失败"));
                }
            }
        });
    }


    void updateList() {


        // A new adapter is needed after a reload because items now refers to a different list;
        // otherwise pages were appended in place.
        if (reloading || adapter == null) {

            adapter = new SystemMessageAdapter(items);
            adapter.setItemClickListener(this);
            recyclerView.setAdapter(adapter);
            if (reloading) {
                reloading = false;
            }
        } else {
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The scroll listener needs recyclerView, so it is added after the base view is built.
        super.onCreateView(inflater, container, savedInstanceState);

        // Now, add the scroll listener.
        configureRecyclerViewScroll();
        return rootView;
    }

    /**
     * Reloads the list from the first page.
     */
    @Override
    public void onRefresh() {
        Logger.logWarn("onRefresh", "调用");
        // Keeps the page from the first of several overlapping refreshes, so a failure returns to
        // where the user was.
        if (!reloading) {
            pageBeforeRefresh = pageIndex;
        }
        reloading = true;
        pageIndex = 1;

        loadPage(pageIndex);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {//resume
            Logger.logWarn("--setUserVisibleHint-->", "isVisibleToUser: " + isVisibleToUser);
            if (handler == null) {
                handler = new NewsSystemFragment.NewsSystemHandler(this);
            }
            if (refreshLayout != null) {
                // The spinner is turned on before the fetch, which also blocks scroll loads until
                // the reply arrives.
                refreshLayout.setRefreshing(true);
            }
            onRefresh();
        } else {//pause
            Logger.logWarn("--setUserVisibleHint-->", "isVisibleToUser: " + !isVisibleToUser);

        }
    }

    /**
     * Incoming message handler
     */
    protected static class NewsSystemHandler extends Handler {
        /**
         * Same codes and meanings as the other message list; each fragment uses its own handler
         * instance.
         */
        public static final int MSG_GET_MESSAGES_SUCCESS = 0x100131;
        public static final int MSG_GET_MESSAGES_FAILURE = 0x100132;
        public static final int MSG_GET_MESSAGES_ERROR = 0x100133;


        /**
         * Weak, so pending messages do not keep the fragment alive; messages for a collected
         * fragment are dropped.
         */
        private WeakReference<NewsSystemFragment> fragmentRef;


        public NewsSystemHandler(NewsSystemFragment fragment) {
            fragmentRef = new WeakReference<NewsSystemFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            final NewsSystemFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            switch (msg.what) {

                case MSG_GET_MESSAGES_SUCCESS:
                    // Turning the spinner off also lets the scroll listener request the next page
                    // again.
                    fragment.refreshLayout.setRefreshing(false);
                    fragment.recyclerView.setVisibility(View.VISIBLE);

                    Logger.logWarn("NewsSystemFragment", "---->" + msg.obj);
                    if (msg.obj == null) {
                        break;
                    }

                    MessageInfos result = (MessageInfos) msg.obj;
                    // A page 1 reply always replaces the list.
                    if (fragment.pageIndex == 1) {//下拉刷新
                        fragment.reloading = true;
                    }
                    fragment.onMessagesLoaded(result);
                    break;
                case MSG_GET_MESSAGES_FAILURE:
                    fragment.refreshLayout.setRefreshing(false);
                    // The page step for this request is undone before the error is reported.
                    fragment.restorePaging();
                    ErrorHandler.getInstance().handleError(fragment.getActivity(), msg);
                    break;
                case MSG_GET_MESSAGES_ERROR:
                    fragment.refreshLayout.setRefreshing(false);
                    fragment.restorePaging();
                    ErrorHandler.getInstance().showMessage(msg);
                    break;

            }
        }
    }
}
