/*
 * Feeds a list widget with MessageInfo notices that repeat endlessly. The count is
 * Integer.MAX_VALUE for any non-empty list, and every position is mapped back onto the list with a
 * modulo. getView reuses rows through a MessageViewHolder stored as the view's tag, and it styles
 * each row by message type "0", "3" or "4".
 */
package com.cyvania.doulb.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvania.doulb.R;
import com.cyvania.doulb.entity.MessageInfo;

import java.util.List;

public class MessageAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<MessageInfo> messages;

    public MessageAdapter(Context context, List<MessageInfo> messages) {
        this.messages = messages;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // Makes the list look endless. With zero messages the list is empty, so the modulos
        // below are never reached.
        return messages.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        // Example: with 3 messages, position 7 maps to index 7 % 3 = 1.
        return messages.get(position % messages.size());
    }

    @Override
    public long getItemId(int position) {
        // The id repeats every messages.size() positions, so it is not unique across the list.
        return position % messages.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder;

        // A new row is inflated and its five TextViews are looked up only once; reused rows take
        // them back from the tag.
        if (convertView == null) {
            holder = new MessageViewHolder();
            convertView = inflater.inflate(R.layout.item_home_msg, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_item_home_msg_title);
            holder.nameOneView = (TextView) convertView.findViewById(R.id.tv_item_home_msg_name_one);
            holder.nameTwoView = (TextView) convertView.findViewById(R.id.tv_item_home_msg_name_two);
            holder.msgOneView = (TextView) convertView.findViewById(R.id.tv_item_home_msg_msg_one);
            holder.msgTwoView = (TextView) convertView.findViewById(R.id.tv_item_home_msg_msg_two);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }

        final MessageInfo message = messages.get(position % messages.size());

        // Type "0" is a system notice that shows only msgOneView. Types "3" and "4" also set the
        // sender id in brackets, and they differ only in title text and background drawable. An
        // empty type, or any other value, leaves the row's views as they were last set.
        if (!TextUtils.isEmpty(message.getMsgType())) {

            if (message.getMsgType().equals(String.valueOf(0))) {
                holder.titleView.setText("系统消息");
                holder.titleView.setBackgroundResource(R.drawable.tv_radius_1);

                // The note is prefixed with two spaces in all three branches.
                holder.msgOneView.setText("  " + message.getNote());

                holder.nameOneView.setVisibility(View.GONE);
                holder.nameTwoView.setVisibility(View.GONE);

                holder.msgTwoView.setVisibility(View.GONE);

            } else if (message.getMsgType().equals(String.valueOf(3))) {

                holder.nameOneView.setVisibility(View.VISIBLE);
                holder.nameTwoView.setVisibility(View.GONE);

                holder.msgTwoView.setVisibility(View.GONE);

                holder.titleView.setText("好友消息");
                holder.titleView.setBackgroundResource(R.drawable.tv_radius_2);

                holder.nameOneView.setText("【" + message.getFromAccId() + "】");
                holder.msgOneView.setText("  " + message.getNote());

            } else if (message.getMsgType().equals(String.valueOf(4))) {

                holder.nameOneView.setVisibility(View.VISIBLE);
                holder.nameTwoView.setVisibility(View.GONE);

                holder.msgTwoView.setVisibility(View.GONE);

                holder.titleView.setText("拜师消息");
                holder.titleView.setBackgroundResource(R.drawable.tv_radius_3);

                holder.nameOneView.setText("【" + message.getFromAccId() + "】");
                holder.msgOneView.setText("  " + message.getNote());
            }

            // Runs after every branch, so nameOneView always ends hidden when a type is present,
            // even after branches "3" and "4" made it visible.
            holder.nameOneView.setVisibility(View.GONE);

        }

        return convertView;
    }

    /**
     * Caches a row's TextViews so that findViewById is not repeated on each getView call.
     */
    static class MessageViewHolder {
        TextView titleView;
        TextView nameOneView;
        TextView nameTwoView;
        TextView msgOneView;
        TextView msgTwoView;
    }
}
