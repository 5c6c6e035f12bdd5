/*
 * Shows messages in a RecyclerView with a SystemMsgItemHolder row each: a title chosen by message
 * type, an avatar, a time, a note, and an action button that appears only for pending friend or
 * master requests. All binding happens inside a single check that the type is non-null, so a
 * message with a null type leaves the row untouched on that bind. Row taps are passed by position
 * to the IndexCallback set through setItemClickListener.
 */
package com.cyvania.doulb.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyvania.doulb.R;
import com.cyvania.doulb.base.BaseApplication;
import com.cyvania.doulb.entity.MessageInfo;
import com.cyvania.doulb.ui.adapter.holder.SystemMsgItemHolder;
import com.cyvania.doulb.ui.listener.IndexCallback;
import com.cyvania.doulb.ui.listener.IndexListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SystemMessageAdapter extends RecyclerView.Adapter {

    /**
     * Kept by reference, and must be non-null because getItemCount calls size() on it.
     */
    private List<MessageInfo> messages;// 系统消息

    /**
     * Overwritten with the parent's context each time a holder is created.
     */
    private Context context;
    private IndexCallback itemClickListener;// 根布局响应事件
    private IndexListener childClickListener;// 内部控件的响应事件

    public SystemMessageAdapter(List<MessageInfo> messages) {
        this.messages = messages;
    }

    /** 系统消息条目的ViewHolder创建
     * @param parent  父布局
     * @param viewType  条目的类型
     * @return 系统消息条目的ViewHolder
     */
    public SystemMsgItemHolder createSystemMsgViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        // Inflating with no parent drops the root's layout attributes, so full-width,
        // content-height params are set on the next line.
        View item = LayoutInflater.from(context).inflate(R.layout.item_system_msg, null);
        item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new SystemMsgItemHolder(item);
    }

    /** 系统消息条目的绑定
     * @param holder  系统消息条目的ViewHolder
     * @param position  系统消息的位置
     */
    public void bindSystemMsgViewHolder(SystemMsgItemHolder holder, final int position) {
        // position must lie within the list, because List.get throws otherwise.
        MessageInfo msg_item = messages.get(position);
        // 消息类型
        if (msg_item.getMsgType() != null) {
            // Types "0" to "2" only inform, so each shows its title and hides the button.
            if (msg_item.getMsgType().equals("0")) {
                holder.msgTitle.setVisibility(View.VISIBLE);
                holder.msgTitle.setText("系统消息");
                holder.msgButton.setVisibility(View.GONE);
            } else if (msg_item.getMsgType().equals("1")) {
                holder.msgTitle.setVisibility(View.VISIBLE);
                holder.msgTitle.setText("用户消息");
                holder.msgButton.setVisibility(View.GONE);
            } else if (msg_item.getMsgType().equals("2")) {
                holder.msgTitle.setVisibility(View.VISIBLE);
                holder.msgTitle.setText("签单消息");
                holder.msgButton.setVisibility(View.GONE);
            } else if (msg_item.getMsgType().equals("3")) {
                holder.msgTitle.setVisibility(View.VISIBLE);
                holder.msgTitle.setText("好友申请消息");
                // For friend ("3") and master ("4") requests, status "0" shows the button and "1"
                // hides it; the status must be non-null for these types.
                if (msg_item.getMsgStatus().equals("0")) {
                    holder.msgButton.setVisibility(View.VISIBLE);
                } else if (msg_item.getMsgStatus().equals("1")) {
                    holder.msgButton.setVisibility(View.GONE);
                }
            } else if (msg_item.getMsgType().equals("4")) {
                holder.msgTitle.setVisibility(View.VISIBLE);
                holder.msgTitle.setText("拜师申请消息");
                if (msg_item.getMsgStatus().equals("0")) {
                    holder.msgButton.setVisibility(View.VISIBLE);
                } else if (msg_item.getMsgStatus().equals("1")) {
                    holder.msgButton.setVisibility(View.GONE);
                }
            } else {
                // Any other type hides both the title and the button.
                holder.msgTitle.setVisibility(View.GONE);
                holder.msgButton.setVisibility(View.GONE);
            }
            // 消息的图片
            if (!TextUtils.isEmpty(msg_item.getHeadImg())) {
                ImageLoader.getInstance()
                        .displayImage(msg_item.getHeadImg(), holder.msgPhoto, BaseApplication.getInstance().getImageOptions());
            } else {
                holder.msgPhoto.setImageResource(R.mipmap.icon_xt);
            }


            // 消息的时间
            if (msg_item.getcTime() != null) {
                holder.msgTime.setVisibility(View.VISIBLE);
                holder.msgTime.setText(msg_item.getcTime());
            } else {
                holder.msgTime.setVisibility(View.GONE);
            }
            // 消息的内容
            if (msg_item.getNote() != null) {
                holder.msgDescribe.setVisibility(View.VISIBLE);
                holder.msgDescribe.setText(msg_item.getNote());
            } else {
                holder.msgDescribe.setVisibility(View.GONE);
            }

            // 点击事件
            holder.msgButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (childClickListener != null) {
                        childClickListener.onIndexChanged(position);
                    }
                }
            });
            // 根布局响应事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onIndexSelected(position);
                    }
                }
            });
        }
    }

    /** 根布局的响应事件
     * @param listener 根布局的响应事件
     */
    public void setItemClickListener(IndexCallback listener) {
        itemClickListener = listener;
    }
    /** 得到系统消息的列表个数
     * @return 系统消息的列表个数
     */
    @Override
    public int getItemCount() {
        return messages.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only builds SystemMsgItemHolder instances.
        bindSystemMsgViewHolder((SystemMsgItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSystemMsgViewHolder(parent, viewType);
    }
}
