package com.cyvania.doulb.ui.listener;

import com.cyvania.doulb.widget.recycler.SwipeMenu;

/**
 * Receives the left and right SwipeMenu of a new row and its view type, to fill the menus.
 */
public interface ItemMoveListener {
    void onItemMoved(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType);
}
