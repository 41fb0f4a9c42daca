/*
 * Rail item view that supplies the rail's item layout and icon-margin dimension to the
 * NavigationBarItemView base. When measured with an unspecified height, it raises its measured
 * height to at least the size carried by that spec.
 */
package app.navigation;

import android.content.Context;
import android.view.View;

import com.google.android.material.R;

public final class NavigationRailItemView extends com.google.android.material.navigation.NavigationBarItemView {
    public NavigationRailItemView(Context context) {
        super(context);
    }

    @Override
    public final int getItemLayoutResId() {
        return R.layout.mtrl_navigation_rail_item;
    }

    @Override
    public final int getItemDefaultMarginResId() {
        return R.dimen.mtrl_navigation_rail_icon_margin;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // with an unspecified height, take at least the size the parent offered
        if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED) {
            // heightMeasureSpec is reused here to hold a plain pixel size, not a spec.
            heightMeasureSpec = View.MeasureSpec.getSize(heightMeasureSpec);
            heightMeasureSpec = Math.max(getMeasuredHeight(), heightMeasureSpec);
            // Width is passed with its state bits so only the height changes. For example, a
            // measured height of 96 with a spec size of 0 stays 96, while a spec size of 200 gives
            // 200.
            setMeasuredDimension(getMeasuredWidthAndState(), heightMeasureSpec);
        }
    }
}
