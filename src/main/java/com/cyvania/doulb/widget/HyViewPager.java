/*
 * A ViewPager whose swiping can be switched off: while scrollable is false, it neither intercepts
 * nor consumes touch events, so they go to other views instead. It starts out scrollable.
 */
package com.cyvania.doulb.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HyViewPager extends ViewPager {
	private boolean scrollable = true;

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	public HyViewPager(Context context) {
		super(context);
	}

	public HyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return scrollable ? super.onInterceptTouchEvent(event) : false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return scrollable ? super.onTouchEvent(event) : false;
	}
}
