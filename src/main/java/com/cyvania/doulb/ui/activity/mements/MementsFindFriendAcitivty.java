/*
 * Searches for a friend by an 11-digit phone number and offers to send a friend request to the
 * account it finds. Lookup and request each run on a pooled worker thread, and their outcomes come
 * back as coded messages to FriendHandler. A found account is shown as a one-item list with an add
 * button, and confirming sends the request. FriendHandler also handles account-refresh and
 * URL-fetch results: a URL result stores the address and starts an account fetch, and a successful
 * fetch then opens either the gesture-lock screen or a web view at that address.
 */
package com.cyvania.doulb.ui.activity.mements;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.cyvania.doulb.entity.MasterRecommentInfo;
import com.cyvania.doulb.entity.MemberInfo;
import com.cyvania.doulb.entity.UrlInfo;
import com.cyvania.doulb.ui.adapter.MasterRecommendAdapter;
import com.cyvania.doulb.ui.activity.DLBWebView;
import com.cyvania.doulb.ui.activity.GestureLockActivity;
import com.cyvania.doulb.ui.listener.IndexListener;
import com.cyvania.doulb.ui.listener.IndexCallback;
import com.cyvania.doulb.ui.base.BaseActivity;
import com.cyvania.doulb.widget.recycler.ListDividerDecoration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 作用: 查找好友
 */
public class MementsFindFriendAcitivty extends BaseActivity implements View.OnClickListener {

    /*----------------组件定义------------------*/
    private ImageButton backButton;
    private ImageView searchIcon;
    private TextView titleText;
    private EditText searchInput;
    /**
     * Created in onCreate before any view can be clicked, so queryFriend and applyRelation always
     * have a target for their messages.
     */
    protected FriendHandler handler;
    private RecyclerView recyclerView;
    private TextView numberText;
    private TextView hintText;
    private RelativeLayout searchLayout;

    /**
     * Set by the URL-fetch result and read once the account refresh succeeds. A null value means
     * no web view is opened.
     */
    private String url;

    /**
     * Relies on initRecyclerView having already called setContentView, otherwise every
     * findViewById here returns null.
     */
    @Override
    protected void initExtras() {
        backButton = (ImageButton) findViewById(R.id.iv_activity_back);
        titleText = (TextView) findViewById(R.id.tv_activity_tittle);
        searchIcon = (ImageView) findViewById(R.id.mements_wdsf_iv_search);
        searchInput = (EditText) findViewById(R.id.mements_wdsf_et_search);
        searchLayout = (RelativeLayout) findViewById(R.id.mements_wdsf_search);
        numberText = (TextView) findViewById(R.id.tv_find_number);
        hintText = (TextView) findViewById(R.id.tv_find_text);

    }

    /**
     * The result-count view is cleared and hidden, leaving only the heading text.
     */
    @Override
    protected void initOthers() {
        titleText.setText("查找好友");
        numberText.setText("");
        numberText.setVisibility(View.GONE);
        hintText.setText("搜索好友结果");
        searchInput.setHint("输入好友的手机号");
        backButton.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The whole search row is the click target, not just the icon.
            case R.id.mements_wdsf_search://搜索
                // trim removes only leading and trailing whitespace, so " 13800000000 " passes as
                // 11 characters, while "138 0000 0000" is 13 and is rejected.
                String phone = searchInput.getText().toString().trim();
                Logger.logWarn("我的查找好友页面", "搜索");
                // The only check is the length: any 11 characters, digits or not, start a search.
                if (phone.length() == 11) {
                    searchFriend(phone);
                } else {
                    ToastHelper.getInstance().show(this, "请输入正确的手机号", 0);
                }
                break;
            case R.id.iv_activity_back:
                finish();
                break;
        }
    }

    /**
     * The handler comes first and initRecyclerView second, because initRecyclerView is the step
     * that sets the layout the other init methods look up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new FriendHandler(this);
        initRecyclerView();
        initExtras();
        initOthers();
    }

    /**
     * 查找好友
     *
     * @param phone
     */
    private void searchFriend(String phone) {
        // Reads the stored account id, login ticket and ticket tag and passes them, with the phone
        // number, to queryFriend.
        queryFriend(PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), Context.MODE_PRIVATE, File.ACCOUNT_ID.getContent(), null),
                PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), Context.MODE_PRIVATE, File.LOGIN_TICKET.getContent(), null),
                PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), Context.MODE_PRIVATE, File.TICKET_TAG.getContent(), null), phone);
    }

    /**
     * 显示名师推荐列表
     *
     * @param info
     */
    private void showMasterRecommend(final MasterRecommentInfo info) {
        // A null result is only logged, and any list from an earlier search stays on screen.
        if (info != null) {
            // Each search builds a new adapter over a list holding only the one found account,
            // replacing the earlier result.
            final List<MasterRecommentInfo> list = new ArrayList<>();
            list.add(info);
            MasterRecommendAdapter adapter = new MasterRecommendAdapter(list);
            // Tapping the row itself does nothing; only the add button acts.
            adapter.setItemClickListener(new IndexCallback() {
                @Override
                public void onIndexSelected(int index) {


                }
            });
            adapter.setButtonClickListener(new IndexListener() {
                @Override
                public void onIndexChanged(final int index) {
                    // Declining only closes the dialog, and no request is sent.
                    showConfirmDialog("提示", "是否添加此人为好友", "是", "否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissDialog(alertDialog);
                            // The index comes from the adapter, so it refers to the one-item list.
                            // The account id is turned into a string and sent with apply type "1".
                            sendFriendRequest(list.get(index).getAccountId() + "", "1");
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissDialog(alertDialog);

                        }
                    }, null);
                }
            });
            // Attaching the new adapter is what makes the list show the found account.
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            Logger.logWarn("----->", "名师推荐数据为空");
        }

    }

    /**
     * 处理请求结果
     */
    protected static class FriendHandler extends Handler {
        /**
         * Weak reference so that pending worker results do not keep a closed activity alive; a
         * message is ignored once the activity is gone.
         */
        private WeakReference<MementsFindFriendAcitivty> activityRef;

        public FriendHandler(MementsFindFriendAcitivty activity) {
            activityRef = new WeakReference<MementsFindFriendAcitivty>(
                    activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Final so the dialog listener in the 1048920 branch can dismiss the activity's
            // dialog.
            final MementsFindFriendAcitivty activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {

                /**
                 * 查找好友
                 */
                case 1048913:
                    // Lookup success: a non-null obj is cast to MasterRecommentInfo and listed; a
                    // null obj leaves the list unchanged.
                    Logger.logWarn("FindACCOUNT", "---->" + msg.obj);
                    if (msg.obj != null) {
                        activity.showMasterRecommend((MasterRecommentInfo) msg.obj);
                    }
                    break;
                // Code 1048915 comes from a thrown exception and only shows its message; 1048914
                // is a server-reported error passed to handleError with the activity.
                case 1048915:
                    ErrorHandler.getInstance().showMessage(msg);
                    break;
                case 1048914:
                    ErrorHandler.getInstance().handleError(activity, msg);
                    break;

                // The request was accepted: the server's message text is shown in a dialog with a
                // single dismiss action.
                case 1048920:
                    Logger.logWarn("APPLYRELATION", "---->" + msg.obj);
                    activity.showAlertDialog("提示", ((ReturnValue) msg.obj).
                            getMessage(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.dismissDialog(activity.alertDialog);
                        }
                    });
                    break;
                // Codes 1048919 and 1048921 mirror the lookup failure pair for the friend request:
                // an exception shows its message, and a server error goes to handleError.
                case 1048919:
                    ErrorHandler.getInstance().showMessage(msg);
                    break;
                case 1048921:
                    ErrorHandler.getInstance().handleError(activity, msg);
                    break;

                /**
                 * 获取用户信息
                 */
                case 1048609:
                    // Account refresh succeeded: the progress indicator is closed, and the member
                    // info is stored in the application before its status is checked.
                    Logger.logWarn("MineAccoundActivity", "刷新登录成功");
                    activity.dismissProgress();
                    MemberInfo m = (MemberInfo) msg.obj;
                    BaseApplication.getInstance().setMemberInfo(m);
                    // Only status 1 saves the account and continues. Statuses -1, 0, 2 and 3 each
                    // get their own toast, any other value gets a generic one, and every non-1
                    // status clears the stored account.
                    if (Integer.valueOf(m.getStatus()) == 1) {
                        activity.saveAccount(String.valueOf(m.getAccountId()), String.valueOf(m.getAccountName()),
                                m.getTicket(), m.getTicketTag(), m.getReality(), m.getNickName(),
                                m.getFinancierStatus());
                        //检测到登录成功,检测手势密码状态，弹出手势密码登录界面或者进入H5界面
                        if (PreferenceHelper.getInstance().getBoolean("gestrueLock",Context.MODE_PRIVATE,
                                ApiKeys.GesturePassword.gesturePassStatus,false)&&!TextUtils.isEmpty(
                                PreferenceHelper.getInstance().getString("gestrueLock", Context.MODE_PRIVATE,
                                        ApiKeys.GesturePassword.gesturePassword, null))) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean(ApiKeys.GesturePassword.checkGesturePassword, true);
                            bundle.putBoolean(ApiKeys.GesturePassword.fromWelcome, true);
                            activity.openActivityWithBundle(GestureLockActivity.class,bundle);
                        }else{
                            Logger.logWarn("MineAccoundActivity", "刷新成功" + activity.url);
                            if (activity.url != null) {
                                Bundle b = new Bundle();
                                b.putString(ApiKeys.PageConfig.url, activity.url);
                                activity.openActivityWithBundle(DLBWebView.class, b);
                            }
                        }
                    } else {
                        if (Integer.valueOf(m.getStatus()) == -1) {
                            ToastHelper.getInstance().show(activity, "当前账号无效,请重新登录", 0);
                        } else if (Integer.valueOf(m.getStatus()) == 0) {
                            ToastHelper.getInstance().show(activity, "当前账号未启用,请重新登录", 0);

                        } else if (Integer.valueOf(m.getStatus()) == 2) {
                            ToastHelper.getInstance().show(activity, "当前账号停用,请重新登录", 0);
                        } else if (Integer.valueOf(m.getStatus()) == 3) {
                            ToastHelper.getInstance().show(activity, "当前账号禁用,请重新登录", 0);
                        } else {
                            ToastHelper.getInstance().show(activity, "当前账号信息错误,请重新登录", 0);
                        }
                        // Runs for every status other than 1, after the toast.
                        activity.clearAccount();
                    }

                    break;
                // Codes 1048611 and 1048610 also close the progress indicator, so it does not stay
                // up after a failed refresh.
                case 1048611:
                    activity.dismissProgress();
                    ErrorHandler.getInstance().showMessage(msg);
                    break;
                case 1048610:
                    Logger.log("刷新登录失败");
                    activity.dismissProgress();
                    ErrorHandler.getInstance().handleError(activity, msg);
                    break;

                //=========================获取地址========================
                case 1049089:
                    // Saves the fetched address and then starts an account fetch with this
                    // handler, so the page opens only after the 1048609 result arrives.
                    Logger.logWarn("getURL","成功"+msg.obj);
                    UrlInfo info = (UrlInfo) msg.obj;
                    Logger.logWarn("getURL","网址"+info.getUrl());
                    activity.url = info.getUrl();
                    UserApi.getInstance().fetchAccountInfo(activity.handler);
                    break;
                // Codes 1049090 and 1049091 report a failed URL fetch; url keeps its old value and
                // no account fetch starts.
                case 1049090:
                    Logger.logWarn("getURL","失败"+msg.obj);
                    ErrorHandler.getInstance().handleError(activity,msg);
                    break;
                case 1049091:
                    Logger.logWarn("getURL","错误"+msg.obj);
                    ErrorHandler.getInstance().showMessage(msg);

                    break;
            }
        }
    }

    //请求查找朋友列表
    protected void queryFriend(final String accountId, final String loginTicket, final String ticketTag, final String friend) {
        // With no network only a toast appears, and no lookup is made.
        if (NetworkHelper.getInstance().isNetworkConnected()) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A server error posts 1048914, success posts 1048913, and a thrown
                        // exception posts 1048915; FriendHandler switches on these codes.
                        ReturnValue returnValue = BaseApplication.getInstance().getDataManager()
                                .findAccount(accountId, loginTicket, ticketTag, friend);
                        if (returnValue.isHasError()) {
                            handler.sendMessage(MessageFactory.createResponseMessage(1048914, returnValue));
                        } else {
                            handler.sendMessage(MessageFactory.createResultMessage(1048913,
                                    returnValue));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendMessage(MessageFactory.createErrorMessage(1048915,
                                e, "加载数据失败"));
                    }
                }
            });
        } else {
            ToastHelper.getInstance().show(BaseApplication.getInstance(), "请检查网络链接是否正常", 0);
        }
    }

    //请求向好友发送添加申请
    protected void applyRelation(final String accountId, final String loginTicket, final String ticketTag,
                                 final String toAccId, final String applyType) {
        // Same pattern as queryFriend, with codes 1048921 for a server error, 1048920 for success
        // and 1048919 for a thrown exception.
        if (NetworkHelper.getInstance().isNetworkConnected()) {

            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        ReturnValue returnValue = BaseApplication.getInstance().getDataManager()
                                .applyRelation(accountId, loginTicket, ticketTag, toAccId, applyType);
                        if (returnValue.isHasError()) {
                            handler.sendMessage(MessageFactory.createResponseMessage(1048921, returnValue));
                        } else {
                            handler.sendMessage(MessageFactory.createResponseMessage(1048920,
                                    returnValue));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendMessage(MessageFactory.createErrorMessage(1048919,
                                e, "请求已发出，请耐心等待"));
                    }
                }
            });
        } else {
            ToastHelper.getInstance().show(BaseApplication.getInstance(), "请检查网络链接是否正常", 0);
        }
    }

    /**
     * 向好友发送请求
     *
     * @param toAccId
     * @param applyType
     */
    private void sendFriendRequest(String toAccId, String applyType) {
        // Adds the stored credentials and passes the target account id and apply type on to
        // applyRelation.
        applyRelation(PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), Context.MODE_PRIVATE, File.ACCOUNT_ID.getContent(), null),
                PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), Context.MODE_PRIVATE, File.LOGIN_TICKET.getContent(), null),
                PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), Context.MODE_PRIVATE, File.TICKET_TAG.getContent(), null), toAccId, applyType);
    }

    /**
     * 初始化RV
     */
    private void initRecyclerView() {

        // Sets the layout here, so this method must run before any other view lookup in the
        // activity.
        setContentView(R.layout.activity_mements_wdsf_recomment);
        recyclerView = (RecyclerView) findViewById(R.id.mements_wdsf_recom_ry);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));//建立布局管理器
        // Draws a divider between list rows.
        recyclerView.addItemDecoration(new ListDividerDecoration(this));//建立分隔线
    }
}
