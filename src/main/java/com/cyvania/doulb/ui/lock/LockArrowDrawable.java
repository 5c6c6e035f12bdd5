/*
 * Draws a lock marker of three filled circles stacked on one centre point, with an optional
 * triangular arrow pointing away from it. The constructor sizes the circles and the arrow from the
 * radius and the AppPaths.LockConfig tables. setAngle builds the arrow path, and setColorIndex
 * recolours the first circle and the arrow. draw paints the circles in the table's order and adds
 * the arrow only while the stored angle is a number.
 */
package com.cyvania.doulb.ui.lock;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

import com.cyvania.doulb.constant.AppPaths;

public class LockArrowDrawable extends Drawable {
	protected Paint paint;
	protected Path arrowPath;
	protected int index;
	protected int color;
	protected float angle;
	protected float radius;
	protected Point center;
	protected float tipLength;
	protected float midLength;
	protected float halfWidth;

	protected ShapeDrawable[] dots = new ShapeDrawable[3];

	public LockArrowDrawable(float radius, Point center) {
		this.paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		// NaN hides the arrow, so draw never reaches the still-null arrowPath before setAngle gets
		// a real angle.
		this.angle = Float.NaN;

		this.center = center;
		this.radius = radius;
		this.index = 0;
		this.setColor(AppPaths.LockConfig.colors[5]);
		this.initShapes(radius, this.center);
	}

	@SuppressLint("ResourceAsColor")
	private void initShapes(float radius, Point center) {
		for (int i = 0; i < 3; i++) {
			dots[i] = new ShapeDrawable(new OvalShape());
			Paint paint = dots[i].getPaint();
			paint.setColor(AppPaths.LockConfig.dotColors[i]);
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);

			// The radius is truncated to an int and the bounds form a square on center, so each
			// oval is a circle.
			int dotRadius = (int) (AppPaths.LockConfig.dotScales[i] * radius / 1.5f);
			dots[i].setBounds(center.x - dotRadius, center.y - dotRadius, center.x + dotRadius, dotRadius + center.y);
		}
		// If dotScales[1] * radius is 100, tipLength is 45, midLength 30 and halfWidth 15.
		float length = AppPaths.LockConfig.dotScales[1] * radius;
		float r = length / 2f;
		this.tipLength = r * 0.9f;
		this.midLength = r * 0.6f;
		this.halfWidth = r * 0.3f;
	}

	public Point getCenter() {
		return this.center;
	}

	public void setAngle(float angle) {
		if (!Float.isNaN(angle)) {
			// The points lie opposite the angle's direction: at angle 0 with those sizes, the tip
			// is 45 units left of center and the base centre 30 units left, with corners 15 units
			// above and below it.
			float tipX = center.x - (float) Math.cos(angle) * this.tipLength;
			float tipY = center.y - (float) Math.sin(angle) * this.tipLength;
			float baseX = center.x - (float) Math.cos(angle) * this.midLength;
			float baseY = center.y - (float) Math.sin(angle) * this.midLength;
			float leftX = baseX - this.halfWidth * (float) Math.cos(angle + Math.PI / 2);
			float leftY = baseY - this.halfWidth * (float) Math.sin(angle + Math.PI / 2);
			float rightX = baseX - this.halfWidth * (float) Math.cos(angle - Math.PI / 2);
			float rightY = baseY - this.halfWidth * (float) Math.sin(angle - Math.PI / 2);
			Path p = new Path();
			p.moveTo(tipX, tipY);
			p.lineTo(leftX, leftY);
			p.lineTo(rightX, rightY);
			p.lineTo(tipX, tipY);
			this.arrowPath = p;
		}
		// A NaN angle keeps the old path but hides it.
		this.angle = angle;
	}

	public void setColorIndex(int i) {
		int color = this.color;
		// Index 5 takes the colour last passed to setColor instead of the table entry.
		if (i != 5) {
			color = AppPaths.LockConfig.colors[i];
		}
		dots[0].getPaint().setColor(color);
		paint.setColor(color);
		if (i == 0) {
			setAngle(Float.NaN);
		}
		this.index = i;
	}

	public void setColor(int color) {
		this.color = color;
	}

	@Override
	public void draw(Canvas canvas) {
		for (int i = 0; i < 3; i++) {
			dots[AppPaths.LockConfig.drawOrder[i]].draw(canvas);
		}
		if (!Float.isNaN(angle)) {
			canvas.drawPath(this.arrowPath, this.paint);
		}
	}

	@Override
	public int getOpacity() {
		return dots[0].getOpacity();
	}

	@Override
	public void setAlpha(int alpha) {
		// Only the circles take alpha and colour filters; the arrow paint is untouched.
		for (int i = 0; i < 3; i++) {
			dots[i].setAlpha(alpha);
		}
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		for (int i = 0; i < 3; i++) {
			dots[i].setColorFilter(cf);
		}
	}
}
