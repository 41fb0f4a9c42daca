/*
 * Focus border that keeps a corner radius and requests a redraw on the next animation frame only
 * when that radius changes; drawing is left to the base class.
 */
package com.models.crvod.views.focus;

import android.graphics.Canvas;
import android.view.View;

public class ColorFocusBorder extends AbsFocusBorder {
    public float roundRadius;

    protected ColorFocusBorder() {
        super(null, null);
    }

    public void setRoundRadius(float roundRadius) {
        // Setting the same value again does nothing, so repeated calls do not queue extra redraws.
        if(this.roundRadius != roundRadius) {
            this.roundRadius = roundRadius;
            postInvalidateOnAnimation();
        }
    }

    @Override
    public float getRoundRadius() {
        return roundRadius;
    }

    @Override
    public final void onDraw(Canvas c) {
        super.onDraw(c);
    }
}
