/*
 * Lists friend-related messages in a RecyclerView, turning each MessageInfo into a row with a
 * title, an avatar, a time, a note and a right-hand action button. Every view type uses the same
 * layout, and NewsFriendViewHolder looks up the child views once so that binding only sets them.
 * getItemViewType returns each message's own view type, and binding reads that value again to
 * decide whether the button shows. Two listener fields are shared by all rows: a row tap goes to
 * the IndexCallback and a button tap to the IndexListener, each with the row's position.
 */
package com.cyvania.doulb.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvania.doulb.R;
import com.cyvania.doulb.base.BaseApplication;
import com.cyvania.doulb.entity.MessageInfo;
import com.cyvania.doulb.ui.listener.IndexCallback;
import com.cyvania.doulb.ui.listener.IndexListener;
import com.cyvania.doulb.widget.recycler.BaseRecyclerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NewsFriendAdapter extends BaseRecyclerAdapter {

    /**
     * Both listeners are read at tap time; while either is null, the matching taps are dropped.
     */
    private IndexCallback itemClickListener;// 根布局响应事件
    private IndexListener childClickListener;// 内部控件的响应事件
    /**
     * May be null, in which case getItemCount reports 0 and no row is ever bound.
     */
    private List<MessageInfo> messages;

    public NewsFriendAdapter(List<MessageInfo> messages) {
        this.messages = messages;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        // viewType is not used here, so every type inflates the same row layout without attaching
        // it to parent.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_friend, parent, false);
    }

    /** ViewHolder创建
     * @param itemView 子布局
     * @return  ViewHolder
     */
    public NewsFriendViewHolder createNewsFriendViewHolder(View itemView, int viewType) {
        return new NewsFriendViewHolder(itemView);
    }

    /** ViewHolder绑定
     * @param holder ViewHolder
     * @param position  消息的位置
     */
    public void bindNewsFriendViewHolder(NewsFriendViewHolder holder, final int position) {
        // position must lie within the list, because List.get throws otherwise.
        MessageInfo message = messages.get(position);
        // A non-null type makes the title visible; the text and avatar are then picked for types
        // "0" to "4", and a null type hides the title.
        if (message.getMsgType() != null) {
            holder.titleView.setVisibility(View.VISIBLE);
            if (message.getMsgType().equals("0")) {
                holder.titleView.setText("系统消息");
                // System messages fall back to the system icon when there is no head image, while
                // types "1", "3" and "4" fall back to the default head picture.
                if (!TextUtils.isEmpty(message.getHeadImg())) {
                    ImageLoader.getInstance().displayImage(message.getHeadImg(), holder.avatar, BaseApplication.getInstance().getImageOptions());
                } else {
                    holder.avatar.setImageResource(R.mipmap.icon_xt);
                }
            } else if (message.getMsgType().equals("1")) {
                holder.titleView.setText("用户消息");
                if (!TextUtils.isEmpty(message.getHeadImg())) {
                    ImageLoader.getInstance().displayImage(message.getHeadImg(), holder.avatar, BaseApplication.getInstance().getImageOptions());
                } else {
                    holder.avatar.setImageResource(R.mipmap.img_head);
                }
            } else if (message.getMsgType().equals("2")) {
                // Type "2" sets only the title and leaves the avatar as it is.
                holder.titleView.setText("签单消息");
            } else if (message.getMsgType().equals("3")) {
                holder.titleView.setText("好友申请");
                if (!TextUtils.isEmpty(message.getHeadImg())) {
                    ImageLoader.getInstance().displayImage(message.getHeadImg(), holder.avatar, BaseApplication.getInstance().getImageOptions());
                } else {
                    holder.avatar.setImageResource(R.mipmap.img_head);
                }
            } else if (message.getMsgType().equals("4")) {
                holder.titleView.setText("拜师申请");
                if (!TextUtils.isEmpty(message.getHeadImg())) {
                    ImageLoader.getInstance().displayImage(message.getHeadImg(), holder.avatar, BaseApplication.getInstance().getImageOptions());
                } else {
                    holder.avatar.setImageResource(R.mipmap.img_head);
                }
            }
        } else {
            holder.titleView.setVisibility(View.GONE);
        }

        // 设置按钮
        if (message.getViewType() == 0) {
            holder.actionButton.setVisibility(View.GONE);
        } else if (message.getViewType() == 1) {
            // The button is hidden first so that any case in this branch that fails the test below
            // ends up hidden.
            holder.actionButton.setVisibility(View.GONE);
            // For view type 1, both the message type and the status must be non-null, because
            // equals is called on each.
            if ((message.getMsgType().equals("3") || message.getMsgType().equals("4")) && message.getMsgStatus().equals("0")) {
                holder.actionButton.setVisibility(View.VISIBLE);
            }
        } else if (message.getViewType() == 2) {
            holder.actionButton.setVisibility(View.VISIBLE);
        }
        // Time and note are each shown only when non-null, and both branches set visibility so a
        // reused row keeps nothing hidden or shown by mistake.
        if (message.getcTime() != null) {
            holder.timeView.setVisibility(View.VISIBLE);
            holder.timeView.setText(message.getcTime());
        } else {
            holder.timeView.setVisibility(View.GONE);
        }
        if (message.getNote() != null) {
            holder.describeView.setVisibility(View.VISIBLE);
            holder.describeView.setText(message.getNote());
        } else {
            holder.describeView.setVisibility(View.GONE);
        }
        // 根布局响应事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onIndexSelected(position);
                }
            }
        });
        // 右边按钮的点击事件
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (childClickListener != null) {
                    childClickListener.onIndexChanged(position);
                }
            }
        });
    }

    /** 内部控件的响应事件
     * @param listener 内部控件的响应事件
     */
    public void setChildClickListener(IndexListener listener) {
        childClickListener = listener;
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
        return createNewsFriendViewHolder(itemView, viewType);
    }


    /** 返回消息个数
     * @return 消息数量，列表为空时为0
     */
    @Override
    public int getItemCount() {
        // Guards against a null list so the RecyclerView sees an empty list instead of a crash.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes straight from the message, and its values 0, 1 and 2 drive the
        // button rule in binding.
        return messages.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createViewHolder only builds NewsFriendViewHolder instances.
        bindNewsFriendViewHolder((NewsFriendViewHolder) holder, position);
    }

    /**
     * Being static, the holder keeps no reference to the adapter.
     */
    static class NewsFriendViewHolder extends RecyclerView.ViewHolder {

        ImageView avatar;
        TextView titleView;
        TextView timeView;
        TextView describeView;
        Button actionButton;

        /**
         * Each child is looked up once per inflated row; an id missing from the layout leaves its
         * field null.
         */
        public NewsFriendViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.iv_system_msg_photo);
            titleView = (TextView) itemView.findViewById(R.id.tv_system_msg_title);
            timeView = (TextView) itemView.findViewById(R.id.tv_system_msg_time);
            describeView = (TextView) itemView.findViewById(R.id.tv_system_msg_descibe);
            actionButton = (Button) itemView.findViewById(R.id.bt_news_friend_system_msg_right);
        }
    }
}
