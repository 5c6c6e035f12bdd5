/*
 * Draws a small, fixed-size preview of a lock pattern from a string of cell digits. The
 * two-argument constructor loads both dot icons and gives them one shared size. onMeasure and
 * onDraw derive the whole layout from that single size, and setPattern stores the string and
 * redraws.
 */
package com.cyvania.doulb.ui.lock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.cyvania.doulb.R;
import com.cyvania.doulb.util.DensityUtil;

/**
 * Draws a 3×3 grid of dots. Cells whose number occurs in the pattern string use the active icon.
 */
public class LockPatternThumbnailView extends View {
    private Drawable dotNormal;
    private Drawable dotActive;
    private String pattern;
    private int dotWidth;
    private int dotHeight;

    private Paint paint;

    /**
     * This constructor leaves the icons and paint unset, so a view built this way draws nothing
     * and keeps the default measured size.
     */
    public LockPatternThumbnailView(Context context) {
        super(context);
    }

    @SuppressLint("NewApi")
    public LockPatternThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(0.475F);
        paint.setStyle(Paint.Style.STROKE);

        dotNormal = getResources().getDrawableForDensity(R.mipmap.icon_point1, DensityUtil.getInstance().getDensityDpi());
        dotActive = getResources().getDrawableForDensity(R.mipmap.icon_point2, DensityUtil.getInstance().getDensityDpi());
        // Both icons take the active icon's intrinsic size, so they line up exactly when one
        // replaces the other.
        if (dotActive != null) {
            dotWidth = dotActive.getIntrinsicWidth();
            dotHeight = dotActive.getIntrinsicHeight();
            dotNormal.setBounds(0, 0, dotWidth, dotHeight);
            dotActive.setBounds(0, 0, dotWidth, dotHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dotNormal != null && dotActive != null) {
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    // Each cell steps by twice the dot size, which leaves a one-dot gap between
                    // cells. With 20-pixel dots, the columns start at 0, 40 and 80.
                    int offsetX = dotHeight * j + dotHeight * j;
                    int offsetY = dotWidth * i + dotWidth * i;
                    paint.setColor(Color.BLACK);
                    canvas.save();
                    canvas.translate(offsetX, offsetY);
                    // cells are numbered 1..9 row by row; a cell is active if its number occurs in the pattern
                    if (!TextUtils.isEmpty(pattern)) {
                        // Matching is by single character, so order and repeats in the pattern do
                        // not matter. For example, row i=1 and column j=2 give cell 6, which is
                        // active for both "26" and "62".
                        if (pattern.indexOf(String.valueOf(i * 3 + (j + 1))) == -1) {
                            dotNormal.draw(canvas);
                        } else {
                            dotActive.draw(canvas);
                        }
                    } else {
                        dotNormal.draw(canvas);
                    }
                    canvas.restore();
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (dotActive != null) {
            // The size is three dots plus two gaps. With 20-pixel dots each side is 100 pixels,
            // which ends exactly where the last dot starting at 80 does.
            setMeasuredDimension(dotHeight * 3 + dotHeight * 2, dotWidth * 3 + dotWidth * 2);
        }
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
        invalidate();
    }
}
