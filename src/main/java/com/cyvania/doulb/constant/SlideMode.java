package com.cyvania.doulb.constant;

/**
 * HOR covers sliding from both the left and the right edge, so it does not say which edge.
 */
public enum SlideMode {
    /**
     * 垂直滑动 (从顶部滑动)
     */
    VER,

    /**
     * 水平滑动 (从左边或者右边滑动)
     */
    HOR
}
