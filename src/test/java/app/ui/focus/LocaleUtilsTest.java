/*
 * Checks LocaleUtils.setFocusState(view, focusable, ask). The first flag sets both focusable and
 * focusable-in-touch-mode, and the view takes focus only when it is made focusable and the second
 * flag is true. A null view must not throw.
 */
package app.ui.focus;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocaleUtilsTest {

    @Test
    public void focusIsTakenOnlyWhenTheViewIsMadeFocusableAndAsked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        Button first = new Button(activity);
        Button second = new Button(activity);
        root.addView(first);
        root.addView(second);
        // The buttons sit in an attached content view, which requestFocus needs in order to
        // succeed.
        activity.setContentView(root);

        LocaleUtils.setFocusState(first, true, true);
        assertTrue(first.isFocused());
        assertTrue(first.isFocusableInTouchMode());

        // A view that is made unfocusable does not take focus even when asked, so focus stays on
        // the first button.
        LocaleUtils.setFocusState(second, false, true);
        assertFalse(second.isFocusable());
        assertTrue(first.isFocused());

        LocaleUtils.setFocusState(second, true, false);
        assertTrue(second.isFocusable());
        assertFalse(second.isFocused());

        LocaleUtils.setFocusState(first, false, false);
        assertFalse(first.isFocusable());
        assertFalse(first.isFocusableInTouchMode());
        // Passing null shows only that the call returns without throwing.
        LocaleUtils.setFocusState(null, true, true);
    }
}
