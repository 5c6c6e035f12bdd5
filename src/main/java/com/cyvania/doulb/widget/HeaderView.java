/*
 * Builds a title bar from the view_header layout, with a back area, a title and an optional menu
 * button. These are configured from the HeaderView styleable attributes, which are read by index.
 * Taps on the back and menu areas go to a HeaderClickListener. That listener may be set at any
 * time after construction, because the click handlers read the field when clicked.
 */
package com.cyvania.doulb.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvania.doulb.AppStyles;
import com.cyvania.doulb.R;
import com.cyvania.doulb.util.DensityUtil;

public class HeaderView extends LinearLayout {
	private Button backButton, menuButton;
	private TextView titleView;
	private LinearLayout backLayout;
	private RelativeLayout menuLayout;
	private HeaderClickListener listener;

	public HeaderView(Context context) {
		// This constructor inflates nothing, so every child field stays null and the view is
		// empty.
		super(context);
	}

	public HeaderView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.view_header, this);
		this.backButton = (Button) findViewById(R.id.btn_goBack);
		this.backLayout = (LinearLayout) findViewById(R.id.layout_goBack);
		this.titleView = (TextView) findViewById(R.id.tx_title);
		this.menuButton = (Button) findViewById(R.id.btn_menu);
		this.menuLayout = (RelativeLayout) findViewById(R.id.layout_menu);
		TypedArray array = context.obtainStyledAttributes(attrs, AppStyles.Styleables.HeaderView);
		// Index 4 defaults to true, so the back area is shown unless the attribute turns it off;
		// when it is hidden, no back click listener is attached.
		if (array.getBoolean(4, true)) {
			Drawable backButtonBg = array.getDrawable(2);
			backButton.setBackgroundDrawable(backButtonBg);
			backLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View p1) {
					if (listener != null) {
						listener.onBackClick();
					}
				}
			});
		} else {
			backLayout.setVisibility(View.GONE);
		}
		int titleColor = array.getColor(1, 0);
		String title = array.getString(0);
		titleView.setTextColor(titleColor);
		titleView.setText(title);
		boolean showMenu = array.getBoolean(3, false);
		if (!showMenu) {
			menuButton.setVisibility(View.GONE);
		} else {
			// With no text at index 6, the menu button shows the drawable from index 5. With text,
			// it is right-aligned, vertically centred, 5 dp from the edge and coloured from index
			// 7.
			String menuButtonText = array.getString(6);
			if (TextUtils.isEmpty(menuButtonText)) {
				Drawable menuButtonBg = array.getDrawable(5);
				menuButton.setBackgroundDrawable(menuButtonBg);
			} else {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				params.rightMargin = DensityUtil.getInstance().dpToPx(5.0F);
				menuButton.setLayoutParams(params);
				int menuButtonTextColor = array.getColor(7, 0);
				menuButton.setText(menuButtonText);
				menuButton.setTextColor(menuButtonTextColor);
			}
		}
		// Attached even when the menu is off, since only the button, not menuLayout, is set to
		// GONE.
		menuLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View p1) {
				if (listener != null) {
					listener.onMenuClick();
				}
			}
		});
		// Recycled last, after every attribute has been read.
		array.recycle();
	}

	public void setOnBtnClickEvent(HeaderClickListener listener) {
		this.listener = listener;
	}

	public interface HeaderClickListener {
		public void onBackClick();

		public void onMenuClick();
	}
}
