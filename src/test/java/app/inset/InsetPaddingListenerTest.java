/*
 * Checks that InsetPaddingListener adds the system window insets to a view's relative padding by
 * layout direction: in right-to-left layout, the start side takes the right inset and the end side
 * the left.
 */
package app.inset;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;
import org.robolectric.RuntimeEnvironment;

import com.google.android.material.internal.ViewUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InsetPaddingListenerTest {

    @Test
    public void rightToLeftStartTakesTheRightInset() {
        Context context = RuntimeEnvironment.getApplication();
        // An anonymous View whose getLayoutDirection always reports RTL, so the listener's
        // direction check takes the right-to-left branch.
        View rtlView = new View(context) {
            @Override
            public int getLayoutDirection() {
                return View.LAYOUT_DIRECTION_RTL;
            }
        };
        WindowInsetsCompat insets = new WindowInsetsCompat.Builder()
                .setSystemWindowInsets(Insets.of(10, 0, 20, 5)).build();
        ViewUtils.RelativePadding padding = new ViewUtils.RelativePadding(1, 2, 3, 4);

        new InsetPaddingListener().onApplyWindowInsets(rtlView, insets, padding);

        // Insets.of is left 10, top 0, right 20, bottom 5, so start becomes 1 + 20 = 21, end 3 +
        // 10 = 13 and bottom 4 + 5 = 9; top is not checked.
        assertEquals(1 + 20, padding.start);
        assertEquals(3 + 10, padding.end);
        assertEquals(4 + 5, padding.bottom);
    }
}
