/*
 * Shows the received invitations as a paged, swipeable list and lets the user accept, reject or
 * delete each one. Each server call (loadMessages, sendDeleteRequest, requestHandleFriend) runs on
 * ThreadPool and posts its outcome as a Message to MessageHandler, which updates the views on the
 * thread that created it. Paging lives in pageIndex, totalPage, refreshing and pageBeforeRefresh:
 * onRefresh restarts at page 1, the scroll listener appends later pages, and restorePaging rolls
 * these fields back when a load brings nothing. The handler must exist before any request is sent;
 * setUserVisibleHint ensures this by creating it just before it calls onRefresh.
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
import com.cyvania.doulb.base.BaseApplication;
import com.cyvania.doulb.constant.File;
import com.cyvania.doulb.entity.MessageInfo;
import com.cyvania.doulb.entity.MessageInfos;
import com.cyvania.doulb.net.ReturnValue;
import com.cyvania.doulb.ui.adapter.NewsFriendAdapter;
import com.cyvania.doulb.ui.base.BaseListDeleteFragment;
import com.cyvania.doulb.ui.listener.IndexCallback;
import com.cyvania.doulb.ui.listener.IndexListener;
import com.cyvania.doulb.ui.listener.Trigger;
import com.cyvania.doulb.util.ErrorHandler;
import com.cyvania.doulb.util.Logger;
import com.cyvania.doulb.util.MessageFactory;
import com.cyvania.doulb.util.NetworkHelper;
import com.cyvania.doulb.util.PreferenceHelper;
import com.cyvania.doulb.util.ThreadPool;
import com.cyvania.doulb.util.ToastHelper;
import com.cyvania.doulb.widget.recycler.SwipeMenu;
import com.cyvania.doulb.widget.recycler.SwipeMenuItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 功 能 描 述:收到的好友邀请
 */
public class NewsAsMasterFragment extends BaseListDeleteFragment<MessageInfo> implements
    IndexListener, IndexCallback {
  /**
   * Page most recently requested. Load-more raises it before the request is sent, and onRefresh
   * resets it to 1.
   */
  private int pageIndex=1;
  /**
   * Taken from every successful response, so the last page received decides whether scrolling may
   * load more.
   */
  private int totalPage;
  /**
   * Created lazily in setUserVisibleHint. Worker threads read this field to post their results.
   */
  protected MessageHandler handler;
  protected NewsFriendAdapter adapter;
  /**
   * Holds only the items of the latest page received; dataList holds all pages shown so far.
   */
  private List<MessageInfo> messages;
  /**
   * True while a page-1 load is pending. While it is set, showMessages replaces dataList instead
   * of appending to it, and refreshAdapter builds a new adapter.
   */
  private boolean refreshing;
  private int pageBeforeRefresh=1; // pageIndex when a refresh began, put back if it brings no page

  /**
   * 加载指定页面数据
   *
   * @param page
   */
  private void loadPage(int page){
    // Credentials are read fresh on every call. A missing key yields null, which is passed on
    // unchanged.
    String accountId= PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(),Context.MODE_PRIVATE,File.ACCOUNT_ID.getContent(),null);
    String loginTicket= PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(),Context.MODE_PRIVATE,File.LOGIN_TICKET.getContent(),null);
    String ticketTag= PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(),Context.MODE_PRIVATE,File.TICKET_TAG.getContent(),null);
    // The same message type is sent for every page, so paging only moves through this one kind of
    // message.
    final String type="4";
    this.loadMessages(accountId,loginTicket,ticketTag,type,page);
  }

  // Restores paging state after a request that brought no page.
  private void restorePaging() {
    // A failed refresh puts back the page the list had reached. For example, pageIndex 3, then a
    // refresh sets it to 1, then a failure returns it to 3.
    if (refreshing) {
      refreshing = false;
      pageIndex = pageBeforeRefresh;
    } else if (pageIndex > 1) {
      pageIndex--;
    }
  }

  /**
   * 删除好友列表中的项
   * @param msgId
   */
  private void deleteMessage(String msgId){
    String accountId= PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(),Context.MODE_PRIVATE,File.ACCOUNT_ID.getContent(),null);
    String loginTicket= PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(),Context.MODE_PRIVATE,File.LOGIN_TICKET.getContent(),null);
    String ticketTag= PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(),Context.MODE_PRIVATE,File.TICKET_TAG.getContent(),null);
    this.sendDeleteRequest(accountId,loginTicket,ticketTag,msgId);
  }
  /**
   * 同意或拒绝别人
   */
  private void handleFriendRequest(String fromAccId,String messageId,String applyType,String dealType){
    String accountId= PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(),Context.MODE_PRIVATE,File.ACCOUNT_ID.getContent(),null);
    String loginTicket= PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(),Context.MODE_PRIVATE,File.LOGIN_TICKET.getContent(),null);
    String ticketTag= PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(),Context.MODE_PRIVATE,File.TICKET_TAG.getContent(),null);
    this.requestHandleFriend(accountId, loginTicket, ticketTag, fromAccId,
        messageId, applyType, dealType);
  }
  /**
   * 添加 recyclerView 的滚动监听器，实现上拉加载更多数据的功能
   */
  private void setupLoadMore() {
    if (recyclerView != null) {
      recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
        @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
          // canScrollVertically(1) is false once the list cannot move further down. This fires on
          // every scroll event at the bottom, which is why the isRefreshing check below keeps a
          // second request from starting while one is in flight.
          if (!recyclerView.canScrollVertically(1)) {
            Logger.logWarn("onScrolled", "------------------>");
            // totalPage stays 0 until the first page arrives, so no paging happens before that.
            // With totalPage 3 and pageIndex 1, the next two bottom reaches load pages 2 and 3, one
            // at a time, and then paging stops.
            if (totalPage > pageIndex && !swipeRefreshLayout.isRefreshing()) {
              Logger.logWarn("------------------>", "有更多数据了");
              swipeRefreshLayout.setRefreshing(true);
              // Incremented before the request, so pageIndex already names the page in flight when
              // MSG_GET_MESSAGES_SUCCESS is handled.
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

  @Override public void onIndexChanged(final int i) {
    // i is an adapter position used directly as an index into dataList, so the list and the
    // adapter must stay in step.
    if(dataList.get(i).getViewType()==1){
      this.showConfirmDialog("提示", "是否收此人为徒弟","是","否",new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialogInterface, int i1) {
          dismissDialog(currentDialog);
          // Uses the captured position i, not the dialog's button index i1.
          handleFriendRequest(dataList.get(i).getFromAccId(),dataList.get(i).getMsgId(),"2","1");
        }
      },new DialogInterface.OnClickListener(){

        @Override public void onClick(DialogInterface dialogInterface, int i) {
          dismissDialog(currentDialog);
        }
      },null);
    }else{
      this.showAlertDialog("提示", "您已处理过此消息,请删除", new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialogInterface, int i) {
          dismissDialog(currentDialog);
        }
      });
    }
  }

  @Override public void onIndexSelected(int i) {
  }

  /**
   * Pages accumulate. If a refresh receives 10 items, dataList holds 10; the next page with 10
   * more brings it to 20.
   */
  public void showMessages(MessageInfos messageInfos) {
    if (refreshing) {
      // A new list is made rather than clearing the old one. refreshAdapter then builds an adapter
      // around this new list.
      dataList = new ArrayList<>();
    }
    messages = messageInfos.getMessageList();

    // The page count is updated even when the page is empty.
    totalPage = messageInfos.getTotalPage();
    Logger.logWarn("NewsFriendFragment", "------>" + totalPage);
    if (messages != null && messages.size() > 0) {
      for (int i = 0; i < messages.size(); i++) {
        dataList.add(messages.get(i));
      }
      refreshAdapter();
    } else {
      Logger.logWarn("NewsFriendFragment", "------>没有数据");
      // An empty page hides the list. The next MSG_GET_MESSAGES_SUCCESS makes it visible again.
      recyclerView.setVisibility(View.GONE);
    }
  }

  /*
 * direction : -1 右侧 ; 1 左侧
 * menuIndex : 第几个菜单
 * position : 哪一项
 */
  @Override public void onLockDrawn(final Trigger trigger, final int position, final int menuIndex,
                                    final int direction) {
    // The trigger runs first on every swipe-menu tap, before any branching or dialog.
    trigger.run();
    if (direction == -1) {

      // menuIndex counts items in the order onItemMoved adds them. For viewType 2, index 0 is
      // reject and index 1 is delete. For viewType 1, index 0 is the only item, delete.
      if (menuIndex == 0) {
        if(dataList.get(position).getViewType()==2){
          this.showConfirmDialog("提示", "是否拒绝此人","是","否",new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialogInterface, int i) {
              dismissDialog(currentDialog);
              // Same apply type "2" as the accept in onIndexChanged. dealType "-1" rejects
              // and "1" accepts.
              handleFriendRequest(dataList.get(position).getFromAccId(),dataList.get(position).getMsgId(),"2","-1");
            }
          },new DialogInterface.OnClickListener(){

            @Override public void onClick(DialogInterface dialogInterface, int i) {
              dismissDialog(currentDialog);
            }
          },null);
        }else if(dataList.get(position).getViewType()==1){
          this.showConfirmDialog("提示", "是否删除此消息","是","否",new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialogInterface, int i) {
              dismissDialog(currentDialog);
              // After a successful delete, MSG_DELETE_FRIEND_SUCCESS calls onRefresh, which
              // reloads the list from page 1.
              deleteMessage(dataList.get(position).getMsgId());
              if (menuIndex == 1){
              dataList.remove(position);
              adapter.notifyItemRemoved(position);}

            }
          },new DialogInterface.OnClickListener(){

            @Override public void onClick(DialogInterface dialogInterface, int i) {
              dismissDialog(currentDialog);
            }
          },null);
        }
      } else if (menuIndex == 1) {
        this.showConfirmDialog("提示", "是否删除此消息","是","否",new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialogInterface, int i) {
            dismissDialog(currentDialog);
            // The delete request runs asynchronously, but the row is removed locally right away,
            // before the server answers. On success, MSG_DELETE_FRIEND_SUCCESS reloads from page 1.
            deleteMessage(dataList.get(position).getMsgId());
            if (menuIndex == 1){
            dataList.remove(position);
            adapter.notifyItemRemoved(position);}

          }
        },new DialogInterface.OnClickListener(){

          @Override public void onClick(DialogInterface dialogInterface, int i) {
            dismissDialog(currentDialog);
          }
        },null);
      }
    // Logged for every right-menu tap, whatever branch was taken.
    Logger.logWarn("右侧菜单第", menuIndex + "-----");
    } else if (direction == 1) {
      Logger.logWarn("左侧侧菜单第", menuIndex + "-----");
//          无左侧侧菜单
    }
  }

  @Override
  public void onItemMoved(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
    // Every menu item gets the same width, taken from a dimension resource.
    int width = getResources().getDimensionPixelSize(R.dimen.item_width);

    rightMenu.setOrientation(0);
    // viewType 0 gets no menu items, so a swipe on such a row offers nothing to tap.
    if (viewType == 0) {

    } else if (viewType == 1) {
      rightMenu.addMenuItem(new SwipeMenuItem(getActivity())
          .setBackground(android.R.color.holo_red_light)
          .setTitle("删除")
          .setTitleColor(Color.WHITE)
          .setWidth(width)
          .setIcon(-1));
    } else if (viewType == 2) {
      // The reject item must be added first and delete second, because onLockDrawn maps menuIndex
      // 0 and 1 by this order.
      rightMenu.addMenuItem(new SwipeMenuItem(getActivity())
          .setBackground(R.color.text_grey)
          .setTitle("拒绝")
          .setTitleColor(Color.WHITE)
          .setWidth(width)
          .setIcon(-1));

      rightMenu.addMenuItem(new SwipeMenuItem(getActivity())
          .setBackground(android.R.color.holo_red_light)
          .setTitle("删除")
          .setTitleColor(Color.WHITE)
          .setWidth(width)
          .setIcon(-1));
    }
  }
  void refreshAdapter() {
    // Appended pages reuse the existing adapter and only notify it. A refresh, or the first load
    // while adapter is still null, builds a new adapter around the current dataList.
    if (!refreshing && null != adapter) {
      adapter.notifyDataSetChanged();
    } else {
      adapter = new NewsFriendAdapter(dataList);
      // Listeners are attached again because each rebuild makes a fresh adapter.
      adapter.setItemClickListener(this);
      adapter.setChildClickListener(this);
      recyclerView.setAdapter(adapter);

      if (refreshing) {
        // Cleared here once the first page has been shown, or by restorePaging if none comes.
        refreshing = false;
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The base class builds rootView. setupLoadMore adds no listener if recyclerView is still null
    // at this point.
    super.onCreateView(inflater, container, savedInstanceState);
    //添加监听
    setupLoadMore();
    return rootView;
  }

  @Override public void onRefresh() {
    Logger.logWarn("onRefresh", "调用");
    // The page is saved only when no refresh is already pending. For example, with pageIndex 3, a
    // first refresh saves 3; a second refresh before the answer would otherwise save 1.
    if (!refreshing) {
      pageBeforeRefresh = pageIndex;
    }
    refreshing = true;
    pageIndex = 1;
    loadPage(pageIndex);
  }

  @Override public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // Each time the page becomes visible, it shows the spinner and reloads from page 1.
    if (isVisibleToUser) {
      Logger.logWarn("--setUserVisibleHint-->", "isVisibleToUser: " + isVisibleToUser);

      // The handler is created once, before onRefresh starts the first request that posts to it.
      if (null == handler) {
        handler = new MessageHandler(this);
      }
      if (null != swipeRefreshLayout) {
        swipeRefreshLayout.setRefreshing(true);
      }
      onRefresh();
    } else {
      Logger.logWarn("--setUserVisibleHint-->", "isVisibleToUser: " + !isVisibleToUser);
    }
  }

  /**
   * Static, with only a weak link to the fragment, so a pending message does not keep the fragment
   * alive. Messages that arrive after the fragment is gone are dropped. The handler binds to the
   * Looper of the thread that constructs it.
   */
  protected static class MessageHandler extends Handler {
    private WeakReference<NewsAsMasterFragment> fragmentRef;

    public MessageHandler(NewsAsMasterFragment fragment) {
      fragmentRef = new WeakReference<>(fragment);
    }

    @Override public void handleMessage(Message message) {
      super.handleMessage(message);
      final NewsAsMasterFragment fragment = fragmentRef.get();
      if (null != fragment) {
        switch (message.what) {
          // Whatever the message, the spinner is stopped first.
          case NewsNewAllFragment.NewsNewAllHandler.MSG_GET_MESSAGES_SUCCESS:
            fragment.swipeRefreshLayout.setRefreshing(false);
            fragment.baseDeleteFriendLayout.setVisibility(View.GONE);
            fragment.recyclerView.setVisibility(View.VISIBLE);
            Logger.logWarn("FriendAllFragment", "---->" + message.obj);
            // A response with no payload leaves the list and the paging state unchanged.
            if (null != message.obj) {
              MessageInfos messageInfos = (MessageInfos) message.obj;
              // A response for page 1 always replaces the list, even if refreshing was already
              // cleared. Later pages append.
              if(fragment.pageIndex==1){
                fragment.refreshing = true;
              }
              fragment.showMessages(messageInfos);
            }
            break;
          case NewsNewAllFragment.NewsNewAllHandler.MSG_GET_MESSAGES_FAILURE:
            fragment.swipeRefreshLayout.setRefreshing(false);
            // Rolls paging back, so the next bottom reach or refresh asks for the same page again.
            fragment.restorePaging();
            ErrorHandler.getInstance().handleError(fragment.getActivity(), message);
            break;
          case NewsNewAllFragment.NewsNewAllHandler.MSG_GET_MESSAGES_ERROR:
            fragment.swipeRefreshLayout.setRefreshing(false);
            fragment.restorePaging();
            ErrorHandler.getInstance().showMessage(message);
            break;
          case NewsNewAllFragment.NewsNewAllHandler.MSG_DELETE_FRIEND_SUCCESS:
            fragment.swipeRefreshLayout.setRefreshing(false);
            Logger.logWarn("NewsFriendFragment", "删除好友成功");
            // Reloads from page 1 so the list matches the server after the delete.
            fragment.onRefresh();
            break;
          case NewsNewAllFragment.NewsNewAllHandler.MSG_DELETE_FRIEND_FAILURE:
            fragment.swipeRefreshLayout.setRefreshing(false);
            ErrorHandler.getInstance().handleError(fragment.getActivity(), message);
            break;
          case NewsNewAllFragment.NewsNewAllHandler.MSG_DELETE_FRIEND_ERROR:
            fragment.swipeRefreshLayout.setRefreshing(false);
            ErrorHandler.getInstance().showMessage(message);

            break;
          case NewsNewAllFragment.NewsNewAllHandler.MSG_REPLY_REQUEST_SUCCESS:
            fragment.swipeRefreshLayout.setRefreshing(false);

            Logger.logWarn("FriendPupilFragment","获取解除普通好友成功");
            // message.obj is read as a ReturnValue, and its text is shown to the user. The list
            // reloads only when the dialog is confirmed.
            fragment.showAlertDialog("提示",((ReturnValue)message.obj).getMessage(), new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialogInterface, int i) {
                fragment.dismissDialog(fragment.currentDialog);
                fragment.onRefresh();
              }
            });
            break;
          case NewsNewAllFragment.NewsNewAllHandler.MSG_REPLY_REQUEST_FAILURE:
            fragment.swipeRefreshLayout.setRefreshing(false);
            ErrorHandler.getInstance().handleError(fragment.getActivity(), message);
            break;
          case NewsNewAllFragment.NewsNewAllHandler.MSG_REPLY_REQUEST_ERROR:
            fragment.swipeRefreshLayout.setRefreshing(false);
            ErrorHandler.getInstance().showMessage(message);
            break;
        }
      }
    }
  }
  protected void sendDeleteRequest(final String accountId, final String loginTicket, final String ticketTag,
                                   final String msgId) {
    // When offline, only a toast is shown. No message reaches the handler, so the spinner state is
    // left as it is.
    if (NetworkHelper.getInstance().isNetworkConnected()) {
      ThreadPool.execute(new Runnable() {

        @Override
        public void run() {
          try {
            // A blocking call on a pool thread. Any exception it throws becomes an ERROR message
            // instead of escaping the thread.
            ReturnValue retValue = BaseApplication.getInstance().getDataManager()
                .removeMessage(accountId, loginTicket, ticketTag, msgId);
            Logger.logDebug("------retValue------>", retValue.toString());
            // A response flagged as an error goes to the handler as a FAILURE, which passes it to
            // ErrorHandler.handleError.
            if (retValue.isHasError()) {
              handler.sendMessage(
                  MessageFactory.createResponseMessage(NewsNewAllFragment.NewsNewAllHandler.MSG_DELETE_FRIEND_FAILURE, retValue));
            } else {
              handler.sendMessage(
                  MessageFactory.createResultMessage(NewsNewAllFragment.NewsNewAllHandler.MSG_DELETE_FRIEND_SUCCESS, retValue));
            }

          } catch (Exception e) {
            e.printStackTrace();
            handler.sendMessage(
                MessageFactory.createErrorMessage(NewsNewAllFragment.NewsNewAllHandler.MSG_DELETE_FRIEND_ERROR,
                    e, "加载数据失败"));
          }
        }
      });
    } else {
      ToastHelper.getInstance().show(BaseApplication.getInstance(), "请检查网络链接是否正常",
          Toast.LENGTH_SHORT);
    }
  }

  protected void loadMessages(final String accountId, final String loginTicket, final String ticketTag,
                             final String type,final int pageIndex) {
    // The pageIndex parameter shadows the field. The value captured at call time is the one sent,
    // even if the field changes before the task runs.
    if (NetworkHelper.getInstance().isNetworkConnected()) {
      ThreadPool.execute(new Runnable() {
        @Override
        public void run() {
          try {
            ReturnValue retValue = BaseApplication.getInstance().getDataManager()
                .getMessageList(accountId, loginTicket, ticketTag, type, pageIndex);
            Logger.logDebug("------retValue------>", retValue.toString());
            if (retValue.isHasError()) {
              handler.sendMessage(
                  MessageFactory.createResponseMessage(NewsNewAllFragment.NewsNewAllHandler.MSG_GET_MESSAGES_FAILURE, retValue));
            } else {
              // The handler reads message.obj for this code as MessageInfos.
              handler.sendMessage(MessageFactory.createResultMessage(NewsNewAllFragment.NewsNewAllHandler.MSG_GET_MESSAGES_SUCCESS, retValue));
            }

          } catch (Exception e) {
            e.printStackTrace();
            handler.sendMessage(
                MessageFactory.createErrorMessage(NewsNewAllFragment.NewsNewAllHandler.MSG_GET_MESSAGES_ERROR, e, "加载数据失败"));
          }
        }
      });
    } else {
      ToastHelper.getInstance().show(BaseApplication.getInstance(), "请检查网络链接是否正常",
          Toast.LENGTH_SHORT);
      if (null != swipeRefreshLayout) {
        swipeRefreshLayout.setRefreshing(false);
      }
      // No response will arrive for this request, so the spinner and paging are undone here.
      // Otherwise a failed load-more would leave pageIndex one page ahead.
      restorePaging();
    }

  }
  protected void requestHandleFriend(final String accountId, final String loginTicket, final String ticketTag,
                                     final String fromAccId, final String messageId,
                                     final String applyType, final String dealType) {
    // Both outcomes use createResponseMessage, and the handler reads message.obj as a ReturnValue
    // for each of them.
    if (NetworkHelper.getInstance().isNetworkConnected()) {
      ThreadPool.execute(new Runnable() {

        @Override
        public void run() {
          try {
            // The accept or reject decision is carried entirely by applyType and dealType, which
            // are passed through from the callers.
            ReturnValue retValue = BaseApplication.getInstance().getDataManager()
                .dealApply(accountId, loginTicket, ticketTag, fromAccId, messageId, applyType,
                    dealType);
            Logger.logDebug("------retValue------>", retValue.toString());
            if (retValue.isHasError()) {
              handler.sendMessage(
                  MessageFactory.createResponseMessage(NewsNewAllFragment.NewsNewAllHandler.MSG_REPLY_REQUEST_FAILURE, retValue));
            } else {
              handler.sendMessage(
                  MessageFactory.createResponseMessage(NewsNewAllFragment.NewsNewAllHandler.MSG_REPLY_REQUEST_SUCCESS, retValue));

            }

          } catch (Exception e) {
            e.printStackTrace();
            handler.sendMessage(
                MessageFactory.createErrorMessage(NewsNewAllFragment.NewsNewAllHandler.MSG_REPLY_REQUEST_ERROR, e, "加载数据失败"));
          }
        }
      });
    } else {
      ToastHelper.getInstance().show(BaseApplication.getInstance(), "请检查网络链接是否正常",
          Toast.LENGTH_SHORT);
    }
  }
}
