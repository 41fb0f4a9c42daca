// Stand-in for the label helper of labelview (com.github.linger1216:labelview, package
// com.lid.lib), a library that no registry here serves. It holds only what
// com.views.labelview.LabelButtonView uses: the label's properties, their setters (which redraw
// the view) and the drawing of a diagonal band with text across one corner of the view.
// XML attributes are not read: the label starts with the defaults below and is set in code.
package com.lid.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class LabelViewHelper {
    /** Corner of the band: 1 left-top, 2 right-top, 3 left-bottom, 4 right-bottom. */
    public int orientation = 2;
    public int backgroundColor = 0xFFE53935;
    public int textColor = Color.WHITE;
    /** Typeface style: Typeface.NORMAL, BOLD, ITALIC or BOLD_ITALIC. */
    public int textStyle = Typeface.NORMAL;
    public String text;

    private int distance;
    private int height;
    private int textSize;
    private boolean visual = true;

    private final Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path bandPath = new Path();

    public LabelViewHelper(Context context, AttributeSet attrs, int defStyleAttr) {
        distance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                context.getResources().getDisplayMetrics());
        height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                context.getResources().getDisplayMetrics());
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                context.getResources().getDisplayMetrics());
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public int getDistance() {
        return distance;
    }

    public int getHeight() {
        return height;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setBackgroundColor(View view, int backgroundColor) {
        this.backgroundColor = backgroundColor;
        view.invalidate();
    }

    public void setDistance(View view, int distance) {
        this.distance = distance;
        view.invalidate();
    }

    public void setHeight(View view, int height) {
        this.height = height;
        view.invalidate();
    }

    public void setOrientation(View view, int orientation) {
        this.orientation = orientation;
        view.invalidate();
    }

    public void setText(View view, String text) {
        this.text = text;
        view.invalidate();
    }

    public void setTextColor(View view, int textColor) {
        this.textColor = textColor;
        view.invalidate();
    }

    public void setTextSize(View view, int textSize) {
        this.textSize = textSize;
        view.invalidate();
    }

    public void setTextStyle(View view, int textStyle) {
        this.textStyle = textStyle;
        view.invalidate();
    }

    public void setVisual(View view, boolean visual) {
        this.visual = visual;
        view.invalidate();
    }

    /** Paints the band and its text over a view of the given size. */
    public void draw(Canvas canvas, int width, int viewHeight) {
        if (!visual) {
            return;
        }
        boolean right = orientation == 2 || orientation == 4;
        boolean bottom = orientation == 3 || orientation == 4;
        float inner = distance;
        float outer = distance + height;
        bandPath.reset();
        bandPath.moveTo(right ? width - outer : outer, bottom ? viewHeight : 0);
        bandPath.lineTo(right ? width - inner : inner, bottom ? viewHeight : 0);
        bandPath.lineTo(right ? width : 0, bottom ? viewHeight - inner : inner);
        bandPath.lineTo(right ? width : 0, bottom ? viewHeight - outer : outer);
        bandPath.close();
        bandPaint.setColor(backgroundColor);
        canvas.drawPath(bandPath, bandPaint);

        if (text == null) {
            return;
        }
        // the text sits on the middle of the band, turned along it
        float along = (distance + height / 2f) / 2f;
        float cx = right ? width - along : along;
        float cy = bottom ? viewHeight - along : along;
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(Typeface.defaultFromStyle(textStyle));
        canvas.save();
        canvas.rotate(right != bottom ? 45 : -45, cx, cy);
        canvas.drawText(text, cx, cy - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
        canvas.restore();
    }
}
