/*
 * Exercises the data-binding mapper through DataBindingUtil and directly. An inflated layout must
 * come back as its binding, with each field being the same view that findViewById returns. A
 * layout set as an activity's content must bind views found in the activity, with the video view
 * as its root. A root whose tag names another layout must be rejected, while an unmapped id gives
 * null and an unknown tag gives 0.
 */
package com.renbevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.android.skytv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import databinding.ListLayoutBinding;
import databinding.MyAnimBinding;

@RunWith(RobolectricTestRunner.class)
public class DataBinderMapperImplTest {

    @Test
    public void inflatedLayoutComesBackAsItsBindingWithViewsBoundById() {
        ListLayoutBinding binding = DataBindingUtil.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()),
                R.layout.list_layout, null, false);

        View root = binding.getRoot();
        // The root carries the layout/<name>_0 tag that the mapper checks against the layout id.
        assertEquals("layout/list_layout_0", root.getTag());
        assertNotNull(binding.chalList);
        assertSame(root.findViewById(R.id.chal_list), binding.chalList);
        assertSame(root.findViewById(R.id.kind_list), binding.kindList);
        assertSame(root.findViewById(R.id.foreshow_list), binding.foreshowList);
    }

    @Test
    public void mergeLayoutIsBoundFromEveryRootItAdds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        MyAnimBinding binding = DataBindingUtil.setContentView(activity, R.layout.my_anim);

        assertSame(activity.findViewById(R.id.num_text), binding.numText);
        // The stub field wraps the ViewStub, so the view found by id is compared with its
        // getViewStub.
        assertSame(activity.findViewById(R.id.login_stub), binding.loginStub.getViewStub());
        assertSame(binding.videoView, binding.getRoot());
    }

    @Test
    public void aRootWithTheWrongTagIsRejectedAndUnknownLayoutsAreLeftToOthers() {
        DataBinderMapperImpl mapper = new DataBinderMapperImpl();
        View view = new View(RuntimeEnvironment.getApplication());
        view.setTag("layout/kind_item_0");
        try {
            // The layout id and the root's tag disagree, so an IllegalArgumentException naming
            // both is expected.
            mapper.getDataBinder(null, view, R.layout.list_layout);
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("The tag for list_layout is invalid. Received: layout/kind_item_0", expected.getMessage());
        }
        // Layout id 0 is not mapped, so null comes back instead of an exception.
        assertNull(mapper.getDataBinder(null, view, 0));
        assertEquals(R.layout.kind_item, mapper.getLayoutId("layout/kind_item_0"));
        assertEquals(0, mapper.getLayoutId("layout/unknown_0"));
    }
}
