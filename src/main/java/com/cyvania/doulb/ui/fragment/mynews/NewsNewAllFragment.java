/*
 * Shows the signed-in account's messages as a paged list with swipe menus for rejecting a request
 * or deleting a message, and a tap that can accept a pending request. Paging calls move pageIndex
 * before the request goes out: onRefresh resets it to 1, and the scroll listener advances it.
 * loadPage and the send methods then run the network call on ThreadPool and post a coded Message
 * to NewsNewAllHandler, which updates the fragment on the handler's thread. A page 1 reply
 * rebuilds dataList and the adapter, and later pages are appended. A failed or skipped fetch calls
 * cancelPageLoad to roll the paging state back, and a successful reply or delete triggers
 * onRefresh.
 */
package com.cyvania.doulb.ui.fragment.mynews;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cyvania.doulb.R;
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
import com.cyvania.doulb.ui.adapter.NewsFriendAdapter;
import com.cyvania.doulb.ui.listener.IndexCallback;
import com.cyvania.doulb.ui.listener.IndexListener;
import com.cyvania.doulb.ui.listener.Trigger;
import com.cyvania.doulb.ui.base.BaseListDeleteFragment;
import com.cyvania.doulb.widget.recycler.SwipeMenu;
import com.cyvania.doulb.widget.recycler.SwipeMenuItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NewsNewAllFragment extends BaseListDeleteFragment<MessageInfo> implements IndexListener,IndexCallback {

    /**
     * Replaced by updateList on every reload, because a reload also replaces dataList and an old
     * adapter would keep showing the old list.
     */
    protected NewsFriendAdapter adapter;
    /**
     * Created in setUserVisibleHint. Every worker in this class posts its result through it, so it
     * must exist before the first request is sent.
     */
    protected NewsNewAllHandler handler;
    /**
     * Set by onRefresh, and by the handler whenever page 1 arrives. onMessagesLoaded then starts a
     * new list, and updateList builds a new adapter and clears the flag, so later pages append.
     * A reload that brings no page is undone by cancelPageLoad.
     */
    private boolean reloading;

    /**
     * Holds only the most recent page from the server, while dataList holds every page loaded
     * since the last reload.
     */
    private List<MessageInfo> messageList;

    /**
     * The page most recently requested, not the page most recently received; it is changed before
     * the request is sent and rolled back by cancelPageLoad if nothing arrives.
     */
    private int pageIndex = 1;
    /**
     * Taken from each reply; it is 0 until the first page arrives, so the scroll listener cannot
     * request more before then.
     */
    private int totalPage;
    /**
     * True while a page requested by the scroll listener has not yet come back.
     */
    private boolean loadingMore;
    /**
     * Value of pageIndex when a reload began, put back if that reload brings no page.
     */
    private int pageBeforeRefresh = 1;

    /**
     * Undoes whichever paging step is pending. Example: at page 3 a refresh sets pageIndex to 1,
     * and on failure it goes back to 3. A scroll load from 2 to 3 that fails goes back to 2. If
     * neither flag is set, nothing changes.
     */
    private void cancelPageLoad() {
        if (reloading) {
            reloading = false;
            pageIndex = pageBeforeRefresh;
        } else if (loadingMore) {
            pageIndex--;
            loadingMore = false;
        }
    }


    /**
     * 加载页面指定的条目
     *
     * @param toPageNumber the page number we want to load
     */
    private void loadPage(int toPageNumber) {
        // Reads the account id, login ticket and ticket tag from preferences on each call, so it
        // uses whatever session is stored at that moment; "-1" is the message type sent for this
        // list.
        fetchMessages(PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.ACCOUNT_ID.getContent(), null),
                PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.LOGIN_TICKET.getContent(), null),
                PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.TICKET_TAG.getContent(), null),
                "-1", toPageNumber);

    }

    /**
     * 删除好友
     *
     * @param msgId
     */
    private void deleteMessage(String msgId) {
        // Sends the delete with the stored session values. On success the handler reloads from
        // page 1, not just the removed row.
        sendDeleteRequest(PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.ACCOUNT_ID.getContent(), null),
                PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.LOGIN_TICKET.getContent(), null),
                PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.TICKET_TAG.getContent(), null),
                msgId);

    }

    /**
     * 处理好友申请
     */
    private void replyFriendRequest(String fromId, String msgId, String reply, String desicion) {

        // Callers pass reply 1 or 2 with decision "1" to accept, and reply "1" with decision "-1"
        // to reject.
        sendFriendResponse(PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.ACCOUNT_ID.getContent(), null),
                PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.LOGIN_TICKET.getContent(), null),
                PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.TICKET_TAG.getContent(), null),
                fromId, msgId, reply, desicion);

    }


    /**
     * 配置RecyclerView
     */
    private void configureRecyclerViewScroll() {
        // No listener is added when the view does not exist yet, so this must run after the base
        // class has built recyclerView.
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
                    // Example: with totalPage 3 and pageIndex 2, page 3 is requested; once
                    // pageIndex is 3, no more scroll loads happen.
                    if (totalPage > pageIndex) {
                        // onScrolled keeps firing while the list sits at the bottom, so this flag
                        // stops the same page from being requested again before its reply arrives.
                        if (loadingMore) {
                            return;
                        }
                        Logger.logWarn("------------------>", "有更多数据了");
                        swipeRefreshLayout.setRefreshing(true);
                        loadingMore = true;
                        // Advanced before the request so that the handler and cancelPageLoad see
                        // the page in flight; cancelPageLoad decrements it again if the load
                        // fails.
                        pageIndex++;
                        loadPage(pageIndex);
                    } else {
                        Logger.logWarn("------------------>", "没有更多数据了");
                    }
                }
            }
        });
    }

    @Override
    public void onIndexSelected(int index) {

    }

    @Override
    public void onIndexChanged(final int position) {

        // Only view type 1 rows can be accepted by tapping; taps on any other row only show a
        // notice telling the user to delete it.
        if (dataList.get(position).getViewType() == 1) {
            // Message type "3" asks about adding a friend and sends reply 1, and "4" asks about
            // taking an apprentice and sends reply 2. Any other type keeps the empty text and
            // reply 1.
            String content = "";
            int reply = 1;
            if (dataList.get(position).getMsgType().equals("3")) {
                content = "是否加此人为好友";
                reply = 1;
            } else if (dataList.get(position).getMsgType().equals("4")) {
                content = "是否收此人为徒弟";
                reply = 2;
            }
            // Copied into a final local because the anonymous click listener below can only read
            // final values.
            final int replyType = reply;

            showConfirmDialog("提示", content, "是", "否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismissDialog(currentDialog);
                    // The row is read from dataList when the button is pressed, so position refers
                    // to the list as it is then.
                    replyFriendRequest(dataList.get(position).getFromAccId(), dataList.get(position).getMsgId(), String.valueOf(replyType), "1");
                }
            }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissDialog(currentDialog);
                        }
                    }
                    , null);
        } else {
            showAlertDialog("提示", "您已处理过此消息,请删除", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismissDialog(currentDialog);
                }
            });
        }
    }


    // 消息列表,是否需要重新加载
    public void onMessagesLoaded(MessageInfos result) {

        // A new list is made instead of clearing the old one, so updateList has to bind a new
        // adapter to it.
        if (reloading) {
            dataList = new ArrayList<>();
        }
        messageList = result.getMessageList();
        // Overwritten by every page, so the scroll limit follows the latest reply.
        totalPage = result.getTotalPage();
        Logger.logWarn("NewsFriendFragment", "------>" + totalPage);

        Logger.logWarn("NewsFriendFragment+  mInfoList", "---->" + (messageList == null ? 0 : messageList.size()));
        // An empty or missing page hides the list and skips updateList, so a reload that gets no
        // items leaves reloading set and the old adapter in place.
        if (messageList != null && messageList.size() > 0) {

            for (int i = 0; i < messageList.size(); i++) {

                dataList.add(messageList.get(i));
            }
            updateList();
        } else {
            Logger.logWarn("NewsFriendFragment", "------>没有数据");
            recyclerView.setVisibility(View.GONE);
        }

    }

    /**
     * direction -1 is the right menu, and menuIndex is the index of the tapped item in the order
     * onItemMoved added them.
     */
    @Override
    public void onLockDrawn(final Trigger trigger, final int position, int menuIndex, final int direction) {
        trigger.run();
        if (direction == -1) {//right menu
            // What item 0 means depends on the row: onItemMoved puts reject first for type 2, and
            // for type 1 the only item is delete.
            if (menuIndex == 0) {//第一个

                if (dataList.get(position).getViewType() == 2) {
                    Logger.logWarn("getFromAccId", "---->" + dataList.get(position).getFromAccId());
                    Logger.logWarn("getToAccId", "---->" + dataList.get(position).getToAccId());
                    Logger.logWarn("getMsgId", "---->" + dataList.get(position).getMsgId());
                    showConfirmDialog("提示", "是否拒绝此人", "是", "否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissDialog(currentDialog);
                            // Rejection sends reply "1" with decision "-1"; accepting, in
                            // onIndexChanged, sends decision "1".
                            replyFriendRequest(dataList.get(position).getFromAccId(), dataList.get(position).getMsgId(), "1", "-1");
                        }
                    }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dismissDialog(currentDialog);
                                }
                            }
                            , null);
                } else if (dataList.get(position).getViewType() == 1) {

                    showConfirmDialog("提示", "是否删除此消息", "是", "否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissDialog(currentDialog);
                            deleteMessage(dataList.get(position).getMsgId());
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dismissDialog(currentDialog);
                        }
                    }, null);

                }
            } else if (menuIndex == 1) {//删除 的索引
                showConfirmDialog("提示", "是否删除此消息", "是", "否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissDialog(currentDialog);
                        deleteMessage(dataList.get(position).getMsgId());
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dismissDialog(currentDialog);
                    }
                }, null);

            }
            Logger.logWarn("右侧菜单第", menuIndex + "-----");
        } else if (direction == 1) {//left menu
            Logger.logWarn("左侧侧菜单第", menuIndex + "-----");

        }
    }


    @Override
    public void onItemMoved(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
        // Every menu item is given the same pixel width from resources, and full row height.
        int width = getResources().getDimensionPixelSize(R.dimen.item_width);

        SwipeMenuItem rejectItem, deleteItem;
        rightMenu.setOrientation(0);
        // Case 1 builds a single delete item and case 2 builds reject then delete. That order
        // fixes the menuIndex values onLockDrawn expects. Other values add no items.
        switch (viewType) {
            case 1:
                deleteItem = new SwipeMenuItem(getActivity())
                        .setBackground(android.R.color.holo_red_light)
                        .setTitle("删除")
                        .setTitleColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                rightMenu.addMenuItem(deleteItem);

                break;
            case 2:
                rejectItem = new SwipeMenuItem(getActivity())
                        .setBackground(R.color.text_grey)
                        .setTitle("拒绝")
                        .setTitleColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                rightMenu.addMenuItem(rejectItem);

                deleteItem = new SwipeMenuItem(getActivity())
                        .setBackground(android.R.color.holo_red_light)
                        .setTitle("删除")
                        .setTitleColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                rightMenu.addMenuItem(deleteItem);

                break;
        }
    }


    /**
     * 删除好友申请
     */
    protected void sendDeleteRequest(final String accountId, final String loginTicket, final String ticketTag,
                                     final String msgId) {

        // Unlike fetchMessages, no paging state needs undoing here, so going offline only shows a
        // toast.
        if (!NetworkHelper.getInstance().isNetworkConnected()) {
            ToastHelper.getInstance().show(BaseApplication.getInstance(), "请检查网络链接是否正常", Toast.LENGTH_SHORT);
            return;
        }

        // The network call runs on the pool, and only the coded Message comes back through handler
        // to change the UI.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ReturnValue retValue = BaseApplication.getInstance().getDataManager()
                            .removeMessage(accountId, loginTicket, ticketTag, msgId);
                    Logger.logDebug("------retValue------>", retValue.toString());
                    // Server-reported errors post the whole ReturnValue as a response message, and
                    // success posts a result message.
                    if (retValue.isHasError()) {
                        handler.sendMessage(MessageFactory.createResponseMessage(
                                NewsNewAllFragment.NewsNewAllHandler.MSG_DELETE_FRIEND_FAILURE, retValue));
                    } else {
                        handler.sendMessage(MessageFactory.createResultMessage(
                                NewsNewAllFragment.NewsNewAllHandler.MSG_DELETE_FRIEND_SUCCESS, retValue));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendMessage(MessageFactory.createErrorMessage(
                            NewsNewAllFragment.NewsNewAllHandler.MSG_DELETE_FRIEND_ERROR,
                            e, "加载数据失败"));
                }
            }
        });
    }


    /**
     * 获取消息
     */
    protected void fetchMessages(final String accountId, final String loginTicket, final String ticketTag,
                                 final String msgType,
                                 final int page) {

        // The caller has already moved pageIndex or set a flag, so it is rolled back here and the
        // spinner is stopped, since no reply will arrive to do it.
        if (!NetworkHelper.getInstance().isNetworkConnected()) {
            ToastHelper.getInstance().show(BaseApplication.getInstance(), "请检查网络链接是否正常", Toast.LENGTH_SHORT);
            cancelPageLoad();
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            return;
        }

        // Same threading as sendDeleteRequest: work on the pool, result through handler.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ReturnValue retValue = BaseApplication.getInstance().getDataManager()
                            .getMessageList(accountId, loginTicket, ticketTag, msgType,page);
                    Logger.logDebug("------retValue------>", retValue.toString());
                    // On success the handler casts msg.obj to MessageInfos; on a server error it
                    // passes the message to ErrorHandler.
                    if (retValue.isHasError()) {
                        handler.sendMessage(MessageFactory.createResponseMessage(
                                NewsNewAllFragment.NewsNewAllHandler.MSG_GET_MESSAGES_FAILURE, retValue));
                    } else {
                        handler.sendMessage(MessageFactory.createResultMessage(
                                NewsNewAllFragment.NewsNewAllHandler.MSG_GET_MESSAGES_SUCCESS, retValue));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendMessage(MessageFactory.createErrorMessage(
                            NewsNewAllFragment.NewsNewAllHandler.MSG_GET_MESSAGES_ERROR,
                            e, "加载数据失败"));
                }
            }
        });
    }

    // 处理好友申请
    protected void sendFriendResponse(final String accountId, final String loginTicket, final String ticketTag,
                                      final String fromAccId, final String msgId, final String reply, final String desicion) {

        // Offline replies show only a toast; nothing in the list changes.
        if (!NetworkHelper.getInstance().isNetworkConnected()) {
            ToastHelper.getInstance().show(BaseApplication.getInstance(), "请检查网络链接是否正常", Toast.LENGTH_SHORT);
            return;
        }

        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ReturnValue retValue = BaseApplication.getInstance().getDataManager()
                            .dealApply(accountId, loginTicket, ticketTag, fromAccId, msgId, reply, desicion);
                    if (retValue.isHasError()) {
                        handler.sendMessage(MessageFactory.createResponseMessage(
                                NewsNewAllFragment.NewsNewAllHandler.MSG_REPLY_REQUEST_FAILURE, retValue));
                    } else {
                        // Success is also posted as a response message, because the handler shows
                        // the ReturnValue's own message text in a dialog.
                        handler.sendMessage(MessageFactory.createResponseMessage(
                                NewsNewAllFragment.NewsNewAllHandler.MSG_REPLY_REQUEST_SUCCESS, retValue));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendMessage(MessageFactory.createErrorMessage(
                            NewsNewAllFragment.NewsNewAllHandler.MSG_REPLY_REQUEST_ERROR,
                            e, "加载数据失败"));
                }
            }
        });
    }

    /**
     * Called only after items were added to dataList.
     */
    void updateList() {


        // A new adapter is needed both the first time and after a reload, because onMessagesLoaded
        // then put a new list in dataList.
        if (reloading || adapter == null) {
            Logger.logWarn("NewsFriendFragment+  mDatas", "---->" + dataList.size());
            adapter = new NewsFriendAdapter(dataList);
            adapter.setItemClickListener(this);
            adapter.setChildClickListener(this);
            recyclerView.setAdapter(adapter);
            if (reloading) {
                reloading = false;
            }
        } else {
            // Later pages were appended to the same dataList the adapter already holds, so a
            // refresh of that adapter is enough.
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Now, add the scroll listener.
        configureRecyclerViewScroll();
        // rootView is set by super.onCreateView, which is why the listener is configured after
        // that call.
        return rootView;
    }

    /**
     * Reloads the list from the first page.
     */
    @Override
    public void onRefresh() {
        Logger.logWarn("onRefresh", "调用");
        // Back-to-back refreshes keep the page saved by the first one. Example: at page 3, two
        // refreshes before any reply still restore page 3 if they fail.
        if (!reloading) {
            pageBeforeRefresh = pageIndex;
        }
        reloading = true;
        // Any scroll load in flight is abandoned; paging restarts from page 1.
        loadingMore = false;
        pageIndex = 1;
        loadPage(pageIndex);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {//resume
            Logger.logWarn("--setUserVisibleHint-->", "isVisibleToUser: " + isVisibleToUser);
            // Created once and kept, so messages from earlier requests still reach the same
            // handler.
            if (handler == null) {
                handler = new NewsNewAllFragment.NewsNewAllHandler(this);
            }
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(true);
            }
            // The list is reloaded from page 1 every time the fragment becomes visible.
            onRefresh();
        } else {//pause
            Logger.logWarn("--setUserVisibleHint-->", "isVisibleToUser: " + !isVisibleToUser);

        }
    }

    /**
     * Incoming message handler
     */
    protected static class NewsNewAllHandler extends Handler {
        /**
         * Codes posted by the three request methods: success, server failure and exception for
         * each of fetch, reply and delete.
         */
        public static final int MSG_GET_MESSAGES_SUCCESS = 0x100131;
        public static final int MSG_GET_MESSAGES_FAILURE = 0x100132;
        public static final int MSG_GET_MESSAGES_ERROR = 0x100133;

        public static final int MSG_REPLY_REQUEST_SUCCESS = 0x100162;
        public static final int MSG_REPLY_REQUEST_FAILURE = 0x100163;
        public static final int MSG_REPLY_REQUEST_ERROR = 0x100161;

        public static final int MSG_DELETE_FRIEND_SUCCESS = 0x100168;
        public static final int MSG_DELETE_FRIEND_FAILURE = 0x100169;
        public static final int MSG_DELETE_FRIEND_ERROR = 0x100167;


        /**
         * Weak, so queued messages do not keep a closed fragment alive; once it is collected,
         * handleMessage ignores the message.
         */
        private WeakReference<NewsNewAllFragment> fragmentRef;


        public NewsNewAllHandler(NewsNewAllFragment fragment) {
            fragmentRef = new WeakReference<NewsNewAllFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            final NewsNewAllFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            switch (msg.what) {

                case MSG_GET_MESSAGES_SUCCESS:
                    fragment.swipeRefreshLayout.setRefreshing(false);
                    // Any page reply ends the scroll load in progress, whether or not it carries
                    // data.
                    fragment.loadingMore = false;
                    fragment.baseDeleteFriendLayout.setVisibility(View.GONE);
                    fragment.recyclerView.setVisibility(View.VISIBLE);

                    Logger.logWarn("FriendAllFragment", "---->" + msg.obj);
                    // With no payload, the spinner is stopped but the reload flag and pageIndex
                    // are left as they are.
                    if (msg.obj == null) {
                        break;
                    }

                    MessageInfos result = (MessageInfos) msg.obj;
                    // A page 1 reply always starts a new list, including the first load after
                    // becoming visible.
                    if (fragment.pageIndex == 1) {//下拉刷新
                        fragment.reloading = true;
                    }
                    fragment.onMessagesLoaded(result);
                    break;
                case MSG_GET_MESSAGES_FAILURE:
                    fragment.swipeRefreshLayout.setRefreshing(false);
                    // No page arrived, so the page step taken for this request is undone.
                    fragment.cancelPageLoad();
                    ErrorHandler.getInstance().handleError(fragment.getActivity(), msg);
                    break;
                case MSG_GET_MESSAGES_ERROR:
                    fragment.swipeRefreshLayout.setRefreshing(false);
                    fragment.cancelPageLoad();
                    ErrorHandler.getInstance().showMessage(msg);
                    break;

                case MSG_REPLY_REQUEST_SUCCESS:
                    fragment.swipeRefreshLayout.setRefreshing(false);
                    Logger.logWarn("NewsFriendFragment", "处理好友成功");
                    // The server's message is shown, and the list reloads only after the user
                    // dismisses it.
                    fragment.showAlertDialog("提示", ((ReturnValue) msg.obj).getMessage(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            fragment.dismissDialog(fragment.currentDialog);
                            fragment.onRefresh();
                        }
                    });

                    break;
                case MSG_REPLY_REQUEST_FAILURE:
                    fragment.swipeRefreshLayout.setRefreshing(false);
                    ErrorHandler.getInstance().handleError(fragment.getActivity(), msg);
                    break;
                case MSG_REPLY_REQUEST_ERROR:
                    fragment.swipeRefreshLayout.setRefreshing(false);
                    ErrorHandler.getInstance().showMessage(msg);
                    break;


                case MSG_DELETE_FRIEND_SUCCESS:
                    fragment.swipeRefreshLayout.setRefreshing(false);
                    Logger.logWarn("NewsFriendFragment", "删除好友成功");
                    // Reloads from page 1, so the deleted row disappears and totalPage is updated.
                    fragment.onRefresh();
                    break;
                case MSG_DELETE_FRIEND_FAILURE:
                    fragment.swipeRefreshLayout.setRefreshing(false);
                    ErrorHandler.getInstance().handleError(fragment.getActivity(), msg);
                    break;
                case MSG_DELETE_FRIEND_ERROR:
                    fragment.swipeRefreshLayout.setRefreshing(false);
                    ErrorHandler.getInstance().showMessage(msg);
                    break;
            }
        }
    }
}
