/*
 * Shows reward records in a RecyclerView, with a RewardItemHolder row for each RewardInfo giving a
 * product name, a time, an awarded amount and a bill number. onCreateViewHolder and
 * onBindViewHolder delegate to the typed create and bind methods.
 */
package com.cyvania.doulb.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyvania.doulb.R;
import com.cyvania.doulb.entity.RewardInfo;
import com.cyvania.doulb.ui.adapter.holder.RewardItemHolder;
import com.cyvania.doulb.ui.listener.IndexCallback;

import java.util.List;

public class RewardAdapter extends RecyclerView.Adapter {

    private IndexCallback itemClickListener;// 根布局响应事件
    /**
     * Kept by reference, and must be non-null because getItemCount calls size() on it.
     */
    private List<RewardInfo> rewards;

    public RewardAdapter(List<RewardInfo> rewards) {
        this.rewards = rewards;
    }

    /** ViewHolder创建
     * @param parent 父布局
     * @param viewType 条目的类型
     * @return 奖励条目的ViewHolder
     */
    public RewardItemHolder createRewardViewHolder(ViewGroup parent, int viewType) {
        // Inflating with no parent drops the root's layout attributes, so full-width,
        // content-height params are set on the next line.
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reward, null);
        item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RewardItemHolder(item);
    }

    /** ViewHolder绑定
     * @param holder 奖励条目的ViewHolder
     * @param position  奖励的位置
     */
    public void bindRewardViewHolder(RewardItemHolder holder, final int position) {
        RewardInfo reward = rewards.get(position);
        // Each text is written only when its value is non-empty.
        if (!TextUtils.isEmpty(reward.getProductName())) {
            holder.reward1.setText(reward.getProductName());
        }
        if (!TextUtils.isEmpty(reward.getcTime())) {
            holder.reward2.setText(reward.getcTime());
        }
        if (!TextUtils.isEmpty(reward.getAwardGold())) {
            // The amount gets a leading plus sign and a trailing currency word; for example, "50"
            // becomes "+50" followed by that word.
            holder.reward3.setText("+" + reward.getAwardGold() + "渤海金");
        }
        if (!TextUtils.isEmpty(reward.getBillNo())) {
            holder.reward4.setText(reward.getBillNo());
        }
        // The bill number view is hidden on every bind whatever its value, so it never shows in
        // this list.
        holder.reward4.setVisibility(View.GONE);
    }

    /** 根布局的响应事件
     * @param listener 根布局的响应事件
     */
    public void setItemClickListener(IndexCallback listener) {
        itemClickListener = listener;
    }
    /** 返回奖励的个数 */
    @Override
    public int getItemCount() {
        return rewards.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only builds RewardItemHolder instances.
        bindRewardViewHolder((RewardItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRewardViewHolder(parent, viewType);
    }
}
