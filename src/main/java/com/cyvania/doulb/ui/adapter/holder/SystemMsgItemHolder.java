/*
 * Caches a system message row's photo, title, time, state text and icon, description, state
 * container and right-hand button. Each is found by ID once when the holder is built, so binding
 * can reuse them for every recycled row. An ID missing from the layout leaves its field null.
 */
package com.cyvania.doulb.ui.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvania.doulb.R;

public class SystemMsgItemHolder extends RecyclerView.ViewHolder{
    public ImageView msgPhoto;
    public TextView msgTitle;
    public TextView msgTime;
    public TextView msgState;
    public ImageView msgStateIcon;
    public TextView msgDescribe;
    public RelativeLayout msgStateLayout;
    public Button msgButton;

    public SystemMsgItemHolder(View itemView) {
        super(itemView);
        msgPhoto = (ImageView)itemView.findViewById(R.id.iv_item_system_msg_photo);
        msgTitle = (TextView)itemView.findViewById(R.id.tv_item_system_msg_title);
        msgTime = (TextView)itemView.findViewById(R.id.tv_item_system_msg_time);
        msgState = (TextView)itemView.findViewById(R.id.tv_item_system_msg_state);
        msgStateIcon = (ImageView)itemView.findViewById(R.id.iv_item_system_msg_state);
        msgDescribe = (TextView)itemView.findViewById(R.id.tv_item_system_msg_descibe);
        // The state text and icon sit inside this RelativeLayout, so hiding it hides both at once.
        msgStateLayout = (RelativeLayout)itemView.findViewById(R.id.rl_item_system_msg_state);
        msgButton = (Button)itemView.findViewById(R.id.bt_news_friend_system_msg_right);
    }
}
