package com.cyvania.doulb.ui.listener;

/**
 * Callback receiving the tapped swipe-menu row's trigger together with the row position, the
 * index of the tapped menu item and the side of its menu.
 */
public interface LockCallback {
    /**
     * @param trigger the trigger passed to the callback
     * @param position the adapter position of the row
     * @param menuIndex the index of the tapped item in its menu
     * @param direction -1 for the right menu, 1 for the left menu
     */
    void onLockDrawn(Trigger trigger, int position, int menuIndex, int direction);

}
