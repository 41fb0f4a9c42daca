/*
 * Drives MainActivity through its start flow: choosing a password on the first start, then the
 * disclaimer page that asks for that password or lets the user leave. Once the home page is up,
 * the screen closes with a result unless a login is in place. Login is simulated by the two
 * UpdateManager flags, and VodPageStack's static instance is cleared before and after each test.
 * Fragment changes run on the main looper, so the helpers idle it before reading the top fragment.
 */
package com.models.crvod.newvod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.android.skytv.R;
import com.rendara.utils.AppAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.ui.focus.VodPageStack;
import app.update.UpdateManager;
import fragments.FocusHelper;
import fragments.HomeFragment;
import fragments.ReliefFragment;

/**
 * The CR VOD screen: the password chosen on the first start, the disclaimer that asks for it, the
 * home page, and the login check once the home page is up.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        // Clearing the static stack keeps pages from an earlier test's activity out of this one.
        VodPageStack.instance = null;
    }

    @After
    public void tearDown() {
        // Both flags are cleared, so a later test starts logged out unless it calls loggedIn().
        UpdateManager.getInstance().initRunning.set(false);
        UpdateManager.getInstance().initReady.set(false);
        VodPageStack.instance = null;
    }

    private static void loggedIn() {
        // Setting both initRunning and initReady to true stands for a completed login in these
        // tests.
        UpdateManager.getInstance().initRunning.set(true);
        UpdateManager.getInstance().initReady.set(true);
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static Fragment top(MainActivity act) {
        // Running queued main-looper work commits pending fragment transactions before the
        // container is read.
        shadowOf(Looper.getMainLooper()).idle();
        return act.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    private static void type(MainActivity act, int id, String text) {
        ((EditText) act.findViewById(id)).setText(text);
    }

    private static void press(MainActivity act, int id) {
        ((Button) act.findViewById(id)).performClick();
        // The click can post work such as a fragment change, so the looper is drained right away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstStartChoosesThePasswordThenTheDisclaimerAsksForIt() {
        loggedIn();
        MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no stored password, the first page is the FocusHelper password chooser.
        assertTrue(top(act) instanceof FocusHelper);

        type(act, R.id.cr_vod_password_input, "1234");
        type(act, R.id.cr_vod_confirm_input, "1243");
        press(act, R.id.cr_vod_password_ok);
        // Entries that differ give the twice-error toast and keep the chooser on top.
        assertEquals(str(R.string.cr_vod_password_error_twice), ShadowToast.getTextOfLatestToast());
        assertTrue(top(act) instanceof FocusHelper);

        type(act, R.id.cr_vod_confirm_input, "1234");
        press(act, R.id.cr_vod_password_ok);
        // Matching entries store the password under the key named by cr_vod_password_key and move
        // on to ReliefFragment.
        assertEquals("1234", AppAdapter.getInstance().getStr(str(R.string.cr_vod_password_key)));
        assertTrue(top(act) instanceof ReliefFragment);

        type(act, R.id.cr_vod_relief_password_input, "0000");
        press(act, R.id.cr_vod_relief_agree_btn);
        // A wrong password on the disclaimer shows the retry toast and stays on that page.
        assertEquals(str(R.string.cr_vod_input_error_please_again), ShadowToast.getTextOfLatestToast());
        assertTrue(top(act) instanceof ReliefFragment);

        type(act, R.id.cr_vod_relief_password_input, "1234");
        press(act, R.id.cr_vod_relief_agree_btn);
        assertTrue(top(act) instanceof HomeFragment);
        // logged in: no start view over the home page, and the screen stays
        assertEquals(View.GONE, act.findViewById(R.id.start_v).getVisibility());
        assertFalse(act.isFinishing());
    }

    @Test
    public void laterStartsOpenOnTheDisclaimerAndDisagreeingLeaves() {
        loggedIn();
        // With the relief flag stored as true, the activity opens straight on ReliefFragment
        // instead of the password chooser.
        AppAdapter.getInstance().saveB(str(R.string.cr_vod_relief_flag), true);
        MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(top(act) instanceof ReliefFragment);

        press(act, R.id.cr_vod_relief_disagree_btn);
        // Disagreeing finishes the activity.
        assertTrue(act.isFinishing());
    }

    @Test
    public void notLoggedInTheHomePageClosesTheScreen() {
        // loggedIn() is not called here, so both UpdateManager flags stay false.
        AppAdapter.getInstance().saveB(str(R.string.cr_vod_relief_flag), true);
        AppAdapter.getInstance().saveStr(str(R.string.cr_vod_password_key), "77");
        MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();

        // "77" matches the stored password, so the disclaimer lets the user through to the home
        // page.
        type(act, R.id.cr_vod_relief_password_input, "77");
        press(act, R.id.cr_vod_relief_agree_btn);

        assertTrue(act.isFinishing());
        // -1 is Activity.RESULT_OK, and the result intent must carry an INFO_KEY extra.
        assertEquals(-1, shadowOf(act).getResultCode());
        assertTrue(shadowOf(act).getResultIntent().hasExtra("INFO_KEY"));
    }
}
