package com.cyvania.doulb.ui.listener;

/**
 * Callback interface invoked on index change.
 */
public interface IndexCallback {
    /**
     * Called when a new index is selected.
     *
     * @param index New index.
     */
    void onIndexSelected(int index);
}
