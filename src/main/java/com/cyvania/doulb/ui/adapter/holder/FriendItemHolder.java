/*
 * Caches the name, relation, rank and photo views of a friend row, found by ID once when the
 * holder is created. An ID missing from the inflated layout leaves its field null.
 */
package com.cyvania.doulb.ui.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvania.doulb.R;

public class FriendItemHolder extends RecyclerView.ViewHolder{
    public TextView friendName;
    public TextView friendRelation;
    public TextView friendRank;
    public ImageView friendPhoto;

    public FriendItemHolder(View itemView) {
        super(itemView);
        friendName = (TextView)itemView.findViewById(R.id.tvItem_myfriend_name);
        friendRelation = (TextView)itemView.findViewById(R.id.tvItem_myfriend_relation);
        friendRank = (TextView)itemView.findViewById(R.id.tvItem_myfriend_rank);
        friendPhoto = (ImageView)itemView.findViewById(R.id.ivItem_myfriend_photo);
    }
}
