/*
 * Hosts four fragment pages in a ViewPager under four tab labels and a cursor image a quarter of
 * the screen wide, plus a title, a back button and a right-hand text view. onCreate runs
 * bindViews, initCursor, initFragments, setupViewPager and initTitles in that order, because each
 * step uses views or lists set by the ones before it. addFragments is the hook where a subclass
 * supplies the pages. A tab click only sets the ViewPager page. PageChangeListener then slides the
 * cursor from the previous tab's offset, kept in currentIndex, to the new one and recolors the
 * tabs.
 */
package com.cyvania.doulb.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvania.doulb.R;
import com.cyvania.doulb.ui.adapter.FragmentAdapter;

import java.util.ArrayList;

public class BaseListFourActivity extends FragmentActivity {
	/**
	 * Set to this activity in onCreate for use as a Context by subclasses and the inner classes.
	 */
	public Context context;
	
	/**
	 * Tab one's X offset. It is 0 because the cursor's layout position already sits under tab one.
	 */
	private int cursorOffset = 0;// 移动图片偏移量
	/**
	 * Page the cursor last moved to. It chooses where the next slide starts and is replaced with
	 * the new page after each selection.
	 */
	private int currentIndex = 0;
	private ViewPager viewPager;
	private ImageView cursorView;
	private FragmentManager fragmentManager;
	
	private ImageButton backButton;
	protected TextView titleView;
	protected TextView tabView1;
	protected TextView tabView2;
	protected TextView tabView3;
	protected TextView tabView4;
	/**
	 * Bound from tv_activity_right_2; bindViews gives it no text or listener, and it is protected
	 * so subclasses can reach it.
	 */
	protected TextView rightTextView;
	
	/**
	 * One tab's width in pixels and the cursor offset for tab two; a 1080 px screen gives 270, so
	 * twoTabOffset is 540 and threeTabOffset is 810.
	 */
	private int tabWidth;//滑动图片宽度
	private int twoTabOffset;//滑动图片二偏移量
	private int threeTabOffset;//滑动图片三偏移量

	/**
	 * Integer division equals tabWidth for a non-negative width, so the cursor spans exactly one
	 * tab.
	 */
	private int cursorWidth;//滑动图片的宽度

	protected ArrayList<Fragment> fragments;

	/**
	 * Rewrites only the width in the view's current layout params and applies them again so the
	 * view is laid out again. The view must already have layout params.
	 */
	private void setViewWidth(ImageView view,int width){
		
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = width;
		view.setLayoutParams(params);
		
	}
	

	
	/**
	 * Looks up views in activity_four_viewpager, so it runs after setContentView and before
	 * anything colors the tabs. Each tab's listener holds its zero-based page index.
	 */
	private void bindViews() {
		tabView1 = (TextView) findViewById(R.id.tv_subTitle1);
		tabView2 = (TextView) findViewById(R.id.tv_subTitle2);
		tabView3 = (TextView) findViewById(R.id.tv_subTitle3);
		tabView4 = (TextView) findViewById(R.id.tv_subTitle4);
		// 返回
		backButton = (ImageButton) findViewById(R.id.iv_activity_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		titleView = (TextView) findViewById(R.id.tv_activity_tittle);
		rightTextView = (TextView) findViewById(R.id.tv_activity_right_2);

		tabView1.setOnClickListener(new TabClickListener(0));
		tabView2.setOnClickListener(new TabClickListener(1));
		tabView3.setOnClickListener(new TabClickListener(2));
		tabView4.setOnClickListener(new TabClickListener(3));
	}

	/**
	 * 为viewPager设置adapter
	 */
	private void setupViewPager() {
		// Needs fragments and fragmentManager from initFragments. An offscreen limit of 3 with
		// four pages keeps every page alive.
		viewPager = (ViewPager) findViewById(R.id.vPager);
		// 设置adapter
		viewPager.setAdapter(new FragmentAdapter(fragmentManager, fragments));
		// 设置同时保存几个视图
		viewPager.setOffscreenPageLimit(3);
		// 设置默认打开第一个视图
		viewPager.setCurrentItem(0);
		// 设置字体颜色
		resetTabColors();
		// The page listener is attached afterwards, so tab one is highlighted by hand once
		// resetTabColors has greyed all four.
		tabView1.setTextColor(getResources().getColor(R.color.bottom_color));
		// 设置viewPager监听器
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}

	/**
	 * 初始化动画
	 */
	private void initCursor() {
		// Divides the display width into four equal tabs, e.g. 1080 px gives a cursor 270 wide and
		// offsets 270, 540 and 810.
		cursorView = (ImageView) findViewById(R.id.cursor);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;// 屏幕宽

		cursorWidth = screenWidth / 4;
		setViewWidth(cursorView, cursorWidth);
		
		cursorOffset = 0;

		tabWidth = (int) (screenWidth / 4d);
		twoTabOffset = tabWidth * 2;
		threeTabOffset = tabWidth * 3;
	}

	/**
	 * The empty list exists before addFragments runs, so an override can add pages directly. The
	 * manager is kept for the adapter in setupViewPager.
	 */
	private void initFragments() {
		// 初始化fragment
		fragments = new ArrayList<Fragment>();
		// 添加fragment
		addFragments();
		// fragment管理者
		fragmentManager = getSupportFragmentManager();
	}

	/**
	 * 重新设置字体颜色
	 */
	private void resetTabColors() {
		// Greys all four tabs; callers then give the selected tab bottom_color.
		tabView1.setTextColor(getResources().getColor(R.color.text_task_color));
		tabView2.setTextColor(getResources().getColor(R.color.text_task_color));
		tabView3.setTextColor(getResources().getColor(R.color.text_task_color));
		tabView4.setTextColor(getResources().getColor(R.color.text_task_color));
	}

	/**
	 * 清除默认标题
	 */
	public void initTitles() {
		// Called last in onCreate, so a title set by an override stays in place.
		titleView.setText("");
	}


	/**
	 * 添加fragment
	 */
	protected void addFragments() {

	}
	

	/**
	 * setContentView comes first because each later step finds its views in that layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_four_viewpager);
		this.context = this;
		
		bindViews();
		initCursor();
		initFragments();
		setupViewPager();
		initTitles();
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		// Plain delegation to the superclass.
		return super.onCreateView(name, context, attrs);
	}

	/**
	 * viewPager的页面改变监听器
	 * */
	public class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int page) {
			Animation animation = null;
			switch (page) {
			case 0:
				if (currentIndex == 1) {
					animation = new TranslateAnimation(tabWidth,
							cursorOffset, 0, 0);
					resetTabColors();
					tabView1.setTextColor(getResources().getColor(
							R.color.bottom_color));
				} else if (currentIndex == 2) {
					animation = new TranslateAnimation(twoTabOffset,
							cursorOffset, 0, 0);
					resetTabColors();
					tabView1.setTextColor(getResources().getColor(
							R.color.bottom_color));
				} else if (currentIndex == 3) {
					animation = new TranslateAnimation(threeTabOffset,
							cursorOffset, 0, 0);
					resetTabColors();
					tabView1.setTextColor(getResources().getColor(
							R.color.bottom_color));
				} 
				break;
			case 1:
				if (currentIndex == 0) {
					animation = new TranslateAnimation(cursorOffset,
							tabWidth, 0, 0);
					resetTabColors();
					tabView2.setTextColor(getResources().getColor(
							R.color.bottom_color));
				} else if (currentIndex == 2) {
					animation = new TranslateAnimation(twoTabOffset,
							tabWidth, 0, 0);
					resetTabColors();
					tabView2.setTextColor(getResources().getColor(
							R.color.bottom_color));
				} else if (currentIndex == 3) {
					animation = new TranslateAnimation(threeTabOffset,
							tabWidth, 0, 0);
					resetTabColors();
					tabView2.setTextColor(getResources().getColor(
							R.color.bottom_color));
				}
				break;
			case 2:
				if (currentIndex == 0) {
					animation = new TranslateAnimation(cursorOffset,
							twoTabOffset, 0, 0);
					resetTabColors();
					tabView3.setTextColor(getResources().getColor(
							R.color.bottom_color));
				} else if (currentIndex == 1) {
					animation = new TranslateAnimation(tabWidth,
							twoTabOffset, 0, 0);
					resetTabColors();
					tabView3.setTextColor(getResources().getColor(
							R.color.bottom_color));
				} else if (currentIndex == 3) {
					animation = new TranslateAnimation(threeTabOffset,
							twoTabOffset, 0, 0);
					resetTabColors();
					tabView3.setTextColor(getResources().getColor(
							R.color.bottom_color));
				}
				break;
			case 3:
				if (currentIndex == 0) {
					animation = new TranslateAnimation(cursorOffset,
							threeTabOffset, 0, 0);
					resetTabColors();
					tabView4.setTextColor(getResources().getColor(
							R.color.bottom_color));
				} else if (currentIndex == 1) {
					animation = new TranslateAnimation(tabWidth,
							threeTabOffset, 0, 0);
					resetTabColors();
					tabView4.setTextColor(getResources().getColor(
							R.color.bottom_color));
				} else if (currentIndex == 2) {
					animation = new TranslateAnimation(twoTabOffset,
							threeTabOffset, 0, 0);
					resetTabColors();
					tabView4.setTextColor(getResources().getColor(
							R.color.bottom_color));
				} 
				break;
			}
			// Kept in step with every selection so the next slide starts from this page's offset.
			currentIndex = page;
			// setFillAfter holds the cursor at its end X after the 300 ms run, since the animation
			// moves only the drawing and not the view's layout position.
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursorView.startAnimation(animation);
		}

	}

	/**
	 * 点击标题时间监听器
	 * */
	public class TabClickListener implements View.OnClickListener {
		/**
		 * Zero-based page index opened by this tab.
		 */
		private int index = 0;

		public TabClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Only changes the page. Cursor movement and recoloring happen in
			// PageChangeListener.onPageSelected.
			viewPager.setCurrentItem(index);
		}
	}
}
