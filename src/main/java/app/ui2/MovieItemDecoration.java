/*
 * RecyclerView decoration that adds a fixed gap on the right and at the bottom of every item. Both
 * gaps are read once from dimension resources.
 */
package app.ui2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.R;

public final class MovieItemDecoration extends RecyclerView.ItemDecoration {
    public int leftOffset;
    public int bottomOffset;
    public MovieItemDecoration(Context context){
        Resources resources = context.getResources();
        leftOffset = (int) resources.getDimension(R.dimen.main_movie_left_offset);
        bottomOffset = (int) resources.getDimension(R.dimen.main_movie_bottom_offset);
    }
    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        parent.getChildAdapterPosition(view);
        // The field named leftOffset is applied to the right edge. With values of 10 and 20
        // pixels, each item gains 10 on the right and 20 at the bottom, added to the base offsets.
        outRect.right += leftOffset;
        outRect.bottom += bottomOffset;
    }
}
