/*
 * Collects a menu button's settings through chained setters, and createView turns them into a new
 * centered TextView each time it is called. The menu layout puts these views into a LinearLayout
 * box, which is why their layout params are of that type.
 */
package com.cyvania.doulb.widget.recycler;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One button of a swipe menu. Backgrounds are colour resource ids; the title colour is a colour
 * value. The height defaults to the row's height.
 */
public class SwipeMenuItem {
    private final Context context;
    /**
     * This stays transparent until setBackground is called. The setter turns a colour resource id
     * into a colour value when it is called.
     */
    private int backgroundColor = Color.TRANSPARENT;
    private String title;
    private int titleColor = Color.WHITE;
    /**
     * A value of 0 means no icon. Any positive resource id is drawn above the title.
     */
    private int icon;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * MATCH_PARENT fills the menu box, and SwipeMenuLayout measures that box at exactly the
     * content's height.
     */
    private int height = ViewGroup.LayoutParams.MATCH_PARENT;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public SwipeMenuItem setBackground(int colorRes) {
        // The resource is resolved at once with the item's context, so the argument must be a
        // resource id and not a colour value.
        backgroundColor = ContextCompat.getColor(context, colorRes);
        return this;
    }

    public SwipeMenuItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public SwipeMenuItem setTitleColor(int color) {
        titleColor = color;
        return this;
    }

    public SwipeMenuItem setIcon(int iconRes) {
        icon = iconRes;
        return this;
    }

    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }

    /**
     * Builds a fresh view on each call, so one item may supply views to several rows.
     */
    View createView() {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(backgroundColor);
        view.setText(title);
        view.setTextColor(titleColor);
        if (icon > 0) {
            view.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        }
        view.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        return view;
    }
}
