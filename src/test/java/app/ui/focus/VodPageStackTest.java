/*
 * Checks that VodPageStack follows fragments shown through BaseActivity.changeFragment. Each pop
 * goes back one page, and the main container is hidden once nothing is left. The stack is a
 * process-wide singleton, so its static instance is cleared before use. The main looper is idled
 * after each step so fragment transactions and posted work finish before the checks.
 */
package app.ui.focus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.FrameLayout;

import com.android.skytv.R;
import com.models.vod.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import base.BaseFragment;

@RunWith(RobolectricTestRunner.class)
public class VodPageStackTest {

    @Test
    public void pushedPagesComeOffTheTopInReverseOrder() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // The activity places pages into the view with this id, so the container must carry it.
        container.setId(R.id.main_fragment_container);
        activity.setContentView(container);
        // pages other test classes opened stay on the shared stack
        VodPageStack.instance = null;
        VodPageStack stack = VodPageStack.getInstance();
        BaseFragment first = new BaseFragment();
        BaseFragment second = new BaseFragment();

        activity.changeFragment(first);
        activity.changeFragment(second);
        stack.push(second);
        // Idling runs the committed fragment transactions before depth and top are read.
        ShadowLooper.idleMainLooper();
        assertEquals(2, stack.depth);
        assertSame(second, stack.getTop());

        stack.pop(activity);
        ShadowLooper.idleMainLooper();
        assertSame(first, stack.getTop());
        // One pop leaves a single back-stack entry, the first page.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(View.VISIBLE, container.getVisibility());

        stack.pop(activity);
        ShadowLooper.idleMainLooper();
        assertNull(stack.getTop());
        assertEquals(0, stack.depth);
        // When the stack is emptied, the container is hidden rather than left showing an empty
        // view.
        assertEquals(View.GONE, container.getVisibility());
    }
}
