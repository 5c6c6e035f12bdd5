/*
 * Each four-argument overload ignores its status and calls the three-argument form of the next
 * step (header, body, footer, cell, marker, highlight, back to header). Every three-argument form
 * has an empty body, so a call goes exactly one step and then stops, with no looping.
 */
package com.cyvania.doulb.ui.calendar;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class CalendarPainter {
    public void drawHeader(Canvas canvas, Rect rect, Paint paint) {
        //Canvas用来绘制圆形等基本形状，Rect用来表示矩形的各边，Paint是画笔
    }

    public void drawHeader(Canvas canvas, Rect rect, Paint paint, String status) {
        // Passes on the same canvas, rect and paint without status, so drawBody's empty
        // three-argument form runs and nothing is drawn.
        drawBody(canvas, rect, paint);
    }

    public void drawBody(Canvas canvas, Rect rect, Paint paint) {
    }

    public void drawBody(Canvas canvas, Rect rect, Paint paint, String status) {
        drawFooter(canvas, rect, paint);
    }

    public void drawFooter(Canvas canvas, Rect rect, Paint paint) {

    }

    public void drawFooter(Canvas canvas, Rect rect, Paint paint, String status) {
        drawCell(canvas, rect, paint);
    }

    public void drawCell(Canvas canvas, Rect rect, Paint paint) {
    }

    public void drawCell(Canvas canvas, Rect rect, Paint paint, String status) {
        drawMarker(canvas, rect, paint);
    }

    public void drawMarker(Canvas canvas, Rect rect, Paint paint) {
    }

    public void drawMarker(Canvas canvas, Rect rect, Paint paint, String status) {
        drawHighlight(canvas, rect, paint);
    }

    public void drawHighlight(Canvas canvas, Rect rect, Paint paint) {
    }

    public void drawHighlight(Canvas canvas, Rect rect, Paint paint, String status) {
        // The chain closes on the three-argument drawHeader, which is empty, so this does not
        // recurse back into the four-argument overloads.
        drawHeader(canvas, rect, paint);
    }
}
