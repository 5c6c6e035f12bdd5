package com.cyvania.doulb.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A small text badge added to a RelativeLayout target and pinned to one of its corners:
 * 1 top left, 2 top right, 3 bottom left, 4 bottom right. Hidden until show() is called.
 */
@SuppressLint({"ViewConstructor", "AppCompatCustomView"})
public class BadgeView extends TextView {
    private int badgePosition = 2;
    private int badgeMargin;

    public BadgeView(Context context, View target) {
        super(context);
        setGravity(Gravity.CENTER);
        setVisibility(View.GONE);
        ((ViewGroup) target).addView(this, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setBadgePosition(int position) {
        badgePosition = position;
    }

    /** Margin in pixels from the two edges of the corner. */
    public void setBadgeMargin(int margin) {
        badgeMargin = margin;
    }

    public void show() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(badgePosition <= 2 ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(badgePosition % 2 == 0 ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
        params.setMargins(badgeMargin, badgeMargin, badgeMargin, badgeMargin);
        setLayoutParams(params);
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
