/*
 * Caches four reward text views, found by ID once at construction. A missing ID leaves its field
 * null until the field is used.
 */
package com.cyvania.doulb.ui.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyvania.doulb.R;

public class RewardItemHolder extends RecyclerView.ViewHolder{
    public TextView reward1;
    public TextView reward2;
    public TextView reward3;
    public TextView reward4;

    public RewardItemHolder(View itemView) {
        super(itemView);
        reward1 = (TextView)itemView.findViewById(R.id.tv_reward_1);
        reward2 = (TextView)itemView.findViewById(R.id.tv_reward_2);
        reward3 = (TextView)itemView.findViewById(R.id.tv_reward_3);
        reward4 = (TextView)itemView.findViewById(R.id.tv_reward_4);
    }
}
