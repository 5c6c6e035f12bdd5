/*
 * Shows a paged list of products. Each page request runs on a worker thread and posts its outcome
 * to a main-thread handler, which renders the rows, appends them or rolls back. View creation and
 * pull-to-refresh load page 1 and replace the rows. Reaching the bottom loads the next page while
 * loadingMore blocks duplicate requests, and totalPage from the latest response bounds how far
 * paging goes. The handler lowers pageIndex after a failed request, and the offline branch lowers
 * it before it posts an empty success message. Tapping a row opens its detail screen when the
 * product has an info URL, and shows a notice dialog otherwise.
 */
package com.cyvania.doulb.ui.fragment.myproduct;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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
import com.cyvania.doulb.constant.ApiKeys;
import com.cyvania.doulb.constant.File;
import com.cyvania.doulb.entity.ProductInfo;
import com.cyvania.doulb.entity.ProductInfos;
import com.cyvania.doulb.ui.adapter.ProductAdapter;
import com.cyvania.doulb.ui.activity.ProductDetailActivity;
import com.cyvania.doulb.ui.listener.IndexCallback;
import com.cyvania.doulb.ui.base.BaseListFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ProductAllFragment extends BaseListFragment<ProductInfo> implements IndexCallback {


    /**
     * Rebuilt on refresh or on the first non-empty response, and notified when later pages are
     * appended.
     */
    protected ProductAdapter adapter;
    /**
     * Created in onCreateView before the first request. The worker thread posts responses through
     * it.
     */
    protected ProductAllMessageHandler handler;
    /**
     * While it is set, the next non-empty response replaces items. Only refreshProductAdapter
     * clears it, so an empty response leaves it set.
     */
    private boolean refreshing;

    ///////////////////////////////////////////////////////////////////////////
    // 用于记录分页信息
    ///////////////////////////////////////////////////////////////////////////
    private int pageIndex = 1;
    /**
     * Zero until a response arrives, so the scroll check (totalPage > pageIndex) cannot fire
     * before page 1 is shown.
     */
    private int totalPage;
    /**
     * Set by the scroll trigger. The handler clears it for each message, and the offline branch
     * clears it directly.
     */
    private boolean loadingMore;
    private List<ProductInfo> productList;

    /**
     * Created on the main thread in onCreateView, so each response updates the views there.
     * Messages that arrive after the fragment has been collected are dropped.
     */
    protected static class ProductAllMessageHandler extends Handler {
        private WeakReference<ProductAllFragment> fragmentRef;

        public ProductAllMessageHandler(ProductAllFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            ProductAllFragment fragment = fragmentRef.get();

            if (fragment != null) {
                // Cleared before the switch, so every code, matched or not, ends a load-more.
                fragment.loadingMore = false;
                switch (msg.what) {
                    // Success, or the empty message from the offline branch. The list is shown
                    // again, and only a non-null result is rendered.
                    case 1048887:
                        fragment.refreshLayout.setRefreshing(false);
                        fragment.recyclerView.setVisibility(View.VISIBLE);

                        Logger.logWarn("ProductAll", "---->" + msg.obj);
                        if (msg.obj != null) {
                            fragment.showProductList((ProductInfos) msg.obj);
                        }

                        break;
                    // Unlike the order lists, a failed page 1 also hides the list.
                    case 1048888:
                        // A failed later page steps back so the next scroll requests it again.
                        // Example: a failed page 2 leaves pageIndex at 1.
                        if (fragment.pageIndex > 1) {
                            fragment.pageIndex--;
                        } else {
                            fragment.recyclerView.setVisibility(View.GONE);
                        }
                        fragment.refreshLayout.setRefreshing(false);
                        ErrorHandler.getInstance().handleError(fragment.getActivity(), msg);
                        break;
                    case 1048889:
                        if (fragment.pageIndex > 1) {
                            fragment.pageIndex--;
                        } else {
                            fragment.recyclerView.setVisibility(View.GONE);
                        }
                        fragment.refreshLayout.setRefreshing(false);
                        ErrorHandler.getInstance().showMessage(msg);
                        break;
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Must exist before loadProductPage, because the offline branch posts to it at once. That
        // message is queued, so it is handled after the views exist.
        handler = new ProductAllMessageHandler(this);
        // A recreated view starts again from page 1 and gets a fresh adapter.
        refreshing = true;
        pageIndex = 1;
        loadProductPage(1);
        super.onCreateView(inflater, container, savedInstanceState);
        // Depends on recyclerView from super.onCreateView, so it comes last.
        setupProductLoadMore();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    ///////////////////////////////////////////////////////////////////////////
    // 产品分页请求
    ///////////////////////////////////////////////////////////////////////////
    private void loadProductPage(int pageIndex) {
        String accountId = PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(),
                Context.MODE_PRIVATE, File.ACCOUNT_ID.getContent(), null);
        String loginTicket = PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(),
                Context.MODE_PRIVATE, File.LOGIN_TICKET.getContent(), null);
        String ticketTag = PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(),
                Context.MODE_PRIVATE, File.TICKET_TAG.getContent(), null);

        // Unlike the order lists, isAll is "1" and productType is empty. Stored values are null
        // when absent.
        requestProductPage(accountId, loginTicket, ticketTag, "1", "", pageIndex);
    }

    //产品上拉加载更多
    private void setupProductLoadMore() {

        // If the base class supplies no RecyclerView, only page 1 can be loaded.
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // canScrollVertically(1) is false at the bottom of the list. onScrolled
                    // repeats there, so loadingMore limits it to one request. Example: totalPage 4
                    // and pageIndex 2 request page 3.
                    if (!recyclerView.canScrollVertically(1)) {
                        Logger.logWarn("onScrolled", "------------------>");
                        if (totalPage > pageIndex && !loadingMore) {
                            //有更多的数据
                            Logger.logWarn("------------------>", "有更多数据了");
                            loadingMore = true;
                            refreshLayout.setRefreshing(true);
                            // Incremented before the request, and undone by the handler or the
                            // offline branch if the request fails.
                            pageIndex++;
                            loadProductPage(pageIndex);
                        } else {
                            Logger.logWarn("------------------>", "没有更多数据了");
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        Logger.logWarn("onRefresh", "调用");
        // Page 1 with refreshing set makes the next non-empty response replace the rows and the
        // adapter.
        refreshing = true;
        pageIndex = 1;
        loadProductPage(pageIndex);
    }

    @Override
    public void onIndexSelected(final int position) {
        // position is used directly as an index into items. A product with a non-empty info URL
        // opens the detail screen, and one without shows a notice dialog.
        Logger.logWarn("-------------->", "infoUrl" + items.get(position).getInfoUrl());
        if (!TextUtils.isEmpty(items.get(position).getInfoUrl())) {
            Bundle bundle = new Bundle();
            // The row's ProductInfo goes to the detail screen as a Serializable extra under
            // ApiKeys.ProductList.productInfo.
            bundle.putSerializable(ApiKeys.ProductList.productInfo, items.get(position));
            startActivityWithExtras(getActivity(), ProductDetailActivity.class, bundle);
        } else {
            showAlertDialog("提示", "即将开放，敬请期待", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismissDialog(currentDialog);
                }
            });
        }
    }

    public void showProductList(ProductInfos productInfos) {

        // A refresh starts a new list. Later pages are appended to the current items.
        if (refreshing) {
            items = new ArrayList<ProductInfo>();
        }
        productList = productInfos.getProductList();
        // Read from every response, so the scroll trigger uses the latest page count.
        totalPage = productInfos.getTotalPage();
        Logger.logWarn("ProductAll", "------>" + totalPage);
        if (productList != null && productList.size() > 0) {

            for (int i = 0; i < productList.size(); i++) {
                items.add(productList.get(i));
            }
            refreshProductAdapter();
        } else {
            Logger.logWarn("ProductAll", "------>没有数据");
            // An empty page hides the whole list, including earlier rows. The next success message
            // makes it visible before rendering.
            recyclerView.setVisibility(View.GONE);
        }
    }

    protected void requestProductPage(final String accountId, final String loginTicket, final String ticketTag, final String isAll,
                                      final String productType, final int pageIndex) {
        // When offline, a toast is shown, a load-more page is rolled back and an empty result is
        // posted, which stops the refresh indicator.
        if (NetworkHelper.getInstance().isNetworkConnected()) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Runs on the pool thread. Any exception, even one thrown while logging
                        // the result, becomes the error message below.
                        ReturnValue retValue = BaseApplication.getInstance()
                                .getDataManager()
                                .getProductList(accountId, loginTicket, ticketTag, isAll, productType, pageIndex);

                        Logger.logDebug("------retValue------>", retValue.toString());

                        if (retValue.isHasError()) {
                            handler.sendMessage(MessageFactory.createResponseMessage(1048888, retValue));
                        } else {
                            // The handler casts msg.obj to ProductInfos, so a successful result
                            // must carry one, or null.
                            handler.sendMessage(MessageFactory.createResultMessage(1048887, retValue));
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendMessage(MessageFactory.createErrorMessage(1048889, e, "加载数据失败"));
                    }
                }
            });
        } else {
            loadingMore = false;
            // Both the requested page and the field must be above 1. Example: an offline load-more
            // for page 2 returns the field to 1, and an offline refresh leaves it at 1.
            if (pageIndex > 1 && this.pageIndex > 1) {
                this.pageIndex--;
            }
            ToastHelper.getInstance().show(BaseApplication.getInstance(), "请检查网络链接是否正常", Toast.LENGTH_SHORT);
            // Sent without obj, so the handler stops the indicator and shows the list without
            // rendering new rows.
            handler.sendEmptyMessage(1048887);
        }
    }

    /**
     * On refresh, or when no adapter exists, a new ProductAdapter is built with this fragment
     * handling item clicks. Otherwise the existing one is notified that items grew.
     */
    void refreshProductAdapter() {
        if (refreshing || adapter == null) {
            adapter = new ProductAdapter(items);
            adapter.setItemClickListener(this);
            recyclerView.setAdapter(adapter);
            if (refreshing) {
                refreshing = false;
            }
        } else {
            adapter.notifyDataSetChanged();
        }
    }


}
