/*
 * Loads the signed-in account's task list off the main thread and hands it to a subclass to show
 * in a pull-to-refresh list. onCreateView creates a TaskHandler and starts the first load, and
 * onRefresh sets a flag and loads again. requestTasks runs the data-manager call on a pool thread
 * and posts one of three message codes to the handler, which stops the refresh indicator and then
 * either calls renderTasks or passes the error on. The isRefreshing flag is shared by onRefresh,
 * requestTasks and refreshAdapter, and makes the next render build a new adapter.
 */
package com.cyvania.doulb.ui.fragment.mytask;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.cyvania.doulb.entity.TaskInfo;
import com.cyvania.doulb.entity.TaskInfos;
import com.cyvania.doulb.ui.adapter.TaskAdapter;
import com.cyvania.doulb.ui.listener.IndexListener;
import com.cyvania.doulb.ui.listener.IndexCallback;
import com.cyvania.doulb.ui.base.BaseListFragment;

import java.lang.ref.WeakReference;

public abstract class TaskBaseFragment extends BaseListFragment<TaskInfo> implements IndexListener, IndexCallback {
    private int page = 1;

    protected TaskHandler handler;

    protected TaskAdapter adapter;

    /**
     * Set by onRefresh, and cleared when the adapter is rebuilt or when a request is skipped for
     * lack of network. A failed request leaves it set, so the next successful render still builds
     * a new adapter.
     */
    private boolean isRefreshing;

    /**
     * Reads the account id, login ticket and ticket tag from the same preference file, with null
     * as the default for any missing key.
     */
    protected void loadPage(int pageNo){
        requestTasks(PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.ACCOUNT_ID.getContent(), null),
                PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.LOGIN_TICKET.getContent(), null),
                PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), 0, File.TICKET_TAG.getContent(), null));
    }

    protected void requestTasks(final String accountId, final String loginTicket, final String ticketTag) {
        // Without a connection only a toast is shown, and the refresh indicator is cleared here.
        if (NetworkHelper.getInstance().isNetworkConnected()) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // This runs on the pool thread. The handler posts each outcome back, so
                        // the views are touched only on the thread that created the handler.
                        ReturnValue retValue = BaseApplication.getInstance().getDataManager().getTaskList(accountId, loginTicket, ticketTag);
                        Logger.logDebug("------retValue------>", retValue.toString());
                        // There are three outcomes: a result flagged with an error gives code
                        // 1048882, a normal result gives 1048881, and any thrown exception gives
                        // 1048883 with an error text.
                        if (retValue.isHasError()) {
                            handler.sendMessage(MessageFactory.createResponseMessage(1048882, retValue));
                        } else {
                            handler.sendMessage(MessageFactory.createResultMessage(1048881, retValue));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendMessage(MessageFactory.createErrorMessage(1048883, e, "加载数据失败"));
                    }
                }
            });
        } else {
            ToastHelper.getInstance().show(BaseApplication.getInstance(), "请检查网络链接是否正常", Toast.LENGTH_SHORT);
            refreshLayout.setRefreshing(false);
            isRefreshing = false;
        }
    }

    public abstract void renderTasks(TaskInfos taskInfos);

    /**
     * The existing adapter is reused unless a pull-to-refresh is pending, there is none yet, or it is
     * not attached to the current list view. In that case a new adapter is built over the current
     * items and the flag is cleared.
     */
    void refreshAdapter() {
        if (!isRefreshing && adapter != null && recyclerView.getAdapter() == adapter) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new TaskAdapter(items);
            adapter.setItemClickListener(this);
            adapter.setItemButtonClickListener(this);
            recyclerView.setAdapter(adapter);
            if (isRefreshing) {
                isRefreshing = false;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        super.onCreateView(inflater, parent, savedInstanceState);
        // The handler must exist before loadPage, since the worker thread posts to it. It is
        // created here, on the view-creating thread, so its messages are handled there.
        handler = new TaskHandler(this);
        loadPage(page);
        return rootView;
    }

    @Override
    public void onRefresh() {
        Logger.logWarn("onRefresh", "调用");
        isRefreshing = true;
        page = 1;
        loadPage(page);

    }

    /**
     * Holds the fragment only weakly, so a pending message does not keep a destroyed fragment
     * alive. Messages that arrive after the fragment is collected are dropped.
     */
    protected static class TaskHandler extends Handler {
        private WeakReference<TaskBaseFragment> fragmentRef;

        public TaskHandler(TaskBaseFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TaskBaseFragment fragment = fragmentRef.get();
            if (fragment != null) {
                switch (msg.what) {
                    // Expects msg.obj to be a TaskInfos. A null object leaves the list visible but
                    // not re-rendered.
                    case 1048881:
                        fragment.refreshLayout.setRefreshing(false);
                        fragment.recyclerView.setVisibility(View.VISIBLE);
                        Logger.logWarn("TaskDayFragment", "---->" + msg.obj);
                        if (msg.obj != null) {
                            fragment.renderTasks((TaskInfos) msg.obj);
                        }
                        break;
                    // Both error codes hide the list and stop the refresh indicator. A flagged
                    // result goes to handleError together with the activity, while an exception
                    // goes only to showMessage.
                    case 1048882:
                        fragment.refreshLayout.setRefreshing(false);
                        fragment.recyclerView.setVisibility(View.GONE);
                        ErrorHandler.getInstance().handleError(fragment.getActivity(), msg);
                        break;
                    case 1048883:
                        fragment.recyclerView.setVisibility(View.GONE);
                        fragment.refreshLayout.setRefreshing(false);
                        ErrorHandler.getInstance().showMessage(msg);
                        break;
                }
            }
        }
    }

}
