/*
 * Holds the views of one detail row, found once by ID in the constructor so that binding code can
 * read fields instead of searching the view tree. The nine text views are numbered 0 to 8, and
 * layouts 6 to 8 are separate containers that binding code can show or hide. findViewById returns
 * null for an ID missing from the inflated layout, so a layout mismatch only shows up later as a
 * NullPointerException when the field is used.
 */
package com.cyvania.doulb.ui.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvania.doulb.R;

public class DetailItemHolder extends RecyclerView.ViewHolder{
    public TextView text0;
    public TextView text1;
    public TextView text2;
    public TextView text3;
    public TextView text4;
    public TextView text5;
    public TextView text6;
    public TextView text7;
    public TextView text8;
    public ImageView changeIcon;
    public LinearLayout changeLayout;
    public LinearLayout hiddenLayout;
    public LinearLayout layout6;
    public LinearLayout layout7;
    public LinearLayout layout8;

    /**
     * Must be given a view inflated from a layout containing all the tv_dd and ll_dd IDs looked up
     * below.
     */
    public DetailItemHolder(View itemView) {
        super(itemView);
        text0 = (TextView)itemView.findViewById(R.id.tv_dd_0);
        text1 = (TextView)itemView.findViewById(R.id.tv_dd_1);
        text2 = (TextView)itemView.findViewById(R.id.tv_dd_2);
        text3 = (TextView)itemView.findViewById(R.id.tv_dd_3);
        text4 = (TextView)itemView.findViewById(R.id.tv_dd_4);
        text5 = (TextView)itemView.findViewById(R.id.tv_dd_5);
        text6 = (TextView)itemView.findViewById(R.id.tv_dd_6);
        text7 = (TextView)itemView.findViewById(R.id.tv_dd_7);
        text8 = (TextView)itemView.findViewById(R.id.tv_dd_8);
        changeIcon = (ImageView)itemView.findViewById(R.id.iv_dd_change);
        changeLayout = (LinearLayout)itemView.findViewById(R.id.ll_dd_change);
        hiddenLayout = (LinearLayout)itemView.findViewById(R.id.ll_dd_isHidden);
        layout6 = (LinearLayout)itemView.findViewById(R.id.ll_dd_6);
        layout7 = (LinearLayout)itemView.findViewById(R.id.ll_dd_7);
        layout8 = (LinearLayout)itemView.findViewById(R.id.ll_dd_8);

    }

}
