/*
 * Draws a month on its own canvas: an optional title, the seven week names, then one square cell
 * per day in seven columns. The measured height follows the number of rows, so the calls that
 * change the title or the month request a layout as well as a redraw. Each day's date string is
 * compared with SignDateCache's dates and with today's date built the same way, so both sides must
 * use unpadded numbers.
 */
package com.cyvania.doulb.ui.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.cyvania.doulb.constant.SelectMode;
import com.cyvania.doulb.ui.listener.Closeable;
import com.cyvania.doulb.ui.listener.TextListener;
import com.cyvania.doulb.util.DisplayUtils;
import com.cyvania.doulb.util.SignDateCache;

import java.util.Calendar;
import java.util.List;

/**
 * One month as a grid of days, weeks starting on Sunday, under an optional title and a row of
 * week names. Dates are "yyyy-M-d" strings. Signed days (SignDateCache) are marked through the
 * date decor's highlight and today's number can be shown in red. The scroll flag, the select mode
 * and the two listeners are stored only: the one caller shows a fixed month with no selection.
 */
public class CalendarView extends View {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint decorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixel heights of the title band and the week-name row, fixed at construction from dp.
     */
    private final int titleHeight, weekHeight;
    private int year, month;
    private boolean showTitle, todayDisplay, scrollable;
    private SelectMode mode = SelectMode.SINGLE;
    private CalendarPainter dateDecor = new CalendarPainter();
    private Closeable todayDisplayListener;
    private TextListener dateSelectedListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DisplayUtils.spToPx(context, 14));
        titleHeight = DisplayUtils.dpToPx(context, 44);
        weekHeight = DisplayUtils.dpToPx(context, 32);
        Calendar today = Calendar.getInstance();
        year = today.get(Calendar.YEAR);
        // Calendar counts months 0 to 11 and the view keeps 1 to 12, so a new view opens on the
        // current month.
        month = today.get(Calendar.MONTH) + 1;
    }

    /**
     * @param showTitle       whether the year and month are drawn above the week names
     * @param backgroundColor colour behind the whole calendar
     */
    public void setStyle(boolean showTitle, int backgroundColor) {
        this.showTitle = showTitle;
        setBackgroundColor(backgroundColor);
        // The title band changes the measured height, hence the layout pass.
        requestLayout();
        invalidate();
    }

    public void setTodayDisplay(boolean todayDisplay) {
        this.todayDisplay = todayDisplay;
        invalidate();
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public void setOnTodayDisplayListener(Closeable listener) {
        todayDisplayListener = listener;
    }

    public void setOnDateSingleSelectedListener(TextListener listener) {
        dateSelectedListener = listener;
    }

    public void setDateDecor(CalendarPainter decor) {
        dateDecor = decor;
        invalidate();
    }

    public void setMode(SelectMode mode) {
        this.mode = mode;
    }

    /**
     * @param month 1 to 12
     */
    public void showMonth(int year, int month) {
        this.year = year;
        this.month = month;
        requestLayout();
        invalidate();
    }

    private Calendar firstDay() {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time of day, so only the date fields are set.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar;
    }

    /** Column of the 1st: 0 for Sunday. */
    private int firstColumn() {
        // DAY_OF_WEEK counts Sunday as 1, so Sunday gives 0 and Saturday 6.
        return firstDay().get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    private int dayCount() {
        return firstDay().getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private int gridTop() {
        return (showTitle ? titleHeight : 0) + weekHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Rounds the used cells up to whole weeks: a month starting on Saturday (column 6) with 31
        // days needs (6 + 31 + 6) / 7 = 6 rows.
        int rows = (firstColumn() + dayCount() + 6) / 7;
        // Each row is width / 7 tall, so the day cells come out square.
        setMeasuredDimension(width, resolveSize(gridTop() + rows * width / 7, heightMeasureSpec));
    }

    private void drawCentered(Canvas canvas, String text, float x, float centerY) {
        // Moving the baseline by half of descent plus ascent centres the glyphs vertically on
        // centerY.
        canvas.drawText(text, x, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CalendarStrings strings = CalendarStrings.getInstance();
        float cell = getWidth() / 7f;
        if (showTitle) {
            textPaint.setColor(Color.BLACK);
            // The month names are indexed from 0, so month 1 reads entry 0.
            drawCentered(canvas, year + strings.getYearSuffix() + " " + strings.getMonthNames()[month - 1],
                    getWidth() / 2f, titleHeight / 2f);
        }
        textPaint.setColor(Color.GRAY);
        String[] weekNames = strings.getWeekNames();
        for (int i = 0; i < 7; i++) {
            drawCentered(canvas, weekNames[i], cell * (i + 0.5f), gridTop() - weekHeight / 2f);
        }
        Calendar now = Calendar.getInstance();
        // Built without zero padding so it compares equal to the drawn dates.
        String today = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH);
        List<String> signDates = SignDateCache.getInstance().getSignDates();
        Rect rect = new Rect();
        // index continues from the column of the 1st: with the 1st on a Wednesday (3), day 5 has
        // index 7 and lands in row 1, column 0.
        for (int day = 1, index = firstColumn(), days = dayCount(); day <= days; day++, index++) {
            int left = (int) (cell * (index % 7));
            int top = (int) (gridTop() + cell * (index / 7));
            // Cell edges are truncated to ints, so neighbouring cells may differ by a pixel.
            rect.set(left, top, (int) (left + cell), (int) (top + cell));
            String date = year + "-" + month + "-" + day;
            if (signDates.contains(date)) {
                // The highlight goes down before the number so the number stays on top.
                dateDecor.drawHighlight(canvas, rect, decorPaint, date);
            }
            // Today is red only while todayDisplay is on; every other day is dark grey.
            textPaint.setColor(todayDisplay && date.equals(today) ? Color.RED : Color.DKGRAY);
            drawCentered(canvas, String.valueOf(day), rect.centerX(), rect.centerY());
        }
    }
}
