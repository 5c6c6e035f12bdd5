/*
 * Shows a countdown: start(millis) runs a CountDownTimer that ticks every 10 ms when milliseconds
 * are shown and every second otherwise. Each tick goes through updateRemainTime, which splits the
 * remaining time into the day, hour, minute, second and millisecond fields of the shared
 * TimeModel. It then fires the throttled tick listener and either re-measures the view or only
 * redraws it. TimeModel owns the styling, paints, content size and drawing, so onMeasure and
 * onDraw pass their work to it. When the countdown ends the fields are zeroed and the end listener
 * is called, and detaching from the window cancels the timer.
 */
package com.cyvania.doulb.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

import com.cyvania.doulb.AppStyles;
import com.cyvania.doulb.R;
import com.cyvania.doulb.util.DisplayUtils;

public class TimeView extends View {

    /**
     * 倒计时结束监听器
     */
    private TimeView.OnTimeEndListener onTimeEndListener;
    /**
     * 剩余时间滴答监听器
     */
    private TimeView.OnTimeTickListener onTimeTickListener;
    /**
     * Only one countdown runs at a time, because start cancels and replaces this timer.
     */
    private TimeCounter timer;
    /**
     * Last value passed to updateRemainTime; reset does not change it.
     */
    private long remainTime;
    private long tickInterval;
    private TimeModel timeModel;
    /**
     * Remaining time at the last tick callback, where 0 means no baseline has been taken yet.
     */
    private long lastTickTime;

    public TimeView(Context context) {
        this(context, null);
    }

    public TimeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The model reads its attributes before init builds paints from them, and the array is
        // recycled right after.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppStyles.Styleables.TimeView);
        timeModel = new TimeModel();
        timeModel.initStyleAttrs(context, typedArray);
        typedArray.recycle();

        timeModel.init();
    }

    /**
     * @param axis       1为宽，2为高
     * @param contentSize 内容实际大小
     * @param measureSpec MeasureSpec
     */
    private int measureSize(int axis, int contentSize, int measureSpec) {
        // AT_MOST is handled like UNSPECIFIED, so the parent's limit is ignored: content 120 with
        // padding 8+8 measures 136 even under AT_MOST 100.
        int size;
        int mode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // In EXACTLY mode the size never drops below the content size, and padding is not added.
        if (mode == MeasureSpec.EXACTLY) {
            // 尺寸由父容器指定
            size = Math.max(contentSize, specSize);
        } else {
            // 其他模式，由内容确定尺寸
            if (axis == 1) {
                // 为宽度,宽度为内容计算出的宽度+paddingL+paddingR
                size = contentSize + getPaddingLeft() + getPaddingRight();
            } else {
                // 为高度,高度为内容计算出的高度+paddingT+paddingB
                size = contentSize + getPaddingTop() + getPaddingBottom();
            }
        }
        return size;
    }

    private void refreshLayout() {
        // Sizes must be refreshed first so that the onMeasure triggered by requestLayout reads the
        // new content size.
        timeModel.refreshSize();
        requestLayout();
    }

    /**
     * 停止计时
     */
    public void stop() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 开始计时
     *
     * @param millis 倒计时总时长(毫秒)
     */
    public void start(long millis) {
        // Zero or negative durations are ignored and leave any running countdown untouched.
        if (millis <= 0) {
            return;
        }
        // 重置下这个变量吧,避免影响
        lastTickTime = 0;

        if (timer != null) {
            // Cancelling first stops the old timer from finishing later and zeroing the new
            // display.
            timer.cancel();
            timer = null;
        }

        long countDownInterval;
        if(timeModel.isShowMillisecond) {
            countDownInterval = 10;
            // In millisecond mode the full duration is shown at once; in second mode the display
            // keeps its previous value until the first tick.
            updateRemainTime(millis);
        } else {
            countDownInterval = 1000;
        }

        timer = new TimeCounter(millis, countDownInterval) {

            @Override
            public void onTick(long millisUntilFinished) {
                updateRemainTime(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // The fields are zeroed before the end listener runs, so getDay through getSecond
                // already return 0 inside it.
                reset();
                if (onTimeEndListener != null) {
                    onTimeEndListener.onTimeEnd(TimeView.this);
                }
            }
        };

        timer.start();
    }

    /**
     * 重置
     */
    public void reset() {
        timeModel.setTime(0, 0, 0, 0, 0);
        invalidate();
    }

    public void updateRemainTime(long remainTime) {
        this.remainTime = remainTime;
        // For example, 90061001 ms gives day 1 (86400000), then 3661001 left gives hour 1, then
        // minute 1, second 1 and millisecond 1.
        int day = (int) (remainTime / (24 * 60 * 60 * 1000));
        int hour = (int) ((remainTime % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000));
        int minute = (int) ((remainTime % (60 * 60 * 1000)) / (60 * 1000));
        int second = (int) ((remainTime % (60 * 1000)) / (1000));
        int millisecond = (int) (remainTime % 1000);

        timeModel.setTime(day, hour, minute, second, millisecond);

        // The first update only records a baseline, and after that the listener fires once the
        // time has dropped by at least tickInterval. With an interval of 5000, a baseline of 60000
        // fires at 55000 and then moves the baseline to 55000.
        if (tickInterval > 0 && onTimeTickListener != null) {
            if(lastTickTime == 0){
                lastTickTime = remainTime;
            } else {
                if(tickInterval + remainTime <= lastTickTime) {
                    lastTickTime = remainTime;
                    onTimeTickListener.onTick(this, this.remainTime);
                }
            }
        }

        // A new template can change the content width, so the view re-measures; values of the same
        // shape only need a redraw.
        if (timeModel.needRelayout() || timeModel.needRemeasure()) {
            // 以下操作,会进行重测量和重绘
            refreshLayout();
        } else {
            // 以下操作,仅会进行重绘
            invalidate();
        }
    }

    public int getDay() {
        return timeModel.day;
    }

    public int getHour() {
        return timeModel.hour;
    }

    public int getMinute() {
        return timeModel.minute;
    }

    public long getRemainTime() {
        return remainTime;
    }

    public int getSecond() {
        return timeModel.second;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the countdown so it stops updating a view that has left the window.
        stop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        timeModel.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass result is overwritten by setMeasuredDimension below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 获取内容长宽
        int contentWidth = timeModel.getContentWidth();
        int contentHeight = timeModel.getContentHeight();

        // 获取宽度 的测量模式 和 建议尺寸
        int width = measureSize(1, contentWidth, widthMeasureSpec);
        // 获取高度 的测量模式 和 建议尺寸
        int height = measureSize(2, contentHeight, heightMeasureSpec);

        // 保存控件宽高
        setMeasuredDimension(width, height);

        // Stores the drawing offsets for the final size, so onDraw depends on this running first.
        timeModel.onMeasure(this, width, height, contentWidth, contentHeight);
    }

    public void setOnTimeEndListener(TimeView.OnTimeEndListener listener) {
        this.onTimeEndListener = listener;
    }

    /**
     * 倒计时结束监听器
     */
    public interface OnTimeEndListener {
        void onTimeEnd(TimeView v);
    }

    /**
     * 剩余时间滴答监听器
     */
    public interface OnTimeTickListener {
        void onTick(TimeView timeView, long remainTime);
    }

    abstract static class TimeCounter extends CountDownTimer {
        /**
         * Abstract so that start can supply onTick and onFinish inline.
         */
        TimeCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
    }

    /**
     * Draws the remaining time as [d:]hh:mm:ss[.xx] in one line, over an optional rounded
     * background. The content size is measured with every digit as "0", so it only changes when a
     * field appears or gains a digit.
     */
    static class TimeModel {
        /**
         * Selects 10 ms ticks and adds the fractional part to the text.
         */
        boolean isShowMillisecond;
        int day, hour, minute, second, millisecond;
        private int textColor, bgColor;
        private float textSize;
        private Paint textPaint, bgPaint;
        /**
         * Template and day flag as they were at the last refreshSize; needRemeasure and
         * needRelayout compare against them.
         */
        private String measuredTemplate = "";
        private boolean dayShown;
        private int contentWidth, contentHeight;
        private float left, top;

        void initStyleAttrs(Context context, TypedArray typedArray) {
            // A colour of 0 turns off the background in onDraw.
            bgColor = typedArray.getColor(R.styleable.TimeView_timeBgColor, 0);
            isShowMillisecond = typedArray.getBoolean(R.styleable.TimeView_timeShowMillisecond, false);
            textColor = typedArray.getColor(R.styleable.TimeView_timeTextColor, 0xFF000000);
            textSize = typedArray.getDimension(R.styleable.TimeView_timeTextSize, DisplayUtils.spToPx(context, 14));
        }

        void init() {
            // Centre alignment makes the x passed to drawText the middle of the text.
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(textColor);
            textPaint.setTextSize(textSize);
            textPaint.setTextAlign(Paint.Align.CENTER);
            bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            bgPaint.setColor(bgColor);
            // Sizes depend on the paint's text size, so this call must come after the paint setup.
            refreshSize();
        }

        private String getText() {
            String text = DisplayUtils.zeroPad(hour) + ":" + DisplayUtils.zeroPad(minute) + ":"
                    + DisplayUtils.zeroPad(second);
            // The day part appears only when it is positive and is not padded.
            if (day > 0) {
                text = day + ":" + text;
            }
            if (isShowMillisecond) {
                text += "." + DisplayUtils.formatCount(millisecond);
            }
            return text;
        }

        private String getTemplate() {
            // Every digit becomes 0, so "12:34:56" and "09:59:59" share the template "00:00:00"
            // and need no re-measure.
            return getText().replaceAll("[0-9]", "0");
        }

        void refreshSize() {
            dayShown = day > 0;
            measuredTemplate = getTemplate();
            // The background reaches a quarter of the text size beyond the text on every side.
            float padding = textSize / 4;
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // For example, with text size 40 the padding is 10, so the box is the template's width
            // plus 20 and the font's ascent-to-descent height plus 20, both rounded up.
            contentWidth = (int) Math.ceil(textPaint.measureText(measuredTemplate) + padding * 2);
            contentHeight = (int) Math.ceil(fm.descent - fm.ascent + padding * 2);
        }

        void setTime(int day, int hour, int minute, int second, int millisecond) {
            this.day = day;
            this.hour = hour;
            this.minute = minute;
            this.second = second;
            this.millisecond = millisecond;
        }

        /** The day field appeared or disappeared. */
        boolean needRelayout() {
            return dayShown != (day > 0);
        }

        /** A field gained or lost a digit. */
        boolean needRemeasure() {
            return !measuredTemplate.equals(getTemplate());
        }

        int getContentWidth() {
            return contentWidth;
        }

        int getContentHeight() {
            return contentHeight;
        }

        void onMeasure(View view, int width, int height, int contentWidth, int contentHeight) {
            // The content is centred inside the padding.
            left = view.getPaddingLeft() + (width - view.getPaddingLeft() - view.getPaddingRight() - contentWidth) / 2f;
            top = view.getPaddingTop() + (height - view.getPaddingTop() - view.getPaddingBottom() - contentHeight) / 2f;
        }

        void onDraw(Canvas canvas) {
            if (bgColor != 0) {
                // The corner radius equals the padding, textSize / 4.
                canvas.drawRoundRect(new RectF(left, top, left + contentWidth, top + contentHeight),
                        textSize / 4, textSize / 4, bgPaint);
            }
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Ascent is negative, so this centres the glyph box vertically: content height 70,
            // ascent -37 and descent 9 put the baseline 49 below top.
            float baseline = top + (contentHeight - fm.descent - fm.ascent) / 2;
            // The text is rebuilt on every draw from the current fields, and x is the centre of
            // the box.
            canvas.drawText(getText(), left + contentWidth / 2f, baseline, textPaint);
        }
    }
}
