/*
 * Adds right and bottom spacing after each RecyclerView item, choosing between two pairs of sizes
 * read once from dimension resources: the full pair while isFullMode is true, the t9 pair
 * otherwise.
 */
package app.ui2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.R;

public final class FullKeyOffsetDecoration extends RecyclerView.ItemDecoration {
    /**
     * Defaults to false, so the t9 offsets apply until a caller sets it. RecyclerView picks up a
     * change only when it next asks for item offsets.
     */
    public boolean isFullMode;
    public int fullRightOffset;
    public int fullBottomOffset;
    public int t9RightOffset;
    public int t9BottomOffset;

    public FullKeyOffsetDecoration(Context context){
        Resources resources = context.getResources();
        fullRightOffset = (int) resources.getDimension(R.dimen.full_key_left_offset_full);

        fullBottomOffset =(int) resources.getDimension(R.dimen.full_key_bottom_offset_full);
        t9RightOffset = (int) resources.getDimension(R.dimen.full_key_left_offset_t9);
        t9BottomOffset = (int) resources.getDimension(R.dimen.full_key_bottom_offset_t9);
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                  RecyclerView.State state) {
        // The base implementation zeroes outRect, so the offsets below are absolute rather than
        // accumulated.
        super.getItemOffsets(outRect, view, parent, state);
        if (isFullMode) {
            outRect.right += fullRightOffset;
            outRect.bottom += fullBottomOffset;
        } else {
            outRect.right += t9RightOffset;
            outRect.bottom += t9BottomOffset;
        }
    }
}
