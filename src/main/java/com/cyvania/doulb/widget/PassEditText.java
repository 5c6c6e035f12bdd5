/*
 * Password input field with an eye icon on the right that switches the text between hidden and
 * plain when tapped. init picks the icon, registers the view as its own focus and text listener,
 * and starts in password mode with long-press and selection turned off. Focus and text changes
 * update the stored focus flag and are passed on to the optional ClearEditText.ClearListener. A
 * release over the icon swaps both the input type and the icon image, and passwordVisible stays
 * true while the text is hidden.
 */
package com.cyvania.doulb.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.cyvania.doulb.R;

public class PassEditText extends EditText implements TextWatcher, View.OnFocusChangeListener{
    /**
     * Holds the latest focus state from onFocusChange; onTextChanged reads it so that text changes
     * made while unfocused do not notify the listener.
     */
    private boolean hasFocus;
    /**
     * 初始为密码隐藏，小眼睛闭着
     */
    private boolean passwordVisible = true;
    /**
     * 小眼睛图标的引用
     */
    private Drawable eyeIcon;
    private ClearEditText.ClearListener clearListener;

    public PassEditText(Context context) {
        this(context, null);
    }

    public PassEditText(Context context, AttributeSet attrs) {
        // Falls back to the platform EditText style, so the field keeps the standard text-box look
        // when no style is given.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PassEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        //获取Drawable
        Drawable[] compoundDrawables = getCompoundDrawables();
        // Index 2 of the compound drawables is the right-hand one, so an icon set there in layout
        // XML replaces the default closed-eye image.
        eyeIcon = compoundDrawables[2];
        //先判断用户设置了图片没,否则去用默认
        if (eyeIcon == null) {
            eyeIcon = getResources().getDrawable(R.mipmap.icon_edit_eyeclose);
        }
        //设置大小
        eyeIcon.setBounds(0, 0, eyeIcon.getIntrinsicWidth(), eyeIcon.getIntrinsicHeight());
        //显示小眼睛图标
        setClearIconVisible(true);
        //为控件自身设置焦点监听
        this.setOnFocusChangeListener(this);
        //对文本内容改变进行监听
        this.addTextChangedListener(this);

        //默认以密码形式显示
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        //设置不可长按或选择
        setLongClickable(false);
        setTextIsSelectable(false);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(hasFocus){
            // Runs only while focused: each edit re-installs the icon and tells the listener, so a
            // programmatic setText on an unfocused field stays silent.
            setClearIconVisible(s.length() > 0);
            if (clearListener != null) {
                clearListener.onTextChange();
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The listener hears about the focus change before the icon is applied again.
        this.hasFocus = hasFocus;
        if(clearListener != null) {
            clearListener.onFocusChanged(this.hasFocus);
        }

        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP
                && getCompoundDrawables()[2] != null) {
            // The hit zone starts where the total right padding (padding plus drawable and
            // drawable padding) begins and ends at the plain right padding. For example, with
            // width 300, total right padding 60 and right padding 10, any x between 240 and 290
            // counts.
            boolean isEyeTouched = event.getX() > getWidth() - getTotalPaddingRight()
                    && (event.getX() < ((getWidth() - getPaddingRight())));
            // 点到小眼睛，切换
            if (isEyeTouched) {
                //隐藏→显示
                if (passwordVisible) {
                    setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    eyeIcon = getResources().getDrawable(R.mipmap.icon_edit_eyeopen);
                    passwordVisible = false;
                } else {//显示→隐藏
                    setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    eyeIcon = getResources().getDrawable(R.mipmap.icon_edit_eyeclose);
                    passwordVisible = true;
                }
                eyeIcon.setBounds(0, 0, eyeIcon.getIntrinsicWidth(), eyeIcon.getIntrinsicHeight());
                setCompoundDrawables(getCompoundDrawables()[0],
                        getCompoundDrawables()[1],
                        eyeIcon,
                        getCompoundDrawables()[3]);
                // Puts the cursor back at the end of the text after the input type changes.
                setSelection(getText().length());
                if (clearListener != null) {
                    // The listener's onClear is reused here to report each switch between hidden
                    // and visible.
                    clearListener.onClear();
                }
            }
        }
        // Always passes the event on, so normal cursor placement and focus handling still happen
        // for touches on or off the icon.
        return super.onTouchEvent(event);
    }

    /**
     * 设置右侧的小眼睛图标，参数未使用，图标总是显示
     *
     * @param visible
     */
    protected void setClearIconVisible(boolean visible) {
        //使用代码设置该控件Drawable
        setCompoundDrawables(getCompoundDrawables()[0], //左边
                getCompoundDrawables()[1], //上面
                eyeIcon, //右边
                getCompoundDrawables()[3]); //下面
    }

    public void setClickListener(ClearEditText.ClearListener clickListener) {
        // Replaces any earlier listener; passing null stops all callbacks.
        this.clearListener = clickListener;
    }
}
