/*
 * Highlight mode that ignores the drawable and the offsets, logs the by and max arguments, and
 * always returns 1.
 */
package com.cyvania.doulb.ui.listener.impl;

import com.cyvania.doulb.ui.listener.HighLightMode;
import com.cyvania.doulb.ui.lock.LockArrowDrawable;
import com.cyvania.doulb.util.Logger;

public class NoneHighLightMode implements HighLightMode {

    @Override
    public int computeHighLight(LockArrowDrawable lockArrowDrawable, int dx, int dy, int by, int max, int xOrY) {

        Logger.log("NoneHighLightMode:" + by + "," + max);
        return 1;
    }
}
