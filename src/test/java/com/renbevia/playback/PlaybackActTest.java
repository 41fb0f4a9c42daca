/*
 * Tests the catch-up screen PlaybackAct under Robolectric against an HttpServer on loopback that
 * each test starts in setUp. The handler serves the channel list and a two-entry guide whose
 * titles carry the requested channel id and date, answers 404 to every other path (including the
 * playlists under /back/), and records every URI in requests. Tests set the login flags, open the
 * activity, and pump the main looper with waitFor or nextRequest until the screen reaches the
 * expected state or sends the expected request. tearDown clears the login flags and the host
 * property, so later tests start logged out.
 */
package com.renbevia.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.rendara.utils.HostUtil;
import com.rendara.utils.OKHttpUtils;
import com.sun.net.httpserver.HttpServer;
import com.vallarex.playback.EpgObj;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.update.UpdateManager;

/**
 * The catch-up screen behind its login check, against a data host on loopback that serves two
 * channels, a guide per channel and day, and records every request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp")
public class PlaybackActTest {
    private HttpServer server;
    /**
     * Filled on the server's handler thread and drained by nextRequest.
     */
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
    /**
     * Captured once per test so the guide times stay fixed. Programme A runs from two hours ago to
     * one hour ago, and B from one hour ago to half an hour ahead. For example, with nowSec 10000,
     * A spans 2800 to 6400 and B spans 6400 to 11800.
     */
    private long nowSec;

    @Before
    public void setUp() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        nowSec = System.currentTimeMillis() / 1000L;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String uri = exchange.getRequestURI().toString();
            requests.add(uri);
            String body = null;
            // Two channels, with ids c1 and c2, whose urls are paths on this same host. The body
            // uses single quotes and unquoted keys rather than strict JSON.
            if (uri.startsWith("/playback/chals")) {
                body = "[{id:'1', name:'One', url:'/back/one.m3u8', channelId:'c1'},"
                        + "{id:'2', name:'Two', url:'/back/two.m3u8', channelId:'c2'}]";
            } else if (uri.startsWith("/playback/epg")) {
                // Uri.parse reads the query from the path-only URI. The tag, the channel id
                // followed by the date, goes into each title, so "A c1 " plus a date shows which
                // guide is on screen.
                Uri u = Uri.parse(uri);
                String tag = u.getQueryParameter("channelId") + " " + u.getQueryParameter("date");
                body = "[{title:'A " + tag + "', playTimestamp:'" + (nowSec - 7200) + "', endTimestamp:'" + (nowSec - 3600) + "'},"
                        + "{title:'B " + tag + "', playTimestamp:'" + (nowSec - 3600) + "', endTimestamp:'" + (nowSec + 1800) + "'}]";
            }
            // An unmatched path gets 404. A length of -1 tells HttpServer there is no response
            // body, so the empty write below sends nothing.
            byte[] out = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        // Set before HostUtil.init so init chooses the loopback host over the inner host.
        System.setProperty(HostUtil.API_HOST_KEY, "http://127.0.0.1:" + server.getAddress().getPort() + "/api/app");
        HostUtil.Ins().init(ctx, "https://inner-host.example/api/app");
        OKHttpUtils.getIns().initNetTools(ctx);
    }

    @After
    public void tearDown() {
        // The UpdateManager singleton outlives the test, so its flags are reset here.
        loggedIn(false);
        System.clearProperty(HostUtil.API_HOST_KEY);
        server.stop(0);
    }

    /** The login state as a login reply leaves it. */
    private static void loggedIn(boolean in) {
        // Both flags are set together, matching the state a login reply leaves.
        UpdateManager.getInstance().initRunning.set(in);
        UpdateManager.getInstance().initReady.set(in);
    }

    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // The loop gives up 15 seconds of wall-clock time after the call.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // idleFor also moves the looper's clock forward by 20 ms, so delayed main-thread tasks
            // that fall due in that step run too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            // A real sleep lets the OkHttp threads deliver replies between passes.
            Thread.sleep(20);
        }
        throw new AssertionError("timed out: " + what);
    }

    private String nextRequest(String prefix) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Waits up to 20 ms per pass. Requests that do not match the prefix are dropped, so
            // they cannot be matched by a later call.
            String r = requests.poll(20, TimeUnit.MILLISECONDS);
            if (r != null && r.startsWith(prefix)) {
                return r;
            }
        }
        throw new AssertionError("no request for " + prefix);
    }

    /**
     * Counts back from today in the default time zone and formats the day as yyyy-MM-dd, the form
     * the guide request's date parameter carries. back 0 is today and back 3 is three days ago.
     */
    private static String day(int back) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -back);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    private PlaybackAct openLoggedIn() throws InterruptedException {
        loggedIn(true);
        // setup() runs the activity through create, start, resume and visible.
        PlaybackAct act = Robolectric.buildActivity(PlaybackAct.class).setup().get();
        // The guide request needs a channel and a day, so two guide entries mean the whole chain
        // (channels, days, first guide) has completed.
        waitFor("channels, days and the first guide",
                () -> PlaybackAct.getEpgAdapter(act).getCount() == 2);
        return act;
    }

    private static String epgTitle(PlaybackAct act, int i) {
        return ((EpgObj) PlaybackAct.getEpgAdapter(act).getItem(i)).getTitle();
    }

    @Test
    public void notLoggedInTheScreenCloses() {
        loggedIn(false);
        // Only create() runs, so the check holds right after onCreate.
        PlaybackAct act = Robolectric.buildActivity(PlaybackAct.class).create().get();
        assertTrue(act.isFinishing());
    }

    @Test
    public void showsTheChannelsTheSevenDaysAndTodaysGuideOfTheFirstChannel() throws Exception {
        PlaybackAct act = openLoggedIn();

        assertEquals(2, PlaybackAct.getChalAdapter(act).getCount());
        assertEquals(7, PlaybackAct.getWeekAdapter(act).getItemCount());
        // Index 0 of the date bar is today and index 6 is six days back, seven days counting
        // today.
        assertEquals(day(0), PlaybackAct.getWeekAdapter(act).getSelDate(0).getDate());
        assertEquals(day(6), PlaybackAct.getWeekAdapter(act).getSelDate(6).getDate());
        assertEquals("A c1 " + day(0), epgTitle(act, 0));
        assertEquals(View.VISIBLE, PlaybackAct.getVideoPlayer(act).getVisibility());
        assertEquals(View.GONE, act.findViewById(com.android.skytv.R.id.bg_start).getVisibility());
    }

    @Test
    public void choosingAChannelLoadsItsGuide() throws Exception {
        PlaybackAct act = openLoggedIn();
        ListView chals = PlaybackAct.getChalList(act);

        // Clicks the second row with position 1 and id 1, using a row view taken from the adapter.
        chals.performItemClick(PlaybackAct.getChalAdapter(act).getView(1, null, chals), 1, 1);

        // The date stays at today, because only the channel changed.
        assertEquals("/playback/epg?channelId=c2&date=" + day(0), nextRequest("/playback/epg?channelId=c2"));
        waitFor("guide of channel 2", () -> epgTitle(act, 0).startsWith("A c2"));
    }

    @Test
    public void choosingADayLoadsItsGuide() throws Exception {
        PlaybackAct act = openLoggedIn();
        RecyclerView week = PlaybackAct.getWeekRootV(act);
        // View holders exist only after the RecyclerView has been laid out, so the test waits
        // before clicking.
        waitFor("date bar laid out", () -> week.findViewHolderForAdapterPosition(3) != null);

        week.findViewHolderForAdapterPosition(3).itemView.performClick();

        // The full prefix skips guide requests for other days that may still be queued.
        assertEquals("/playback/epg?channelId=c1&date=" + day(3), nextRequest("/playback/epg?channelId=c1&date=" + day(3)));
        waitFor("guide of three days ago", () -> epgTitle(act, 0).equals("A c1 " + day(3)));
    }

    @Test
    public void choosingAProgrammePlaysItsCatchUpWindow() throws Exception {
        PlaybackAct act = openLoggedIn();
        ListView epgs = PlaybackAct.getEpgList(act);
        EpgObj first = (EpgObj) PlaybackAct.getEpgAdapter(act).getItem(0);

        epgs.performItemClick(PlaybackAct.getEpgAdapter(act).getView(0, null, epgs), 0, 0);

        // The player asks this host for the channel's url path. The query carries the chosen
        // programme's start and end timestamps as starttime and endtime.
        Uri played = Uri.parse(nextRequest("/back/"));
        assertEquals("/back/one.m3u8", played.getPath());
        assertEquals(first.getPlayTimestamp(), played.getQueryParameter("starttime"));
        assertEquals(first.getEndTimestamp(), played.getQueryParameter("endtime"));
        assertEquals(first, PlaybackAct.getEpgAdapter(act).getCurEpg());
        assertEquals("One", PlaybackAct.getCurrentChannelView(act).getText().toString());
        assertFalse(act.isFinishing());
    }

    private PlaybackAct playingTheFirstProgramme() throws InterruptedException {
        PlaybackAct act = openLoggedIn();
        ListView epgs = PlaybackAct.getEpgList(act);
        epgs.performItemClick(PlaybackAct.getEpgAdapter(act).getView(0, null, epgs), 0, 0);
        // Returns once the player has requested the first channel's playlist.
        nextRequest("/back/one.m3u8");
        return act;
    }

    @Test
    public void fallingBehindTheLiveWindowPreparesTheProgrammeAgain() throws Exception {
        PlaybackAct act = playingTheFirstProgramme();
        // the loopback host answers the playlist with 404, after which the player waits
        waitFor("the playlist's error", () -> PlaybackAct.getVideoPlayer(act).getPlayer().getPlayerError() != null);
        // Earlier requests are cleared so that nextRequest below can match only a request made
        // after the error.
        requests.clear();

        // Builds the inner listener on the activity and passes it a behind-live-window source
        // error directly.
        act.new PlayerEventListener().onPlayerError(ExoPlaybackException.createForSource(
                new BehindLiveWindowException(), PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW));

        // A new request for the same playlist shows the programme was prepared again.
        nextRequest("/back/one.m3u8");
    }

    @Test
    public void aTokenFromAnotherThreadReplaysTheProgrammeOnTheMainThread() throws Exception {
        PlaybackAct act = playingTheFirstProgramme();
        // Sets the private needRePlay field by reflection, the state in which this test expects
        // onToken to replay.
        ReflectionHelpers.setField(act, "needRePlay", true);
        AtomicReference<Throwable> failed = new AtomicReference<>();

        // onToken runs on a plain thread, not on the main looper.
        Thread token = new Thread(() -> new PlaybackAct.ActListener(act).onToken());
        // The handler captures anything thrown on that thread, which join() alone would not
        // report.
        token.setUncaughtExceptionHandler((t, e) -> failed.set(e));
        token.start();
        token.join();

        assertNull(failed.get());
        // The replay request only appears after nextRequest pumps the main looper, so the replay
        // work ran on the main thread.
        nextRequest("/back/one.m3u8");
    }
}
