/*
 * Shows friend relations in a RecyclerView, one row per FriendRelationInfo. createViewHolder wraps
 * each inflated row in a FriendItemHolder, and onBindViewHolder fills it with the entry at the
 * same position: a name, a relation label, an avatar and an optional badge. The adapter keeps the
 * caller's list itself rather than a copy, so the count and each bind read whatever the list holds
 * at that moment. Row taps are passed by position to the IndexCallback given to
 * setItemClickListener.
 */
package com.cyvania.doulb.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvania.doulb.R;
import com.cyvania.doulb.base.BaseApplication;
import com.cyvania.doulb.entity.FriendRelationInfo;
import com.cyvania.doulb.ui.adapter.holder.FriendItemHolder;
import com.cyvania.doulb.ui.listener.IndexCallback;
import com.cyvania.doulb.util.Logger;
import com.cyvania.doulb.widget.recycler.BaseRecyclerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FriendListAdapter extends BaseRecyclerAdapter {

    /**
     * Read when a row is tapped, not when it is bound, so a listener set later still gets taps on
     * rows already shown; while null, taps are ignored.
     */
    private IndexCallback itemClickListener;// 根布局响应事件
    /**
     * Must be non-null, because getItemCount calls size() on it without a check.
     */
    private List<FriendRelationInfo> friends;

    public FriendListAdapter(List<FriendRelationInfo> friends) {
        this.friends = friends;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_myfriend, parent, false);
    }
    
    /** ViewHolder创建
     * @param itemView 子布局
     * @return ViewHolder
     */
    public FriendItemHolder createFriendViewHolder(View itemView, int viewType) {
        return new FriendItemHolder(itemView);
    }

    /** ViewHolder绑定
     * @param holder ViewHolder
     * @param position 好友的位置
     */
    public void bindFriendViewHolder(FriendItemHolder holder, final int position) {
        FriendRelationInfo friend = friends.get(position);
        // Shows the nickname if present, otherwise the account ID; for example, a null or empty
        // nickname with account ID "A1" shows "A1".
        if (friend.getNkName() != null && !TextUtils.isEmpty(friend.getNkName())) {
            holder.friendName.setText(friend.getNkName());
        } else {
            holder.friendName.setText(friend.getAccID());
        }
        // Only relation codes "2" and "4" map to a label, and an empty code skips this step
        // entirely.
        if (!TextUtils.isEmpty(friend.getRelationType())) {
            Logger.logWarn("friend.getRelationType()", "---->" + friend.getRelationType());
            if (friend.getRelationType().equals("2")) {
                holder.friendRelation.setText("徒弟");
            } else if (friend.getRelationType().equals("4")) {
                holder.friendRelation.setText("普通好友");
            }
        }
        // 设置图片
        if (!TextUtils.isEmpty(friend.getHeadImg())) {
            // A non-empty URL is loaded asynchronously by the shared ImageLoader with the app-wide
            // display options; an empty one shows the default head drawable straight away.
            ImageLoader.getInstance().displayImage(friend.getHeadImg(), holder.friendPhoto, BaseApplication.getInstance()
                    .getImageOptions());
        } else {
            holder.friendPhoto.setImageResource(R.mipmap.img_head);
        }
        // 设置理财师标识
        if (!TextUtils.isEmpty(friend.getFinancierStatus()) && friend.getFinancierStatus().equals("1")) {
            holder.friendRank.setVisibility(View.VISIBLE);
            holder.friendRank.setText("理财师");
        } else {
            holder.friendRank.setVisibility(View.GONE);
        }
        // Each bind replaces the row's listener with a new one that captures this bind's position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onIndexSelected(position);
                }
            }
        });
    }

    /** 根布局的响应事件
     * @param listener 根布局的响应事件
     */
    public void setItemClickListener(IndexCallback listener) {
        itemClickListener = listener;
    }
    
    /** ViewHolder创建
     * @param itemView 子布局
     * @return ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder createViewHolder(View itemView, int viewType) {
        return createFriendViewHolder(itemView, viewType);
    }


    /** 返回好友个数
     * @return 好友数量
     */
    @Override
    public int getItemCount() {
        return friends.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createViewHolder only builds FriendItemHolder instances.
        bindFriendViewHolder((FriendItemHolder) holder, position);
    }
}
