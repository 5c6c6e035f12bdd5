/*
 * Shows orders in a RecyclerView using a TeamItemHolder row, filling seven text fields from each
 * GetOrderInfo and hiding any field whose value is null. onCreateViewHolder and onBindViewHolder
 * only delegate to the typed create and bind methods. The status field is turned from a code into
 * a coloured label, and row taps are passed by position to the IndexCallback set through
 * setItemClickListener.
 */
package com.cyvania.doulb.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyvania.doulb.R;
import com.cyvania.doulb.entity.GetOrderInfo;
import com.cyvania.doulb.ui.adapter.holder.TeamItemHolder;
import com.cyvania.doulb.ui.listener.IndexCallback;
import com.cyvania.doulb.ui.listener.IndexListener;

import java.util.List;

public class OrderInfoAdapter extends RecyclerView.Adapter{
    
    private List<GetOrderInfo> orders;

    /**
     * Overwritten with the parent's context each time a holder is created.
     */
    private Context context;
    /**
     * Read at tap time; while null, row taps are ignored.
     */
    private IndexCallback itemClickListener;// 根布局响应事件
    private IndexListener childClickListener;// 内部控件的响应事件
    
    /**
     * Kept by reference, and must be non-null because getItemCount calls size() on it directly.
     */
    public OrderInfoAdapter(List<GetOrderInfo> orders) {
        this.orders = orders;
    }
    /** 订单条目的ViewHolder创建
     * @param parent  父布局
     * @param viewType  条目的类型
     * @return 订单条目的ViewHolder
     */
    public TeamItemHolder createOrderViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        // Inflating with no parent drops the root's layout attributes, so the next line sets
        // full-width, content-height params by hand.
        View item = LayoutInflater.from(context).inflate(R.layout.item_mine_tuiguang, null);
        item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new TeamItemHolder(item);
    }

    /** 订单条目的ViewHolder绑定
     * @param holder 订单条目的ViewHolder
     * @param position  订单的位置
     */
    public void bindOrderViewHolder(TeamItemHolder holder, final int position) {
        // position must lie within the list, because List.get throws otherwise.
        GetOrderInfo orders_item = orders.get(position);
        // Each field sets its visibility in both branches, so a reused row never shows a previous
        // order's value in a field this order lacks.
        if (orders_item.getProductName() != null) {
            holder.text1.setVisibility(View.VISIBLE);
            holder.text1.setText(orders_item.getProductName());
        } else {
            holder.text1.setVisibility(View.GONE);
        }
        if (orders_item.getBillTime() != null) {
            holder.text2.setVisibility(View.VISIBLE);
            holder.text2.setText(orders_item.getBillTime());
        } else {
            holder.text2.setVisibility(View.GONE);
        }
        if (orders_item.getPremiumAmt() != null) {
            holder.text3.setVisibility(View.VISIBLE);
            holder.text3.setText(orders_item.getPremiumAmt());
        } else {
            holder.text3.setVisibility(View.GONE);
        }
        // Status "-1", "1" and "2" map to failed, in-progress and success labels in red, orange
        // and grey; any other code, or null, hides the label. For example, "1" shows the
        // in-progress text in #FF7900.
        if (orders_item.getBillStatus() != null) {
            if (orders_item.getBillStatus().equals("-1")) {
                holder.text4.setVisibility(View.VISIBLE);
                holder.text4.setText("失败");
                holder.text4.setTextColor(Color.parseColor("#FF0000"));
            } else if (orders_item.getBillStatus().equals("1")) {
                holder.text4.setVisibility(View.VISIBLE);
                holder.text4.setText("处理中");
                holder.text4.setTextColor(Color.parseColor("#FF7900"));
            } else if (orders_item.getBillStatus().equals("2")) {
                holder.text4.setVisibility(View.VISIBLE);
                holder.text4.setText("成功");
                holder.text4.setTextColor(Color.parseColor("#666666"));
            } else {
                holder.text4.setVisibility(View.GONE);
            }
        } else {
            holder.text4.setVisibility(View.GONE);
        }
        if (orders_item.getAwardGold() != null) {
            holder.text5.setVisibility(View.VISIBLE);
            holder.text5.setText(orders_item.getAwardGold());
        } else {
            holder.text5.setVisibility(View.GONE);
        }
        if (orders_item.getApplicantName() != null) {
            holder.text6.setVisibility(View.VISIBLE);
            holder.text6.setText(orders_item.getApplicantName());
        } else {
            holder.text6.setVisibility(View.GONE);
        }
        if (orders_item.getBillNo() != null) {
            holder.text7.setVisibility(View.VISIBLE);
            holder.text7.setText(orders_item.getBillNo());
        } else {
            holder.text7.setVisibility(View.GONE);
        }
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

    /** 内部控件的响应事件
     * @param listener 内部控件的响应事件
     */
    public void setChildClickListener(IndexListener listener) {
        childClickListener = listener;
    }

    /** 根布局的响应事件
     * @param listener 根布局的响应事件
     */
    public void setItemClickListener(IndexCallback listener) {
        itemClickListener = listener;
    }
    /** 返回订单个数
     * @return 订单数量
     */
    @Override
    public int getItemCount() {
        // The list must be non-null, because size() is called without a check.
        return orders.size();
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only builds TeamItemHolder instances.
        bindOrderViewHolder((TeamItemHolder) holder, position);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createOrderViewHolder(parent, viewType);
    }
}
