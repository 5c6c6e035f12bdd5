/*
 * Shows a paged list of friend-related messages in a swipe-refresh RecyclerView and lets the user
 * accept, reject or delete them. loadPage, deleteMessage and handleFriendRequest read the stored
 * account id, login ticket and ticket tag, then hand them to a request method that calls the data
 * manager on a ThreadPool thread. Each result comes back as a code posted to MessageHandler, which
 * fills the list, reports errors or calls onRefresh. The scroll listener, onRefresh,
 * restorePaging, showMessages and updateAdapter share the paging state in pageIndex,
 * pageBeforeRefresh, needReload and totalPage. handler is created only in setUserVisibleHint, so
 * requests depend on the fragment having become visible first.
 */
package com.cyvania.doulb.ui.fragment.mynews;

import android.content.Context;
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
import com.cyvania.doulb.util.PreferenceHelper;
import com.cyvania.doulb.util.ThreadPool;
import com.cyvania.doulb.util.ToastHelper;
import com.cyvania.doulb.util.ErrorHandler;
import com.cyvania.doulb.util.Logger;
import com.cyvania.doulb.util.MessageFactory;
import com.cyvania.doulb.util.NetworkHelper;
import com.cyvania.doulb.constant.File;
import com.cyvania.doulb.entity.MessageInfo;
import com.cyvania.doulb.entity.MessageInfos;
import com.cyvania.doulb.ui.adapter.NewsFriendAdapter;
import com.cyvania.doulb.ui.listener.Trigger;
import com.cyvania.doulb.ui.listener.IndexListener;
import com.cyvania.doulb.ui.listener.IndexCallback;
import com.cyvania.doulb.ui.base.BaseListDeleteFragment;
import com.cyvania.doulb.widget.recycler.SwipeMenu;
import com.cyvania.doulb.widget.recycler.SwipeMenuItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Row events arrive through the listener callbacks below and act on dataList, the inherited list
 * of rows. recyclerView, swipeRefreshLayout and rootView are also read from the base class.
 */
public class NewsFriendFragment extends BaseListDeleteFragment<MessageInfo> implements IndexListener,
                                                                                       IndexCallback {

    /**
     * True while the next page-1 response should replace dataList and its adapter instead of
     * appending to them. onRefresh and a page-1 success set it. updateAdapter clears it once a
     * nonempty page is shown, and restorePaging clears it when a refresh brings nothing.
     */
    private boolean              needReload;

    /**
     * 1-based page last requested. The scroll listener increments it before loading, so while a
     * request runs it already names the pending page.
     */
    private int                  pageIndex = 1;
    private int                  pageBeforeRefresh = 1; // pageIndex when a refresh began, put back if it brings no page
    /**
     * Replaced by updateAdapter on each reload. Between reloads it is only notified that rows were
     * appended to the list it was built with.
     */
    protected NewsFriendAdapter  adapter;

    /**
     * Receives every result posted from pool threads. It is null until setUserVisibleHint(true)
     * runs, and the request runnables send to it directly.
     */
    protected MessageHandler     handler;

    /**
     * Message list from the most recent response, whose entries showMessages copies into dataList.
     */
    private List<MessageInfo>    messages;

    /**
     * Page count reported by the last response; 0 until the first response arrives, which keeps
     * load-more off until then.
     */
    private int                  totalPage;

    private void loadPage(int pageIndex) {
        // The three stored values come from the same private preferences file and are null when
        // absent; they are passed on as read. The page is requested with message type "3".
        final String accountId = PreferenceHelper.getInstance().getString(
                                                                          File.FILE_NAME.getContent(),
                                                                          Context.MODE_PRIVATE,
                                                                          File.ACCOUNT_ID.getContent(),
                                                                          null);
        final String loginTicket = PreferenceHelper.getInstance().getString(
                                                                            File.FILE_NAME.getContent(),
                                                                            Context.MODE_PRIVATE,
                                                                            File.LOGIN_TICKET.getContent(),
                                                                            null);
        final String ticketTag = PreferenceHelper.getInstance().getString(
                                                                          File.FILE_NAME.getContent(),
                                                                          Context.MODE_PRIVATE,
                                                                          File.TICKET_TAG.getContent(),
                                                                          null);
        // The response is matched to this page only through pageIndex: MessageHandler treats
        // pageIndex 1 as a reload that replaces the list.
        requestMessages(accountId,
                        loginTicket,
                        ticketTag, "3", pageIndex);

    }

    // Restores paging state after a request that brought no page.
    private void restorePaging() {
        // A refresh was pending, so go back to the page held before it and let load-more continue
        // from there; dataList is unchanged because showMessages never ran. For example, with
        // pages 1 to 3 shown, onRefresh saves 3 and sets pageIndex to 1; on failure pageIndex is 3
        // again and needReload is false.
        if (needReload) {
            needReload = false;
            pageIndex = pageBeforeRefresh;
        } else if (pageIndex > 1) {
            // A load-more failed, so undo the scroll listener's increment, e.g. 3 back to 2, and
            // the next scroll to the bottom asks for page 3 again. pageIndex is never taken below
            // 1.
            pageIndex--;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setupLoadMore runs after the base class has built the view; if recyclerView is still
        // null there, no load-more listener is attached.
        super.onCreateView(inflater, container, savedInstanceState);
        setupLoadMore();
        return rootView;
    }

    private void setupLoadMore() {
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // 判断是否到了列表底部
                    boolean isSlidingToLast = false;
                    // canScrollVertically(1) is false once the list cannot move further down,
                    // which also holds when all rows fit on screen, so a short list reaches this
                    // check on any scroll.
                    if (!recyclerView.canScrollVertically(1)) {
                        isSlidingToLast = true;
                        Logger.logWarn("onScrolled", "------------------>");
                    }
                    if (isSlidingToLast) {
                        // Load more only while pages remain. For example, with totalPage 3 and
                        // pageIndex 1, scrolling loads page 2 and then page 3, one at a time, and
                        // then stops.
                        // Before the first response totalPage is 0, so nothing is loaded.
                        if (totalPage > pageIndex && !swipeRefreshLayout.isRefreshing()) {
                            Logger.logWarn("------------------>", "有更多数据了");
                            // Showing the spinner before the request also blocks further loads
                            // from later scroll events, because the check above tests
                            // isRefreshing. Every MessageHandler branch and the offline path of
                            // requestMessages turn it off again.
                            swipeRefreshLayout.setRefreshing(true);
                            // Incremented before the request is sent; restorePaging steps it back
                            // if no page arrives.
                            pageIndex++;
                            loadPage(pageIndex);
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
        // Only save the page when no reload is already pending. This way two refreshes in a row,
        // or a refresh after an empty first page, keep the page from before the first one instead
        // of saving 1.
        if (!needReload) {
            pageBeforeRefresh = pageIndex;
        }
        // needReload makes the coming page-1 response replace dataList and the adapter rather than
        // add to them.
        needReload = true;
        pageIndex = 1;
        loadPage(pageIndex);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Logger.logWarn("--setUserVisibleHint-->", "isVisibleToUser: " + isVisibleToUser);
            // The Handler binds to the looper of the calling thread, the UI thread for fragment
            // callbacks, so handleMessage runs there. It is kept across later visibility changes.
            if (handler == null) {
                handler = new MessageHandler(NewsFriendFragment.this);
            }
            // The spinner is shown here because onRefresh itself does not turn it on. It can be
            // null if the hint is set before the view exists.
            if(swipeRefreshLayout != null){
                swipeRefreshLayout.setRefreshing(true);
            }
            // Each time the fragment becomes visible, the list reloads from page 1.
            onRefresh();
        } else {
            Logger.logWarn("--setUserVisibleHint-->", "isVisibleToUser: " + !isVisibleToUser);
        }
    }

    /**
     * Static and holding the fragment only weakly, so queued results do not keep a destroyed
     * fragment alive. If the fragment has been collected, a result is dropped.
     */
    protected static class MessageHandler extends Handler {

        private WeakReference<NewsFriendFragment> fragmentRef;

        public MessageHandler(NewsFriendFragment fragment) {
            fragmentRef = new WeakReference<NewsFriendFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final NewsFriendFragment fragment = fragmentRef.get();

            if (fragment != null) {
                // Each request path has its own three codes: success, server-reported error
                // (FAILURE) and thrown exception (ERROR). Every branch stops the refresh spinner.
                switch (msg.what) {
                    case NewsNewAllFragment.NewsNewAllHandler.MSG_GET_MESSAGES_SUCCESS:
                        fragment.swipeRefreshLayout.setRefreshing(false);
                        // A successful load hides the base class's delete-friend layout and shows
                        // the list again, even if an earlier empty page had hidden recyclerView.
                        fragment.baseDeleteFriendLayout.setVisibility(View.GONE);
                        fragment.recyclerView.setVisibility(View.VISIBLE);
                        Logger.logWarn("FriendAllFragment", "---->" + msg.obj);
                        // A null obj still stops the spinner but leaves the list and paging as
                        // they were. Otherwise obj is cast to MessageInfos.
                        if (msg.obj != null) {
                            MessageInfos messageInfos = (MessageInfos) msg.obj;
                            // A page-1 response always replaces dataList, whatever path set
                            // pageIndex to 1.
                            if (fragment.pageIndex == 1) {
                                fragment.needReload = true;
                            }
                            fragment.showMessages(messageInfos);
                        }
                        break;
                    case NewsNewAllFragment.NewsNewAllHandler.MSG_GET_MESSAGES_FAILURE:
                        fragment.swipeRefreshLayout.setRefreshing(false);
                        // A server-reported error rolls paging back so the same page can be
                        // requested again.
                        fragment.restorePaging();
                        ErrorHandler.getInstance().handleError(fragment.getActivity(), msg);
                        break;
                    case NewsNewAllFragment.NewsNewAllHandler.MSG_GET_MESSAGES_ERROR:
                        fragment.swipeRefreshLayout.setRefreshing(false);
                        fragment.restorePaging();
                        ErrorHandler.getInstance().showMessage(msg);
                        break;
                    case NewsNewAllFragment.NewsNewAllHandler.MSG_REPLY_REQUEST_SUCCESS:
                        fragment.swipeRefreshLayout.setRefreshing(false);
                        Logger.logWarn("NewsFriendFragment", "处理好友成功");
                        ReturnValue retValue = (ReturnValue) msg.obj;
                        // The dialog shows the server's message text. On OK it closes and the list
                        // reloads from page 1, so the list reflects the server after the reply.
                        fragment.showAlertDialog("提示",
                                                 retValue.getMessage(),
                                                 new DialogInterface.OnClickListener() {

                                                     @Override
                                                     public void onClick(DialogInterface dialog,
                                                                         int which) {
                                                         fragment.dismissDialog(fragment.currentDialog);
                                                         fragment.onRefresh();
                                                     }
                                                 });
                        break;
                    // Reply and delete failures leave paging alone, since those requests never
                    // changed pageIndex.
                    case NewsNewAllFragment.NewsNewAllHandler.MSG_REPLY_REQUEST_FAILURE:
                        fragment.swipeRefreshLayout.setRefreshing(false);
                        ErrorHandler.getInstance().handleError(fragment.getActivity(), msg);
                        break;
                    case NewsNewAllFragment.NewsNewAllHandler.MSG_REPLY_REQUEST_ERROR:
                        fragment.swipeRefreshLayout.setRefreshing(false);
                        ErrorHandler.getInstance().showMessage(msg);
                        break;
                    case NewsNewAllFragment.NewsNewAllHandler.MSG_DELETE_FRIEND_SUCCESS:
                        fragment.swipeRefreshLayout.setRefreshing(false);
                        Logger.logWarn("NewsFriendFragment", "删除好友成功");
                        // A successful delete reloads from page 1 instead of removing the row
                        // locally.
                        fragment.onRefresh();
                        break;
                    case NewsNewAllFragment.NewsNewAllHandler.MSG_DELETE_FRIEND_FAILURE:
                        fragment.swipeRefreshLayout.setRefreshing(false);
                        ErrorHandler.getInstance().handleError(fragment.getActivity(), msg);
                        break;
                    case NewsNewAllFragment.NewsNewAllHandler.MSG_DELETE_FRIEND_ERROR:
                        fragment.swipeRefreshLayout.setRefreshing(false);
                        ErrorHandler.getInstance().showMessage(msg);
                        break;
                    default:
                        break;

                }
            }
        }
    }

    @Override
    public void onLockDrawn(Trigger trigger,
                            final int position,
                            int menuIndex,
                            int direction) {
        trigger.run();
        // direction -1 is the right-side menu, 1 the left-side menu
        if (direction == -1) {
            // On viewType 2 rows, item 0 is the reject item added in onItemMoved; on viewType 1
            // rows, item 0 is the only item, delete.
            if (menuIndex == 0) {

                if (dataList.get(position).getViewType() == 2) {
                    Logger.logWarn("getFromAccId", "---->"
                                                   + dataList.get(position).getFromAccId());
                    Logger.logWarn("getToAccId", "---->" + dataList.get(position).getToAccId());
                    Logger.logWarn("getMsgId", "---->" + dataList.get(position).getMsgId());

                    // Yes sends the sender's account id and the message id with applyType "1" and
                    // dealType "-1"; No only closes the dialog. The row is looked up in dataList
                    // again by position when Yes is pressed.
                    showConfirmDialog("提示", "是否拒绝此人", "是", "否", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissDialog(currentDialog);
                            handleFriendRequest(dataList.get(position).getFromAccId(),
                                                dataList.get(position).getMsgId(), "1", "-1");
                        }
                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissDialog(currentDialog);
                        }
                    }, null);
                } else if (dataList.get(position).getViewType() == 1) {
                    showConfirmDialog("提示", "是否删除此消息", "是", "否", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissDialog(currentDialog);
                            // The message id is read at click time and passed to deleteMessage,
                            // whose success triggers a full reload.
                            deleteMessage(dataList.get(position).getMsgId());
                        }
                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissDialog(currentDialog);
                        }
                    }, null);
                }

            } else if (menuIndex == 1) {
                // menuIndex 1 exists only on viewType 2 rows, where it is the delete item.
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
            Logger.logWarn("右侧菜单第", menuIndex+"-----");
        } else if (direction == 1) {
            Logger.logWarn("左侧侧菜单第", menuIndex+"-----");
        }
    }

    private void deleteMessage(String msgId){
        // Same three stored values as loadPage, each null when absent and passed on as read.
        final String accountId = PreferenceHelper.getInstance().getString(
                                                                          File.FILE_NAME.getContent(),
                                                                          Context.MODE_PRIVATE,
                                                                          File.ACCOUNT_ID.getContent(),
                                                                          null);
        final String loginTicket = PreferenceHelper.getInstance().getString(
                                                                            File.FILE_NAME.getContent(),
                                                                            Context.MODE_PRIVATE,
                                                                            File.LOGIN_TICKET.getContent(),
                                                                            null);
        final String ticketTag = PreferenceHelper.getInstance().getString(
                                                                          File.FILE_NAME.getContent(),
                                                                          Context.MODE_PRIVATE,
                                                                          File.TICKET_TAG.getContent(),
                                                                          null);
        sendDeleteRequest(accountId,
                          loginTicket,
                          ticketTag, msgId);
    }

    /**
     * Left empty; the row prompts are handled in onIndexChanged.
     */
    @Override
    public void onIndexSelected(int index) {

    }

    @Override
    public void onIndexChanged(final int index) {
        // viewType 1 rows get an accept prompt that sends applyType "1" and dealType "1". Every
        // other view type only gets a notice that the message was already handled and should be
        // deleted.
        if (dataList.get(index).getViewType() == 1) {
            showConfirmDialog("提示",
                              "是否加此人为好友",
                              "是",
                              "否",
                              new DialogInterface.OnClickListener() {

                                  @Override
                                  public void onClick(DialogInterface dialog, int which) {
                                      dismissDialog(currentDialog);
                                      handleFriendRequest(dataList.get(index).getFromAccId(),
                                                          dataList.get(index).getMsgId(), "1", "1");
                                  }
                              }, new DialogInterface.OnClickListener() {

                                  @Override
                                  public void onClick(DialogInterface dialog, int which) {
                                      dismissDialog(currentDialog);
                                  }
                              }, null);

        } else {
            showAlertDialog("提示", "您已处理过此消息,请删除", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismissDialog(currentDialog);
                }
            });
        }
    }

    @Override
    public void onItemMoved(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
        // Each menu item uses this width, taken in pixels from the item_width dimension.
        int width = getResources().getDimensionPixelSize(R.dimen.item_width);

        rightMenu.setOrientation(0);
        // viewType 0 gets no right-side items, 1 gets delete, and 2 gets reject then delete.
        // onLockDrawn treats menuIndex 0 and 1 on a viewType 2 row as reject and delete, matching
        // the order of items added here.
        switch (viewType) {
            case 0:
                break;
            case 1:
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity()).setBackground(android.R.color.holo_red_light)
                                                                           .setTitle("删除")
                                                                           .setTitleColor(Color.WHITE)
                                                                           .setWidth(width)
                                                                           .setHeight(-1);
                rightMenu.addMenuItem(deleteItem);
                break;
            case 2:
                SwipeMenuItem refusedItem = new SwipeMenuItem(getActivity()).setBackground(R.color.text_grey)
                                                                            .setTitle("拒绝")
                                                                            .setTitleColor(Color.WHITE)
                                                                            .setWidth(width)
                                                                            .setHeight(-1);
                rightMenu.addMenuItem(refusedItem);
                SwipeMenuItem deleteViceItem = new SwipeMenuItem(getActivity()).setBackground(android.R.color.holo_red_light)
                                                                               .setTitle("删除")
                                                                               .setTitleColor(Color.WHITE)
                                                                               .setWidth(width)
                                                                               .setHeight(-1);
                rightMenu.addMenuItem(deleteViceItem);
                break;
            default:
                break;
        }

    }

    /**
     * Puts the page in messageInfos into dataList and records its totalPage. For example, after
     * page 1 with 10 rows, a page-2 response with 10 more gives 20 rows and a
     * notifyDataSetChanged. An empty page hides recyclerView and leaves needReload set, so after
     * an empty refresh dataList is a new empty list and the next page-1 load replaces it again.
     */
    public void showMessages(MessageInfos messageInfos) {
        if (needReload) {
            // A reload builds a new list instead of clearing the old one; updateAdapter then gives
            // this new list to a new adapter.
            dataList = new ArrayList<MessageInfo>();
        }
        messages = messageInfos.getMessageList();
        // totalPage is taken even from an empty page, so it bounds the scroll listener either way.
        totalPage = messageInfos.getTotalPage();
        Logger.logWarn("NewsFriendFragment", "------>" + totalPage);
        // Rows are appended in server order after any earlier pages, and the adapter is touched
        // only when something was added.
        if (messages != null && messages.size() > 0) {
            for (int i = 0; i < messages.size(); i++) {
                dataList.add(messages.get(i));
            }
            updateAdapter();
        } else {
            Logger.logWarn("NewsFriendFragment", "------>没有数据");
            recyclerView.setVisibility(View.GONE);
        }
    }

    void updateAdapter() {
        // A new adapter is needed when reloading, because dataList is then a new list object, and
        // when none exists yet. Otherwise the rows appended to the same list only need a notify.
        if (needReload || adapter == null) {
            adapter = new NewsFriendAdapter(dataList);
            // The fragment serves as both the item and the child click listener for the new
            // adapter.
            adapter.setItemClickListener(this);
            adapter.setChildClickListener(this);
            recyclerView.setAdapter(adapter);
            // Once a page comes, needReload is cleared only here, after a new adapter has taken
            // the new list.
            // Clearing it earlier would make showMessages append to the old list.
            if (needReload) {
                needReload = false;
            }
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The message id comes from deleteMessage. The result is posted with the delete codes.
     */
    protected void sendDeleteRequest(final String accountId,
                                     final String loginTicket,
                                     final String ticketTag,
                                     final String msgId) {
        // Offline, only a toast is shown: no request starts and the spinner is left as it was.
        if (NetworkHelper.getInstance().isNetworkConnected()) {
            ThreadPool.execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        // The data manager call runs on a pool thread. Its result is posted with
                        // the FAILURE code when isHasError is set and with SUCCESS otherwise.
                        ReturnValue retValue = BaseApplication.getInstance()
                                                              .getDataManager()
                                                              .removeMessage(accountId,
                                                                 loginTicket,
                                                                 ticketTag,
                                                                 msgId);
                        // A null retValue would throw here and be reported through the ERROR code
                        // by the catch below.
                        Logger.logDebug("------retValue------>", retValue.toString());
                        if (retValue.isHasError()) {
                            handler.sendMessage(MessageFactory.createResponseMessage(NewsNewAllFragment.NewsNewAllHandler.MSG_DELETE_FRIEND_FAILURE,
                                                                                     retValue));
                        } else {
                            handler.sendMessage(MessageFactory.createResultMessage(NewsNewAllFragment.NewsNewAllHandler.MSG_DELETE_FRIEND_SUCCESS,
                                                                                   retValue));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception from the call is posted with the ERROR code and a generic
                        // load-failure text, which MessageHandler passes to
                        // ErrorHandler.showMessage.
                        handler.sendMessage(MessageFactory.createErrorMessage(NewsNewAllFragment.NewsNewAllHandler.MSG_DELETE_FRIEND_ERROR,
                                                                              e,
                                                                              "加载数据失败"));

                    }
                }
            });
        } else {
            ToastHelper.getInstance().show(BaseApplication.getInstance(),
                                           "请检查网络链接是否正常",
                                           Toast.LENGTH_SHORT);
        }
    }

    /**
     * Fetches one page of messages of the given type and posts the result with the GET_MESSAGES
     * codes; MessageHandler then calls showMessages or restorePaging.
     */
    protected void requestMessages(final String accountId,
                                   final String loginTicket,
                                   final String ticketTag,
                                   final String msgType,
                                   final int page) {
        if (NetworkHelper.getInstance().isNetworkConnected()) {
            ThreadPool.execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        ReturnValue retValue = BaseApplication.getInstance()
                                                              .getDataManager()
                                                              .getMessageList(accountId,
                                                                      loginTicket,
                                                                      ticketTag,
                                                                      msgType,
                                                                      page);
                        Logger.logDebug("------retValue------>", retValue.toString());
                        if (retValue.isHasError()) {
                            handler.sendMessage(MessageFactory.createResponseMessage(NewsNewAllFragment.NewsNewAllHandler.MSG_GET_MESSAGES_FAILURE,
                                                                                     retValue));
                        } else {
                            handler.sendMessage(MessageFactory.createResultMessage(NewsNewAllFragment.NewsNewAllHandler.MSG_GET_MESSAGES_SUCCESS,
                                                                                   retValue));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendMessage(MessageFactory.createErrorMessage(NewsNewAllFragment.NewsNewAllHandler.MSG_GET_MESSAGES_ERROR,
                                                                              e,
                                                                              "加载数据失败"));

                    }
                }
            });
        } else {
            // Offline, the request never starts, so paging is rolled back and the spinner turned
            // on by the scroll listener or setUserVisibleHint is stopped here, as MessageHandler
            // would do after a failure.
            restorePaging();
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            ToastHelper.getInstance().show(BaseApplication.getInstance(),
                                           "请检查网络链接是否正常",
                                           Toast.LENGTH_SHORT);
        }
    }

    private void handleFriendRequest(String fromAccId,String msgId,
            String applyType,
            String dealType){
        // Called with applyType "1" and dealType "1" from the accept prompt, or dealType "-1" from
        // the reject prompt. It reads the same stored values as loadPage and passes them on with
        // the sender and message ids.
        final String accountId = PreferenceHelper.getInstance().getString(
                                                                          File.FILE_NAME.getContent(),
                                                                          Context.MODE_PRIVATE,
                                                                          File.ACCOUNT_ID.getContent(),
                                                                          null);
        final String loginTicket = PreferenceHelper.getInstance().getString(
                                                                            File.FILE_NAME.getContent(),
                                                                            Context.MODE_PRIVATE,
                                                                            File.LOGIN_TICKET.getContent(),
                                                                            null);
        final String ticketTag = PreferenceHelper.getInstance().getString(
                                                                          File.FILE_NAME.getContent(),
                                                                          Context.MODE_PRIVATE,
                                                                          File.TICKET_TAG.getContent(),
                                                                          null);
        sendFriendOperation(accountId,
                          loginTicket,
                          ticketTag, fromAccId,  msgId,applyType, dealType);
    }
    
    protected void sendFriendOperation(final String accountId,
                                     final String loginTicket,
                                     final String ticketTag,
                                     final String fromAccId, final String msgId,
                                     final String applyType,
                                     final String dealType) {
        // Sends the reply through dealApply and posts REPLY_REQUEST codes. Offline it only shows a
        // toast and leaves the spinner as it was.
        if (NetworkHelper.getInstance().isNetworkConnected()) {
            ThreadPool.execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        ReturnValue retValue = BaseApplication.getInstance()
                                                              .getDataManager()
                                                              .dealApply(accountId,
                                                                 loginTicket,
                                                                 ticketTag,
                                                                 fromAccId, msgId,
                                                                 applyType,
                                                                 dealType);
                        if (retValue.isHasError()) {
                            handler.sendMessage(MessageFactory.createResponseMessage(NewsNewAllFragment.NewsNewAllHandler.MSG_REPLY_REQUEST_FAILURE,
                                                                                     retValue));
                        } else {
                            // This success is posted with createResponseMessage, and the
                            // MSG_REPLY_REQUEST_SUCCESS branch casts msg.obj to ReturnValue to show
                            // its message.
                            handler.sendMessage(MessageFactory.createResponseMessage(NewsNewAllFragment.NewsNewAllHandler.MSG_REPLY_REQUEST_SUCCESS,
                                                                                   retValue));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Exceptions, including one from a null retValue at the isHasError call,
                        // are posted with the REPLY_REQUEST ERROR code.
                        handler.sendMessage(MessageFactory.createErrorMessage(NewsNewAllFragment.NewsNewAllHandler.MSG_REPLY_REQUEST_ERROR,
                                                                              e,
                                                                              "加载数据失败"));

                    }
                }
            });
        } else {
            ToastHelper.getInstance().show(BaseApplication.getInstance(),
                                           "请检查网络链接是否正常",
                                           Toast.LENGTH_SHORT);
        }
    }
}
