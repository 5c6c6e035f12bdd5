/*
 * Shows products in a RecyclerView, with a ProductItemHolder row for each ProductInfo. Each bind
 * loads the product's large image through the shared ImageLoader, shows two optional text lines
 * and hides the tag background. onCreateViewHolder and onBindViewHolder delegate to the typed
 * create and bind methods, and row taps are passed by position to the IndexCallback set through
 * setItemClickListener.
 */
package com.cyvania.doulb.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyvania.doulb.R;
import com.cyvania.doulb.base.BaseApplication;
import com.cyvania.doulb.entity.ProductInfo;
import com.cyvania.doulb.ui.adapter.holder.ProductItemHolder;
import com.cyvania.doulb.ui.listener.IndexCallback;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter {

    private List<ProductInfo> products;

    /**
     * Overwritten with the parent's context each time a holder is created.
     */
    private Context context;
    /**
     * Read at tap time; while null, taps are ignored.
     */
    private IndexCallback itemClickListener;// 根布局响应事件

    public ProductAdapter(List<ProductInfo> products) {
        // Kept by reference, and must be non-null because getItemCount calls size() on it.
        this.products = products;
    }

    /** 产品条目的ViewHolder创建
     * @param parent 父布局
     * @param viewType 条目类型
     * @return 产品条目的ViewHolder
     */
    public ProductItemHolder createProductViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        // Inflating with no parent drops the root's layout attributes, so full-width,
        // content-height params are set on the next line.
        View item = LayoutInflater.from(context).inflate(R.layout.item_my_product, null);
        item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ProductItemHolder(item);
    }

    /** 加载图片
     * @param product 产品
     * @param holder  子布局持有者
     */
    public void loadProductImage(ProductInfo product, ProductItemHolder holder) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Uses the same app-wide display options as the other image rows, so loading and caching
        // follow those settings.
        imageLoader.displayImage(product.getImgLarge(), holder.productImage, BaseApplication.getInstance().getImageOptions());
    }

    /** 产品条目绑定
     * @param holder 产品条目的ViewHolder
     * @param position  位置
     */
    public void bindProductViewHolder(ProductItemHolder holder, final int position) {
        ProductInfo product = products.get(position);
        // A null large image URL still goes through the loader, which cancels the recycled row's
        // pending load and shows the empty-URI image.
        loadProductImage(product, holder);
        product.toString();

        // Each text line is shown only when its value is non-null, and both branches set
        // visibility so a reused row never keeps a line from an earlier product.
        if (product.getPriceNote() != null) {
            holder.productText1.setVisibility(View.VISIBLE);
            holder.productText1.setText(product.getPriceNote());
        } else {
            holder.productText1.setVisibility(View.GONE);
        }
        if (product.getSaleNote() != null) {
            holder.productText2.setVisibility(View.VISIBLE);
            holder.productText2.setText(product.getSaleNote());
        } else {
            holder.productText2.setVisibility(View.GONE);
        }
        // 不显示标签背景
        holder.productBackground.setVisibility(View.GONE);
        // 根布局响应事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onIndexSelected(position);
                }
            }
        });
    }

    /** 根布局的响应事件
     * @param listener 根布局的响应事件
     */
    public void setItemClickListener(IndexCallback listener) {
        itemClickListener = listener;
    }

    /**  得到产品个数*/
    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only builds ProductItemHolder instances.
        bindProductViewHolder((ProductItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createProductViewHolder(parent, viewType);
    }
}
