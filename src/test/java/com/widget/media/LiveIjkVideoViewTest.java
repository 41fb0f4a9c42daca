/*
 * Drives the live video view over Robolectric's shadow media player. One test checks that start
 * called before preparation waits, then plays. The other checks that a path with no registered
 * media reports one error and leaves the view stopped. Posted work runs only when the test idles
 * the main looper, so the prepared and error callbacks arrive there.
 */
package com.widget.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveIjkVideoViewTest {
    private static final String URL = "http://media.test/logo.mp4";

    @Test
    public void startBeforePreparedPlaysOncePrepared() {
        // Registering media info for URL lets this path prepare, with a 5000 ms duration and no
        // preparation delay; the second test's path has none, which is what makes it fail.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(5000, 0));
        LiveIjkVideoView view = new LiveIjkVideoView(RuntimeEnvironment.getApplication());
        List<String> events = new ArrayList<>();
        view.setOnPreparedListener(mp -> events.add("prepared"));

        view.setVideoPath(URL);
        view.start();
        // Right after start the player is still preparing, so the view must not report playing
        // yet.
        assertFalse(view.isPlaying());
        // Idling runs the queued preparation, so the prepared listener fires and the start that
        // was asked for earlier takes effect.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("prepared"), events);
        assertTrue(view.isPlaying());
    }

    @Test
    public void unplayablePathReportsErrorAndStaysStopped() {
        LiveIjkVideoView view = new LiveIjkVideoView(RuntimeEnvironment.getApplication());
        List<Integer> errors = new ArrayList<>();
        view.setOnErrorListener((mp, what, extra) -> {
            errors.add(what);
            return true;
        });

        view.setVideoPath("http://media.test/unknown.mp4");
        view.start();
        // The unregistered path fails only once the looper runs, and the error is expected to
        // arrive exactly once.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, errors.size());
        assertFalse(view.isPlaying());
    }
}
