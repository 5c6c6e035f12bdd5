/*
 * Looks up the note, time and amount TextViews of one row once, in the constructor, so binding
 * code sets them directly without searching the row again.
 */
package com.cyvania.doulb.ui.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyvania.doulb.R;

/**
 * Caches the views of a balance row: note, time and amount.
 */
public class BalanceViewHolder extends RecyclerView.ViewHolder {
    public TextView noteView;
    public TextView timeView;
    public TextView amountView;

    public BalanceViewHolder(View itemView) {
        super(itemView);
        // findViewById returns null for an id absent from the row layout, which would leave that
        // field null.
        noteView = (TextView) itemView.findViewById(R.id.tv_item_balance_note);
        timeView = (TextView) itemView.findViewById(R.id.tv_item_balance_time);
        amountView = (TextView) itemView.findViewById(R.id.tv_item_balance_amount);
    }
}
