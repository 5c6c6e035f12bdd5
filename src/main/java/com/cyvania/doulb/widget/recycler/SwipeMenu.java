package com.cyvania.doulb.widget.recycler;

import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one side menu of a swipe row, in the order they were added. The orientation is
 * that of a LinearLayout (0 horizontal, 1 vertical).
 */
public class SwipeMenu {
    final List<SwipeMenuItem> items = new ArrayList<>();
    int orientation = LinearLayout.HORIZONTAL;

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
