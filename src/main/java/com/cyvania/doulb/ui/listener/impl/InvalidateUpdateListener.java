package com.cyvania.doulb.ui.listener.impl;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Value animator listener for View#invalidate().
 */
public class InvalidateUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private View view;

    /**
     * Constructor.
     *
     * @param currentView The view that to be invalidated.
     */
    public InvalidateUpdateListener(View currentView) {
        view = currentView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // Redraws the view on every animation frame. The animated value itself is not read here.
        view.invalidate();
    }
}
