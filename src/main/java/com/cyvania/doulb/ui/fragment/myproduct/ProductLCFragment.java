/*
 * Shows one product list in a pull-to-refresh RecyclerView and loads it page by page on a pool
 * thread. loadPage reads the account id and two ticket strings from preferences and passes them to
 * requestProducts. The worker in requestProducts posts a result, error-response or exception
 * message to ProductHandler on the main thread. The handler calls showProducts, which appends to
 * items and builds or notifies the adapter through refreshAdapter. The refreshing flag makes the
 * next result replace the list, while loadingMore and page track next-page loads started by
 * scrolling.
 */
package com.cyvania.doulb.ui.fragment.myproduct;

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
import com.cyvania.doulb.entity.ProductInfo;
import com.cyvania.doulb.entity.ProductInfos;
import com.cyvania.doulb.ui.adapter.ProductAdapter;
import com.cyvania.doulb.ui.activity.ProductDetailActivity;
import com.cyvania.doulb.ui.listener.IndexCallback;
import com.cyvania.doulb.ui.base.BaseListFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述: 理财
 */
public class ProductLCFragment extends BaseListFragment<ProductInfo> implements
		IndexCallback {
	/**
	 * Created in onCreateView before the first request; the worker thread in requestProducts posts
	 * every outcome through it.
	 */
	protected ProductHandler handler;
	/**
	 * Static and holding the fragment only weakly, so queued messages do not keep the fragment
	 * alive; a message that arrives after the fragment is collected is ignored.
	 */
	protected static class ProductHandler extends Handler {
		private WeakReference<ProductLCFragment> fragmentRef;

		public ProductHandler(ProductLCFragment fragment) {
			fragmentRef = new WeakReference<ProductLCFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProductLCFragment fragment = fragmentRef.get();
			if (fragment != null) {
				switch (msg.what) {
					// Success, or the offline path with no obj: the spinner stops and the list is
					// shown. Page advances only when a next-page load returned data; e.g. page 2
					// was requested while page was 1, so page becomes 2 here.
					case 1048884:
						fragment.refreshLayout.setRefreshing(false);
						fragment.recyclerView.setVisibility(View.VISIBLE);
						Logger.logWarn("ProductLC", "---->" + msg.obj);
						if (msg.obj != null) {
							if (fragment.loadingMore) {
								fragment.page++;
							}
							fragment.showProducts((ProductInfos) msg.obj);
						}
						fragment.loadingMore = false;
						break;
					// The server reported an error. The list is hidden only when a first load or
					// refresh failed, so pages already loaded stay visible after a failed
					// next-page load.
					case 1048885:
						if (!fragment.loadingMore) {
							fragment.recyclerView.setVisibility(View.GONE);
						}
						fragment.loadingMore = false;
						fragment.refreshLayout.setRefreshing(false);
						//处理错误返回
						ErrorHandler.getInstance().handleError(
								fragment.getActivity(), msg);
						break;
					// The request threw. The same hiding rule applies, then the message built from
					// the exception is shown.
					case 1048886:
						if (!fragment.loadingMore) {
							fragment.recyclerView.setVisibility(View.GONE);
						}
						fragment.loadingMore = false;
						fragment.refreshLayout.setRefreshing(false);
						//显示消息
						ErrorHandler.getInstance()
								.showMessage(msg);
						break;
				}
			}
		}
	}

	/**
	 * 产品列表
	 */
	private List<ProductInfo> productList;
	/***陪填数据**/
	protected ProductAdapter adapter;
	/** 是否正在刷新 */
	private boolean refreshing;

	/**开始加载第几页数据**/
	private int page = 1;
	/**总页数**/
	private int totalPage;
	/** 是否正在加载下一页 */
	private boolean loadingMore;


	/**
	 * 请求数据
	 * @param page
	 */
	private void loadPage(int page){
		//请求产品列表
		requestProducts(
				PreferenceHelper.getInstance().getString(
						File.FILE_NAME
								.getContent(),
						Context.MODE_PRIVATE,
						File.ACCOUNT_ID.getContent(),
						null),
				PreferenceHelper.getInstance().getString(
						File.FILE_NAME
								.getContent(),
						Context.MODE_PRIVATE,
						File.LOGIN_TICKET.getContent(),
						null),
				PreferenceHelper.getInstance().getString(
						File.FILE_NAME
								.getContent(),
						Context.MODE_PRIVATE,
						File.TICKET_TAG.getContent(),
						null),
				"0", "9",page);
	}

	/**添加滚动到底部监听
	 * **/
	private void addLoadMoreListener(){
		// If recyclerView is still null, no load-more listener is attached and new data comes only
		// from refresh.
		if(recyclerView!=null){
			recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					// canScrollVertically(1) is false once the bottom is reached, and this fires
					// on every scroll event there; loadingMore keeps only one next-page request in
					// flight.
					if (!recyclerView.canScrollVertically(1)) {
						Logger.logWarn("onScrolled","------------------>");

						// Example: with page 1 of totalPage 3, page 2 is requested but page stays
						// 1 until the handler gets data, so a failed load leaves page unchanged
						// and the next scroll retries page 2.
						if(totalPage>page && !loadingMore) {
							Logger.logWarn("------------------>","有更多数据了");
							loadingMore = true;
							refreshLayout.setRefreshing(true);
							loadPage(page + 1);
						}else {
							Logger.logWarn("------------------>","没有更多数据了");
						}
					}
				}


			});
		}

	}

	/*** 展示数据
	 * @param products
	 */
	public void showProducts(final ProductInfos products) {
		// A first load or refresh starts a new list; otherwise results are appended to the
		// existing items.
		if (refreshing) {
			items = new ArrayList<ProductInfo>();
		}
		productList = products
				.getProductList();
		// Taken from the latest response; it bounds the scroll listener's next-page check.
		totalPage = products.getTotalPage();
		Logger.logWarn("ProductLC","------>"+totalPage);
		// An empty page hides the whole list, even when earlier pages were already loaded.
		if(productList!=null && productList.size()>0) {
			for (int i = 0; i < productList.size(); i++) {
				items.add(productList.get(i));
			}

			refreshAdapter();
		}else{
			Logger.logWarn("ProductLC","------>没有数据");
			recyclerView.setVisibility(View.GONE);
		}

	}

	/**
	 * 请求产品列表
	 *
	 * @param accountId       accountId
	 * @param loginTicket     登录票据
	 * @param ticketTag       票据
	 * @param isAll           is-all flag
	 * @param productType     product type
	 */
	protected void requestProducts(final String accountId,
								   final String loginTicket, final String ticketTag,
								   final String isAll, final String productType,final int page) {
		// The network fetch runs on ThreadPool and reaches the UI only through handler messages.
		if (NetworkHelper.getInstance().isNetworkConnected()) {
			ThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					try {
						ReturnValue retValue = BaseApplication.getInstance().getDataManager()
								.getProductList(accountId, loginTicket, ticketTag, isAll, productType,page);
						Logger.logDebug("------retValue------>", retValue.toString());
						// The outcome picks the message code (error result, normal result, or
						// exception), and the handler switches on these codes.
						if (retValue.isHasError()) {
							handler.sendMessage(MessageFactory
									.createResponseMessage(
											1048885,
											retValue));
						} else {
							handler.sendMessage(MessageFactory
									.createResultMessage(
											1048884,
											retValue));
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						handler.sendMessage(MessageFactory
								.createErrorMessage(
										1048886,
										ex, "加载数据失败"));
					}
				}
			});
		} else {
			ToastHelper.getInstance().show(
					BaseApplication.getInstance(), "请检查网络链接是否正常",
					Toast.LENGTH_SHORT);
			// Offline, an empty success message stops the spinner and clears loadingMore without
			// changing the list, because obj is null.
			handler.sendEmptyMessage(1048884);
		}
	}

	@Override
	public void onIndexSelected(int position) {
		Logger.logWarn("-------------->","infoUrl"+items.get(position).getInfoUrl());
		// An item with no info URL opens a notice dialog instead of the detail screen; otherwise
		// the item itself goes to the detail screen as a Serializable extra.
		if (!TextUtils.isEmpty(items.get(position).getInfoUrl())) {
			Bundle bundle = new Bundle();
			bundle.putSerializable(ApiKeys.ProductList.productInfo,
					items.get(position));
			startActivityWithExtras(getActivity(),
					ProductDetailActivity.class, bundle);

		} else {
			showAlertDialog("提示", "即将开放，敬请期待",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dismissDialog(currentDialog);
						}
					});
		}
	}

	/**
	 * Refresh the adapter.
	 */
	void refreshAdapter() {
		// A new adapter is built for the first result and after each refresh, because showProducts
		// then put a new list in items. Otherwise the list given to the existing adapter was
		// appended to, and the adapter is only notified. Clearing refreshing here means only the
		// first result after a refresh replaces the list.
		if (refreshing || adapter == null) {
			//第一次的时候 adapter==nu'll,则需要创建实例,并添加到recyvlerview
			adapter = new ProductAdapter(items);
			//设置点击事件
			adapter.setItemClickListener(this);
			recyclerView.setAdapter(adapter);
			if (refreshing) {
				refreshing = false;
			}
		} else {
			//刷新数据
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {
		// The handler and refresh state are set before loadPage. The reply is handled on the main
		// thread only after this method returns, so by then super.onCreateView has built the
		// views.
		handler = new ProductHandler(this);
		//加载数据
		refreshing = true;
		page = 1;
		loadPage(1);
		super.onCreateView(inflater, container, savedInstanceState);
		addLoadMoreListener();
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		Logger.logWarn("onRefresh","调用");
		// Pull-to-refresh restarts at page 1 and marks the next result to replace the list.
		refreshing = true;
		page=1;
		loadPage(page);
	}

	@Override
	public void onStop() {
		super.onStop();
		onDestroy();
	}

}
