/*
 * Shows another product list, product type "12", in a pull-to-refresh RecyclerView, loaded page by
 * page on a pool thread. loadPage builds the request from preference-stored account data, and
 * requestProducts reports each outcome as a message to ProductHandler. The handler calls
 * showProducts, which appends to or replaces items, and refreshAdapter then rebinds or notifies.
 * Here page advances before a next-page request and steps back when that request fails or the
 * device is offline. The spinner state of refreshLayout acts as the in-flight guard.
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
 * 类描述: 专属产品
 */
public class ProductZJFragment extends BaseListFragment<ProductInfo> implements
		IndexCallback{

	/**
	 * Set in onCreateView before the first request; the worker in requestProducts posts all
	 * outcomes through it.
	 */
	protected ProductHandler handler;
	/**
	 * Static with a weak reference, so queued messages do not keep the fragment alive; messages
	 * that arrive after it is collected are ignored.
	 */
	protected static class ProductHandler extends Handler {
		private WeakReference<ProductZJFragment> fragmentRef;

		public ProductHandler(ProductZJFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProductZJFragment fragment = fragmentRef.get();
			if (fragment != null) {
				switch (msg.what) {
					// Success, or offline with no obj: the spinner stops and the list is shown.
					// Page was already advanced by the scroll listener, so it is left as is.
					case 1048881:
						fragment.refreshLayout.setRefreshing(false);
						fragment.recyclerView.setVisibility(View.VISIBLE);
						Logger.logWarn("ProductZJ", "---->" + msg.obj);
						if(msg.obj!=null) {
							fragment.showProducts((ProductInfos) msg.obj);
						}
						break;
					case 1048882:
						// On an error result, the scroll listener's page++ is undone so the same
						// page is retried; e.g. a failed page 3 returns page to 2. At page 1 the
						// list is hidden.
						if (fragment.page > 1) {
							fragment.page--;
						} else {
							fragment.recyclerView.setVisibility(View.GONE);
						}
						fragment.refreshLayout.setRefreshing(false);
						//处理错误返回
						ErrorHandler.getInstance().handleError(
								fragment.getActivity(), msg);
						break;
					case 1048883:
						// On an exception, the same page rollback applies, then the message built
						// from the exception is shown.
						if (fragment.page > 1) {
							fragment.page--;
						} else {
							fragment.recyclerView.setVisibility(View.GONE);
						}
						fragment.refreshLayout.setRefreshing(false);
						//显示消息
						ErrorHandler.getInstance().showMessage(msg);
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
				"0", "12",page);
	}

	/**添加滚动到底部监听
	 * **/
	private void addLoadMoreListener(){
		// With no recyclerView yet, no load-more listener is attached.
		if(recyclerView!=null){
			recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					// This fires on every scroll event at the bottom; isRefreshing stays true from
					// setRefreshing(true) until the handler clears it, which blocks duplicate
					// requests.
					if (!recyclerView.canScrollVertically(1)) {
						Logger.logWarn("onScrolled","------------------>");

						if(totalPage>page && !refreshLayout.isRefreshing()) {
							Logger.logWarn("------------------>","有更多数据了");
							refreshLayout.setRefreshing(true);
							// Page is incremented before the request; e.g. page 1 of totalPage 3
							// becomes 2 and page 2 is requested.
							page++;
							loadPage(page);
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
		Logger.logWarn("ProductZJ","------>"+totalPage);
		// An empty page hides the whole list, even when earlier pages were loaded.
		if(productList!=null && productList.size()>0) {
			for (int i = 0; i < productList.size(); i++) {
				items.add(productList.get(i));
			}

			refreshAdapter();
		}else{
			Logger.logWarn("ProductZJ","------>没有数据");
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
		// The fetch runs on ThreadPool and reaches the UI only through handler messages.
		if (NetworkHelper.getInstance().isNetworkConnected()) {
			ThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					try {
						ReturnValue retValue = BaseApplication.getInstance().getDataManager()
								.getProductList(accountId, loginTicket, ticketTag, isAll, productType, page);
						Logger.logDebug("------retValue------>", retValue.toString());
						// The outcome picks the message code (error result, normal result, or
						// exception), and the handler switches on these codes.
						if (retValue.isHasError()) {
							handler.sendMessage(MessageFactory
									.createResponseMessage(
											1048882,
											retValue));
						} else {
							handler.sendMessage(MessageFactory
									.createResultMessage(
											1048881,
											retValue));
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						handler.sendMessage(MessageFactory
								.createErrorMessage(
										1048883,
										ex, "加载数据失败"));
					}
				}
			});
		} else {
			ToastHelper.getInstance().show(
					BaseApplication.getInstance(), "请检查网络链接是否正常",
					Toast.LENGTH_SHORT);
			// Offline, an advanced page is rolled back (page 2 becomes 1), then an empty success
			// message stops the spinner and leaves the list unchanged.
			if (this.page > 1) {
				this.page--;
			}
			handler.sendEmptyMessage(1048881);
		}
	}

	@Override
	public void onIndexSelected(int position) {
		Logger.logWarn("-------------->", "infoUrl" + items.get(position).getInfoUrl());
		// An item with no info URL shows a notice dialog instead of opening the detail screen with
		// the item as an extra.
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
		// A refresh or the first result gets a new adapter over the new items list; otherwise the
		// list given to the existing adapter was appended to, and the adapter is only notified.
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
		// The handler exists before loadPage. The reply runs on the main thread after this method
		// returns, once super.onCreateView has built the views.
		handler = new ProductHandler(this);
		// A recreated view starts again from page 1 and gets a fresh adapter.
		refreshing = true;
		page = 1;
		//加载数据
		loadPage(1);
		super.onCreateView(inflater, container, savedInstanceState);
		addLoadMoreListener();
		return rootView;
	}

	@Override
	public void onRefresh() {
		Logger.logWarn("onRefresh","调用");
		// Pull-to-refresh restarts at page 1, and the next result replaces the list.
		refreshing = true;
		page=1;
		loadPage(page);
	}

}
