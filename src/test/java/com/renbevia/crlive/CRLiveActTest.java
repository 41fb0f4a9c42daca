package com.renbevia.crlive;

import static com.renbevia.live.LiveTestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import app.dialog.PasswordDialog;

import com.renbevia.live.LiveAct;
import com.renbevia.live.LiveTestServer;

import helper.LiveHelper;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The locked live screen: its code dialog comes first, the list only after the right code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class CRLiveActTest {
    private LiveTestServer server;

    @Before
    public void setUp() throws Exception {
        server = LiveTestServer.start(RuntimeEnvironment.getApplication(), true);
    }

    @After
    public void tearDown() {
        server.close();
    }

    private PasswordDialog lockedScreen() {
        Robolectric.buildActivity(CRLiveAct.class).setup().get();
        waitFor(() -> LiveHelper.getInstance().isReady());
        PasswordDialog dialog = (PasswordDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void type(PasswordDialog dialog, String code) {
        for (char c : code.toCharArray()) {
            dialog.inputs[dialog.enteredCount].setText(String.valueOf(c));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aWrongCodeShowsTheErrorAndClearsTheFields() {
        PasswordDialog dialog = lockedScreen();
        CRLiveAct act = dialog.liveAct;

        type(dialog, "1234");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals(View.VISIBLE, dialog.errorTips.getVisibility());
        for (int i = 0; i < 4; i++) {
            assertEquals("", dialog.inputs[i].getText().toString());
        }
        assertTrue(dialog.inputs[0].isFocused());
        assertTrue(dialog.isShowing());
        assertTrue(LiveAct.isListHide(act));
    }

    @Test
    public void theRightCodeOpensTheChannelList() {
        PasswordDialog dialog = lockedScreen();
        CRLiveAct act = dialog.liveAct;

        type(dialog, dialog.password);

        assertFalse(dialog.isShowing());
        assertFalse(LiveAct.isListHide(act));
    }
}
