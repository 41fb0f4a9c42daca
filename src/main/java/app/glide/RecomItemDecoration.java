/*
 * Puts a bottom gap, read once from a dimension resource, under each row of the RecomWindow list.
 */
package app.glide;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.R;

public final class RecomItemDecoration extends RecyclerView.ItemDecoration {

    public int bottomMargin;

    public RecomItemDecoration(Context context) {
        bottomMargin = (int) context.getResources()
                .getDimension(R.dimen.recom_window_title_marginBottom);
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, RecyclerView.State state) {
        // The margin is added to whatever bottom offset outRect already holds, without calling the
        // base method.
        outRect.bottom = outRect.bottom + bottomMargin;
    }
}
