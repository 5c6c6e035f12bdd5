/*
 * Extends a text field with a clear icon in the right compound drawable slot, shown only while the
 * field has focus and holds text. Focus and text callbacks toggle the icon and forward events to
 * an optional ClearListener. A touch released over the icon empties the text and then reports
 * onClear. initView turns off long-press, text selection and the copy/paste action mode.
 */
package com.cyvania.doulb.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.cyvania.doulb.R;

public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {

	private Drawable clearDrawable;
	private boolean hasFocus;
	private ClearListener listener;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		// A right drawable given in XML is reused; otherwise a bundled icon is loaded. Bounds are
		// set because setCompoundDrawables expects drawables that already have bounds.
		this.clearDrawable = this.getCompoundDrawables()[2];
		if (this.clearDrawable == null) {
			this.clearDrawable = this.getResources().getDrawable(R.mipmap.icon_edit_clear);
		}
		clearDrawable.setBounds(0, 0, this.clearDrawable.getIntrinsicWidth(), this.clearDrawable.getIntrinsicHeight());
		this.setClearIconVisible(false);
		this.setOnFocusChangeListener(this);
		this.addTextChangedListener(this);
		this.setLongClickable(false);
		this.setTextIsSelectable(false);
		this.setImeOptions(268435456);
		// Block the copy/paste selection menu
		this.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
			@Override
			public boolean onPrepareActionMode(ActionMode p1, Menu p2) {
				return false;
			}

			@Override
			public void onDestroyActionMode(ActionMode p1) {
			}

			@Override
			public boolean onCreateActionMode(ActionMode p1, Menu p2) {
				return false;
			}

			@Override
			public boolean onActionItemClicked(ActionMode p1, MenuItem p2) {
				return false;
			}

		});
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Stored so that onTextChanged can ignore edits made while unfocused, such as setText from
		// code.
		this.hasFocus = hasFocus;
		if (this.listener != null) {
			this.listener.onFocusChanged(hasFocus);
		}
		if (hasFocus) {
			setClearIconVisible(this.getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (this.hasFocus) {
			this.setClearIconVisible(s.length() > 0);
			if (this.listener != null) {
				this.listener.onTextChange();
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	protected void setClearIconVisible(boolean visible) {
		Drawable right = visible ? this.clearDrawable : null;
		this.setCompoundDrawables(this.getCompoundDrawables()[0], this.getCompoundDrawables()[1], right, this.getCompoundDrawables()[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (getCompoundDrawables()[2] != null) {
				// The hit zone spans the drawable and its padding, inside the plain right padding:
				// with width 300, total right padding 50 and right padding 10, an x between 250
				// and 290 clears the text.
				boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight()) && (event.getX() < ((getWidth() - getPaddingRight())));
				if (touchable) {
					// setText fires onTextChanged first, so a focused field hides the icon and
					// reports onTextChange before onClear.
					this.setText("");
					if (this.listener != null) {
						this.listener.onClear();
					}
				}
			}
		}
		// The event is passed on to EditText in every case, including after a clear.
		return super.onTouchEvent(event);
	}

	public void setClickListener(ClearListener listener) {
		this.listener = listener;
	}

	public interface ClearListener {
		public void onTextChange();

		public void onFocusChanged(boolean hasFocus);

		public void onClear();
	}
}
