/*
 * A paged friend list with pull-to-refresh, load-more when scrolled to the bottom, and
 * swipe-to-delete with a confirmation dialog. Each server call runs on ThreadPool and posts its
 * outcome as a Message code to MessageHandler, which updates views and paging state on the
 * handler's thread. The fields pageIndex, pageBeforeRefresh, refreshing and totalPages, together
 * with the inherited dataList, are shared by onRefresh, the scroll listener, showFriends,
 * refreshAdapter and the handler's failure cases. The handler also receives a fetched web address
 * and account-info results, and uses them to open a gesture-lock check or a web page.
 */
package com.cyvania.doulb.ui.fragment.myfriend;

import android.content.Context;
import android.content.DialogInterface;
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
import com.cyvania.doulb.net.push.UserApi;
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
 * Shown rows live in the inherited dataList, and swipe-menu and row-click callbacks arrive through
 * the base class and IndexCallback.
 */
public class FriendCommonFragment extends BaseListDeleteFragment<FriendRelationInfo> implements IndexCallback {
    /**
     * Stays null until the first non-empty page reaches refreshAdapter, which builds it then.
     */
    protected FriendListAdapter adapter;
    /**
     * Created the first time the fragment becomes visible; every background request and both
     * loadData calls post their results to it.
     */
    protected MessageHandler handler;
    /**
     * Holds only the most recent page's rows; the accumulated rows are in dataList.
     */
    private List<FriendRelationInfo> relationList;

    /**
     * The 1-based page last requested. The scroll listener raises it before a request, and
     * restorePaging undoes that change when the request brings no page.
     */
    private int pageIndex = 1;
    /**
     * Set by onRefresh and cleared in refreshAdapter or restorePaging; while it is true,
     * showFriends starts a new dataList instead of appending.
     */
    private boolean refreshing;
    private int pageBeforeRefresh = 1; // pageIndex when a refresh began, put back if it brings no page

    private String webUrl;//跳转的网页地址

    /**
     * Page count from the latest response; the scroll listener loads more only while it exceeds
     * pageIndex.
     */
    private int totalPages;

    public FriendCommonFragment() {
    }

    /**
     * Reads the account id, login ticket and ticket tag from preferences (null when absent) and
     * requests the given page with reserved "0" and relation type "4".
     */
    private void loadFriendPage(int pageIndex) {
        String accountid = PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(),
                Context.MODE_PRIVATE, File.ACCOUNT_ID.getContent(), null);
        String loginTicket = PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(),
                Context.MODE_PRIVATE, File.LOGIN_TICKET.getContent(), null);
        String ticketTag = PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(),
                Context.MODE_PRIVATE, File.TICKET_TAG.getContent(), null);
        sendFriendListRequest(accountid, loginTicket, ticketTag, "0", "4", pageIndex);
    }

    // Restores paging state after a request that brought no page.
    private void restorePaging() {
        // Example: a refresh starts at page 3 and fails, so pageIndex goes back to 3. A load-more
        // from page 2 to page 3 fails, so pageIndex drops to 2 and the next scroll to the bottom
        // asks for page 3 again.
        if (refreshing) {
            refreshing = false;
            pageIndex = pageBeforeRefresh;
        } else if (pageIndex > 1) {
            // The guard keeps pageIndex at 1 or above when a first-page request that was not a
            // refresh fails.
            pageIndex--;
        }
    }

    /**
     * Uses the same stored credentials as loadFriendPage. The outcome arrives as 1048930 on
     * success, 1048931 on a server error and 1048929 on an exception.
     */
    private void deleteFriend(String recordId) {
        String accountid = PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(),
                Context.MODE_PRIVATE, File.ACCOUNT_ID.getContent(), null);
        String loginTicket = PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(),
                Context.MODE_PRIVATE, File.LOGIN_TICKET.getContent(), null);
        String ticketTag = PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(),
                Context.MODE_PRIVATE, File.TICKET_TAG.getContent(), null);
        sendDeleteRequest(accountid, loginTicket, ticketTag, recordId);
    }

    private void addScrollListener() {
        // The listener can only be attached once the inherited recyclerView exists, so the
        // listener is skipped when recyclerView is still null.
        if (recyclerView != null)
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // canScrollVertically(1) is false only when the list is at its bottom.
                    // onScrolled can fire several times there; with totalPages > pageIndex and no
                    // request still showing the refresh indicator, it advances the page and requests it.
                    if (!recyclerView.canScrollVertically(1)) {
                        Logger.logWarn("onScrolled", "------------------>");
                        if (swipeRefreshLayout.isRefreshing()) {
                            return;
                        }
                        if (totalPages > pageIndex) {
                            Logger.logWarn("------------------>", "有更多数据了");
                            swipeRefreshLayout.setRefreshing(true);
                            // Example: totalPages 3 and pageIndex 2 request page 3; once pageIndex
                            // reaches 3 the else branch only logs.
                            pageIndex++;
                            loadFriendPage(pageIndex);
                        } else {
                            Logger.logWarn("------------------>", "没有更多数据了");
                        }
                    }
                }
            });
    }

    /**
     * Takes the handler's result. On a refresh it replaces the rows; otherwise it appends. An
     * empty or null list switches to the empty layout instead.
     */
    public void showFriends(FriendRelationInfos friendRelationInfos) {
        if (refreshing) {
            // A new list so that the adapter rebuilt in refreshAdapter shows only the new first
            // page, not the rows of earlier pages.
            dataList = new ArrayList<>();
        }
        relationList = friendRelationInfos.getRelationList();
        totalPages = friendRelationInfos.getTotalPage();
        Logger.logWarn("FriendCommon", "------>" + totalPages);
        if (relationList == null || relationList.size() <= 0) {
            Logger.logWarn("FriendCommon", "------>没有数据");
            swipeRefreshLayout.setVisibility(View.GONE);
            baseDeleteFriendLayout.setVisibility(View.VISIBLE);
            // The invite button's listener is set again each time an empty result arrives; a click
            // asks loadData for "invite_friend" through the handler.
            rootView.findViewById(R.id.bt_myfriend_no_data_invite).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger.logWarn("FriendCommon", "邀请好友");
                    loadData(handler, "invite_friend", "");
                }
            });
        } else {
            // Appends in server order after any rows already shown, so pages appear in the order
            // they were requested.
            for (int i = 0; i < relationList.size(); i++) {
                dataList.add(relationList.get(i));
            }
            refreshAdapter();
        }
    }

    @Override
    public void onLockDrawn(Trigger trigger, final int position, int menuIndex, int direction) {
        trigger.run();
        switch (direction) {
            case -1:
                showConfirmDialog("提示",
                        "是否删除" + dataList.get(position).getNkName(), "是", "否", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                dismissDialog(currentDialog);
                                deleteFriend(dataList.get(position).getRecordId());
                            }

                        }, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                dismissDialog(currentDialog);
                            }
                        }, null);

                break;
        }
    }

    @Override
    public void onItemMoved(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
        int width = getResources().getDimensionPixelSize(R.dimen.item_width);

        rightMenu.setOrientation(0);
        SwipeMenuItem item1 = new SwipeMenuItem(getActivity())
                .setBackground(android.R.color.holo_red_light)
                .setTitle("删除")
                .setTitleColor(-1)
                .setWidth(width)
                .setHeight(-1);
        rightMenu.addMenuItem(item1);
    }

    /**
     * When connected, calls removeRelation on a pool thread and maps the outcome to 1048931 if the
     * return value reports an error, 1048930 otherwise, or 1048929 with "加载数据失败" on an exception.
     * When offline, it shows only a toast and posts no message.
     */
    protected void sendDeleteRequest(final String accountId, final String loginTicket, final String ticketTag, final String friendRecordId) {
        NetworkHelper helper = NetworkHelper.getInstance();
        if (helper.isNetworkConnected()) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        ReturnValue retValue = BaseApplication.getInstance().getDataManager().removeRelation(accountId, loginTicket, ticketTag, friendRecordId);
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
            ToastHelper.getInstance().show(BaseApplication.getInstance(), "请检查网络链接是否正常", Toast.LENGTH_SHORT);
        }
    }

    /**
     * 获取用户普通好友列表
     *
     * @param reserved 0 查询普通好友
     */

    protected void sendFriendListRequest(final String accountId, final String loginTicket, final String ticketTag,
                                         final String reserved, final String relationType, final int pageIndex) {
        // Same thread and message flow as the delete request, with codes 1048865 for success,
        // 1048866 when the return value reports an error, and 1048867 for an exception.
        NetworkHelper helper = NetworkHelper.getInstance();
        if (helper.isNetworkConnected()) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // pageIndex here is the captured parameter, so a later change to the field
                        // does not alter this request.
                        ReturnValue retValue = BaseApplication.getInstance().getDataManager().getRelationList(accountId, loginTicket, ticketTag, reserved, relationType, pageIndex);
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
            // Offline means no message will come, so this branch itself stops the spinner and
            // undoes the page change that onRefresh or the scroll listener just made.
            ToastHelper.getInstance().show(BaseApplication.getInstance(), "请检查网络链接是否正常", Toast.LENGTH_SHORT);
            // Can be reached from setUserVisibleHint, which also null-checks swipeRefreshLayout,
            // so the refresh layout may not exist yet.
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            restorePaging();
        }
    }

    @Override
    public void onIndexSelected(int index) {
        // Sends the tapped row's account id and record id as JSON to loadData under "acc_info". A
        // row missing either id does nothing.
        JSONObject jsonObject = new JSONObject();
        try {
            if (dataList.get(index).getAccID() != null && dataList.get(index).getRecordId() != null) {
                jsonObject.put("third_acc_id", dataList.get(index).getAccID());
                jsonObject.put("record_id", dataList.get(index).getRecordId());
                loadData(handler, "acc_info", jsonObject.toString());
            }
        } catch (JSONException e) {
            // JSONObject.put throws JSONException only for invalid values such as a non-finite
            // number; that failure is logged and nothing is sent.
            Logger.logInfo("进入好友详情页", "组织数据错误");
        }
    }

    /**
     * A new adapter is built on the first load or after a refresh, and this is where the
     * refreshing flag is cleared once a page arrives. Later pages only notify the existing adapter.
     */
    void refreshAdapter() {
        // Example: the first page finds adapter null and builds it. Page 2 only calls
        // notifyDataSetChanged. A pull-to-refresh has refreshing true, so a new adapter wraps the
        // list that showFriends just created.
        if (refreshing || adapter == null) {
            adapter = new FriendListAdapter(dataList);
            adapter.setItemClickListener(this);
            recyclerView.setAdapter(adapter);
            if (refreshing) {//刷新结束
                refreshing = false;
            }
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The scroll listener is attached after the base class builds the view, and the returned
        // rootView is the base class's view.
        super.onCreateView(inflater, container, savedInstanceState);
        addScrollListener();
        return rootView;
    }

    @Override
    public void onRefresh() {
        Logger.logWarn("onRefresh", "调用");
        //刷新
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
        if (isVisibleToUser) {
            Logger.logWarn("--setUserVisibleHint-->", "isVisibleToUser: " + isVisibleToUser);
            if (handler == null) {
                handler = new MessageHandler(this);
            }
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(true);
            }
            onRefresh();
        } else {
            Logger.logWarn("--setUserVisibleHint-->", "isVisibleToUser: " + !isVisibleToUser);
        }
    }

    /**
     * Static, holding the fragment only through a WeakReference, so queued messages do not keep it
     * alive; messages that arrive after it is collected are dropped.
     */
    protected static class MessageHandler extends Handler {
        private WeakReference<FriendCommonFragment> fragmentRef;

        public MessageHandler(FriendCommonFragment friendCommonFragment) {
            fragmentRef = new WeakReference<>(friendCommonFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FriendCommonFragment fragment = fragmentRef.get();
            if (fragment != null) {
                switch (msg.what) {
                    // 刷新登录：账号信息
                    case 1048609:
                        Logger.logWarn("MineAccoundActivity", "刷新登录成功");
                        fragment.dismissLoading();
                        MemberInfo memberInfo = (MemberInfo) msg.obj;
                        BaseApplication.getInstance().setMemberInfo(memberInfo);
                        if (Integer.valueOf(memberInfo.getStatus()) == 1) {
                            fragment.saveAccountInfo(String.valueOf(memberInfo.getAccountId()),
                                    String.valueOf(memberInfo.getAccountName()),
                                    memberInfo.getTicket(), memberInfo.getTicketTag(), memberInfo.getReality(),
                                    memberInfo.getNickName(), memberInfo.getFinancierStatus());//登录成功 保存账号信息
                            if (PreferenceHelper.getInstance().getBoolean("gestrueLock", Context.MODE_PRIVATE,
                                    ApiKeys.GesturePassword.gesturePassStatus, false)
                                    && !TextUtils.isEmpty(PreferenceHelper.getInstance().getString("gestrueLock", Context.MODE_PRIVATE,
                                    ApiKeys.GesturePassword.gesturePassword, null))) {//进入手势密码
                                Bundle reqBundle = new Bundle();
                                reqBundle.putBoolean(ApiKeys.GesturePassword.checkGesturePassword, true);
                                reqBundle.putBoolean(ApiKeys.GesturePassword.fromWelcome, true);
                                fragment.startActivityWithExtras(fragment.getContext(), GestureLockActivity.class, reqBundle);
                            } else {
                                //已获取跳转url时打开网页
                                Logger.logWarn("MineAccoundActivity", "刷新成功" + fragment.webUrl);
                                if (fragment.webUrl != null) {
                                    Bundle extras = new Bundle();
                                    extras.putString(ApiKeys.PageConfig.url, fragment.webUrl);
                                    fragment.startActivityWithExtras(fragment.getContext(), DLBWebView.class, extras);
                                }
                            }
                            // This break skips clearAccountInfo; every other status shows its own
                            // toast and then falls through to clear the saved account.
                            break;
                        } else if (Integer.valueOf(memberInfo.getStatus()) == -1) {
                            // Toasts by status: -1 means the account is invalid, 0 not enabled, 2
                            // stopped, 3 disabled, and any other value an account error.
                            ToastHelper.getInstance().show(fragment.getActivity(), "当前账号无效,请重新登录", Toast.LENGTH_SHORT);
                        } else if (Integer.valueOf(memberInfo.getStatus()) == 0) {
                            ToastHelper.getInstance().show(fragment.getActivity(), "当前账号未启用,请重新登录", Toast.LENGTH_SHORT);
                        } else if (Integer.valueOf(memberInfo.getStatus()) == 2) {
                            ToastHelper.getInstance().show(fragment.getActivity(), "当前账号停用,请重新登录", Toast.LENGTH_SHORT);
                        } else if (Integer.valueOf(memberInfo.getStatus()) == 3) {
                            ToastHelper.getInstance().show(fragment.getActivity(), "当前账号禁用,请重新登录", Toast.LENGTH_SHORT);
                        } else {
                            ToastHelper.getInstance().show(fragment.getActivity(), "当前账号信息错误,请重新登录", Toast.LENGTH_SHORT);
                        }
                        fragment.clearAccountInfo();
                        break;
                    case 1048610:
                        Logger.log("刷新登录失败");
                        fragment.dismissLoading();
                        ErrorHandler.getInstance().handleError(fragment.getActivity(), msg);
                        break;
                    case 1048611:
                        fragment.dismissLoading();
                        ErrorHandler.getInstance().showMessage(msg);
                        break;
                    // 普通好友列表
                    case 1048865:
                        // A page arrived, so the empty layout is hidden and the list is shown
                        // before the rows are filled in.
                        fragment.swipeRefreshLayout.setRefreshing(false);
                        fragment.baseDeleteFriendLayout.setVisibility(View.GONE);
                        fragment.recyclerView.setVisibility(View.VISIBLE);

                        //加载数据
                        Logger.logWarn("FriendCommon", "---->" + msg.obj);
                        // A null result only stops the spinner; pageIndex and refreshing stay as
                        // they were.
                        if (msg.obj != null) {
                            FriendRelationInfos friendRelationInfos = (FriendRelationInfos) msg.obj;
                            // Forces the replace path for page 1 even when onRefresh was not the
                            // caller, so the first page never appends onto old rows.
                            if (fragment.pageIndex == 1) {
                                fragment.refreshing = true;
                            }
                            fragment.showFriends(friendRelationInfos);
                        }
                        break;
                    case 1048866:
                        // Failure codes undo the page change, so the same page can be asked for
                        // again.
                        fragment.swipeRefreshLayout.setRefreshing(false);
                        fragment.restorePaging();
                        ErrorHandler.getInstance().handleError(fragment.getActivity(), msg);
                        break;
                    case 1048867:
                        fragment.swipeRefreshLayout.setRefreshing(false);
                        fragment.restorePaging();
                        ErrorHandler.getInstance().showMessage(msg);
                        break;

                    // 删除好友
                    case 1048929:
                        fragment.swipeRefreshLayout.setRefreshing(false);
                        ErrorHandler.getInstance().showMessage(msg);
                        break;
                    case 1048930:
                        fragment.swipeRefreshLayout.setRefreshing(false);
                        Logger.logWarn("FriendPupilFragment", "获取解除普通好友成功");
                        // After a successful delete the list is reloaded from page 1 rather than
                        // the row being removed locally.
                        fragment.onRefresh();
                        break;
                    case 1048931:
                        fragment.swipeRefreshLayout.setRefreshing(false);
                        ErrorHandler.getInstance().handleError(fragment.getActivity(), msg);
                        break;

                    // 获取跳转url
                    case 1049089:
                        // Stores the fetched address, then requests fresh account info through
                        // this handler; case 1048609 above opens webUrl once the account status is
                        // 1 and no gesture check is needed.
                        Logger.logWarn("getURL", "成功" + msg.obj);
                        //获取了跳转的url
                        UrlInfo urlInfo = (UrlInfo) msg.obj;
                        Logger.logWarn("getURL", "网址" + urlInfo.getUrl());
                        fragment.webUrl = urlInfo.getUrl();
                        //刷新登录，重新获取账号信息
                        UserApi.getInstance().fetchAccountInfo(fragment.handler);
                        break;
                    // URL fetch failures are only reported, and webUrl is left unchanged.
                    case 1049090:
                        Logger.logWarn("getURL", "失败" + msg.obj);
                        ErrorHandler.getInstance().handleError(fragment.getActivity(), msg);
                        break;
                    case 1049091:
                        Logger.logWarn("getURL", "错误" + msg.obj);
                        ErrorHandler.getInstance().showMessage(msg);
                        break;
                }
            }
        }
    }
}
