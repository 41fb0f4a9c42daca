/*
 * Adds a right gap, read from a dimension resource, after every list item except the last.
 */
package app.glide;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.R;
import com.utils.AppMain;

public final class WeekItemDecoration extends RecyclerView.ItemDecoration {
    public int rightOffset;

    public WeekItemDecoration() {
        rightOffset = (int) AppMain.res().getDimension(R.dimen.week_decoration_r_offset);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int count = parent.getAdapter().getItemCount();
        int position = parent.getChildAdapterPosition(view);
        // Example: with 7 items, positions 0 to 5 get rightOffset and position 6 gets none. A view
        // with no adapter position (-1) also gets the gap, unless the adapter is empty.
        if (position != count - 1) {
            outRect.right += rightOffset;
        }
    }
}
