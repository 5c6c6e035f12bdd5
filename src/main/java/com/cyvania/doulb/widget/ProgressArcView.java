/*
 * Draws a circular arc gauge made of a full track of sweepAngle degrees and a progress arc that
 * covers progress/maxProgress of that sweep. Both arcs start at the top and are shifted by
 * offsetAngle and rotateOffset. initAttrs reads the styling and starting values once and clamps
 * them. onMeasure fits a centred square for the arcs, and setProgress recomputes the progress
 * sweep and redraws. The track is painted with foregroundPaint and the progress arc with
 * backgroundPaint.
 */
package com.cyvania.doulb.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cyvania.doulb.AppStyles;
import com.cyvania.doulb.R;

public class ProgressArcView extends View {

    /**
     * In Canvas angles 0 points right and angles grow clockwise, so -90 is twelve o'clock.
     */
    private final int startAngle = -90;
    private int maxProgress = 100;
    private int progress = 0;
    /**
     * Measured in raw pixels; unlike backgroundStrokeWidth, its default is not scaled by density.
     */
    private int strokeWidth = 2;
    private int backgroundStrokeWidth = 2;
    private int offsetAngle = 0;
    private int sweepAngle = 360;
    private int rotateOffset = 0;
    private Paint foregroundPaint;
    private Paint backgroundPaint;
    private RectF arcBounds;
    private boolean roundCap = false;
    private boolean clockwise = true;
    private int foregroundColor;
    private int backgroundColor;
    /**
     * Length of the progress arc in degrees, kept in step with progress by initAttrs and
     * updateProgress.
     */
    private float progressSweep = 0;

    public ProgressArcView(Context context) {
        super(context);
        arcBounds = new RectF();
        initAttrs(context, null, 0);
    }

    public ProgressArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcBounds = new RectF();
        // With the two-argument constructor, defaults come from the theme's ProgressArcStyle
        // attribute.
        initAttrs(context, attrs, R.attr.ProgressArcStyle);
    }

    public ProgressArcView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        arcBounds = new RectF();
        initAttrs(context, attrs, defStyle);
    }

    private void updateProgress(int progress) {
        // -1 is a no-op value that leaves both progress and the drawing unchanged.
        if (progress == -1) {
            return;
        }
        if (progress > maxProgress) {
            progress = maxProgress;
        }
        if (progress < 0) {
            progress = 0;
        }
        this.progress = progress;
        // Float division avoids integer truncation: progress 25 of 100 over a 360-degree sweep
        // gives 90 degrees.
        progressSweep = (float) progress / maxProgress * sweepAngle;
        invalidate();
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        foregroundColor = context.getResources().getColor(R.color.home_background);
        backgroundColor = context.getResources().getColor(R.color.bottom_color);
        if (attrs != null) {
            // Attributes are read by their position in AppStyles.Styleables.ProgressArc, so the
            // indices below must follow that array's order.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, AppStyles.Styleables.ProgressArc, defStyle, 0);
            maxProgress = typedArray.getInteger(0, maxProgress);
            progress = typedArray.getInteger(3, progress);

            // Converts 2 dp to pixels, for example 6 px at density 3.
            int defaultStrokeWidth = (int) (backgroundStrokeWidth * context.getResources().getDisplayMetrics().density);
            backgroundStrokeWidth = (int) typedArray.getDimension(1, defaultStrokeWidth);
            strokeWidth = (int) typedArray.getDimension(2, strokeWidth);
            offsetAngle = typedArray.getInt(5, offsetAngle);
            sweepAngle = typedArray.getInt(6, sweepAngle);
            rotateOffset = typedArray.getInt(4, rotateOffset);
            roundCap = typedArray.getBoolean(9, roundCap);
            clockwise = typedArray.getBoolean(10, clockwise);
            foregroundColor = typedArray.getColor(7, context.getResources().getColor(R.color.home_background));
            backgroundColor = typedArray.getColor(8, context.getResources().getColor(R.color.bottom_color));
            typedArray.recycle();
        }

        // Values from XML are clamped to 0..maxProgress, the same way updateProgress clamps later
        // values.
        progress = progress > maxProgress ? maxProgress : progress;
        progress = progress < 0 ? 0 : progress;

        sweepAngle = sweepAngle > 360 ? 360 : sweepAngle;
        sweepAngle = sweepAngle < 0 ? 0 : sweepAngle;

        progressSweep = (float) progress / maxProgress * sweepAngle;

        // Out-of-range offsets reset to 0 instead of wrapping, so 400 becomes 0, not 40.
        offsetAngle = offsetAngle > 360 ? 0 : offsetAngle;
        offsetAngle = offsetAngle < 0 ? 0 : offsetAngle;

        foregroundPaint = new Paint();
        foregroundPaint.setColor(foregroundColor);
        foregroundPaint.setAntiAlias(true);
        foregroundPaint.setStyle(Paint.Style.STROKE);
        foregroundPaint.setStrokeWidth(strokeWidth);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(backgroundStrokeWidth);
        backgroundPaint.setAntiAlias(true);

        if (roundCap) {
            foregroundPaint.setStrokeCap(Paint.Cap.ROUND);
            backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        if (!clockwise) {
            // Mirrors the canvas horizontally around the arc centre, so the same angles are drawn
            // counter-clockwise.
            canvas.scale(-1, 1, arcBounds.centerX(), arcBounds.centerY());
        }
        // This local shadows the field. For example, offset 30 and rotate 15 give -45, which
        // starts both arcs halfway between twelve and three o'clock.
        final int startAngle = this.startAngle + offsetAngle + rotateOffset;
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, foregroundPaint);

        Path path = new Path();
        // Drawn after the track so it paints over it; a new Path is built on every frame.
        path.addArc(arcBounds, startAngle, progressSweep);
        canvas.drawPath(path, backgroundPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);

        // Only the left padding is subtracted. For example, 200x300 with paddingLeft 10 gives
        // diameter 190 and offsets (5, 55) after integer halving, so the bounds are (5, 55, 195,
        // 245).
        int diameter = Math.min(width, height) - getPaddingLeft();
        float offsetY = height / 2 - diameter / 2;
        float offsetX = width / 2 - diameter / 2;
        arcBounds.set(offsetX, offsetY, offsetX + diameter, offsetY + diameter);

        // The superclass sets the measured size from the same default sizes that arcBounds was
        // computed from.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setProgress(int progress) {
        updateProgress(progress);
    }
}
