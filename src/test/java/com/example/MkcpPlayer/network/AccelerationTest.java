/*
 * Runs three playback screens against local servers. VodTestEnv's API server gives the app data, a
 * second VodApiServer acts as the media host, and a ConfigServer serves a settings file whose
 * asn_url points at that media host. setUp points ProxyConfig's config-host property at a closed
 * port, so each screen first meets a config service that refuses connections; serviceUp then
 * redirects the property to the live ConfigServer. ShadowMediaPlayer hands every player it creates
 * to a list, so playing() can compare the newest one's data source with a media-host URL.
 */
package com.example.MkcpPlayer.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.android.skytv.R;
import com.example.MkcpPlayer.xray.GoManager;
import com.example.MkcpPlayer.xray.XrayTunnelSwitch;
import com.models.vod.datas.Movie_list;
import com.models.vod.newvod.MainActivity;
import com.models.vod.newvod.VodApiServer;
import com.models.vod.newvod.VodTestEnv;
import com.rendara.data.UsrInfo;
import com.renbevia.live.LiveAct;
import com.renbevia.playback.PlaybackAct;
import com.utils.AppMain;

import config.ConfigServer;
import helper.LiveHelper;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import app.dalretix.MovieDetailsPage;
import app.ui.focus.VodPageStack;
import app.update.UpdateManager;

/**
 * Playback with acceleration on, behind the login check: each screen first with the config
 * service unreachable (ProxyRuntime.prepare fails), then with its stand-in answering, whose route
 * names the media host the screen hands the player, through the tunnel core's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp")
public class AccelerationTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    private Context ctx;
    private VodApiServer server;
    private VodApiServer media;
    private ConfigServer config;
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        server = VodTestEnv.start(ctx);
        UsrInfo.Ins().readUserInfo(ctx);
        VodTestEnv.loggedIn();
        // The update manager is marked ready; tearDown clears initReady and initRunning again.
        UpdateManager.getInstance().initReady.set(true);
        // LiveHelper is a static singleton; clearing it gives the live test a new instance rather
        // than one left by another test.
        LiveHelper.instance = null;
        AppMain.setPlaybackAccelerationEnabled(true);
        media = new VodApiServer();
        Path settings = folder.newFile("config.properties").toPath();
        // The settings give ConfigServer the config key and route-URL secret the app uses, the
        // account id and password, and asn_url set to the media server's origin.
        Files.write(settings, List.of("config_aes_key=" + ProxyConfig.REMOTE_CONFIG_AES_KEY,
                "route_url_secret=" + XrayTunnelSwitch.INSTANCE.getAsnRouteUrlSecret(),
                "id=user-7", "password=pass-7", "asn_url=" + media.origin()));
        config = new ConfigServer(0, settings);
        // Port 0 binds a free port, and closing the socket at once leaves nothing listening there,
        // so config requests are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(ProxyConfig.CONFIG_HOST_KEY, "http://127.0.0.1:" + closed.getLocalPort());
        }
        // Every data source reports a duration of 3,600,000 ms, one hour, and a preparation delay
        // of 0.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        // Shadows are collected in creation order, so the last element is the newest player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() {
        // goManager is a private static field of ProxyRuntime, read by reflection; it is null when
        // no step in the test started the core.
        GoManager core = ReflectionHelpers.getStaticField(ProxyRuntime.class, "goManager");
        if (core != null) {
            core.stop(3000L);
        }
        // Clearing preparedRouteType makes the next test prepare its route from the start instead
        // of reusing this one.
        ReflectionHelpers.setStaticField(ProxyRuntime.class, "preparedRouteType", null);
        System.clearProperty(ProxyConfig.CONFIG_HOST_KEY);
        config.stop();
        media.close();
        UpdateManager.getInstance().initReady.set(false);
        UpdateManager.getInstance().initRunning.set(false);
        ShadowMediaPlayer.resetStaticState();
        VodTestEnv.stop(server);
    }

    private void serviceUp() {
        System.setProperty(ProxyConfig.CONFIG_HOST_KEY, "http://127.0.0.1:" + config.port());
    }

    private boolean playing(String path) {
        // The expected URL goes through DataSource.toDataSource so it compares equal to what the
        // shadow recorded. Only the newest player counts, so an earlier episode or channel does
        // not satisfy the check.
        return !players.isEmpty() && DataSource.toDataSource(media.origin() + path)
                .equals(players.get(players.size() - 1).getDataSource());
    }

    /** Runs the main looper for a while (a failed prepare gives the VOD page no sign). */
    private static void idle(long ms) throws InterruptedException {
        // Loops on wall-clock time, advancing the looper 20 ms and sleeping 20 ms each round, so
        // main-thread work and background threads both run; 1500 ms gives about 75 rounds.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    @Test
    public void vodEpisode() throws Exception {
        // The detail reply lists two episodes; playEpisode(1) later picks the second one, ep2.
        server.replies.put("/d9camca7/mac/api/getVideoDetails", "{\"code\":1,\"data\":{\"movieDetail\":{\"vod_id\":7,"
                + "\"name\":\"剧\",\"play_url\":[{\"title\":\"1\",\"play_url\":\"/vod/7/ep1.m3u8\"},{\"title\":\"2\",\"play_url\":\"/vod/7/ep2.m3u8\"}]}}}");
        Movie_list movie = new Movie_list();
        movie.setVod_id(7L);
        movie.setType_id_1(2);
        // The Movie_list is passed under the load_datas extra, with the key read from resources.
        Robolectric.buildActivity(MainActivity.class, new Intent(ctx, MainActivity.class).putExtra(ctx.getString(R.string.load_datas), movie)).setup();
        VodTestEnv.waitFor(() -> VodPageStack.getInstance().getTop() instanceof MovieDetailsPage);
        MovieDetailsPage page = (MovieDetailsPage) VodPageStack.getInstance().getTop();

        // While the config host refuses connections, no player is created, the loading view stays
        // up and message 51 is still queued on the page's handler.
        idle(1500);
        assertTrue(players.isEmpty());
        assertEquals(View.VISIBLE, page.loadRoot.getVisibility());
        assertTrue("asked for again later", page.handler.hasMessages(51));

        serviceUp();
        page.controlPanel.playEpisode(1);
        VodTestEnv.waitFor(() -> playing("/vod/7/ep2.m3u8"));
        // The current user id equals the id in the ConfigServer's settings file.
        assertEquals("user-7", ProxyConfig.INSTANCE.getCurrentUserId());
    }

    @Test
    public void liveChannel() throws Exception {
        // Two channels under one kind; pressing digit 2 later selects the second channel.
        server.replies.put("/api/app", "{\"code\":0,\"msg\":\"\",\"data\":{\"kinds\":[{\"name\":\"News\",\"chals\":["
                + "{\"id\":1,\"name\":\"One\",\"url\":\"/live/one.m3u8\",\"foreshow\":\"\"},"
                + "{\"id\":2,\"name\":\"Two\",\"url\":\"/live/two.m3u8\",\"foreshow\":\"\"}]}]}}");
        LiveAct act = Robolectric.buildActivity(LiveAct.class).setup().get();
        VodTestEnv.waitFor(() -> LiveHelper.getInstance().isReady());

        idle(1500);
        // While preparation fails, the centre panel stays hidden and no player exists.
        assertTrue(LiveAct.isCenterHide(act));
        assertTrue(players.isEmpty());

        serviceUp();
        // A full press of the 2 key, down then up; the looper is then advanced 3000 ms so a
        // delayed channel switch can run.
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2));
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        VodTestEnv.waitFor(() -> playing("/live/two.m3u8"));
    }

    @Test
    public void catchUpProgramme() throws Exception {
        long now = System.currentTimeMillis() / 1000L;
        // The playback endpoints reply in lenient JSON, with single quotes and unquoted keys.
        server.replies.put("/playback/chals", "[{id:'1', name:'One', url:'/back/one.m3u8', channelId:'c1'}]");
        // Programme A ran from two hours ago to one hour ago, and B from one hour ago to one
        // minute ago; both have ended.
        server.replies.put("/playback/epg", "[{title:'A', playTimestamp:'" + (now - 7200) + "', endTimestamp:'" + (now - 3600) + "'},"
                + "{title:'B', playTimestamp:'" + (now - 3600) + "', endTimestamp:'" + (now - 60) + "'}]");
        PlaybackAct act = Robolectric.buildActivity(PlaybackAct.class).setup().get();
        VodTestEnv.waitFor(() -> PlaybackAct.getEpgAdapter(act).getCount() == 2);
        ListView epgs = PlaybackAct.getEpgList(act);

        epgs.performItemClick(PlaybackAct.getEpgAdapter(act).getView(0, null, epgs), 0, 0);
        // Clicking A shows the loading view at once; the wait below expects it to go away even
        // though no config service answers.
        assertEquals(View.VISIBLE, PlaybackAct.getLoading(act).getVisibility());
        VodTestEnv.waitFor(() -> PlaybackAct.getLoading(act).getVisibility() == View.GONE);

        serviceUp();
        epgs.performItemClick(PlaybackAct.getEpgAdapter(act).getView(1, null, epgs), 1, 1);
        // Catch-up is checked through the media server's request log rather than the player list;
        // the space after the path stops a longer path from matching.
        VodTestEnv.waitFor(() -> media.requests.stream().anyMatch(r -> r.startsWith("/back/one.m3u8 ")));
    }
}
