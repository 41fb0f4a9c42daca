package homeutils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.R;

/**
 * Spacing of the home screen's top menu row: every item except the last gets home_top_item_space
 * to its right, so the row ends flush with its last item.
 */
public final class TopRvDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public TopRvDecoration(Context context) {
        space = context.getResources().getDimensionPixelSize(R.dimen.home_top_item_space);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        boolean last = pos == RecyclerView.NO_POSITION || pos >= state.getItemCount() - 1;
        outRect.set(0, 0, last ? 0 : space, 0);
    }
}
