/*
 * Shows the user's friends as a paged list where a swipe reveals a delete item, and handles
 * invites, friend details and a login refresh that can open a web page. The handler is created in
 * setUserVisibleHint, which also reloads from page 1 each time the page becomes visible.
 * addScrollListener asks for further pages. requestFriendPage and requestDelete run on the thread
 * pool and post result codes to FriendHandler. That handler renders pages through showFriends and
 * updateAdapter, and reloads after a delete. It also keeps a fetched URL in url and reacts to
 * login refresh results by saving or clearing the account. pageIndex, totalPage, refreshing and
 * pageBeforeRefresh are shared across these paths.
 */
package com.cyvania.doulb.ui.fragment.myfriend;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvania.doulb.R;
import com.cyvania.doulb.net.ReturnValue;
import com.cyvania.doulb.base.BaseApplication;
import com.cyvania.doulb.net.push.UserApi;
import com.cyvania.doulb.util.PreferenceHelper;
import com.cyvania.doulb.util.ThreadPool;
import com.cyvania.doulb.util.ToastHelper;
import com.cyvania.doulb.util.ErrorHandler;
import com.cyvania.doulb.util.Logger;
import com.cyvania.doulb.util.MessageFactory;
import com.cyvania.doulb.util.NetworkHelper;
import com.cyvania.doulb.constant.File;
import com.cyvania.doulb.constant.ApiKeys;
import com.cyvania.doulb.entity.FriendRelationInfo;
import com.cyvania.doulb.entity.FriendRelationInfos;
import com.cyvania.doulb.entity.MemberInfo;
import com.cyvania.doulb.entity.UrlInfo;
import com.cyvania.doulb.ui.activity.DLBWebView;
import com.cyvania.doulb.ui.activity.GestureLockActivity;
import com.cyvania.doulb.ui.adapter.FriendListAdapter;
import com.cyvania.doulb.ui.listener.Trigger;
import com.cyvania.doulb.ui.listener.IndexCallback;
import com.cyvania.doulb.ui.base.BaseListDeleteFragment;
import com.cyvania.doulb.widget.recycler.SwipeMenu;
import com.cyvania.doulb.widget.recycler.SwipeMenuItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户的好友页面
 */
public class FriendAllFragment extends BaseListDeleteFragment<FriendRelationInfo> implements IndexCallback {

    protected FriendListAdapter adapter;
    protected FriendHandler handler;
    /**
     * Stored by the URL success case and read by the login-refresh success case; while it is null,
     * no web page is opened.
     */
    private String url;

    private List<FriendRelationInfo> relationList;
    /**
     * pageIndex is the last page asked for; totalPage comes from the latest reply and is 0 until
     * one arrives.
     */
    private int pageIndex = 1, totalPage;
    /**
     * Set by onRefresh, or by the handler when a page-1 reply arrives; it makes showFriends
     * replace the rows and updateAdapter build a new adapter.
     */
    private boolean refreshing;
    private int pageBeforeRefresh = 1; // pageIndex when a refresh began, put back if it brings no page

    /**
     * Requests one page of friends with the stored account id, login ticket and ticket tag. "0"
     * and "4" are passed as reserved and relationType.
     */
    private void loadFriendPage(int pageNo) {
        // "0" is passed as reserved and "4" as relationType; the stored values are null when
        // absent.
        requestFriendPage(PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.ACCOUNT_ID.getContent(), null), PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.LOGIN_TICKET.getContent(), null), PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.TICKET_TAG.getContent(), null), "0", "4", pageNo);
    }

    // Restores paging state after a request that brought no page.
    private void restorePaging() {
        // A failed refresh puts back the page saved by onRefresh. A failed next page steps back
        // one but never goes below 1: a scroll from 2 to 3 that fails returns to 2.
        if (refreshing) {
            refreshing = false;
            pageIndex = pageBeforeRefresh;
        } else if (pageIndex > 1) {
            pageIndex--;
        }
    }

    private void deleteFriend(String recordId) {
        // Removes the relation identified by recordId, using the same stored credentials as the
        // page requests.
        requestDelete(PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.ACCOUNT_ID.getContent(), null), PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.LOGIN_TICKET.getContent(), null), PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.TICKET_TAG.getContent(), null), recordId);
    }

    /**
     * 滑到底部时加载下一页
     */
    private void addScrollListener() {
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (!recyclerView.canScrollVertically(1)) {
                        Logger.logWarn("onScrolled", "------------------>");
                        // Same paging rule as the order list: the next page is requested only
                        // while totalPage from the last reply exceeds pageIndex and no load is
                        // still showing the spinner.
                        if (totalPage > pageIndex && !swipeRefreshLayout.isRefreshing()) {
                            Logger.logWarn("------------------>", "有更多数据了");
                            // The spinner is turned on before the request because its state is the
                            // only guard here; it stays on until the handler or the offline path
                            // stops it.
                            swipeRefreshLayout.setRefreshing(true);
                            // Raised before the request so restorePaging can undo it.
                            pageIndex++;
                            loadFriendPage(pageIndex);
                        } else {
                            Logger.logWarn("------------------>", "没有更多数据了");
                        }
                    }
                }
            });
        }
    }

    public void showFriends(FriendRelationInfos infos) {
        // A refresh starts a new list so the reply replaces the old rows; otherwise the rows are
        // appended.
        if (refreshing) dataList = new ArrayList<>();
        relationList = infos.getRelationList();
        totalPage = infos.getTotalPage();
        Logger.logWarn("FriendAllFragment", "------>" + totalPage);
        if ((relationList == null) || (relationList.size() <= 0)) {
            Logger.logWarn("FriendAllFragment", "------>" + "没有数据");
            // An empty reply swaps the list for the no-data layout and sets the invite button
            // listener, replacing any earlier listener. updateAdapter is not called, so refreshing
            // stays set.
            swipeRefreshLayout.setVisibility(View.GONE);
            baseDeleteFriendLayout.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.bt_myfriend_no_data_invite).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.logWarn("FriendCommon", "邀请好友");
                    // The invite goes through the inherited loadData with this handler and the key
                    // "invite_friend".
                    loadData(handler, "invite_friend", "");
                }
            });
        } else {
            for (int i = 0; i < relationList.size(); i++) {
                dataList.add(relationList.get(i));
            }
            updateAdapter();
        }
    }

    @Override
    public void onLockDrawn(Trigger trigger, final int position, int menuIndex, int direction) {
        // The trigger runs for every direction. Only direction -1 opens the confirmation dialog.
        trigger.run();
        // 显示对话框 提示是否删除
        if (direction == -1) {
            // The dialog names the friend at position. Confirming dismisses currentDialog and
            // deletes that row's recordId, read again from dataList at click time. Declining only
            // dismisses it.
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
        // 填充menuItem(title, backgroundColor, width)

        int width = getResources().getDimensionPixelSize(R.dimen.item_width);
        rightMenu.setOrientation(0);
        SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity())
                .setBackground(android.R.color.holo_red_light)
                .setTitle("删除")
                .setTitleColor(-1)
                .setWidth(width)
                .setHeight(-1);
        rightMenu.addMenuItem(deleteItem);
    }

    protected static class FriendHandler extends Handler {
        /**
         * A weak reference, so queued messages don't keep the fragment alive; a message that
         * arrives after it is collected is dropped.
         */
        private WeakReference<FriendAllFragment> fragmentRef;

        public FriendHandler(FriendAllFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FriendAllFragment fragment = fragmentRef.get();
            if (fragment != null) {
                switch (msg.what) {
                    case 1048609: // 刷新登录成功
                        Logger.logWarn("MineAccoundActivity", "刷新登录成功");
                        fragment.dismissLoading();
                        MemberInfo info = (MemberInfo) msg.obj;
                        // The member info is stored app-wide before its status is checked.
                        BaseApplication.getInstance().setMemberInfo(info);
                        // Status 1 saves the account. Status -1, 0, 2 and 3 each get their own
                        // toast, any other status gets a generic one, and every non-1 status
                        // clears the saved account.
                        if (Integer.valueOf(info.getStatus()) == 1) {

                            fragment.saveAccountInfo(String.valueOf(info.getAccountId()),
                                    String.valueOf(info.getAccountName()),
                                    info.getTicket(),
                                    info.getTicketTag(),
                                    info.getReality(),
                                    info.getNickName(),
                                    info.getFinancierStatus());
                            // When the gesture lock is on and a gesture password is stored, the
                            // lock screen opens and the stored url is not opened.
                            if (PreferenceHelper.getInstance().getBoolean("gestrueLock", 0, ApiKeys.GesturePassword.gesturePassStatus, false)
                                    && !TextUtils.isEmpty(PreferenceHelper.getInstance().getString("gestrueLock", 0, ApiKeys.GesturePassword.gesturePassword, null))) {
                                Bundle bundle = new Bundle();
                                bundle.putBoolean(ApiKeys.GesturePassword.checkGesturePassword, true);
                                bundle.putBoolean(ApiKeys.GesturePassword.fromWelcome, true);
                                fragment.startActivityWithExtras(fragment.getContext(), GestureLockActivity.class, bundle);
                            } else {
                                Logger.logWarn("MineAccoundActivity", "刷新成功" + fragment.url);
                                if (fragment.url != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString(ApiKeys.PageConfig.url, fragment.url);
                                    fragment.startActivityWithExtras(fragment.getContext(), DLBWebView.class, bundle);
                                }
                            }
                        } else {
                            if (Integer.valueOf(info.getStatus()) == -1) {
                                ToastHelper.getInstance().show(fragment.getActivity(), "当前账号无效,请重新登录", 0);
                            } else if (Integer.valueOf(info.getStatus()) == 0) {
                                ToastHelper.getInstance().show(fragment.getActivity(), "当前账号未启用,请重新登录", 0);
                            } else if (Integer.valueOf(info.getStatus()) == 2) {
                                ToastHelper.getInstance().show(fragment.getActivity(), "当前账号停用,请重新登录", 0);
                            } else if (Integer.valueOf(info.getStatus()) == 3) {
                                ToastHelper.getInstance().show(fragment.getActivity(), "当前账号禁用,请重新登录", 0);
                            } else {
                                ToastHelper.getInstance().show(fragment.getActivity(), "当前账号信息错误,请重新登录", 0);
                            }
                            fragment.clearAccountInfo();
                        }
                        break;
                    case 1048610: // 刷新登录失败
                        Logger.log("刷新登录失败");
                        fragment.dismissLoading();
                        ErrorHandler.getInstance().handleError(fragment.getActivity(), msg);
                        break;
                    case 1048611: // 刷新登录出错
                        fragment.dismissLoading();
                        ErrorHandler.getInstance().showMessage(msg);
                        break;
                    case 1048865: // 好友列表加载成功
                        fragment.swipeRefreshLayout.setRefreshing(false);
                        // The no-data layout is hidden and the list shown before showFriends,
                        // which may swap them back for an empty reply.
                        fragment.baseDeleteFriendLayout.setVisibility(View.GONE);
                        fragment.recyclerView.setVisibility(View.VISIBLE);
                        Logger.logWarn("FriendAllFragment", "---->" + msg.obj);
                        if (msg.obj != null) {
                            FriendRelationInfos data = (FriendRelationInfos) msg.obj;
                            // A page-1 reply is treated as a refresh even when it did not come
                            // from onRefresh, so the first page replaces any rows instead of being
                            // added to them.
                            if (fragment.pageIndex == 1) fragment.refreshing = true;
                            fragment.showFriends(data);
                        }
                        break;
                    case 1048866: // 好友列表加载失败
                        fragment.swipeRefreshLayout.setRefreshing(false);
                        // A failed page puts pageIndex back. The delete cases below leave paging
                        // alone.
                        fragment.restorePaging();
                        ErrorHandler.getInstance().handleError(fragment.getActivity(), msg);
                        break;
                    case 1048867: // 好友列表加载出错
                        fragment.swipeRefreshLayout.setRefreshing(false);
                        fragment.restorePaging();
                        ErrorHandler.getInstance().showMessage(msg);
                        break;
                    case 1048929: // 删除好友出错
                        fragment.swipeRefreshLayout.setRefreshing(false);
                        ErrorHandler.getInstance().showMessage(msg);
                        break;
                    case 1048930: // 删除好友成功
                        fragment.swipeRefreshLayout.setRefreshing(false);
                        Logger.logWarn("FriendPupilFragment", "获取解除普通好友成功");
                        // After a delete the list reloads from page 1, so it matches the server.
                        fragment.onRefresh();
                        break;
                    case 1048931: // 删除好友失败
                        fragment.swipeRefreshLayout.setRefreshing(false);
                        ErrorHandler.getInstance().handleError(fragment.getActivity(), msg);
                        break;
                    case 1049089: // 获取网址成功
                        Logger.logWarn("getURL", "成功" + msg.obj);
                        UrlInfo urlInfo = (UrlInfo) msg.obj;
                        Logger.logWarn("getURL", "网址" + urlInfo.getUrl());
                        // The url is stored before the account fetch, because the login-refresh
                        // success case reads it when deciding whether to open the web view.
                        fragment.url = urlInfo.getUrl();
                        // This fragment's handler is passed to the account fetch.
                        UserApi.getInstance().fetchAccountInfo(fragment.handler);
                        break;
                    case 1049090: // 获取网址失败
                        Logger.logWarn("getURL", "失败" + msg.obj);
                        ErrorHandler.getInstance().handleError(fragment.getActivity(), msg);
                        break;
                    case 1049091: // 获取网址出错
                        Logger.logWarn("getURL", "错误" + msg.obj);
                        ErrorHandler.getInstance().showMessage(msg);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    protected void requestDelete(final String accountId, final String loginTicket, final String ticketTag, final String recordId) {
        // Offline, only a toast is shown; the spinner and paging are left unchanged.
        if (NetworkHelper.getInstance().isNetworkConnected()) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        ReturnValue retValue = BaseApplication.getInstance().getDataManager().removeRelation(accountId, loginTicket,
                                ticketTag, recordId);
                        Logger.logDebug("------retValue------>", retValue.toString());
                        if (retValue.isHasError()) {
                            handler.sendMessage(MessageFactory.createResponseMessage(1048931, retValue));
                        } else {
                            handler.sendMessage(MessageFactory.createResultMessage(1048930, retValue));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendMessage(MessageFactory.createErrorMessage(1048929, e, "加载数据失败"));
                    }
                }
            });
        } else {
            ToastHelper.getInstance().show(BaseApplication.getInstance(), "请检查网络链接是否正常",
                    0);
        }
    }

    /**
     * The pageIndex parameter hides the field; the runnable captures the value passed in.
     */
    protected void requestFriendPage(final String accountId, final String loginTicket, final String ticketTag, final String reserved, final String relationType, final int pageIndex) {
        if (NetworkHelper.getInstance().isNetworkConnected()) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        ReturnValue retValue = BaseApplication.getInstance().getDataManager().getRelationList(accountId, loginTicket, ticketTag, reserved, relationType, pageIndex);
                        Logger.logDebug("------retValue------>", retValue.toString());
                        if (retValue.isHasError()) {
                            // An error reply and a success each get their own code; an exception
                            // thrown by the call becomes 1048867.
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
            ToastHelper.getInstance().show(BaseApplication.getInstance(), "请检查网络链接是否正常",
                    0);
            // This can run from setUserVisibleHint before the view exists, so the spinner is
            // touched only if it is there.
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            // Offline, the page never arrives, so the paging change made by the caller is undone
            // at once.
            restorePaging();
        }
    }

    @Override
    public void onIndexSelected(int index) {
        JSONObject obj = new JSONObject();
        try {
            // The detail page is requested only when both the account id and the record id are
            // present; otherwise a click does nothing.
            if (dataList.get(index).getAccID() != null && dataList.get(index).getRecordId() != null) {
                obj.put("third_acc_id", dataList.get(index).getAccID());
                obj.put("record_id", dataList.get(index).getRecordId());
                loadData(handler, "acc_info", obj.toString());
            }
        } catch (JSONException e) {
            // A JSON error is only logged, and no request is made.
            Logger.logInfo("进入好友详情页", "组织数据错误");
        }
    }

    void updateAdapter() {
        // A refresh or a first load builds a new adapter over dataList, with this fragment as the
        // item click listener. Later pages only notify the existing adapter.
        if (refreshing || adapter == null) {
            adapter = new FriendListAdapter(dataList);
            adapter.setItemClickListener(this);
            recyclerView.setAdapter(adapter);
            if (refreshing) refreshing = false;
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // No load starts here; the first page is requested by setUserVisibleHint. The scroll
        // listener is added after super because recyclerView has to exist first.
        super.onCreateView(inflater, container, savedInstanceState);
        addScrollListener();
        return rootView;
    }

    @Override
    public void onRefresh() {
        Logger.logWarn("onRefresh", "调用");
        // The page is saved only when no refresh is pending, so a second pull keeps the first
        // saved page. From page 3, a pull saves 3 and resets to 1.
        if (!refreshing) {
            pageBeforeRefresh = pageIndex;
        }
        refreshing = true;
        pageIndex = 1;
        loadFriendPage(pageIndex);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible, the list reloads from page 1.
        if (isVisibleToUser) {
            Logger.logWarn("--setUserVisibleHint-->", "isVisibleToUser: " + isVisibleToUser);
            // The handler is created here rather than in onCreateView because this can run first,
            // and requests post to it.
            if (handler == null) {
                handler = new FriendHandler(this);
            }
            // The hint can arrive before the view exists, while swipeRefreshLayout is still null. The
            // spinner is set only once the view exists.
            if (swipeRefreshLayout != null){
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(true);
            }
            this.onRefresh();
        } else {
            Logger.logWarn("--setUserVisibleHint-->", "isVisibleToUser: " + !isVisibleToUser);
        }
    }
}
