/*
 * Hosts five fragment pages in a ViewPager under a row of five tab labels and a sliding cursor
 * image one fifth of the screen wide. onCreate fixes the order: bindViews finds the tabs and wires
 * their clicks, initCursor measures the screen and stores each tab's pixel offset, initFragments
 * lets a subclass fill fragments through addFragments, setupViewPager builds the adapter and
 * highlights tab one, and initTitles clears the title. A tab click only changes the ViewPager's
 * page. PageChangeListener then recolors the tabs and slides the cursor from the old tab's offset
 * to the new one, with currentIndex remembering the old tab between selections.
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

public class BaseListFiveActivity extends FragmentActivity {
	/**
	 * Set to this activity in onCreate so subclasses and the inner classes can use it wherever a
	 * Context is needed.
	 */
	public Context context;
	
	/**
	 * X offset of tab one in pixels. It stays 0 because the cursor's layout position already sits
	 * under tab one.
	 */
	private int cursorOffset = 0;// 移动图片偏移量
	/**
	 * Page index the cursor last moved to. onPageSelected reads it to pick where the slide starts,
	 * then overwrites it with the new page.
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
	protected TextView tabView5;
	
	/**
	 * Width of one tab in pixels, and also the cursor's X offset for tab two; a 1080 px wide
	 * screen gives 216.
	 */
	private int tabWidth;//滑动图片宽度
	/**
	 * This and the next two fields are the offsets for tabs three, four and five, as multiples of
	 * tabWidth: 432, 648 and 864 on a 1080 px screen.
	 */
	private int twoTabOffset;//滑动图片二偏移量
	private int threeTabOffset;//滑动图片三偏移量
	private int fourTabOffset;//滑动图片四偏移量

	/**
	 * Integer division gives the same value as tabWidth for a non-negative width, so the cursor
	 * covers exactly one tab.
	 */
	private int cursorWidth;//滑动图片的宽度

	/**
	 * Pages handed to FragmentAdapter for the ViewPager; the tab and cursor code handles pages 0
	 * to 4.
	 */
	protected ArrayList<Fragment> fragments;

	/**
	 * Changes only the width in the view's existing layout params and sets them back so the view
	 * is laid out again. The view must already have layout params, which it has once inflated from
	 * the layout.
	 */
	private void setViewWidth(ImageView view,int width){
		
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = width;
		view.setLayoutParams(params);
		
	}
	

	
	/**
	 * Finds the five tabs, the back button and the title in activity_five_viewpager. It must run
	 * after setContentView and before setupViewPager, which colors the tabs. Each tab gets a
	 * TabClickListener holding its zero-based page index.
	 */
	private void bindViews() {
		tabView1 = (TextView) findViewById(R.id.tv_subTitle1);
		tabView2 = (TextView) findViewById(R.id.tv_subTitle2);
		tabView3 = (TextView) findViewById(R.id.tv_subTitle3);
		tabView4 = (TextView) findViewById(R.id.tv_subTitle4);
		tabView5 = (TextView) findViewById(R.id.tv_subTitle5);
		// 返回
		backButton = (ImageButton) findViewById(R.id.iv_activity_back);
		// The back button's only action is to close this activity.
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		titleView = (TextView) findViewById(R.id.tv_activity_tittle);

		tabView1.setOnClickListener(new TabClickListener(0));
		tabView2.setOnClickListener(new TabClickListener(1));
		tabView3.setOnClickListener(new TabClickListener(2));
		tabView4.setOnClickListener(new TabClickListener(3));
		tabView5.setOnClickListener(new TabClickListener(4));
	}

	/**
	 * 为viewPager设置adapter
	 */
	private void setupViewPager() {
		// fragments and fragmentManager must already be set by initFragments. With an offscreen
		// limit of 4 and five pages, every page stays alive while any one is shown.
		viewPager = (ViewPager) findViewById(R.id.vPager);
		// 设置adapter
		viewPager.setAdapter(new FragmentAdapter(fragmentManager, fragments));
		// 设置同时保存几个视图
		viewPager.setOffscreenPageLimit(4);
		// 设置默认打开第一个视图
		viewPager.setCurrentItem(0);
		// 设置字体颜色
		resetTabColors();
		// The page listener is attached only after this, so the starting tab's highlight is set by
		// hand here. resetTabColors greys all five tabs first.
		tabView1.setTextColor(getResources().getColor(R.color.bottom_color));
		// 设置viewPager监听器
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}

	/**
	 * 初始化动画
	 */
	private void initCursor() {
		// Splits the current display width into five equal tabs. For example, 1080 px gives a
		// cursor width of 216 and offsets 216, 432, 648 and 864 for tabs two to five.
		cursorView = (ImageView) findViewById(R.id.cursor);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;// 屏幕宽

		cursorWidth = screenWidth / 5;
		setViewWidth(cursorView, cursorWidth);
		
		// Every slide is measured from the cursor's layout position under tab one, so this offset
		// is zero.
		cursorOffset = 0;

		tabWidth = (int) (screenWidth / 5d);
		twoTabOffset = tabWidth * 2;
		threeTabOffset = tabWidth * 3;
		fourTabOffset = tabWidth * 4;

	}

	/**
	 * The list is created before addFragments so an override can add straight into it. The
	 * fragment manager is fetched here for the adapter that setupViewPager builds.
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
		// Puts every tab back to the unselected color. Callers then paint only the chosen tab with
		// bottom_color.
		tabView1.setTextColor(getResources().getColor(R.color.text_task_color));
		tabView2.setTextColor(getResources().getColor(R.color.text_task_color));
		tabView3.setTextColor(getResources().getColor(R.color.text_task_color));
		tabView4.setTextColor(getResources().getColor(R.color.text_task_color));
		tabView5.setTextColor(getResources().getColor(R.color.text_task_color));
	}

	/**
	 * 清除默认标题
	 */
	public void initTitles() {
		// Runs last in onCreate, so an override that sets a title is not overwritten by the rest
		// of setup.
		titleView.setText("");
	}


	/**
	 * 添加fragment
	 */
	protected void addFragments() {

	}
	

	/**
	 * setContentView must come first, because every later step looks up views in
	 * activity_five_viewpager.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_five_viewpager);
		this.context = this;
		
		bindViews();
		initCursor();
		initFragments();
		setupViewPager();
		initTitles();
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		// Only delegates to the superclass and changes no behaviour.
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

		/**
		 * Picks the slide's start from currentIndex and its end from the new page, recolors the
		 * tabs, then records the new page. For example, going from page 2 to page 4 on a 1080 px
		 * screen animates X from 432 to 864 and highlights tabView5.
		 */
		@Override
		public void onPageSelected(int page) {
			Animation animation = null;
			switch (page) {
			case 0:
				if (currentIndex == 1) {
					// Offsets are deltas from the cursor's layout position under tab one, so a
					// return to page 0 ends at cursorOffset, which is 0.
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
				} else if(currentIndex == 4){
					animation = new TranslateAnimation(fourTabOffset,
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
				} else if(currentIndex == 4){
					animation = new TranslateAnimation(fourTabOffset,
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
				} else if(currentIndex == 4){
					animation = new TranslateAnimation(fourTabOffset,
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
				} else if(currentIndex == 4){
					animation = new TranslateAnimation(fourTabOffset,
							threeTabOffset, 0, 0);
					resetTabColors();
					tabView4.setTextColor(getResources().getColor(
							R.color.bottom_color));
				}
				break;
			case 4:
				if (currentIndex == 0) {
					animation = new TranslateAnimation(cursorOffset,
							fourTabOffset, 0, 0);
					resetTabColors();
					tabView5.setTextColor(getResources().getColor(
							R.color.bottom_color));
				} else if (currentIndex == 1) {
					animation = new TranslateAnimation(tabWidth,
							fourTabOffset, 0, 0);
					resetTabColors();
					tabView5.setTextColor(getResources().getColor(
							R.color.bottom_color));
				} else if (currentIndex == 2) {
					animation = new TranslateAnimation(twoTabOffset,
							fourTabOffset, 0, 0);
					resetTabColors();
					tabView5.setTextColor(getResources().getColor(
							R.color.bottom_color));
				} else if(currentIndex == 3){
					animation = new TranslateAnimation(threeTabOffset,
							fourTabOffset, 0, 0);
					resetTabColors();
					tabView5.setTextColor(getResources().getColor(
							R.color.bottom_color));
				}
				break;
			}
			// Updated on every selection so the next slide starts where this one ends.
			currentIndex = page;
			// Only the drawing moves, not the view's layout. setFillAfter keeps the cursor at the
			// end X after the 300 ms run instead of snapping back under tab one.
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
		 * Zero-based page that this tab opens.
		 */
		private int index = 0;

		public TabClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Only switches the page. The cursor and tab colors change through
			// PageChangeListener.onPageSelected when the ViewPager reports the new page.
			viewPager.setCurrentItem(index);
		}
	}
}
