/*
 * Loads a paged reward list of type "5" for the stored account into the inherited RecyclerView,
 * with pull-to-refresh and load-more at the bottom. onCreateView and onRefresh restart at page 1
 * through loadPage, which passes the stored credentials to requestRewards. requestRewards fetches
 * on ThreadPool and posts the outcome to TaskHandler on the UI thread. Load-more raises page
 * before requesting and sets loadingMore. A success clears the flag and hands the data to
 * showRewards. Every failure, a missing network included, calls onLoadFailed to step page back.
 */
package com.cyvania.doulb.ui.fragment.myreward;

import android.content.Context;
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
import com.cyvania.doulb.util.PreferenceHelper;
import com.cyvania.doulb.util.ThreadPool;
import com.cyvania.doulb.util.ToastHelper;
import com.cyvania.doulb.util.ErrorHandler;
import com.cyvania.doulb.util.Logger;
import com.cyvania.doulb.util.MessageFactory;
import com.cyvania.doulb.util.NetworkHelper;
import com.cyvania.doulb.constant.File;
import com.cyvania.doulb.entity.RewardInfo;
import com.cyvania.doulb.entity.RewardInfos;
import com.cyvania.doulb.ui.adapter.RewardAdapter;
import com.cyvania.doulb.ui.listener.IndexCallback;
import com.cyvania.doulb.ui.base.BaseListFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RewardTaskFragment extends BaseListFragment<RewardInfo> implements IndexCallback {
	/**
	 * 适配器
	 */
    protected RewardAdapter adapter;
    
	/**
	 * 消息处理器
	 */
    protected TaskHandler handler;
    
	private List<RewardInfo> rewardList;
	/**
	 * Set by onCreateView and onRefresh and cleared only in refreshAdapter; while it is set,
	 * showRewards starts a new items list and refreshAdapter builds a new adapter.
	 */
	private boolean refreshing;
	/**
	 * Last page requested; it is raised before a load-more request and lowered by onLoadFailed if
	 * that request fails.
	 */
	private int page = 1;
	/**
	 * True while a load-more request is pending. It blocks a second trigger and tells onLoadFailed
	 * whether to roll page back.
	 */
	private boolean loadingMore;
	/**
	 * Page count from the latest response; it is 0 until the first response arrives, which keeps
	 * load-more off.
	 */
	private int totalPage;

	private void loadPage(int page) {
		String accountId = PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), Context.MODE_PRIVATE, File.ACCOUNT_ID.getContent(), null);
		String loginTicket = PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), Context.MODE_PRIVATE, File.LOGIN_TICKET.getContent(), null);
		String ticketTag = PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(), Context.MODE_PRIVATE, File.TICKET_TAG.getContent(), null);
		String type = "5";
		requestRewards(accountId, loginTicket, ticketTag, type, page);
	}

	/**
	 * Undoes the page++ of a failed load-more. For example, page raised from 2 to 3 falls back to
	 * 2, so the next bottom hit asks for 3 again.
	 */
	private void onLoadFailed() {
		if (loadingMore) {
			loadingMore = false;
			page--;
		}
	}

	private void addLoadMoreListener() {
		if(recyclerView != null) {
			recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

				@Override
				public void onScrolled(RecyclerView recyclerView, int dx,
									   int dy) {

					// Fires on any scroll event while the list cannot move further down. At page 1
					// of totalPage 3 it requests 2, then 3, and at page 3 the condition fails.
					if (!recyclerView.canScrollVertically(1)) {
						Logger.logWarn("onScrolled", "------------------>");
						// 还有更多的数据加载
						if (totalPage > page && !loadingMore) {
							Logger.logWarn("------------------>", "有更多数据了");
							// The flag and the raised page must be set before loadPage, because
							// without a network it calls onLoadFailed at once, which rolls back
							// only while loadingMore is set.
							loadingMore = true;
							refreshLayout.setRefreshing(true);
							page++;
							loadPage(page);
						} else {
							Logger.logWarn("------------------>", "没有更多数据了");
						}
					}

				}
			});
		}
	}	
    
	/**
	 * A refresh swaps in a new items list before appending; otherwise the rows are added to those
	 * already shown. An empty or null page hides the list and skips refreshAdapter, so refreshing
	 * stays set.
	 */
	public void showRewards(RewardInfos rewardInfos) {
		if (refreshing) {
			items = new ArrayList<RewardInfo>();
		}
		rewardList = rewardInfos.getRewardList();
		totalPage = rewardInfos.getTotalPage();
		Logger.logWarn("RewardTaskFragment", "------>" + totalPage);
		if(rewardList!=null&&rewardList.size()>0){
			for(int index=0;index<rewardList.size();index++){
				items.add(rewardList.get(index));
			}
			refreshAdapter();
        }else{
        	Logger.logWarn("RewardPlatform", "------>没有数据");
        	recyclerView.setVisibility(View.GONE);
        }
    }
    
    /**
     * 请求奖励列表
     * 
     * @param accountId 用户ID
     * @param loginTicket 用户登录标识
     * @param ticketTag 登录标识摘要
     * @param type 奖励类型
     * @param page 页码
     */
    protected void requestRewards(final String accountId,
			final String loginTicket, final String ticketTag,
			final String type,final int page) {
        // Without a connection a toast is shown, a load-more page is rolled back and an empty
        // success is posted, which stops the spinner.
        if (NetworkHelper.getInstance().isNetworkConnected()) {
            // The worker uses only the captured arguments and handler, so all fragment state is
            // changed in the handler on the UI thread.
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
						ReturnValue retValue = BaseApplication.getInstance().getDataManager().getAwardGoldList(accountId,loginTicket,ticketTag,type,page);
                        Logger.logDebug("------retValue------>",retValue.toString());
                        // The success branch casts msg.obj to RewardInfos, so createResultMessage
                        // must put a RewardInfos or null there.
                        if (retValue.isHasError()) {
                            handler.sendMessage(MessageFactory.createResponseMessage(
                            		1048904, retValue));
                        } else {
                            handler.sendMessage(MessageFactory.createResultMessage(
                                    1048903, retValue));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendMessage(MessageFactory.createErrorMessage(
                                1048905, e, "加载数据失败"));
                    }
                }
            });
        } else {
        	ToastHelper.getInstance().show(BaseApplication.getInstance(), "请检查网络链接是否正常",
                    Toast.LENGTH_SHORT);
        	onLoadFailed();
        	// An empty message has a null obj, so the success branch only stops the spinner and
        	// shows the list.
        	handler.sendEmptyMessage(1048903);
        }
    }
	
	@Override
	public void onIndexSelected(int index) {
		
	}

    /**
     * 刷新适配器
     * <p/>
     * 如果是刷新状态,重新设置适配器,而不是通知适配器数据修改
     */
    void refreshAdapter() {
        // After a refresh, items is a new list, so a new adapter is built over it. After a
        // load-more, the rows were appended to the current list, so a change notice is enough.
        if (refreshing || adapter == null) {
        	adapter = new RewardAdapter(items);
            adapter.setItemClickListener(this);
            recyclerView.setAdapter(adapter);
            if (refreshing) {
                refreshing = false;
            }
        } else {
            adapter.notifyDataSetChanged();
        }
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Created before loadPage because both the offline path and the worker post to it.
		handler = new TaskHandler(this);
		// A recreated view starts again from page 1 and gets a fresh adapter.
		refreshing = true;
		loadingMore = false;
		page = 1;
        // Starting the load before super.onCreateView works because every outcome arrives as a
        // queued message, which is handled only after this method returns.
        loadPage(1);
		super.onCreateView(inflater, container, savedInstanceState);
		addLoadMoreListener();
		return rootView;
	}

	/**
	 * 刷新数据
	 */
	@Override
    public void onRefresh() {
        Logger.logWarn("onRefresh", "调用");
        refreshing = true;
        // With loadingMore cleared, a failed refresh cannot step page back below 1.
        loadingMore = false;
        page = 1;
        loadPage(page);
    }

    /**
     * 消息处理器
     * 
     */
    protected static class TaskHandler extends Handler {

        /**
         * 页面引用
         */
        private WeakReference<RewardTaskFragment> fragmentRef;

        /**
         * 构造方法
         * 
         * @param fragment 所在页面
         */
        public TaskHandler(RewardTaskFragment fragment) {
            // A weak reference inside a static class keeps queued messages from holding a closed
            // fragment alive; messages for a collected fragment are dropped.
            fragmentRef = new WeakReference<RewardTaskFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
        	super.handleMessage(msg);
        	
        	RewardTaskFragment fragment = fragmentRef.get();
        	
        	if(fragment != null) {
        		switch (msg.what) {
                case 1048903: // 请求成功
                	// page was already raised when the request was made, so success only clears
                	// the pending flag.
                	fragment.loadingMore = false;
                	fragment.refreshLayout.setRefreshing(false);
                	fragment.recyclerView.setVisibility(View.VISIBLE);
                	Logger.logWarn("RewardTaskFragment", "---->" + msg.obj);
                    if(msg.obj != null) {
                    	fragment.showRewards((RewardInfos) msg.obj);
                    } 
                    break;
                case 1048905: // 请求时发生错误
                	// Both failure branches roll back a pending load-more and stop the spinner.
                	// The two differ only in how ErrorHandler reports the problem.
                	fragment.onLoadFailed();
                	fragment.refreshLayout.setRefreshing(false);
                    ErrorHandler.getInstance().showMessage(msg);
                    break;
                case 1048904: // 请求返回失败
                	fragment.onLoadFailed();
                	fragment.refreshLayout.setRefreshing(false);
                    ErrorHandler.getInstance().handleError(fragment.getActivity(), msg);
                    break;
                default:
                    break;
            }
        	}
        }
    }
}
