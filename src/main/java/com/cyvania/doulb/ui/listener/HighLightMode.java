package com.cyvania.doulb.ui.listener;

import com.cyvania.doulb.ui.lock.LockArrowDrawable;

/**
 * Point highlight mode interface.
 */
public interface HighLightMode {

    /**
     * Compute point highlight value.
     *
     * @param lockArrowDrawable LockArrowDrawable which is moving
     */
    int computeHighLight(LockArrowDrawable lockArrowDrawable, int dx, int dy, int by, int max, int xOrY);

}
