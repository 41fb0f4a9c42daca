/*
 * Checks that Robolectric starts the application as AppMain, with AppMain.ctx() and res() tied to
 * it, and how makeDirectPlaybackUrl joins a path to a host.
 */
package com.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppMainTest {

    @Test
    public void theAppStartsAsAppMain() {
        Application app = RuntimeEnvironment.getApplication();

        assertTrue(app instanceof AppMain);
        assertSame(app, AppMain.ctx());
        assertEquals("SkyTV", AppMain.res().getString(com.android.skytv.R.string.app_name));
        assertEquals("com.android.skytv", AppMain.ctx().getPackageName());
    }

    @Test
    public void aDirectPlaybackPathIsPutUnderTheHostAndAFullUrlIsKept() {
        // A relative path is joined to the host with exactly one slash, whether the slash ends the
        // host (".../" + "live/1.m3u8") or starts the path ("/live/1.m3u8"). A value that already
        // has a scheme is returned unchanged.
        assertEquals("http://h.example:8080/live/1.m3u8",
                AppMain.makeDirectPlaybackUrl("live/1.m3u8", "http://h.example:8080/"));
        assertEquals("http://h.example/live/1.m3u8",
                AppMain.makeDirectPlaybackUrl("/live/1.m3u8", "http://h.example"));
        assertEquals("https://www.youtube.com/watch?v=1",
                AppMain.makeDirectPlaybackUrl("https://www.youtube.com/watch?v=1", "http://h.example"));
    }
}
