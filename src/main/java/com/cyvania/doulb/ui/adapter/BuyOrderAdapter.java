/*
 * Binds BuyOrderInfo insurance orders into expandable item_mine_dd rows held by DetailItemHolder.
 * Each text view is either given its value or cleared, so recycled rows keep no stale text. A tap
 * on the row goes to IndexCallback.onIndexSelected, and a tap on changeLayout goes to
 * IndexListener.onIndexChanged, each with the bound position. The adapter only reads isShow, so a
 * row expands or collapses only when the item's flag changes and the row is bound again.
 */
package com.cyvania.doulb.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyvania.doulb.R;
import com.cyvania.doulb.entity.BuyOrderInfo;
import com.cyvania.doulb.ui.adapter.holder.DetailItemHolder;
import com.cyvania.doulb.ui.listener.IndexCallback;
import com.cyvania.doulb.ui.listener.IndexListener;

import java.util.List;

public class BuyOrderAdapter extends RecyclerView.Adapter {

    private List<BuyOrderInfo> orders;
    /**
     * Refreshed from the parent's context whenever a holder is created.
     */
    private Context context;

    private IndexListener buttonClickListener;
    private IndexCallback itemClickListener;

    public BuyOrderAdapter(List<BuyOrderInfo> orders) {
        this.orders = orders;
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((DetailItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public DetailItemHolder createItemHolder(ViewGroup parent, int viewType) {

        context = parent.getContext();

        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_mine_dd, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        view.setLayoutParams(layoutParams);

        return new DetailItemHolder(view);
    }

    /**
     * Does nothing when orders is null. Otherwise position must be a valid index into the list.
     */
    public void bindViewHolder(DetailItemHolder holder, final int position) {

        if (orders != null) {

            BuyOrderInfo info = orders.get(position);

            // 产品名称
            if (info.getProduct_name() != null) {
                holder.text0.setText(info.getProduct_name());
            } else {
                holder.text0.setText("");
            }

            //投保人
            if (info.getApplicant_name() != null) {
                holder.text2.setText(info.getApplicant_name());
            } else {
                holder.text2.setText("");
            }

            //保单价格
            if (info.getPremium_amt() != null) {
                holder.text3.setText(info.getPremium_amt());
            } else {
                holder.text3.setText("");
            }

            //生效日期
            if (info.getOrder_time() != null) {
                holder.text4.setText(info.getOrder_time());
            } else {
                holder.text4.setText("");
            }

            //保险截至日期
            if (info.getEnd_time() != null) {
                // Any end time containing the text 9999 is shown as 终身 in place of the raw value.
                // Other values are shown as given.
                if (info.getEnd_time().contains("9999")) {
                    holder.text5.setText("终身");
                } else {
                    holder.text5.setText(info.getEnd_time());
                }

            } else {
                holder.text5.setText("");
            }

            //订单号
            if (info.getOrder_no() != null) {
                holder.text6.setText(info.getOrder_no());
            } else {
                holder.text6.setText("");
            }

            //保司保单号
            if (info.getProposal_no() != null) {
                holder.text7.setText(info.getProposal_no());
            } else {
                holder.text7.setText("");
            }

            //投保单号
            if (info.getBill_no() != null) {
                holder.text8.setText(info.getBill_no());
            } else {
                holder.text8.setText("");
            }

            // isShow opens the details, picks the arrow icon and hides text1 while expanded.
            if (info.isShow()) {
                holder.hiddenLayout.setVisibility(View.VISIBLE);
                holder.changeIcon.setImageResource(R.mipmap.icon_dd_up);
                holder.text1.setVisibility(View.GONE);
            } else {
                holder.hiddenLayout.setVisibility(View.GONE);
                holder.changeIcon.setImageResource(R.mipmap.icon_dd_down);
                holder.text1.setVisibility(View.VISIBLE);
            }

            // The same visibility is applied on every bind, whatever the item: layout6 and layout7
            // are hidden and layout8 is shown.
            holder.layout6.setVisibility(View.GONE);
            holder.layout7.setVisibility(View.GONE);
            holder.layout8.setVisibility(View.VISIBLE);

            //设置监听
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onIndexSelected(position);
                    }
                }
            });

            // Reports the position only; nothing in this class toggles isShow.
            holder.changeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (buttonClickListener != null) {
                        buttonClickListener.onIndexChanged(position);
                    }
                }
            });
        }

    }

    /**
     * The click handlers read these fields when a tap happens, so a listener set later still takes
     * effect for rows that are already bound.
     */
    public void setButtonClickListener(IndexListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    public void setItemClickListener(IndexCallback itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
