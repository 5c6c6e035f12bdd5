/*
 * Shows a list of TaskInfo rows using one layout, item_taskbasic. onCreateViewHolder hands off to
 * createItemHolder, and onBindViewHolder casts the holder and hands off to bindItemHolder. Each
 * optional field of a task is checked for null, and the matching view is shown and filled or else
 * hidden, so a recycled row never keeps another task's content. Row clicks and clicks on the
 * right-hand area go to two optional listeners, which are read at click time and receive the bound
 * position.
 */
package com.cyvania.doulb.ui.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyvania.doulb.R;
import com.cyvania.doulb.base.BaseApplication;
import com.cyvania.doulb.entity.TaskInfo;
import com.cyvania.doulb.ui.adapter.holder.TaskBasicItemHolder;
import com.cyvania.doulb.ui.listener.IndexCallback;
import com.cyvania.doulb.ui.listener.IndexListener;
import com.cyvania.doulb.util.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TaskAdapter extends RecyclerView.Adapter{
    private List<TaskInfo> tasks;
    private IndexCallback itemClickListener;
    private IndexListener buttonClickListener;

    public TaskAdapter(List<TaskInfo> tasks) {
        this.tasks = tasks;
    }

    public TaskBasicItemHolder createItemHolder(ViewGroup parent, int viewType) {
        //绑定项目的布局文件
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_taskbasic, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        return new TaskBasicItemHolder(view);
    }

    public void bindItemHolder(final TaskBasicItemHolder holder, final int position) {
        TaskInfo task = tasks.get(position);
        //为数据的项目绑定数据
        if (task.getImgUrl()!=null){
            ImageLoader.getInstance().displayImage(task.getImgUrl(),holder.leftIcon, BaseApplication.getInstance().getImageOptions());
        }else {
            holder.leftIcon.setImageResource(R.mipmap.img_head);
        }

        if (task.getTitle()!=null){
            holder.taskTitle.setVisibility(View.VISIBLE);
            holder.taskTitle.setText(task.getTitle());
        }else {
            holder.taskTitle.setVisibility(View.GONE);
        }

        // Visibility depends on payType while the text comes from payValue with a plus prefix,
        // e.g. 50 shows "+50".
        if(task.getPayType()!=null){
            holder.taskNum.setVisibility(View.VISIBLE);
            holder.taskNum.setText("+"+task.getPayValue());
        }else {
            holder.taskNum.setVisibility(View.GONE);
        }

        // Status "1" shows completed text in dark grey, "2" shows waiting-for-reward text in
        // orange, and any other non-null value shows not-completed text in orange. In every branch
        // the right icon is set but then hidden, so only the text is visible.
        if (task.getTaskStatus()!=null){
            holder.rightText.setVisibility(View.VISIBLE);
            holder.rightIcon.setVisibility(View.VISIBLE);
            if (task.getTaskStatus().equals("1")){
                holder.rightText.setText("已完成");
                holder.rightText.setTextColor(Color.parseColor("#333333"));
                holder.rightIcon.setImageResource(R.mipmap.icon_completed);
                holder.rightIcon.setVisibility(View.GONE);
            }else if (task.getTaskStatus().equals("2")){
                holder.rightText.setText("等待奖励");
                holder.rightText.setTextColor(Color.parseColor("#ff7900"));
                holder.rightIcon.setImageResource(R.mipmap.icon_to_complete);
                holder.rightIcon.setVisibility(View.GONE);
            }else {
                holder.rightText.setText("未完成");
                holder.rightText.setTextColor(Color.parseColor("#ff7900"));
                holder.rightIcon.setImageResource(R.mipmap.icon_to_complete);
                holder.rightIcon.setVisibility(View.GONE);
            }
        }else {
            holder.rightText.setVisibility(View.GONE);
            holder.rightIcon.setVisibility(View.GONE);

        }

        // Only task type "3" can show progress. taskPer is read as a fraction and truncated, so
        // "0.456" becomes 45.6, then 45 for the bar and "45%" for the text. Text that is not a
        // number makes parseFloat throw NumberFormatException.
        if (task.getTaskType()!=null&&task.getTaskType().equals("3")){//判断是否显示进度条
            if (task.getTaskPer()!=null){
                holder.taskProgressLayout.setVisibility(View.VISIBLE);
                holder.taskProgressBar.setProgress((int) (Float.parseFloat(task.getTaskPer())*100));
                holder.taskProgressText.setText((int) (Float.parseFloat(task.getTaskPer())*100)+"%");
            }else {
                holder.taskProgressLayout.setVisibility(View.GONE);
            }
        }else {
            holder.taskProgressLayout.setVisibility(View.GONE);
        }

        //为Item或Item内部的子项设置监听事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onIndexSelected(position);
                }
            }
        });

        // Taps on the right-hand area report through onIndexChanged; with no listener set, the tap
        // is only logged.
        holder.rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.logWarn("setOnClickListener","执行到此处");
                if (buttonClickListener != null) {
                    Logger.logWarn("setOnClickListener","mOnItemButtonClickListener执行到此处");
                    buttonClickListener.onIndexChanged(position);
                }
            }
        });
    }

    /**
     * Can be set before or after binding, since the field is read only when a click happens.
     */
    public void setItemButtonClickListener(IndexListener listener) {
        buttonClickListener = listener;
    }

    public void setItemClickListener(IndexCallback listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because createItemHolder is the only source of holders and there is a
        // single view type.
        bindItemHolder((TaskBasicItemHolder) viewHolder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createItemHolder(viewGroup, viewType);

    }


}
