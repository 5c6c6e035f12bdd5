/*
 * Collects a gesture pattern on a 3x3 grid of LockArrowDrawable cells. Touch events select cells,
 * each new cell turning the previous cell's arrow toward it, and onDraw draws the connecting
 * lines, a line to the finger while drawing, and the cells with a short pulse. The grid is rebuilt
 * whenever the size changes, which also drops any pattern. The gesture ends on ACTION_UP, when the
 * cell numbers go to the handler as one comma-joined text message.
 */
package com.cyvania.doulb.ui.lock;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.cyvania.doulb.constant.AppPaths;
import com.cyvania.doulb.constant.Regex;
import com.cyvania.doulb.ui.listener.HighLightMode;
import com.cyvania.doulb.ui.listener.impl.InvalidateUpdateListener;
import com.cyvania.doulb.ui.listener.impl.NoneHighLightMode;
import com.cyvania.doulb.util.MessageFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 gesture pattern input. A finger selects the cells it passes (and any cell it jumps over);
 * on release the handler gets the cells numbered 1-9 row by row, joined by commas: what 65670 in
 * result mode, 65671 otherwise. The pattern stays on screen until clearPattern().
 */
public class LockPatternView extends View {
    /**
     * Indexed row * 3 + column; filled in onSizeChanged and null before the first size.
     */
    private final LockArrowDrawable[] cells = new LockArrowDrawable[9];
    private final ValueAnimator[] pulses = new ValueAnimator[9];
    /**
     * Cells in the order selected, each as a column and a row from 0 to 2.
     */
    private final List<Point> pattern = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final HighLightMode highLightMode = new NoneHighLightMode();
    private Handler handler;
    private boolean tactileFeedbackEnabled, resultMode, drawing;
    private float cellSize, touchX, touchY;

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedbackEnabled = enabled;
    }

    public void setResultMode(boolean resultMode) {
        this.resultMode = resultMode;
    }

    public void clearPattern() {
        pattern.clear();
        drawing = false;
        for (LockArrowDrawable cell : cells) {
            if (cell != null) {
                // Colour index 0 is the idle colour of LockConfig.colors, which also hides the
                // arrow.
                cell.setColorIndex(0);
            }
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(width, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The grid is the largest centred square; each dot is half a cell across.
        cellSize = Math.min(w, h) / 3f;
        float left = (w - cellSize * 3) / 2, top = (h - cellSize * 3) / 2;
        for (int i = 0; i < 9; i++) {
            // Example: a 900 x 900 view gives cellSize 300, and cell 4 (middle row, middle column)
            // gets the centre (450, 450).
            Point center = new Point((int) (left + cellSize * (i % 3 + 0.5f)), (int) (top + cellSize * (i / 3 + 0.5f)));
            cells[i] = new LockArrowDrawable(cellSize / 4, center);
        }
        linePaint.setStrokeWidth(cellSize / 16);
        // The old pattern refers to drawables that were just replaced, so it is dropped.
        pattern.clear();
    }

    private LockArrowDrawable cellAt(Point cell) {
        return cells[cell.y * 3 + cell.x];
    }

    private void select(Point cell, int colorIndex) {
        LockArrowDrawable drawable = cellAt(cell);
        if (!pattern.isEmpty()) {
            // The arrow of the previous cell points at this one; LockArrowDrawable draws it
            // opposite to the angle it is given.
            Point last = pattern.get(pattern.size() - 1);
            Point from = cellAt(last).getCenter(), to = drawable.getCenter();
            cellAt(last).setAngle((float) (Math.atan2(to.y - from.y, to.x - from.x) + Math.PI));
        }
        drawable.setColorIndex(colorIndex);
        pattern.add(cell);
    }

    /** Selects the cell under (x, y), first adding the cells a straight jump to it passes over. */
    private void selectAt(float x, float y) {
        for (int i = 0; i < 9; i++) {
            Point center = cells[i].getCenter();
            int dx = (int) (x - center.x), dy = (int) (y - center.y);
            // A touch counts only within a third of a cell of a centre, e.g. 100 px for 300 px
            // cells, leaving dead space between cells.
            int distance = (int) Math.hypot(dx, dy), hitRadius = (int) (cellSize / 3);
            Point cell = new Point(i % 3, i / 3);
            // A cell already in the pattern is never chosen twice.
            if (distance > hitRadius || pattern.contains(cell)) {
                continue;
            }
            int colorIndex = highLightMode.computeHighLight(cells[i], dx, dy, distance, hitRadius,
                    Math.abs(dx) >= Math.abs(dy) ? dx : dy);
            if (!pattern.isEmpty()) {
                Point last = pattern.get(pattern.size() - 1);
                int stepX = cell.x - last.x, stepY = cell.y - last.y;
                // For a jump from (0, 0) to (2, 2) steps comes to 2 and the middle cell (1, 1) is
                // added first; a move from (0, 0) to (1, 2) gives 1 and adds nothing.
                int steps = MathUtils.gcd(Math.abs(stepX), Math.abs(stepY));
                for (int k = 1; k < steps; k++) {
                    Point middle = new Point(last.x + stepX / steps * k, last.y + stepY / steps * k);
                    if (!pattern.contains(middle)) {
                        select(middle, colorIndex);
                    }
                }
            }
            select(cell, colorIndex);
            pulse(i);
            if (tactileFeedbackEnabled) {
                performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                        HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            }
            // At most one cell is picked per call: the first in index order that is within reach.
            return;
        }
    }

    private void pulse(int index) {
        // The scale runs 1 to 1.2 and back over 200 ms; the listener redraws each frame and onDraw
        // reads the current value.
        pulses[index] = ValueAnimator.ofFloat(1f, 1.2f, 1f).setDuration(200);
        pulses[index].addUpdateListener(new InvalidateUpdateListener(this));
        pulses[index].start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before the first layout there are no cells, so the event is left unhandled.
        if (!isEnabled() || cellSize == 0) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch starts a fresh pattern.
                clearPattern();
                drawing = true;
                selectAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                selectAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
                drawing = false;
                if (!pattern.isEmpty() && handler != null) {
                    List<String> numbers = new ArrayList<>();
                    for (Point cell : pattern) {
                        // Column 2, row 1 gives 1 * 3 + 2 + 1 = 6; a top row traced left to right
                        // sends "1,2,3".
                        numbers.add(String.valueOf(cell.y * 3 + cell.x + 1));
                    }
                    // resultMode chooses only the message's what; the text is the same either way.
                    handler.sendMessage(MessageFactory.createTextMessage(resultMode ? 65670 : 65671,
                            TextUtils.join(Regex.COMMA.getRegext(), numbers)));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture sends nothing and clears the grid.
                clearPattern();
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cellSize == 0) {
            return;
        }
        linePaint.setColor(AppPaths.LockConfig.colors[1]);
        // Segments join consecutive cells in selection order, in the touched colour at index 1 of
        // LockConfig.colors.
        for (int i = 1; i < pattern.size(); i++) {
            Point from = cellAt(pattern.get(i - 1)).getCenter(), to = cellAt(pattern.get(i)).getCenter();
            canvas.drawLine(from.x, from.y, to.x, to.y, linePaint);
        }
        if (drawing && !pattern.isEmpty()) {
            Point last = cellAt(pattern.get(pattern.size() - 1)).getCenter();
            canvas.drawLine(last.x, last.y, touchX, touchY, linePaint);
        }
        for (int i = 0; i < 9; i++) {
            Point center = cells[i].getCenter();
            canvas.save();
            // Scaling around the cell centre between save and restore keeps the pulse from
            // touching the other cells.
            if (pulses[i] != null && pulses[i].isRunning()) {
                float scale = (Float) pulses[i].getAnimatedValue();
                canvas.scale(scale, scale, center.x, center.y);
            }
            cells[i].draw(canvas);
            canvas.restore();
        }
    }
}
