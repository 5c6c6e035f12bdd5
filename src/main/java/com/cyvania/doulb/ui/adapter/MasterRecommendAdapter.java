/*
 * Binds MasterRecommentInfo entries into item_recomment_master rows, each with a display name, a
 * rank label, a relationship button or label, and a fixed avatar. Row taps go to
 * IndexCallback.onIndexSelected and masterButton taps go to IndexListener.onIndexChanged, each
 * with the position the row was bound at.
 */
package com.cyvania.doulb.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyvania.doulb.R;
import com.cyvania.doulb.entity.MasterRecommentInfo;
import com.cyvania.doulb.ui.adapter.holder.MasterItemHolder;
import com.cyvania.doulb.ui.listener.IndexCallback;
import com.cyvania.doulb.ui.listener.IndexListener;
import com.cyvania.doulb.util.Logger;

import java.util.List;

public class MasterRecommendAdapter extends RecyclerView.Adapter {

    private List<MasterRecommentInfo> items;

    private IndexListener buttonClickListener;
    private IndexCallback itemClickListener;

    public MasterRecommendAdapter(List<MasterRecommentInfo> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((MasterItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * The inflated view gets explicit full-width, wrap-height params, because inflating without a
     * parent leaves it with none.
     */
    public MasterItemHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recomment_master, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        view.setLayoutParams(layoutParams);

        return new MasterItemHolder(view);
    }

    public void bindViewHolder(MasterItemHolder holder, final int position) {

        MasterRecommentInfo info = items.get(position);

        // 设置名字
        if (!TextUtils.isEmpty(info.getNickName())) {
            Logger.logWarn("getNickName", info.getNickName().toString());
            holder.masterName.setText(info.getNickName());

        } else if (!TextUtils.isEmpty(info.getMobileNum())) {
            Logger.logWarn("getMobileNum", "---->" + info.getMobileNum().toString());
            holder.masterName.setText(info.getMobileNum());

        } else{
            Logger.logWarn("getMobileNum", "---->" + info.getAccountName());
            holder.masterName.setText(info.getAccountName());
        }

        // 设置等级
        if (info.getFinancierStatus().equals("1")) {

            holder.masterRank.setText(info.getFinancierNote());
        } else {
            holder.masterRank.setText("普通用户");
        }

        //设置关系
        if (!TextUtils.isEmpty(info.getNote())) {
            holder.masterRelation.setText(info.getNote());
        } else {
            holder.masterRelation.setText("");
        }

        //设置按钮及其可见性
        holder.masterButtonText.setVisibility(View.GONE);
        if (info.getIsFriend() == 1) {

            holder.masterButton.setVisibility(View.GONE);
            holder.masterButtonText.setVisibility(View.VISIBLE);
            holder.masterButtonText.setText("已是好友");

            // Either the prentice or the teacher flag replaces 已是好友 with 已是师徒. For example,
            // isFriend 1, isPrentice 0 and isTeacher 1 ends as 已是师徒. Only isFriend decides
            // visibility, so for non-friends the other two flags have no effect.
            if (info.getIsPrentice() == 1) {
                holder.masterButtonText.setText("已是师徒");
            }

            if (info.getIsTeacher() == 1) {
                holder.masterButtonText.setText("已是师徒");
            }

        } else {
            holder.masterButtonText.setVisibility(View.GONE);
            holder.masterButton.setVisibility(View.VISIBLE);
        }

        //设置头像
        holder.masterPhoto.setImageResource(R.mipmap.img_head);

        // Runs after the relation text is set, so the relation view is hidden on every bind
        // whatever that text is.
        holder.masterRelation.setVisibility(View.GONE);

        //设置点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onIndexSelected(position);
                }
            }
        });

        //设置按钮点击事件
        holder.masterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonClickListener != null) {
                    buttonClickListener.onIndexChanged(position);
                }
            }
        });
    }

    public void setButtonClickListener(IndexListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    public void setItemClickListener(IndexCallback itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
