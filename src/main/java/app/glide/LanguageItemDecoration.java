/*
 * Adds a fixed bottom gap, read once from a dimension resource, below every item of the language
 * list in LanguageWindow.
 */
package app.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.R;

public final class LanguageItemDecoration extends RecyclerView.ItemDecoration {
    public int bottomOffset;

    public LanguageItemDecoration(Context context) {
        Resources res = context.getResources();
        bottomOffset = (int) res.getDimension(R.dimen.language_item_bottom_offset);
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, RecyclerView.State state) {
        // The base call resets the offsets, so each item ends up with exactly bottomOffset pixels
        // below it.
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = outRect.bottom + bottomOffset;
    }
}
