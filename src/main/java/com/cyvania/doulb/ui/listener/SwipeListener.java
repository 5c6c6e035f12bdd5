/*
 * Swipe callbacks: one takes a swiped adapter position, and one takes a move between two positions
 * and returns a boolean.
 */
package com.cyvania.doulb.ui.listener;

public interface SwipeListener {
    void onSwiped(int adapterPosition);

    boolean onSwipeMove(int fromPosition, int toPosition);
}
