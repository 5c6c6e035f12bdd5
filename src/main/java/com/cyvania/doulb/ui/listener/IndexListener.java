/*
 * Callback that receives the current index as one int argument.
 */
package com.cyvania.doulb.ui.listener;

public interface IndexListener {
    void onIndexChanged(int currentIndex);
}
