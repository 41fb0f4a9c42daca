package com.models.crvod.views.focus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A focus frame drawn with a drawable stretched over the frame's bounds. The drawable's own
 * padding (a nine-patch shadow, for example) is added to the given padding, so that part lies
 * outside the focused view.
 */
public class DrawableFocusBorder extends AbsFocusBorder {
    public Drawable borderDrawable;

    public DrawableFocusBorder(Context context, RectF paddingRect, Drawable borderDrawable) {
        super(context, paddingRect);
        this.borderDrawable = borderDrawable;
        Rect drawablePadding = new Rect();
        if (borderDrawable != null && borderDrawable.getPadding(drawablePadding)) {
            this.paddingRect.left += drawablePadding.left;
            this.paddingRect.top += drawablePadding.top;
            this.paddingRect.right += drawablePadding.right;
            this.paddingRect.bottom += drawablePadding.bottom;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (borderDrawable != null) {
            borderDrawable.setBounds(0, 0, getWidth(), getHeight());
            borderDrawable.draw(canvas);
        }
    }
}
