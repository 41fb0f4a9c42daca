/*
 * Checks that FullKeyOffsetDecoration gives each key only a right gap and a bottom gap. isFullMode
 * picks between the full-keyboard sizes and the T9 sizes, and the two differ. laidOutList builds a
 * real, laid-out RecyclerView so getItemOffsets receives an attached child view, as it does in
 * normal use.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FullKeyOffsetDecorationTest {

    /**
     * Three fixed 40-by-40 views in a 200-by-200 list; the measure and layout create the children
     * so getChildAt returns them.
     */
    static RecyclerView laidOutList(Context context) {
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View key = new View(parent.getContext());
                key.setLayoutParams(new RecyclerView.LayoutParams(40, 40));
                // The empty anonymous subclass is needed because RecyclerView.ViewHolder is
                // abstract.
                return new RecyclerView.ViewHolder(key) { };
            }
            @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
            @Override public int getItemCount() { return 3; }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 200, 200);
        return list;
    }

    @Test
    public void modeChoosesTheFullOrTheT9Gaps() {
        Context context = RuntimeEnvironment.getApplication();
        FullKeyOffsetDecoration decoration = new FullKeyOffsetDecoration(context);
        RecyclerView list = laidOutList(context);
        // The middle key is used, away from either end of the list.
        View key = list.getChildAt(1);
        Rect out = new Rect();

        // isFullMode is a plain field that takes effect on the next getItemOffsets call, so the
        // same decoration and view give both results.
        decoration.isFullMode = true;
        // The same Rect is reused, so getItemOffsets must set all four sides; otherwise values
        // from the earlier call would remain.
        decoration.getItemOffsets(out, key, list, new RecyclerView.State());
        assertEquals(new Rect(0, 0, decoration.fullRightOffset, decoration.fullBottomOffset), out);

        decoration.isFullMode = false;
        decoration.getItemOffsets(out, key, list, new RecyclerView.State());
        assertEquals(new Rect(0, 0, decoration.t9RightOffset, decoration.t9BottomOffset), out);
        // Makes sure the two modes really differ; otherwise both assertions could pass with a
        // single size.
        assertNotEquals(decoration.fullRightOffset, decoration.t9RightOffset);
    }
}
