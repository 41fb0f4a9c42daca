package com.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One line of text that scrolls from right to left, as the home screen's notice bar. Each frame
 * moves the text left by the text speed (pixels per frame); once the text has left the view
 * completely it starts again at the right edge. started tells whether it is scrolling.
 */
public class MarqueeView extends View {
    private static final long FRAME_MS = 16L;

    public boolean started;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String content = "";
    private float textSpeed = 1f;
    /** Left edge of the text, in pixels from the view's left edge. */
    float textX;
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            step();
            postDelayed(this, FRAME_MS);
        }
    };

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** Size in pixels. */
    public void setTextSize(float size) {
        paint.setTextSize(size);
        invalidate();
    }

    public void setTextSpeed(float speed) {
        textSpeed = speed;
    }

    /** New text starts at the right edge. */
    public void setContent(String text) {
        content = text == null ? "" : text;
        textX = getWidth();
        invalidate();
    }

    public void startScroll() {
        removeCallbacks(frame);
        started = true;
        postDelayed(frame, FRAME_MS);
    }

    public void stopScroll() {
        started = false;
        removeCallbacks(frame);
    }

    /** One frame: move left by the speed, and back to the right edge once fully out of view. */
    void step() {
        textX -= textSpeed;
        if (textX + paint.measureText(content) < 0) {
            textX = getWidth();
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScroll();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baseline = (getHeight() - fm.bottom - fm.top) / 2f;
        canvas.drawText(content, textX, baseline, paint);
    }
}
