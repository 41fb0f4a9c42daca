/*
 * Lays out a border view beside a row of two children and checks where DrawableFocusBorder places
 * and sizes itself as onFocus moves it between them. It also checks that the focused view is
 * scaled and the view focused before is scaled back.
 */
package com.models.crvod.views.focus;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DrawableFocusBorderTest {

    /**
     * Measures and lays out the root at exactly 800 by 600, so positions and sizes settle after
     * each focus change.
     */
    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 800, 600);
    }

    /**
     * Adds a view of the given size at the given left and top margins inside parent.
     */
    private static View child(ViewGroup parent, int left, int top, int width, int height) {
        View view = new View(parent.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = left;
        params.topMargin = top;
        parent.addView(view, params);
        return view;
    }

    @Test
    public void frameCoversTheFocusedViewGrownByScaleAndPadding() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout root = new FrameLayout(context);
        FrameLayout row = new FrameLayout(context);
        FrameLayout.LayoutParams rowParams = new FrameLayout.LayoutParams(600, 200);
        rowParams.leftMargin = 20;
        rowParams.topMargin = 30;
        root.addView(row, rowParams);
        View first = child(row, 40, 10, 100, 50);
        View second = child(row, 300, 10, 100, 50);
        // The RectF holds the padding added on the left, top, right and bottom: 2, 3, 4 and 5 px.
        DrawableFocusBorder border = new DrawableFocusBorder(context, new RectF(2, 3, 4, 5), new ColorDrawable(Color.RED));
        root.addView(border, new ViewGroup.LayoutParams(1, 1));
        layout(root);

        border.onFocus(first, FocusOptionsFactory.get(1.1f, 1.2f));
        layout(root);
        // first sits at (60, 40)-(160, 90) in the root; scaling adds 5 px a side, then the padding.
        assertEquals(53f, border.getLeft() + border.getTranslationX(), 0.01f);
        // Scaling the height of 50 by 1.2 gives 60, which adds 5 px above, so the top is 40 - 5 -
        // 3 = 32; the left is 60 - 5 - 2 = 53.
        assertEquals(32f, border.getTop() + border.getTranslationY(), 0.01f);
        // The width is 110 + 2 + 4 = 116 and the height is 60 + 3 + 5 = 68.
        assertEquals(116, border.getWidth());
        assertEquals(68, border.getHeight());
        assertEquals(1.1f, first.getScaleX(), 0.001f);

        border.onFocus(second, FocusOptionsFactory.get(1f, 1f));
        layout(root);
        // second sits at 20 + 300 = 320 in the root. With scale 1, only the left padding of 2
        // applies, and first is scaled back to 1.
        assertEquals(320f - 2f, border.getLeft() + border.getTranslationX(), 0.01f);
        assertEquals(1f, first.getScaleX(), 0.001f);
    }
}
