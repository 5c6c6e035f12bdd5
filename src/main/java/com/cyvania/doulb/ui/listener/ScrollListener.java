/*
 * Four directional scroll callbacks, each receiving the same dx and dy deltas.
 */
package com.cyvania.doulb.ui.listener;

public interface ScrollListener {
    void onScrollLeft(int dx, int dy);

    void onScrollRight(int dx, int dy);

    void onScrollUp(int dx, int dy);

    void onScrollDown(int dx, int dy);
}
