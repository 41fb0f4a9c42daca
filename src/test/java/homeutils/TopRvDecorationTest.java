/*
 * Checks, under Robolectric, that TopRvDecoration puts the home_top_item_space gap after items of
 * a horizontal list but none after the last one. A three-item adapter of fixed 50-by-50 views is
 * laid out in a 1000-by-50 RecyclerView. Each item's decorated bounds, which include the
 * decoration's offsets, are then compared with the bare 50-pixel width.
 */
package homeutils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.android.skytv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopRvDecorationTest {

    @Test
    public void lastItemGetsNoSpaceAfterIt() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView rv = new RecyclerView(context);
        rv.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        rv.addItemDecoration(new TopRvDecoration(context));
        rv.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View v = new View(parent.getContext());
                v.setLayoutParams(new RecyclerView.LayoutParams(50, 50));
                return new RecyclerView.ViewHolder(v) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        // Measuring and laying out are what create the child views; without them getChildAt
        // returns null and no bounds can be read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 50);
        int space = context.getResources().getDimensionPixelSize(R.dimen.home_top_item_space);

        Rect first = new Rect();
        Rect last = new Rect();
        rv.getDecoratedBoundsWithMargins(rv.getChildAt(0), first);
        rv.getDecoratedBoundsWithMargins(rv.getChildAt(2), last);

        // Worked case: a gap of 10 pixels would give the first item bounds 60 pixels wide and the
        // last one 50.
        assertEquals(50 + space, first.width());
        assertEquals(50, last.width());
    }
}
