package com.cyvania.doulb.widget.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cyvania.doulb.ui.listener.ItemMoveListener;
import com.cyvania.doulb.ui.listener.LockCallback;

/**
 * A RecyclerView whose rows (built by BaseRecyclerAdapter) open side menus by a horizontal drag.
 * The creator fills each row's left and right menu by view type; a tap on a menu item reaches the
 * click listener with the row (run() closes it), the adapter position, the item index and the
 * side (-1 right menu, 1 left menu).
 */
public class CustomRecyclerView extends RecyclerView {
    ItemMoveListener menuCreator;
    LockCallback menuClickListener;

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeMenuCreator(ItemMoveListener creator) {
        menuCreator = creator;
    }

    public void setSwipeMenuItemClickListener(LockCallback listener) {
        menuClickListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A touch on any other row closes the row whose menu is open.
            View touched = findChildViewUnder(e.getX(), e.getY());
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != touched && child instanceof SwipeMenuLayout && ((SwipeMenuLayout) child).isOpen()) {
                    ((SwipeMenuLayout) child).run();
                }
            }
        }
        return super.onInterceptTouchEvent(e);
    }
}
