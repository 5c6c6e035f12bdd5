/*
 * Caches every view of a task row that TaskAdapter binds, found by ID once at construction.
 * TaskAdapter shows or hides the progress layout as a unit, sets the bar and the percentage text
 * inside it, and attaches the right-hand click handler to rightLayout. A missing ID leaves its
 * field null, and that fails when TaskAdapter next binds the row.
 */
package com.cyvania.doulb.ui.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvania.doulb.R;

public class TaskBasicItemHolder extends RecyclerView.ViewHolder{
    public ImageView leftIcon;
    public TextView taskTitle;
    public ImageView rightIcon;
    public TextView taskNum;
    public TextView rightText;
    public TextView taskAward;
    public ProgressBar taskProgressBar;
    public TextView taskProgressText;
    public RelativeLayout taskProgressLayout;
    public RelativeLayout rightLayout;

    public TaskBasicItemHolder(View itemView) {
        super(itemView);
        leftIcon = (ImageView)itemView.findViewById(R.id.ivItem_taskBasic_left);
        taskTitle = (TextView)itemView.findViewById(R.id.tvItem_taskBasic_title);
        rightIcon = (ImageView)itemView.findViewById(R.id.ivItem_taskBasic_right);
        taskNum = (TextView)itemView.findViewById(R.id.tvItem_taskBasic_num);
        rightText = (TextView)itemView.findViewById(R.id.tvItem_taskBasic_right);
        taskAward = (TextView)itemView.findViewById(R.id.tvItem_taskBasic_award);
        taskProgressBar = (ProgressBar) itemView.findViewById(R.id.pbItem_taskBasic);
        taskProgressText = (TextView)itemView.findViewById(R.id.tvItem_taskBasic_pb);
        taskProgressLayout = (RelativeLayout)itemView.findViewById(R.id.rlItem_taskBasic_pb);
        rightLayout = (RelativeLayout)itemView.findViewById(R.id.rlItem_taskBasic_right);
    }
}
