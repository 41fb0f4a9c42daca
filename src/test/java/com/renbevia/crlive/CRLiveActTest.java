/*
 * Runs the locked live screen against LiveTestServer on loopback, started with logged-in state,
 * and records every MediaPlayer the shadow creates, so an empty players list means nothing has
 * played. lockedScreen builds the activity, waits for LiveHelper to be ready and returns the code
 * dialog, checking that nothing plays behind it. type feeds a code one character per field, and
 * each test then checks the dialog, the channel list and the players.
 */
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
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The locked live screen: its code dialog comes first, the list only after the right code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class CRLiveActTest {
    private LiveTestServer server;
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // true starts the server with the state a successful login leaves; LiveActTest's false
        // case closes the screen instead.
        server = LiveTestServer.start(RuntimeEnvironment.getApplication(), true);
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() {
        // The create listener is static in ShadowMediaPlayer; clearing it stops it from adding to
        // a later test's list.
        ShadowMediaPlayer.setCreateListener(null);
        server.close();
    }

    private PasswordDialog lockedScreen() {
        Robolectric.buildActivity(CRLiveAct.class).setup().get();
        waitFor(() -> LiveHelper.getInstance().isReady());
        // One second of looper time lets posted and delayed work, the code dialog's showing among
        // it, run before the dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PasswordDialog dialog = (PasswordDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Nothing plays behind the code dialog.
        assertTrue(players.isEmpty());
        return dialog;
    }

    private static void type(PasswordDialog dialog, String code) {
        for (char c : code.toCharArray()) {
            // Each character goes into the field at enteredCount, so the dialog must move that
            // index on as each field fills.
            dialog.inputs[dialog.enteredCount].setText(String.valueOf(c));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aWrongCodeShowsTheErrorAndClearsTheFields() {
        PasswordDialog dialog = lockedScreen();
        CRLiveAct act = dialog.liveAct;

        type(dialog, "1234");
        // 500 ms of looper time lets the wrong-code handling, the error and the clearing of the
        // fields, run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals(View.VISIBLE, dialog.errorTips.getVisibility());
        for (int i = 0; i < 4; i++) {
            assertEquals("", dialog.inputs[i].getText().toString());
        }
        // Focus goes back to the first field for the next try.
        assertTrue(dialog.inputs[0].isFocused());
        assertTrue(dialog.isShowing());
        assertTrue(LiveAct.isListHide(act));
    }

    @Test
    public void closingTheDialogRightAfterAWrongCodeDoesNotCrash() {
        PasswordDialog dialog = lockedScreen();

        type(dialog, "1234");
        // Dismissed before the looper has run the wrong-code handling; the 600 ms idle then runs
        // it on a closed dialog.
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        assertFalse(dialog.isShowing());
    }

    @Test
    public void theRightCodeOpensTheChannelListAndPlays() {
        PasswordDialog dialog = lockedScreen();
        CRLiveAct act = dialog.liveAct;

        // Types back the dialog's own password, so the test holds no code of its own.
        type(dialog, dialog.password);

        assertFalse(dialog.isShowing());
        assertFalse(LiveAct.isListHide(act));
        assertFalse(players.isEmpty());
    }
}
