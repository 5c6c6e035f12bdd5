/*
 * Shows a paged list of relations of type "2" for the stored account. Each list fetch runs on a
 * worker thread and posts its result to a MessageHandler that holds this fragment only weakly.
 * Becoming visible starts a refresh from page 1, and reaching the bottom of the list requests the
 * next page. Each page received is appended to dataList, and the adapter is rebuilt or notified.
 * The paging fields are shared by the scroll listener, onRefresh and the handler, and are rolled
 * back by restorePaging when a list request brings no page. Swiping a row offers delete; a
 * confirmed delete that succeeds triggers a full refresh. The handler also processes URL and
 * account-info replies.
 */
package com.cyvania.doulb.ui.fragment.myfriend;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.cyvania.doulb.constant.ApiKeys;
import com.cyvania.doulb.constant.File;
import com.cyvania.doulb.entity.FriendRelationInfo;
import com.cyvania.doulb.entity.FriendRelationInfos;
import com.cyvania.doulb.entity.MemberInfo;
import com.cyvania.doulb.entity.UrlInfo;
import com.cyvania.doulb.net.push.UserApi;
import com.cyvania.doulb.ui.activity.DLBWebView;
import com.cyvania.doulb.ui.activity.GestureLockActivity;
import com.cyvania.doulb.ui.adapter.FriendListAdapter;
import com.cyvania.doulb.ui.base.BaseListDeleteFragment;
import com.cyvania.doulb.ui.listener.IndexCallback;
import com.cyvania.doulb.ui.listener.Trigger;
import com.cyvania.doulb.widget.recycler.SwipeMenu;
import com.cyvania.doulb.widget.recycler.SwipeMenuItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendPupilFragment extends BaseListDeleteFragment<FriendRelationInfo> implements IndexCallback {
    /**
     * One-based page last requested. The scroll listener increments it before sending the request,
     * and onRefresh resets it to 1.
     */
    private int pageIndex = 1;
    /**
     * True while a page-1 reload is pending. showRelations then drops the old rows, and
     * refreshList builds a new adapter and clears the flag.
     */
    private boolean refreshing;
    private int pageBeforeRefresh = 1; // pageIndex when a refresh began, put back if it brings no page
    /**
     * Created on first visibility in setUserVisibleHint and reused afterwards. The worker threads
     * post to it, so it must exist before any request is sent.
     */
    protected MessageHandler handler;
    protected FriendListAdapter adapter;
    private List<FriendRelationInfo> relations;
    /**
     * Page count from the latest list response. It is 0 until the first response, so the scroll
     * listener requests no further page before then.
     */
    private int totalPages;
    /**
     * Set by the URL reply and opened in a web view after a successful account-info reply, unless
     * the gesture lock screen is shown instead.
     */
    private String url;

    /**
     * 加载当前界面的数据
     * @param page 当前页码
     */
    private void loadPage(int page) {
        // Account id, ticket and tag come from preferences and are null when not stored. Reserved
        // "0" and relation type "2" are fixed for this list.
        fetchFriendsPage(
                PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.ACCOUNT_ID.getContent(), null),
                PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.LOGIN_TICKET.getContent(), null),
                PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.TICKET_TAG.getContent(), null),
                "0",
                "2",
                page
        );
    }

    // Restores paging state after a request that brought no page.
    private void restorePaging() {
        // Example: a refresh begun at page 3 sets pageIndex to 1 and saves 3. If it fails, 3 is
        // put back and the refresh ends.
        if (refreshing) {
            refreshing = false;
            pageIndex = pageBeforeRefresh;
        } else if (pageIndex > 1) {
            // A failed load-more has already incremented pageIndex, so this steps it back. For
            // example, a failed request for page 3 leaves pageIndex at 2. The guard keeps it from
            // going below 1.
            pageIndex--;
        }
    }

    /**
     * Reads the same stored credentials as loadPage. The removal result comes back to the handler
     * as 1048930, 1048931 or 1048929.
     */
    private void deleteFriend(String recordId) {
        sendDeleteRequest(
                PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.ACCOUNT_ID.getContent(), null),
                PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.LOGIN_TICKET.getContent(), null),
                PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.TICKET_TAG.getContent(), null),
                recordId
        );
    }

    /**
     * recyclerView添加滚动监听
     */
    private void addScrollListener() {
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // False means the list cannot scroll further down, so the bottom is reached.
                    // onScrolled fires many times there. Turning the spinner on before the
                    // request, together with the isRefreshing check, keeps one page from being
                    // requested twice. Example: with totalPages 3 and pageIndex 1, page 2 is
                    // requested; at pageIndex 3 nothing more is loaded.
                    if (!recyclerView.canScrollVertically(1)) {
                        Logger.logWarn("onScrolled", "------------------>");
                        if (totalPages > pageIndex && !swipeRefreshLayout.isRefreshing()) {
                            Logger.logWarn("------------------>", "有更多数据了");
                            swipeRefreshLayout.setRefreshing(true);
                            pageIndex++;
                            loadPage(pageIndex);
                        }else{
                            Logger.logWarn("------------------>", "没有更多数据了");
                        }
                    }
                }
            });
        }
    }

    /**
     * Called by the handler for a successful list reply. During a refresh, dataList is replaced by
     * a fresh list before appending. Otherwise, rows are added after the existing ones, so pages
     * accumulate in request order.
     */
    public void showRelations(FriendRelationInfos friendRelationInfos) {
        if (refreshing) {
            dataList = new ArrayList<>();
        }
        relations = friendRelationInfos.getRelationList();
        totalPages = friendRelationInfos.getTotalPage();
        Logger.logWarn("PupilFriend","------>"+totalPages);
        // A null or empty page list hides the list area and shows the placeholder layout with an
        // invite button.
        if (relations != null && relations.size() > 0) {
            for (int i = 0; i < relations.size(); i++) {
                dataList.add(relations.get(i));
            }
            refreshList();
        } else {
            Logger.logWarn("FriendCommon", "------>没有数据");
            swipeRefreshLayout.setVisibility(View.GONE);
            baseDeletePupilLayout.setVisibility(View.VISIBLE);
            // This branch may run more than once. Each run installs a new listener, which replaces
            // the earlier one.
            rootView.findViewById(R.id.bt_myPupil_no_data_invite).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.logWarn("FriendCommon","邀请徒弟");
                    loadData(handler,"invite_friend","");
                }
            });
        }
    }


    @Override
    public void onLockDrawn(Trigger trigger, final int position, int menuIndex, int direction) {
        trigger.run();
        // Only direction -1 asks for delete confirmation; other values just run the trigger.
        if (direction == -1) {
            // The row is looked up again by position when "是" is pressed. The record id sent is
            // whatever occupies that position at confirmation time.
            showConfirmDialog("提示", "是否删除" + dataList.get(position).getNkName(), "是", "否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismissDialog(currentDialog);
                    deleteFriend(dataList.get(position).getRecordId());
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismissDialog(currentDialog);
                }
            }, null);
        }
    }

    @Override
    public void onItemMoved(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
        // Every view type gets the same single delete item on the right menu. It is as wide as the
        // item_width dimension and as tall as the row.
        int width = getResources().getDimensionPixelSize(R.dimen.item_width);
        rightMenu.setOrientation(0);
        rightMenu.addMenuItem(
                new SwipeMenuItem(getActivity())
                        .setBackground(android.R.color.holo_red_light)
                        .setTitle("删除")
                        .setTitleColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected void sendDeleteRequest(final String accountId, final String loginTicket, final String ticketTag, final String recordId) {
        // When offline, only a toast is shown. No message is posted and the spinner is left as it
        // is.
        if (NetworkHelper.getInstance().isNetworkConnected()) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Blocking network call on the pool thread. Its result reaches the main
                        // thread only through handler, whose no-argument Handler constructor binds
                        // it to the looper of the thread that built it.
                        ReturnValue retValue = BaseApplication.getInstance().getDataManager().removeRelation(accountId, loginTicket, ticketTag, recordId);
                        Logger.logDebug("------retValue------>", retValue.toString());
                        if (retValue.isHasError()) {
                            handler.sendMessage(MessageFactory.createResponseMessage(1048931, retValue));
                        } else {
                            handler.sendMessage(MessageFactory.createResultMessage(1048930, retValue));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception from the call or from logging the result becomes an error
                        // message, so the handler still stops the spinner.
                        handler.sendMessage(MessageFactory.createErrorMessage(1048929, e, "加载数据失败"));
                    }
                }
            });

        } else
            ToastHelper.getInstance().show(BaseApplication.getInstance(), "请检查网络链接是否正常", Toast.LENGTH_SHORT);
    }

    protected void fetchFriendsPage(final String accountId, final String loginTicket, final String ticketTag, final String reserved, final String relationType, final int page) {
        /**
         * 获取当前界面的好友数据
         */
        if (NetworkHelper.getInstance().isNetworkConnected()) {
            // Results arrive as 1048865 on success, 1048866 when the result has an error, and
            // 1048867 on an exception. Without a network connection a toast is shown, the spinner
            // stopped and paging restored; no message is posted.
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The page number is passed through unchanged. The reserved and
                        // relationType values are the constants chosen in loadPage.
                        ReturnValue retValue = BaseApplication.getInstance().getDataManager().getRelationList(accountId, loginTicket, ticketTag, reserved, relationType, page);
                        Logger.logDebug("------retValue------>", retValue.toString());
                        if (retValue.isHasError()) {
                            handler.sendMessage(MessageFactory.createResponseMessage(1048866, retValue));
                        } else {
                            handler.sendMessage(MessageFactory.createResultMessage(1048865, retValue));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendMessage(MessageFactory.createErrorMessage(1048867, e, "加载数据失败"));

                    }
                }
            });

        } else {
            ToastHelper.getInstance().show(BaseApplication.getInstance(), "请检查网络链接是否正常", Toast.LENGTH_SHORT);
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            restorePaging();
        }
    }


    @Override
    public void onIndexSelected(int position) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Rows lacking either an account id or a record id are ignored silently.
            if (dataList.get(position).getAccID() == null || dataList.get(position).getRecordId() == null) {
                return;
            }
            jsonObject.put("third_acc_id", dataList.get(position).getAccID());
            jsonObject.put("record_id", dataList.get(position).getRecordId());
            // Sends a JSON object with keys third_acc_id and record_id through loadData, tagged
            // "acc_info", with replies going to this handler.
            loadData(handler, "acc_info", jsonObject.toString());
        } catch (JSONException e) {
            // JSONObject.put only throws here on invalid values, and the failure is just logged.
            Logger.logInfo("进入好友详情页", "组织数据错误");
        }

    }

    /**
     * A new adapter is built on a refresh or when none exists yet. Because showRelations replaces
     * dataList only while refreshing, the adapter always wraps the current list, and
     * notifyDataSetChanged is enough for appended pages.
     */
    void refreshList() {
        if (refreshing || adapter == null) {
            adapter = new FriendListAdapter(dataList);
            adapter.setItemClickListener(this);
            recyclerView.setAdapter(adapter);
            if (refreshing) {
                // Clearing the flag here is how a successful refresh ends. Later pages then append
                // and only notify.
                refreshing = false;
            }
        } else {
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent must run first, because addScrollListener uses the recyclerView it sets up
        // and attaches nothing if that is still null.
        super.onCreateView(inflater, container, savedInstanceState);
        /**recyclerview滚动监听*/
        addScrollListener();
        return rootView;
    }

    @Override
    public void onRefresh() {
        Logger.logWarn("onRefresh","调用");
        // Only the first of overlapping refreshes saves the page. Example: at page 4, pulling
        // twice keeps 4 saved rather than the 1 set by the first pull.
        if (!refreshing) {
            pageBeforeRefresh = pageIndex;
        }
        refreshing = true;
        pageIndex = 1;
        loadPage(pageIndex);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every time the page becomes visible, it reloads from page 1. swipeRefreshLayout can
        // still be null if the view has not been created yet.
        if (isVisibleToUser) {
            Logger.logWarn("--setUserVisibleHint-->", "isVisibleToUser: " + isVisibleToUser);
            if (handler == null)
                handler = new MessageHandler(this);
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(true);
            }
            onRefresh();
        } else
            Logger.logWarn("--setUserVisibleHint-->", "isVisibleToUser: " + !isVisibleToUser);
    }
    /**
     * The weak reference lets the fragment be collected while requests are pending. Messages
     * arriving after that are dropped.
     */
    protected static class MessageHandler extends Handler {
        private WeakReference<FriendPupilFragment> fragmentRef;

        public MessageHandler(FriendPupilFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final FriendPupilFragment friendPupilFragment = fragmentRef.get();
            if (friendPupilFragment != null) {
                switch (msg.what) {
                    case 1048865:
                        // The spinner is stopped even when msg.obj is null. In that case nothing
                        // is shown and paging is left as it is.
                        friendPupilFragment.swipeRefreshLayout.setRefreshing(false);
                        /**设置复合下拉刷新控件的可见性*/
                        friendPupilFragment.baseDeletePupilLayout.setVisibility(View.GONE);
                        friendPupilFragment.recyclerView.setVisibility(View.VISIBLE);
                        Logger.logWarn("PupilFriend","---->"+msg.obj);
                        FriendRelationInfos friendRelationInfos;
                        if (msg.obj != null) {
                            friendRelationInfos = (FriendRelationInfos) msg.obj;
                            // A reply while pageIndex is 1 is treated as a refresh even if it did
                            // not come through onRefresh. This makes showRelations replace the
                            // rows instead of appending them.
                            if (friendPupilFragment.pageIndex == 1)
                                friendPupilFragment.refreshing = true;
                            friendPupilFragment.showRelations(friendRelationInfos);
                        }
                        break;
                    // Exception path for list loading. It rolls back paging like the offline path,
                    // then shows the stored error text.
                    case 1048867:
                        friendPupilFragment.swipeRefreshLayout.setRefreshing(false);
                        friendPupilFragment.restorePaging();
                        ErrorHandler.getInstance().showMessage(msg);
                        break;
                    // Error-result path for list loading. It uses the same rollback, but passes
                    // the activity to handleError.
                    case 1048866:
                        friendPupilFragment.swipeRefreshLayout.setRefreshing(false);
                        friendPupilFragment.restorePaging();
                        ErrorHandler.getInstance().handleError(friendPupilFragment.getActivity(), msg);
                        break;
                    case 1048930:
                        /**设置复合下拉刷新控件的不可见*/
                        friendPupilFragment.swipeRefreshLayout.setRefreshing(false);
                        Logger.logWarn("FriendPupilFragment", "获取解除徒弟成功");
                        /**刷新列表数据*/
                        friendPupilFragment.onRefresh();
                        break;
                    // Removal failures leave paging untouched, because deleting never changes
                    // pageIndex.
                    case 1048929:
                        friendPupilFragment.swipeRefreshLayout.setRefreshing(false);
                        ErrorHandler.getInstance().showMessage(msg);
                        break;
                    case 1048931:
                        friendPupilFragment.swipeRefreshLayout.setRefreshing(false);
                        ErrorHandler.getInstance().handleError(friendPupilFragment.getActivity(), msg);
                        break;
                    case 1048609:
                        Logger.logWarn("MineAccoundActivity", "刷新登录成功");
                        friendPupilFragment.dismissLoading();
                        MemberInfo memberInfo = (MemberInfo) msg.obj;
                        //设置那存储所有数据的类
                        BaseApplication.getInstance().setMemberInfo(memberInfo);
                        // Status 1 saves the account info. The branch then either opens the
                        // gesture lock screen or opens url in a web view when url has been set.
                        if (Integer.valueOf(memberInfo.getStatus()) == 1) {
                            //正常状态用户
                            friendPupilFragment.saveAccountInfo(String.valueOf(memberInfo.getAccountId()), String.valueOf(memberInfo.getAccountName()), memberInfo.getTicket(), memberInfo.getTicketTag(), memberInfo.getReality(), memberInfo.getNickName(), memberInfo.getFinancierStatus());
                            // The lock screen is shown only when the gesture switch is on and a
                            // non-empty gesture password is stored, both in the "gestrueLock"
                            // preference file.
                            if (PreferenceHelper.getInstance().getBoolean("gestrueLock", 0, ApiKeys.GesturePassword.gesturePassStatus, false) && !TextUtils.isEmpty(PreferenceHelper.getInstance().getString("gestrueLock", 0, ApiKeys.GesturePassword.gesturePassword, null))) {
                                Bundle bundle = new Bundle();
                                bundle.putBoolean(ApiKeys.GesturePassword.checkGesturePassword, true);
                                bundle.putBoolean(ApiKeys.GesturePassword.fromWelcome, true);
                                friendPupilFragment.startActivityWithExtras(friendPupilFragment.getContext(), GestureLockActivity.class, bundle);
                            } else {
                                Logger.logWarn("MineAccoundActivity", "刷新成功" + friendPupilFragment.url);
                                if (friendPupilFragment.url != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString(ApiKeys.PageConfig.url, friendPupilFragment.url);
                                    friendPupilFragment.startActivityWithExtras(friendPupilFragment.getContext(), DLBWebView.class, bundle);
                                }
                            }
                            // Leaving the case here skips clearAccountInfo below. Every other
                            // status shows its toast and then clears the stored account.
                            break;
                        } else if (Integer.valueOf(memberInfo.getStatus()) == -1) {
                            //无效状态用户
                            ToastHelper.getInstance().show(friendPupilFragment.getActivity(), "当前账号无效,请重新登录", Toast.LENGTH_SHORT);
                        } else if (Integer.valueOf(memberInfo.getStatus()) == 0) {
                            //未启用状态用户
                            ToastHelper.getInstance().show(friendPupilFragment.getActivity(), "当前账号未启用,请重新登录", Toast.LENGTH_SHORT);
                        } else if (Integer.valueOf(memberInfo.getStatus()) == 2) {
                            //停用状态用户
                            ToastHelper.getInstance().show(friendPupilFragment.getActivity(), "当前账号停用,请重新登录", Toast.LENGTH_SHORT);
                        } else if (Integer.valueOf(memberInfo.getStatus()) == 3) {
                            //禁用状态用户
                            ToastHelper.getInstance().show(friendPupilFragment.getActivity(), "当前账号禁用,请重新登录", Toast.LENGTH_SHORT);
                        } else {
                            ToastHelper.getInstance().show(friendPupilFragment.getActivity(), "当前账号信息错误,请重新登录", Toast.LENGTH_SHORT);
                        }
                        friendPupilFragment.clearAccountInfo();
                        break;
                    // Exception-style failure of the account request: hides the loading indicator
                    // and shows the message text.
                    case 1048611:
                        friendPupilFragment.dismissLoading();
                        ErrorHandler.getInstance().showMessage(msg);
                        break;
                    case 1048610:
                        Logger.log("刷新登录失败");
                        friendPupilFragment.dismissLoading();
                        ErrorHandler.getInstance().handleError(friendPupilFragment.getActivity(), msg);
                        break;
                    case 1049089:
                        Logger.logWarn("getURL", "成功" + msg.obj);
                        UrlInfo url = (UrlInfo) msg.obj;
                        Logger.logWarn("getURL", "网址" + url.getUrl());
                        // The url is stored first, so the account-info reply that follows can open
                        // it. That reply is handled by this same handler.
                        friendPupilFragment.url = url.getUrl();
                        UserApi.getInstance().fetchAccountInfo(friendPupilFragment.handler);//刷新登录
                        break;
                    // Error result for the URL request. Nothing is stored, and no account request
                    // is sent.
                    case 1049090:
                        Logger.logWarn("getURL", "失败" + msg.obj);
                        ErrorHandler.getInstance().handleError(friendPupilFragment.getActivity(), msg);
                        break;
                    case 1049091:
                        Logger.logWarn("getURL", "错误" + msg.obj);
                        ErrorHandler.getInstance().showMessage(msg);
                        break;
                    default:
                        break;
                }

            }

        }
    }
}
