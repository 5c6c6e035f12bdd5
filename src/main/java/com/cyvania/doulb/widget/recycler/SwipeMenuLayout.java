/*
 * Lays out a list row as content, left menu and right menu, and moves between them by scrolling
 * the row itself. The left menu sits at negative x and the right one past the content's width, so
 * a negative scrollX shows the left menu and a positive one shows the right. dispatchTouchEvent
 * records the down state, onInterceptTouchEvent and startDrag decide whether the row takes the
 * gesture, and onTouchEvent drags the row and snaps it open or closed. Animations run through the
 * Scroller and computeScroll.
 */
package com.cyvania.doulb.widget.recycler;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.cyvania.doulb.ui.listener.Trigger;

/**
 * A list row: the item's content with its left menu laid out before it and its right menu after
 * it. A horizontal drag scrolls a menu into view; run() closes it again.
 */
@SuppressLint("ViewConstructor")
class SwipeMenuLayout extends ViewGroup implements Trigger {
    /**
     * These values are passed to the click listener as the side: 1 for an item of the left menu
     * and -1 for the right one.
     */
    static final int DIRECTION_LEFT = 1;
    static final int DIRECTION_RIGHT = -1;

    private final CustomRecyclerView list;
    private final View content;
    private final LinearLayout leftMenu;
    private final LinearLayout rightMenu;
    private final Scroller scroller;
    private final int touchSlop;
    private float downX, downY, lastX;
    private boolean dragging, openAtDown;

    SwipeMenuLayout(CustomRecyclerView list, View content, SwipeMenu left, SwipeMenu right) {
        super(list.getContext());
        this.list = list;
        this.content = content;
        scroller = new Scroller(getContext());
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // The row takes the content's place in the list, with its list layout params.
        setLayoutParams(content.getLayoutParams());
        // The row's children are, in order, the content, the left menu box and the right menu box.
        content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(content);
        leftMenu = addMenu(left, DIRECTION_LEFT);
        rightMenu = addMenu(right, DIRECTION_RIGHT);
    }

    /**
     * The item index and side are captured for each view. The adapter position is read only at
     * click time, so it stays right after the row is rebound or moved.
     */
    private LinearLayout addMenu(SwipeMenu menu, final int direction) {
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(menu.orientation);
        for (int i = 0; i < menu.items.size(); i++) {
            final int index = i;
            View item = menu.items.get(i).createView();
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (list.menuClickListener != null) {
                        list.menuClickListener.onLockDrawn(SwipeMenuLayout.this,
                                list.getChildAdapterPosition(SwipeMenuLayout.this), index, direction);
                    }
                }
            });
            box.addView(item);
        }
        addView(box);
        return box;
    }

    /**
     * Any non-zero scroll counts as open, including a partial drag or a closing animation still in
     * progress.
     */
    boolean isOpen() {
        return getScrollX() != 0;
    }

    /** Closes the open menu. */
    @Override
    public void run() {
        smoothScrollTo(0);
    }

    /**
     * Jumps to closed without animation and stops any running scroll. The adapter uses this for
     * recycled rows.
     */
    void closeNow() {
        scroller.forceFinished(true);
        scrollTo(0, 0);
    }

    /**
     * Stopping first makes the new animation start from the current position. For example, a
     * scrollX of 120 gives startScroll(120, 0, -120, 0, 250).
     */
    private void smoothScrollTo(int x) {
        scroller.forceFinished(true);
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 250);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the scroller's current x and asks for another frame until the
        // animation is done.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        content.measure(widthMeasureSpec, heightMeasureSpec);
        int height = content.getMeasuredHeight();
        int menuHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        // The menus get an unspecified width, so they take the width of their items, and exactly
        // the content's height.
        leftMenu.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), menuHeight);
        rightMenu.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), menuHeight);
        // The row is only as wide as the content, so both menus lie outside its bounds until it
        // scrolls.
        setMeasuredDimension(content.getMeasuredWidth(), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        content.layout(0, 0, width, height);
        // With a left menu 150 wide, the box spans -150 to 0, and scrollTo(-150) brings it fully
        // into view.
        leftMenu.layout(-leftMenu.getMeasuredWidth(), 0, 0, height);
        rightMenu.layout(width, 0, width + rightMenu.getMeasuredWidth(), height);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = lastX = ev.getX();
            downY = ev.getY();
            dragging = false;
            // Whether the row was open is taken before any handling of this gesture, and it
            // decides how the rest of the gesture is treated.
            openAtDown = isOpen();
            // Stopping an animation here lets a drag continue from wherever the row currently is.
            scroller.forceFinished(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean onContent(MotionEvent ev) {
        // Touch x is shifted by the scroll into content coordinates. With the right menu open at
        // 150, content 600 wide and a touch at 500, the result is 650, so the touch is on the menu
        // and its item gets the click.
        float x = ev.getX() + getScrollX();
        return x >= 0 && x <= content.getWidth();
    }

    /** A horizontal move past the touch slop starts a drag and takes the gesture from the list. */
    private boolean startDrag(MotionEvent ev) {
        // A drag needs a move past the slop that is more horizontal than vertical, and at least
        // one menu item on either side.
        float dx = Math.abs(ev.getX() - downX);
        if (!dragging && dx > touchSlop && dx > Math.abs(ev.getY() - downY)
                && leftMenu.getChildCount() + rightMenu.getChildCount() > 0) {
            dragging = true;
            // This stops the list from taking the gesture over for vertical scrolling once the
            // drag has begun.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch on the content of an open row closes it rather than reaching the content.
                return openAtDown && onContent(ev);
            case MotionEvent.ACTION_MOVE:
                return startDrag(ev);
            default:
                return false;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!dragging && startDrag(ev)) {
                    // When the drag starts here, a cancel is sent to the row's own touch handling,
                    // so its pressed state and click are dropped.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    // Moving the finger left makes the scroll grow, which reveals the right menu.
                    // With a right menu 200 wide and scrollX at 180, a 40 px move gives 220,
                    // clamped to 200.
                    int x = getScrollX() + (int) (lastX - ev.getX());
                    scrollTo(Math.max(-leftMenu.getWidth(), Math.min(rightMenu.getWidth(), x)), 0);
                    lastX = ev.getX();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Past half of a menu's width the menu opens fully, otherwise the row closes.
                    int x = getScrollX();
                    // With a right menu 200 wide, a release at 120 opens the menu to 200, while a
                    // release at 80 closes the row to 0.
                    smoothScrollTo(x > rightMenu.getWidth() / 2 ? rightMenu.getWidth()
                            : x < -leftMenu.getWidth() / 2 ? -leftMenu.getWidth() : 0);
                    dragging = false;
                    return true;
                }
                // A gesture that began on an open row and did not drag only closes the row.
                if (openAtDown) {
                    run();
                    return true;
                }
                break;
            default:
                break;
        }
        // The row's own click and press handling sees the events only when the row was closed at
        // the down event.
        if (!openAtDown) {
            super.onTouchEvent(ev);
        }
        // The row keeps the gesture from ACTION_DOWN on, so that a drag can still start.
        return true;
    }
}
