/*
 * Adds a fixed right gap, read once from a dimension resource, after each item of the page-title
 * row that DetailsJsPopup builds; the super call zeroes the rect first, so the gap does not build
 * up.
 */
package app.ui2;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.R;

public final class JujiCategoryDecoration extends RecyclerView.ItemDecoration {
    public int rightOffset;

    public JujiCategoryDecoration(Context context) {
        rightOffset = (int) context.getResources().getDimension(R.dimen.juji_category_right_offset);
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                  RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        /* for category */
        outRect.right += rightOffset;
    }
}
