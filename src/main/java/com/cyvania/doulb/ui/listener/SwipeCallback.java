/*
 * Callback given a RecyclerView view holder and an int swiping action.
 */
package com.cyvania.doulb.ui.listener;

import android.support.v7.widget.RecyclerView;

public interface SwipeCallback {
    void onSwipeAction(RecyclerView.ViewHolder viewHolder, int swipingAction);
}
