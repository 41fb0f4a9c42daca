/*
 * RecyclerView decoration that adds a fixed right gap after each item's default offsets. The gap
 * is read once from a dimension resource.
 */
package app.ui2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.R;

public final class FilterItemDecoration extends RecyclerView.ItemDecoration {
    public FilterItemDecoration(Context context){
        Resources resources = context.getResources();
        // getDimension returns pixels as a float, and the cast truncates it, so 12.7 becomes 12.
        rightOffset = (int) resources.getDimension(R.dimen.filter_category_item_right_offset);
    }
    public int rightOffset;
    @Override
    public final void getItemOffsets(final Rect outRect, View view, RecyclerView parent, final RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The gap is added to whatever the base call set rather than replacing it.
        outRect.right += rightOffset;
    }
}
