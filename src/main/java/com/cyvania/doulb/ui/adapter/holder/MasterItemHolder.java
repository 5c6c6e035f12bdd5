/*
 * Caches the views of a master row: three text views, a photo, and a right-hand button with a
 * separate text view. The views are found by ID once at construction; an ID missing from the
 * layout leaves its field null until binding code tries to use it.
 */
package com.cyvania.doulb.ui.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvania.doulb.R;

public class MasterItemHolder extends RecyclerView.ViewHolder{
    public TextView masterName;
    public TextView masterRelation;
    public TextView masterRank;
    public ImageView masterPhoto;
    public Button masterButton;
    public TextView masterButtonText;

    public MasterItemHolder(View itemView) {
        super(itemView);
        masterName = (TextView)itemView.findViewById(R.id.tvItem_master_name);
        masterRelation = (TextView)itemView.findViewById(R.id.tvItem_master_relation);
        masterRank = (TextView)itemView.findViewById(R.id.tvItem_master_rank);
        masterPhoto = (ImageView)itemView.findViewById(R.id.item_iv_recomment_master);
        // The button and its label are looked up separately, so binding code has to update each
        // one on its own.
        masterButton = (Button)itemView.findViewById(R.id.bt_master_system_msg_right);
        masterButtonText = (TextView) itemView.findViewById(R.id.tv_master_system_msg_right);
    }
}
