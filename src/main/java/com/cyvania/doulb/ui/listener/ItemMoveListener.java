package com.cyvania.doulb.ui.listener;

import com.cyvania.doulb.widget.recycler.SwipeMenu;

/**
 * Receives the source and target SwipeMenu views and a position when an item moves.
 */
public interface ItemMoveListener {
    void onItemMoved(SwipeMenu sourceView, SwipeMenu inView, int position);
}
