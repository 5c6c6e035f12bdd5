/*
 * Runs an image carousel as a fragment. onCreateView inflates the pager, swaps in a fixed-duration
 * scroller and creates a handler on the main looper. setDataAndStart must come after that: it
 * fills the adapter, builds the indicator dots and selects the start page. In loop mode the view
 * list carries an extra page at each end; onPageSelected and the idle scroll state snap those end
 * pages back to their inner twins. Auto play posts autoScrollTask, which asks the handler either
 * to advance a page or to check again, and the handler reposts the task each time.
 */
package com.cyvania.doulb.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.cyvania.doulb.R;
import com.cyvania.doulb.entity.MainADInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class HyCycleViewPager extends Fragment implements ViewPager.OnPageChangeListener {

	private HyViewPager viewPager;
	private List<ImageView> views = new ArrayList<ImageView>();
	private AutoScrollHandler handler;
	private LinearLayout indicatorLayout;
	private ImageView[] indicators;
	private FrameLayout contentLayout;
	private int interval = 5000;
	private int currentPage = 0;
	private boolean dragging = false;
	private boolean loop = false;
	private boolean autoPlay = false;
	private long lastScrollTime = 0;
	private int whatScrollNext = 100;
	private int whatCheckScroll = 101;
	private AdPagerAdapter adapter;
	private OnAdClickListener clickListener;
	private List<MainADInfo> ads;
	private HyViewPager nestedViewPager;
	/**
	 * Runs on the handler's looper and stops quietly once the activity is gone or auto play is
	 * off. With an interval of 5000 ms, a last scroll more than 4500 ms ago advances the page;
	 * otherwise the timer restarts.
	 */
	final Runnable autoScrollTask = new Runnable() {
		@Override
		public void run() {
			if (getActivity() == null || getActivity().isFinishing() || !autoPlay)
				return;
			long elapsed = System.currentTimeMillis() - lastScrollTime;
			if (elapsed > interval - 500) {
				handler.sendEmptyMessage(whatScrollNext);
			} else {
				handler.sendEmptyMessage(whatCheckScroll);
			}
		}
	};

	/**
	 * Resets every dot and then highlights one; an index past the end leaves all dots plain.
	 */
	private void updateIndicators(int selectedIndex) {
		for (int i = 0; i < indicators.length; i++) {
			indicators[i].setBackgroundResource(R.mipmap.icon_point);
		}
		if (indicators.length > selectedIndex) {
			indicators[selectedIndex].setBackgroundResource(R.mipmap.icon_point_pre1);
		}
	}

	public void layoutIndicators() {

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		indicatorLayout.setLayoutParams(params);
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public void setData(List<ImageView> viewList, List<MainADInfo> adList, final OnAdClickListener listener) {
		setDataAndStart(viewList, adList, listener, 0);
	}

	/**
	 * 设置要显示的视图列表、点击事件，并定位到指定页
	 * @param viewList 要显示的视图列表
	 * @param listener 页面点击事件监听器
	 * @param startPage 轮播开始的页
	 */
	public void setDataAndStart(List<ImageView> viewList, List<MainADInfo> adList, final OnAdClickListener listener, int startPage) {
		clickListener = listener;
		this.ads = adList;
		views.clear();
		// An empty list hides the carousel and leaves the adapter and indicators as they were.
		if (viewList.size() == 0) {
			contentLayout.setVisibility(View.GONE);
		} else {
			for (ImageView item : viewList)
				views.add(item);
			final int size = viewList.size();
			// There are two dots fewer than views: with five views there are three dots.
			indicators = new ImageView[size - 2];
			if (loop) {
				indicators = new ImageView[size - 2];
			}
			Log.d("--indicators.length----", "" + indicators.length);
			indicatorLayout.removeAllViews();
			for (int i = 0; i < indicators.length; i++) {
				View indicatorView = LayoutInflater.from(this.getActivity()).inflate(R.layout.view_cycle_viewpager_indicator, null);
				indicators[i] = (ImageView) indicatorView.findViewById(R.id.image_indicator);
				indicatorLayout.addView(indicatorView);
			}
			// A single dot means there is nothing to swipe, so the pager's touch handling is
			// turned off.
			if (indicators.length > 1) {
				indicatorLayout.setVisibility(View.VISIBLE);
				viewPager.setScrollable(true);
			} else {
				indicatorLayout.setVisibility(View.GONE);
				viewPager.setScrollable(false);
			}
			adapter = new AdPagerAdapter();
			updateIndicators(0);
			viewPager.setOffscreenPageLimit(3);
			viewPager.setOnPageChangeListener(this);
			viewPager.setAdapter(adapter);
			// An out-of-range start falls back to 0; in loop mode it moves one place right to skip
			// the leading end page.
			if (startPage < 0 || startPage >= viewList.size()) {
				startPage = 0;
			}
			if (loop) {
				startPage += 1;
			}
			viewPager.setCurrentItem(startPage);
		}
	}

	public void setLoop(boolean loop) {
		this.loop = loop;
	}

	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
		// Enabling or disabling auto play both force loop mode on. The first tick is posted one
		// interval later, using the handler created in onCreateView.
		this.loop = true;
		if (autoPlay) {
			handler.postDelayed(autoScrollTask, interval);
		}
	}

	public boolean isLoop() {
		return loop;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View content = LayoutInflater.from(this.getActivity()).inflate(R.layout.view_cycle_viewpager_content, null);
		this.viewPager = (HyViewPager) content.findViewById(R.id.viewPager);
		// Swap in a scroller with a fixed page transition duration
		try {
			Field scrollerField;
			// Reflection reaches ViewPager's private scroller field; if that fails, the stack
			// trace is printed and the default scroller stays.
			scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			SpeedScroller scroller = new SpeedScroller(viewPager.getContext(), new AccelerateInterpolator());
			scroller.setDuration(500);
			scrollerField.set(viewPager, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.indicatorLayout = (LinearLayout) content.findViewById(R.id.layout_viewpager_indicator);
		contentLayout = (FrameLayout) content.findViewById(R.id.layout_viewager_content);
		handler = new AutoScrollHandler(this.getActivity()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == whatScrollNext) {
					if (views.size() == 0) {
						return;
					}
					// A pager in the middle of a drag is not advanced, but the timer is still
					// rescheduled.
					if (!dragging) {
						int last = views.size() + 1;
						int item = (currentPage + 1) % views.size();
						viewPager.setCurrentItem(item, true);
						if (item == last) {
							viewPager.setCurrentItem(1, false);
						}
					}
					lastScrollTime = System.currentTimeMillis();
					// Removing before posting keeps at most one pending tick.
					handler.removeCallbacks(autoScrollTask);
					handler.postDelayed(autoScrollTask, interval);
				} else if (msg.what == whatCheckScroll) {
					if (views.size() == 0) {
						return;
					}
					handler.removeCallbacks(autoScrollTask);
					handler.postDelayed(autoScrollTask, interval);
				}
			}
		};
		return content;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// State 1 is dragging and 0 is idle. On idle the pager jumps without animation to
		// currentPage, which onPageSelected may have remapped, completing a loop wrap, and it
		// re-enables any nested pager.
		if (state == 1) {
			this.dragging = true;
		} else if (state == 0) {
			if (nestedViewPager != null) {
				nestedViewPager.setScrollable(true);
			}
			lastScrollTime = System.currentTimeMillis();
			viewPager.setCurrentItem(currentPage, false);
			dragging = false;
		} else {
			this.dragging = false;
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int currentPage) {
		// In loop mode with five views (last is 4), landing on page 4 maps to page 1 and indicator
		// 0, and landing on page 0 maps to page 3 and indicator 2.
		int last = views.size() - 1;
		this.currentPage = currentPage;
		if (loop) {
			if (currentPage == 0) {
				this.currentPage = last - 1;
			} else if (currentPage == last) {
				this.currentPage = 1;
			}
			currentPage = this.currentPage - 1;
		}
		this.updateIndicators(currentPage);
	}

	private class AdPagerAdapter extends PagerAdapter {
		public View createItemView(ViewGroup container, final int position) {
			ImageView view = views.get(position);
			if (clickListener != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// With more than one ad, currentPage counts the leading end page, so the
						// ad index is one less: page 1 opens the first ad.
						if (ads.size() > 1) {
							clickListener.onAdClick(ads.get(currentPage - 1), currentPage, v);
						} else {
							clickListener.onAdClick(ads.get(currentPage), currentPage, v);
						}
					}
				});
			}
			container.addView(view);
			return view;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged rebuild every page.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);

		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return this.createItemView(container, position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	public interface OnAdClickListener {
		public void onAdClick(MainADInfo ad, int position, View view);
	}

	/**
	 * Handler on the main looper of the activity hosting the carousel.
	 */
	static class AutoScrollHandler extends Handler {
		AutoScrollHandler(Activity activity) {
			super(activity.getMainLooper());
		}
	}

	/**
	 * Scroller that runs every scroll for a fixed duration, so page changes take the same time.
	 */
	static class SpeedScroller extends Scroller {
		private int duration;

		SpeedScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		void setDuration(int duration) {
			this.duration = duration;
		}

		/**
		 * Both overloads use the stored duration and ignore any duration from the caller; until
		 * setDuration runs, that duration is 0.
		 */
		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			super.startScroll(startX, startY, dx, dy, duration);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int ignoredDuration) {
			super.startScroll(startX, startY, dx, dy, duration);
		}
	}
}
