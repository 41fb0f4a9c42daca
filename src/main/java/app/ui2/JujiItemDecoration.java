/*
 * Spaces the episode grid in DetailsJsPopup with a fixed right and bottom gap per item, both read
 * once from dimension resources.
 */
package app.ui2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.R;

public final class JujiItemDecoration extends RecyclerView.ItemDecoration {
    public int rightOffset;
    public int bottomOffset;

    public JujiItemDecoration(Context context) {
        Resources resources = context.getResources();
        rightOffset  = (int) resources.getDimension(R.dimen.juji_item_right_offset);
        bottomOffset = (int) resources.getDimension(R.dimen.juji_item_bottom_offset);
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                  RecyclerView.State state) {
        // The base call zeroes outRect, so each item gets exactly these two gaps and no top or
        // left offset.
        super.getItemOffsets(outRect, view, parent, state);

        /* for Juji */
        outRect.right += rightOffset;
        outRect.bottom += bottomOffset;
    }
}
