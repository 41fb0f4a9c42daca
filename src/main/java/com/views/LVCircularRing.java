/*
 * Draws a loading ring: a quarter arc travels round a faint full circle as the animation progress
 * runs from 0 to 1. LVBase's animator passes each progress value in through onAnimationProgress,
 * and every change triggers a redraw. onAnimationEnded puts the arc back at the top.
 */
package com.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.views.base.LVBase;

/**
 * Loading ring: a faint full circle with a quarter arc in the view colour that goes round once per
 * animation cycle.
 */
public class LVCircularRing extends LVBase {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float progress;

    public LVCircularRing(Context context) {
        this(context, null);
    }

    public LVCircularRing(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LVCircularRing(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        // White stays the colour until a caller sets another.
        setViewColor(Color.WHITE);
    }

    /** Colour of the arc; the circle under it is the same colour at a quarter of its alpha. */
    public void setViewColor(int color) {
        arcPaint.setColor(color);
        ringPaint.setColor(color);
        // For example, opaque white (alpha 255) gives the circle alpha 255 / 4 = 63.
        ringPaint.setAlpha(Color.alpha(color) / 4);
        invalidate();
    }

    @Override
    public void onAnimationProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    public void onAnimationEnded() {
        // A progress of 0 draws the arc from the top again, as at the start of a cycle.
        progress = 0f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // The stroke is a twelfth of the smaller side but at least 2 px; a 120 px square gives a
        // 10 px stroke.
        float stroke = Math.max(2f, size / 12f);
        ringPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeWidth(stroke);
        // The bounds are inset by half the stroke so the stroke's outer edge stays inside the
        // centred square; with 120 x 120 and a 10 px stroke, the bounds run from 5 to 115.
        float left = (getWidth() - size) / 2f + stroke / 2f;
        float top = (getHeight() - size) / 2f + stroke / 2f;
        bounds.set(left, top, left + size - stroke, top + size - stroke);
        canvas.drawArc(bounds, 0f, 360f, false, ringPaint);
        // Angle 0 points right, so subtracting 90 starts the arc at the top: progress 0 sweeps
        // from -90 to 0, and progress 0.5 from 90 to 180.
        canvas.drawArc(bounds, 360f * progress - 90f, 90f, false, arcPaint);
    }
}
