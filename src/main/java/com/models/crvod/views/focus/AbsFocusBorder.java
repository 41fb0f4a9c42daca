package com.models.crvod.views.focus;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

/**
 * A frame that moves to whichever view has focus. It is added once to a page's root view and
 * pointed at a view through onFocus: the view is scaled by the options, and the frame is laid
 * over the scaled view's bounds plus the padding. Subclasses draw the frame.
 */
public abstract class AbsFocusBorder extends View {
    /**
     * Room added around the focused view on each side, in pixels.
     */
    public RectF paddingRect;
    public View focusedView;

    protected AbsFocusBorder(Context context, RectF paddingRect) {
        super(context);
        this.paddingRect = paddingRect == null ? new RectF() : new RectF(paddingRect);
        setFocusable(false);
        setClickable(false);
    }

    public void setVisible(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public float getRoundRadius() {
        return 0f;
    }

    /**
     * The previously focused view gets its normal size back. A null view or options only does
     * that, and leaves the frame where it is.
     */
    public void onFocus(View view, Options options) {
        View previous = this.focusedView;
        if (previous != null && previous != view) {
            previous.setScaleX(1f);
            previous.setScaleY(1f);
        }
        this.focusedView = view;
        if (view == null || options == null || !(getParent() instanceof ViewGroup)) {
            return;
        }
        view.setScaleX(options.scaleX);
        view.setScaleY(options.scaleY);

        // The view's bounds in the coordinates of the parent this frame sits in, then grown
        // around their centre by the scale.
        Rect bounds = new Rect(0, 0, view.getWidth(), view.getHeight());
        ((ViewGroup) getParent()).offsetDescendantRectToMyCoords(view, bounds);
        float growX = bounds.width() * (options.scaleX - 1f) / 2f;
        float growY = bounds.height() * (options.scaleY - 1f) / 2f;
        float left = bounds.left - growX - paddingRect.left;
        float top = bounds.top - growY - paddingRect.top;
        float right = bounds.right + growX + paddingRect.right;
        float bottom = bounds.bottom + growY + paddingRect.bottom;

        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = Math.round(right - left);
        params.height = Math.round(bottom - top);
        setLayoutParams(params);
        setTranslationX(left - getLeft());
        setTranslationY(top - getTop());
        invalidate();
    }

    /**
     * How much the focused view grows. The options factory fills in the one shared instance.
     */
    public static class Options {
        public float scaleX = 1f;
        public float scaleY = 1f;

        public static final class Holder {
            public static final Options INSTANCE = new Options();
        }
    }
}
