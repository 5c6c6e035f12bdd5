/*
 * Callbacks for a selected, deselected and moved item, each given by position.
 */
package com.cyvania.doulb.ui.listener;

public interface ItemListener {
    void onItemSelected(int currentPosition);

    void onItemDeselected(int lastPosition);

    void onItemMoved(int fromPosition, int toPosition);
}
