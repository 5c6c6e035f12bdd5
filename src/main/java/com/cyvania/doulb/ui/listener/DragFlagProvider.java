package com.cyvania.doulb.ui.listener;

import android.support.v7.widget.RecyclerView;

/**
 * Supplies drag directions and swipe directions separately for each item, so an item can be
 * draggable but not swipeable, or the reverse.
 */
public interface DragFlagProvider {
    /**
     * Returns the directions in which the given item may be <i>dragged</i>.
     *
     * @param recyclerView The RecyclerView holding the item.
     * @param viewHolder The ViewHolder of the item.
     * @return A binary OR of direction flags.
     *
     * @see #getSwipeFlags(RecyclerView, RecyclerView.ViewHolder)
     */
    int getDragFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

    /**
     * Returns the directions in which the given item may be <i>swiped</i>.
     *
     * @param recyclerView The RecyclerView holding the item.
     * @param viewHolder The ViewHolder of the item.
     * @return A binary OR of direction flags.
     *
     * @see #getDragFlags(RecyclerView, RecyclerView.ViewHolder)
     */
    int getSwipeFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);
}
