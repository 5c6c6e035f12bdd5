/*
 * Caches seven text views of a team row, found once by ID when the holder is created. A missing ID
 * leaves its field null until the field is used.
 */
package com.cyvania.doulb.ui.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyvania.doulb.R;

public class TeamItemHolder extends RecyclerView.ViewHolder{
    public TextView text1;
    public TextView text2;
    public TextView text3;
    public TextView text4;
    public TextView text5;
    public TextView text6;
    public TextView text7;

    public TeamItemHolder(View itemView) {
        super(itemView);
        text1 = (TextView)itemView.findViewById(R.id.tv_tg_1);
        text2 = (TextView)itemView.findViewById(R.id.tv_tg_2);
        text3 = (TextView)itemView.findViewById(R.id.tv_tg_3);
        text4 = (TextView)itemView.findViewById(R.id.tv_tg_4);
        text5 = (TextView)itemView.findViewById(R.id.tv_tg_5);
        text6 = (TextView)itemView.findViewById(R.id.tv_tg_6);
        text7 = (TextView)itemView.findViewById(R.id.tv_tg_7);
    }
}
