/*
 * Shows BalanceInfo records in a RecyclerView, one item_mine_balance row each, with note, time and
 * a signed amount. onCreateViewHolder always builds a BalanceViewHolder, which is why
 * onBindViewHolder can cast to it. Each bind installs a click listener that reports the row
 * position to the IndexCallback set through setItemClickListener.
 */
package com.cyvania.doulb.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyvania.doulb.R;
import com.cyvania.doulb.entity.BalanceInfo;
import com.cyvania.doulb.ui.adapter.holder.BalanceViewHolder;
import com.cyvania.doulb.ui.listener.IndexCallback;

import java.util.List;

public class BalanceAdapter extends RecyclerView.Adapter {

    private List<BalanceInfo> balances;
    /**
     * Reset from the parent's context each time a holder is created.
     */
    private Context context;

    private IndexCallback itemClickListener;

    /**
     * The list is kept by reference, not copied, so changes the caller makes to it appear after
     * the adapter is notified.
     */
    public BalanceAdapter(List<BalanceInfo> balances) {
        this.balances = balances;

    }

    @Override
    public int getItemCount() {
        return balances.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BalanceViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public BalanceViewHolder createItemHolder(ViewGroup parent, int viewType) {

        context = parent.getContext();

        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_mine_balance, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        view.setLayoutParams(layoutParams);

        return new BalanceViewHolder(view);
    }

    public void bindViewHolder(BalanceViewHolder holder, final int position) {

        if (balances != null) {

            BalanceInfo info = balances.get(position);

            // 设置备注
            if (info.getNote() != null) {
                holder.noteView.setText(info.getNote());
            }

            //设置时间
            if (info.getcTime() != null) {
                holder.timeView.setText(info.getcTime());
            }

            //设置金额
            holder.amountView.setText("");
            if (info.getTradeType() != null) {

                // Trade type "9" gets a "+" prefix and "14" a "-" prefix. Any other type leaves
                // the amount view empty.
                if (info.getTradeType().equals("9")) {

                    // The amount is appended exactly as getAmt returns it, with no formatting.
                    holder.amountView.setText("+" + info.getAmt());

                } else if (info.getTradeType().equals("14")) {

                    holder.amountView.setText("-" + info.getAmt());
                }
            }

            //设置监听
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onIndexSelected(position);
                    }
                }
            });

        }
    }

    public void setItemClickListener(IndexCallback itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
