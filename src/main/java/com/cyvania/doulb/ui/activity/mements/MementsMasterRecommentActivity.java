/*
 * Shows recommended mentors in a RecyclerView, lets the user look up one person by an 11-character
 * entry, and sends a relation request for a chosen row. Each network call checks connectivity and
 * runs on ThreadPool. It then posts a message code for its outcome to the shared RecommendHandler,
 * which handles it on the main thread by installing a new adapter, reporting an error or showing a
 * dialog. onCreate must build the handler before the first page-1 request, and must set the layout
 * before views are looked up. The handler also processes login-refresh and URL codes, storing a
 * URL on the activity that a later login-refresh message may open.
 */
package com.cyvania.doulb.ui.activity.mements;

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
import android.widget.Toast;

import com.cyvania.doulb.R;
import com.cyvania.doulb.net.ReturnValue;
import com.cyvania.doulb.base.BaseApplication;
import com.cyvania.doulb.net.push.UserApi;
import com.cyvania.doulb.util.ErrorHandler;
import com.cyvania.doulb.util.Logger;
import com.cyvania.doulb.util.MessageFactory;
import com.cyvania.doulb.util.NetworkHelper;
import com.cyvania.doulb.util.PreferenceHelper;
import com.cyvania.doulb.util.ThreadPool;
import com.cyvania.doulb.util.ToastHelper;
import com.cyvania.doulb.constant.File;
import com.cyvania.doulb.constant.ApiKeys;
import com.cyvania.doulb.entity.MasterRecommentInfo;
import com.cyvania.doulb.entity.MasterRecommentInfos;
import com.cyvania.doulb.entity.MemberInfo;
import com.cyvania.doulb.entity.UrlInfo;
import com.cyvania.doulb.ui.adapter.MasterRecommendAdapter;
import com.cyvania.doulb.ui.activity.DLBWebView;
import com.cyvania.doulb.ui.activity.GestureLockActivity;
import com.cyvania.doulb.ui.listener.IndexCallback;
import com.cyvania.doulb.ui.listener.IndexListener;
import com.cyvania.doulb.ui.base.BaseActivity;
import com.cyvania.doulb.widget.recycler.ListDividerDecoration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名师推荐
 */
public class MementsMasterRecommentActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private ImageButton backButton;
    private ImageView searchIcon;
    private EditText searchInput;
    private RelativeLayout searchLayout;
    /**
     * Created in onCreate before any request, since the worker threads post every result through
     * it; it must be non-null before a fetch method runs.
     */
    protected RecommendHandler handler;
    private RecyclerView recyclerView;

    /**
     * Set only by the handler's 1049089 branch and read in its 1048609 branch, where a non-null
     * value opens DLBWebView; null until then.
     */
    private String url;

    /**
     * Looks up views inside the layout set by initContentView, so it must run after that method,
     * as onCreate does.
     */
    @Override
    protected void initExtras() {
        backButton = (ImageButton) this.findViewById(R.id.iv_activity_back);
        titleView = (TextView) this.findViewById(R.id.tv_activity_tittle);
        searchIcon = (ImageView) this.findViewById(R.id.mements_wdsf_iv_search);
        searchLayout = (RelativeLayout) this.findViewById(R.id.mements_wdsf_search);
        searchInput = (EditText) this.findViewById(R.id.mements_wdsf_et_search);
    }

    @Override
    protected void initOthers() {
        titleView.setText("我的师傅");
        backButton.setOnClickListener(this);
        // The whole search row triggers the lookup; searchIcon gets no listener of its own.
        searchLayout.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.mements_wdsf_search:
                // Trimmed first, so leading or trailing spaces do not count toward the length
                // check below.
                String tel = searchInput.getText().toString().trim();
                Logger.logWarn("我的师傅中推荐师傅页面", "搜索");
                // Only the length is checked, not the characters: " 12345678901 " trims to 11
                // characters and is searched, while a 10-character entry only shows a toast and
                // sends nothing.
                if (tel.length()==11){
                    searchByPhone(tel);
                }else{
                    ToastHelper.getInstance().show(this, "请输入正确的手机号", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.iv_activity_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here on the main thread, so its messages are handled there, where views may be
        // updated; it must exist before loadRecommend because the worker posts to it.
        handler = new RecommendHandler(this);
        // Sets the layout and configures recyclerView before initExtras looks up the other views.
        initContentView();
        initExtras();
        initOthers();
        // Requests the first page only; nothing else in this class asks for later pages.
        loadRecommend(1);
    }

    /**
     * page is passed on as the current page, with the request type fixed at "1".
     * Credentials come from preferences and are null when absent; they are not checked before the
     * request.
     */
    private void loadRecommend(int page){
        // Credentials are read from preferences on each call, so a re-login is picked up by the
        // next request.
        fetchRecommendList(PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.ACCOUNT_ID.getContent(), null),
                PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.LOGIN_TICKET.getContent(), null),
                PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.TICKET_TAG.getContent(), null),
                "1",page);
    }

    /**
     * Shows one lookup result by wrapping it in a one-item list and installing a new adapter,
     * which replaces whatever list was on screen, including the recommended list. A null result
     * only logs a warning and leaves the current list in place.
     */
    private void showRecommend(MasterRecommentInfo masterRecommentInfo) {
        if (masterRecommentInfo!=null) {
            final List<MasterRecommentInfo> list = new ArrayList<MasterRecommentInfo>();
            list.add(masterRecommentInfo);
            final MasterRecommendAdapter adapter = new MasterRecommendAdapter(list);
            adapter.setItemClickListener(new IndexCallback() {
                @Override
                public void onIndexSelected(int position) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // An account id of 0 makes the tap do nothing; otherwise the id and an
                        // empty record_id go as a JSON string to loadData under the key acc_info.
                        if (list.get(position).getAccountId()!=0) {
                            jsonObject.put("third_acc_id", list.get(position).getAccountId());
                            jsonObject.put("record_id", "");
                            loadData(handler, "acc_info", jsonObject.toString());
                        }
                    } catch (JSONException e) {
                        Logger.logInfo("进入好友详情页","组织数据错误");
                    }
                }
            });
            adapter.setButtonClickListener(new IndexListener() {
                @Override
                public void onIndexChanged(final int position) {
                    // Nothing is sent until the user confirms: the positive button closes
                    // alertDialog and requests relation type "1" for the person at this position,
                    // while the negative button only closes it.
                    showConfirmDialog("提示", "是否添加此人为好友","是","否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissDialog(alertDialog);
                            // Unlike the item tap, there is no zero-id check here, so an id of 0
                            // is sent as "0".
                            applyRelation(String.valueOf(list.get(position).getAccountId()),"1");
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissDialog(alertDialog);
                        }
                    }, null);
                }
            });
            // A fresh adapter is installed on each result, so the list shows only the latest
            // response.
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }else {
            Logger.logWarn("----->", "名师推荐数据为空");
        }
    }

    /**
     * Installs the recommended list from the response. The handler null-checks only the payload
     * and this method only getTeacherRec, so a null list logs a warning and keeps the current
     * adapter, while an empty list installs an empty adapter.
     */
    private void showRecommendList(MasterRecommentInfos masterRecommentInfos) {
        if (masterRecommentInfos.getTeacherRec()!=null) {
            // The adapter and both click callbacks share this list, so adapter positions index
            // straight into it.
            final List<MasterRecommentInfo> list = masterRecommentInfos.getTeacherRec();
            final MasterRecommendAdapter adapter = new MasterRecommendAdapter(list);
            adapter.setItemClickListener(new IndexCallback() {
                @Override
                public void onIndexSelected(int position) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // Same rule as the single-result case: rows with account id 0 ignore taps.
                        if (list.get(position).getAccountId()!=0) {
                            jsonObject.put("third_acc_id", list.get(position).getAccountId());
                            jsonObject.put("record_id", "");
                            loadData(handler, "acc_info", jsonObject.toString());
                        }
                    } catch (JSONException e) {
                        Logger.logInfo("进入好友详情页","组织数据错误");
                    }
                }
            });
            adapter.setButtonClickListener(new IndexListener() {
                @Override
                public void onIndexChanged(final int position) {
                    showConfirmDialog("提示", "是否添加此人为好友","是","否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissDialog(alertDialog);
                            // Relation type "1" is fixed here too; the request's outcome arrives
                            // as 1048920, 1048921 or 1048919.
                            applyRelation(String.valueOf(list.get(position).getAccountId()),"1");
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissDialog(alertDialog);
                        }
                    }, null);
                }
            });
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }else {
            Logger.logWarn("----->", "名师推荐数据为空");
        }
    }

    /**
     * The result comes back as 1048913 and is shown by showRecommend, or as 1048914 or 1048915 on
     * failure.
     */
    private void searchByPhone(String tel) {
        fetchMasterInfo(PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.ACCOUNT_ID.getContent(), null),
                        PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.LOGIN_TICKET.getContent(), null),
                        PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.TICKET_TAG.getContent(), null),
                        tel);
    }

    /**
     * relationType is passed through unchanged; both callers in this class pass "1".
     */
    private void applyRelation(String appliedId,String relationType){
        sendApplyRelation(PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.ACCOUNT_ID.getContent(), null),
                PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.LOGIN_TICKET.getContent(), null),
                PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.TICKET_TAG.getContent(), null),
                appliedId,relationType);
    }

    /**
     * Must run before initExtras. The divider decoration is added once here, and later adapters
     * are swapped with setAdapter, so dividers do not pile up.
     */
    private void initContentView() {
        setContentView(R.layout.activity_mements_wdsf_recomment);
        recyclerView = (RecyclerView) findViewById(R.id.mements_wdsf_recom_ry);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ListDividerDecoration(this));
    }

    /**
     * When offline, shows a toast and posts no message, so the screen keeps its current list. When
     * online, the lookup runs on ThreadPool: an error return is posted as a response message with
     * 1048914, success as a result message with 1048913, and any exception as an error message
     * with 1048915 and a fixed text.
     */
    protected void fetchMasterInfo(final String accountId, final String loginTicket, final String ticketTag, final String inputAccount) {
        if (NetworkHelper.getInstance().isNetworkConnected()) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Runs off the main thread; the captured credentials may be null when
                        // preferences hold none.
                        ReturnValue returnValue = BaseApplication.getInstance().getDataManager().findAccount(accountId, loginTicket, ticketTag, inputAccount);
                        if (returnValue.isHasError()) {
                            handler.sendMessage(MessageFactory.createResponseMessage(1048914, returnValue));
                        } else {
                            handler.sendMessage(MessageFactory.createResultMessage(1048913, returnValue));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendMessage(MessageFactory.createErrorMessage(1048915, e, "加载数据失败"));
                    }
                }
            });
        } else {
            ToastHelper.getInstance().show(BaseApplication.getInstance(), "请检查网络链接是否正常", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Same pattern as fetchMasterInfo with codes 1048855, 1048856 and 1048857; reqType and page go
     * to getTeacherRecommend unchanged.
     */
    protected void fetchRecommendList(final String accountId, final String loginTicket, final String ticketTag, final String reqType, final int page) {
        if (NetworkHelper.getInstance().isNetworkConnected()) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        ReturnValue returnValue = BaseApplication.getInstance().getDataManager().getTeacherRecommend(accountId, loginTicket, ticketTag, reqType, page);
                        if (returnValue.isHasError()) {
                            handler.sendMessage(MessageFactory.createResponseMessage(1048856, returnValue));
                        } else {
                            handler.sendMessage(MessageFactory.createResultMessage(1048855, returnValue));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendMessage(MessageFactory.createErrorMessage(1048857, e, "加载数据失败"));
                    }
                }
            });
        } else {
            ToastHelper.getInstance().show(BaseApplication.getInstance(), "请检查网络链接是否正常", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Same pattern, but success is also built with createResponseMessage, because the handler's
     * 1048920 branch casts the payload to ReturnValue to read its message text.
     */
    protected void sendApplyRelation(final String accountId, final String loginTicket, final String ticketTag, final String appliedId, final String relationType) {
        if (NetworkHelper.getInstance().isNetworkConnected()) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        ReturnValue returnValue = BaseApplication.getInstance().getDataManager().applyRelation(accountId, loginTicket, ticketTag, appliedId, relationType);
                        if (returnValue.isHasError()) {
                            handler.sendMessage(MessageFactory.createResponseMessage(1048921, returnValue));
                        } else {
                            handler.sendMessage(MessageFactory.createResponseMessage(1048920, returnValue));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendMessage(MessageFactory.createErrorMessage(1048919, e, "加载数据失败"));
                    }
                }
            });
        } else {
            ToastHelper.getInstance().show(BaseApplication.getInstance(), "请检查网络链接是否正常", Toast.LENGTH_SHORT);
        }
    }
    /**
     * Holds the activity only through a WeakReference, so queued messages do not keep it
     * reachable; once it has been garbage-collected, incoming messages are ignored.
     */
    protected static class RecommendHandler extends Handler {
        private WeakReference<MementsMasterRecommentActivity> activityRef;

        public RecommendHandler(MementsMasterRecommentActivity activity) {
            activityRef = new WeakReference<MementsMasterRecommentActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final MementsMasterRecommentActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Each request in this class uses three codes: success, error return and thrown
            // exception. Codes that this class's fetch methods never send are handled here too,
            // such as 1049089, whose branch passes this handler to UserApi.fetchAccountInfo.
            switch (msg.what) {
                case 1048609:
                    Logger.logWarn("MineAccoundActivity","刷新登录成功");
                    activity.dismissProgress();
                    MemberInfo memberInfo = (MemberInfo) msg.obj;
                    // Stored app-wide before the status check, so it is kept even when a non-1
                    // status leads to clearAccount below.
                    BaseApplication.getInstance().setMemberInfo(memberInfo);
                    // getStatus is parsed with Integer.valueOf and compared after unboxing; status
                    // 1 saves the account and goes on, while any other value shows a toast and
                    // clears the account.
                    if (Integer.valueOf(memberInfo.getStatus()) == 1) {
                        activity.saveAccount(String.valueOf(memberInfo.getAccountId()), String.valueOf(memberInfo.getAccountName()), memberInfo.getTicket(), memberInfo.getTicketTag(),
                                memberInfo.getReality(), memberInfo.getNickName(), memberInfo.getFinancierStatus());
                        //激活状态进入各自页面
                        if (PreferenceHelper.getInstance().getBoolean("gestrueLock", 0, ApiKeys.GesturePassword.gesturePassStatus, false)
                                && !TextUtils.isEmpty(PreferenceHelper.getInstance().getString("gestrueLock", 0, ApiKeys.GesturePassword.gesturePassword, null))) {
                            // Reached only when the gesture flag is true and a non-empty gesture
                            // password is stored; the lock screen opens in check mode with the
                            // welcome flag, and url is not opened on this path.
                            Bundle bundle = new Bundle();
                            bundle.putBoolean(ApiKeys.GesturePassword.checkGesturePassword, true);
                            bundle.putBoolean(ApiKeys.GesturePassword.fromWelcome, true);
                            activity.openActivityWithBundle(GestureLockActivity.class, bundle);
                        } else {
                            Logger.logWarn("MineAccoundActivity", "刷新成功"+activity.url);
                            // Without a stored url nothing is opened and the user stays on this
                            // screen.
                            if (activity.url !=null){
                                Bundle bundle = new Bundle();
                                bundle.putString(ApiKeys.PageConfig.url, activity.url);
                                activity.openActivityWithBundle(DLBWebView.class, bundle);
                            }
                        }
                    } else {
                        // Statuses -1, 0, 2 and 3 get their own toasts, and any other value such
                        // as 5 gets the generic one; every branch then reaches clearAccount.
                        if (Integer.valueOf(memberInfo.getStatus()) == -1) {
                            ToastHelper.getInstance().show(activity, "当前账号无效,请重新登录", Toast.LENGTH_SHORT);
                        } else if (Integer.valueOf(memberInfo.getStatus()) == 0) {
                            ToastHelper.getInstance().show(activity, "当前账号未启用,请重新登录", Toast.LENGTH_SHORT);
                        } else if (Integer.valueOf(memberInfo.getStatus()) == 2) {
                            ToastHelper.getInstance().show(activity, "当前账号停用,请重新登录", Toast.LENGTH_SHORT);
                        } else if (Integer.valueOf(memberInfo.getStatus()) == 3) {
                            ToastHelper.getInstance().show(activity, "当前账号禁用,请重新登录", Toast.LENGTH_SHORT);
                        } else {
                            ToastHelper.getInstance().show(activity, "当前账号信息错误,请重新登录", Toast.LENGTH_SHORT);
                        }
                        activity.clearAccount();
                    }
                    break;
                // Both login failure codes dismiss the progress indicator before reporting, so it
                // is not left on screen.
                case 1048610:
                    Logger.log("刷新登录失败");
                    activity.dismissProgress();
                    ErrorHandler.getInstance().handleError(activity, msg);
                    break;
                case 1048611:
                    activity.dismissProgress();
                    ErrorHandler.getInstance().showMessage(msg);
                    break;
                case 1048855:
                    Logger.logWarn("MasterRecList", "---->" + msg.obj);
                    // A null payload is skipped silently; the cast expects the data manager's
                    // result for this request to be MasterRecommentInfos.
                    if (msg.obj != null) activity.showRecommendList((MasterRecommentInfos)msg.obj);
                    break;
                case 1048856:
                    ErrorHandler.getInstance().handleError(activity, msg);
                    break;
                case 1048857:
                    ErrorHandler.getInstance().showMessage(msg);
                    break;

                case 1048913:
                    Logger.logWarn("FindACCOUNT", "---->" + msg.obj);
                    // The cast expects a single MasterRecommentInfo, matching what showRecommend
                    // wraps into its one-item list.
                    if (msg.obj != null) activity.showRecommend((MasterRecommentInfo)msg.obj);
                    break;
                case 1048914:
                    ErrorHandler.getInstance().handleError(activity, msg);
                    break;
                case 1048915:
                    ErrorHandler.getInstance().showMessage(msg);
                    break;

                case 1048919:
                    ErrorHandler.getInstance().showMessage(msg);
                    break;
                case 1048920:
                    Logger.logWarn("APPLYRELATION", "---->" + msg.obj);
                    // Shows the server's message text from the ReturnValue; its button only closes
                    // alertDialog, and the list is not reloaded.
                    activity.showAlertDialog("提示", ((ReturnValue) msg.obj).getMessage(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            activity.dismissDialog(activity.alertDialog);
                        }
                    });
                    break;
                case 1048921:
                    ErrorHandler.getInstance().handleError(activity, msg);
                    break;

                case 1049089:
                    //拿到url
                    Logger.logWarn("getURL", "成功"+msg.obj);
                    UrlInfo urlInfo = (UrlInfo) msg.obj;
                    Logger.logWarn("getURL", "网址" + urlInfo.getUrl());
                    // Saved before fetchAccountInfo is called, so it is already set if a 1048609
                    // message later decides what to open.
                    activity.url = urlInfo.getUrl();
                    UserApi.getInstance().fetchAccountInfo(activity.handler);
                    break;

                case 1049090:
                    Logger.logWarn("getURL", "失败"+msg.obj);
                    ErrorHandler.getInstance().handleError(activity, msg);
                    break;
                case 1049091:
                    Logger.logWarn("getURL", "错误"+msg.obj);
                    ErrorHandler.getInstance().showMessage(msg);
                    break;

                // Unknown codes are ignored.
                default:
                    break;
            }
        }
    }
}
