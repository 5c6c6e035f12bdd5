package com.cyvania.doulb.widget.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter for CustomRecyclerView: each item view from createItemView is wrapped in a swipe row
 * holding the menus the list's menu creator builds for its view type, and createViewHolder gets
 * that row.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public abstract View createItemView(ViewGroup parent, int viewType);

    public abstract RecyclerView.ViewHolder createViewHolder(View itemView, int viewType);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CustomRecyclerView list = (CustomRecyclerView) parent;
        SwipeMenu leftMenu = new SwipeMenu();
        SwipeMenu rightMenu = new SwipeMenu();
        if (list.menuCreator != null) {
            list.menuCreator.onItemMoved(leftMenu, rightMenu, viewType);
        }
        View row = new SwipeMenuLayout(list, createItemView(parent, viewType), leftMenu, rightMenu);
        // Typed as View, so that the abstract createViewHolder is called rather than Adapter's.
        return createViewHolder(row, viewType);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // A reused row starts closed.
        ((SwipeMenuLayout) holder.itemView).closeNow();
    }
}
