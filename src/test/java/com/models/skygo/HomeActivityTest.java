/*
 * Runs HomeActivity against a local VodApiServer and covers the kind tabs, the history page, movie
 * details, episode switching, the retry after a failed episode URL, pausing, and the keyboard
 * search. setUp points the API host at the server, fills in the device and user state of a login,
 * marks activation as running and registers canned replies. tearDown undoes each of these and
 * deletes the two databases. Replies arrive off the main thread, so tests poll with await() while
 * the main looper runs.
 */
package com.models.skygo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.R;
import com.models.skygo.datas.GoVODMovie;
import com.models.vod.newvod.VodApiServer;
import com.rendara.data.Dev;
import com.rendara.data.UsrInfo;
import com.rendara.utils.HostUtil;
import com.rendara.utils.OKHttpUtils;
import com.utils.AppMain;
import com.example.MkcpPlayer.network.ProxyConfig;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import acter.ExActer;
import app.base.LinkManager;
import app.db.DatabaseManager;
import app.home.DalreTixFragment;
import app.home.MovieDetailsFragment;
import app.home.MovieListFragment;
import app.home.RecommendFragment;
import app.update.UpdateManager;
import cyroto.VodLoader;
import home.HomeFragment;
import vod.search.VodSearchFragment;

/**
 * The history screen as the launcher's History button opens it, behind the activation check: the
 * kind tabs and their pages come from the VOD api, the history list from the stored records.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-xhdpi")
public class HomeActivityTest {
    /**
     * Three tags: the hot one (id 38) and two kind tags that share type_id 1. The tests expect
     * three tabs, with "Movies" at index 1.
     */
    private static final String TAGS = "{\"data\":{\"list\":["
            + "{\"id\":38,\"type_id\":31,\"name\":\"Trending Hot\",\"sort\":9},"
            + "{\"id\":5,\"type_id\":1,\"name\":\"Movies\",\"sort\":8},"
            + "{\"id\":6,\"type_id\":1,\"name\":\"Series\",\"sort\":7}]}}";

    private Context ctx;
    private VodApiServer server;
    private ActivityController<HomeActivity> controller;

    /**
     * Builds a list reply of n items whose uuid and title are the prefix plus the 1-based index;
     * for example, list("movie", 12) gives movie1 to movie12 with totalCount 12.
     */
    private static String list(String prefix, int n) {
        StringBuilder sb = new StringBuilder("{\"data\":{\"totalCount\":" + n + ",\"list\":[");
        for (int i = 1; i <= n; i++) {
            if (i > 1) sb.append(',');
            sb.append("{\"id\":").append(i).append(",\"uuid\":\"").append(prefix).append(i)
                    .append("\",\"title\":\"").append(prefix).append(i).append("\",\"img\":\"http://img/").append(i).append("\"}");
        }
        return sb.append("]}}").toString();
    }

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        // Nulling the static instance makes DatabaseManager open its databases afresh for this
        // test.
        DatabaseManager.instance = null;
        server = new VodApiServer();
        // This system property sends API requests to the local server.
        System.setProperty(HostUtil.API_HOST_KEY, server.apiUrl());
        Dev.Ins().setAppID("app1");
        Dev.Ins().setAppKey("key1");
        Dev.Ins().setDevType(0);
        Dev.Ins().checkHardware(ctx);
        HostUtil.Ins().init(ctx, "https://inner-host.example/api/app");
        OKHttpUtils.getIns().initNetTools(ctx);
        // The state after a successful login.
        UsrInfo usr = VodLoader.getInstance().usrInfo;
        // The user fields are set after readUserInfo, on the UsrInfo instance that VodLoader
        // holds.
        usr.readUserInfo(ctx);
        usr.setUsrID("1001");
        usr.setUsrPS("pw");
        usr.setUsrTOKEN("tok");
        usr.setUsrSN("sn1");
        // Activation is marked as running; withoutActivationTheScreenCloses clears it to see the
        // screen close.
        LinkManager.setInitRunning(ExActer.getIns(), true);
        // Replies are registered by a text to look for in requests: the tag list, six hot items,
        // twelve items for tag 5, three for the pattern containing A, the details of a video, and
        // two popular items.
        server.on("\"get\":\"tags\"", TAGS);
        server.on("\"tag_ids\":[38]", list("hot", 6));
        server.on("\"tag_ids\":[5]", list("movie", 12));
        server.on("%A%", list("apple", 3));
        server.on("\"get\":\"videos\"", "{\"data\":{\"title\":\"Film\",\"year\":\"2020\",\"actor\":\"Ann\",\"content\":\"About it\",\"list\":[]}}");
        server.on("\"get\":\"list\"", list("popular", 2));
    }

    @After
    public void tearDown() {
        // The activity is wound down before its databases are closed below.
        if (controller != null) controller.pause().stop().destroy();
        LinkManager.setInitRunning(ExActer.getIns(), false);
        DatabaseManager db = DatabaseManager.getInstance();
        // Both writable connections are closed before the database files are deleted.
        db.dataDb.writableMaster.getDatabase().close();
        db.otherDb.writableMaster.getDatabase().close();
        ctx.deleteDatabase("go_data.db");
        ctx.deleteDatabase("go_oth.db");
        DatabaseManager.instance = null;
        System.clearProperty(HostUtil.API_HOST_KEY);
        server.close();
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Each pass runs 50 ms of main-looper time and sleeps 20 ms of real time so background
        // replies can arrive. After ten seconds, the final assert fails with "timed out" unless
        // done holds by then.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) return;
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private HomeActivity start() throws InterruptedException {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = controller.get();
        // The home fragment must exist and have its view before the hot tab is checked.
        await(() -> activity.getHomeFragment() != null && activity.getHomeFragment().getView() != null);
        // the hot tab's load is over before a test opens another page, whose load it would cancel
        await(() -> content(activity) instanceof RecommendFragment
                && !((RecommendFragment) content(activity)).getMovies().isEmpty());
        return activity;
    }

    /**
     * content reads fragment_container, where the kind pages appear; page reads
     * main_fragment_container, where the history, details and search pages appear.
     */
    private static Fragment content(HomeActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static Fragment page(HomeActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    private static View item(RecyclerView list, int position) {
        // A RecyclerView creates view holders only after measure and layout, so the list is laid
        // out at 1200 by 800 before the holder at position is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1200, 800);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no item " + position, holder);
        return holder.itemView;
    }

    @Test
    public void withoutActivationTheScreenCloses() throws Exception {
        HomeActivity activity = start();
        // Activation is withdrawn after the screen is up, and then an act change is reported.
        LinkManager.setInitRunning(ExActer.getIns(), false);

        activity.onActChanged(true);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void theKindTabsShowTheHotCarouselAndEachKindsMovies() throws Exception {
        HomeActivity activity = start();
        HomeFragment home = activity.getHomeFragment();

        // Six hot items come back, but the carousel holds five.
        await(() -> home.tabLayout.getTabCount() == 3 && content(activity) instanceof RecommendFragment
                && ((RecommendFragment) content(activity)).getMovies().size() == 5);
        TextView firstTab = home.tabLayout.getTabAt(1).getCustomView().findViewById(R.id.tabTextView);
        assertEquals("Movies", firstTab.getText().toString());
        RecommendFragment reco = (RecommendFragment) content(activity);
        assertEquals(5, reco.imageAdapter.getItemCount());
        assertEquals("hot1", reco.getMovies().get(0).title);

        home.tabLayout.getTabAt(1).view.performClick();
        await(() -> content(activity) instanceof MovieListFragment
                && ((MovieListFragment) content(activity)).movieAdapter.getItemCount() == 10);
        // Tag 5 has twelve movies and a page shows ten, so the page info reads 1/2.
        assertEquals("movie1", ((MovieListFragment) content(activity)).movieAdapter.getItemObject(0).title);
        TextView pageInfo = home.getView().findViewById(R.id.pageInfo);
        assertEquals("1/2", pageInfo.getText().toString());
    }

    @Test
    public void afterTheScreenIsStoppedAndResumedAKindTabStillShowsItsMovies() throws Exception {
        HomeActivity activity = start();
        HomeFragment home = activity.getHomeFragment();
        await(() -> home.tabLayout.getTabCount() == 3);

        // A full pause, stop, restart and resume cycle runs before the tab is clicked, to check
        // that the tab still loads its page afterwards.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        home.tabLayout.getTabAt(1).view.performClick();

        await(() -> content(activity) instanceof MovieListFragment
                && ((MovieListFragment) content(activity)).movieAdapter.getItemCount() == 10);
        assertEquals("movie1", ((MovieListFragment) content(activity)).movieAdapter.getItemObject(0).title);
    }

    @Test
    public void theHistoryListShowsWatchedMoviesAndOpensTheirDetails() throws Exception {
        DatabaseManager db = DatabaseManager.getInstance();
        // Two history records whose pid 5 and kid 1 match the Movies tag's id and type_id, with
        // mid 1 and 2.
        for (int i = 1; i <= 2; i++) {
            GoVODMovie movie = new GoVODMovie();
            movie.pid = 5;
            movie.kid = 1;
            movie.mid = i;
            movie.uuid = "movie" + i;
            movie.title = "Watched " + i;
            db.addHistory(movie);
        }
        HomeActivity activity = start();

        activity.getHomeFragment().historyBtn.performClick();
        await(() -> page(activity) instanceof DalreTixFragment
                && ((DalreTixFragment) page(activity)).movieAdapter != null
                && ((DalreTixFragment) page(activity)).movieAdapter.count == 2);
        DalreTixFragment history = (DalreTixFragment) page(activity);
        // The last stored record comes first.
        assertEquals("Watched 2", history.movieAdapter.getItem(0).title);
        assertEquals("History (2)", history.kindText.getText().toString());
        // Both records fit on one page.
        assertEquals("1/1", history.pageText.getText().toString());

        item(history.contentList, 0).performClick();
        await(() -> page(activity) instanceof MovieDetailsFragment
                && ((MovieDetailsFragment) page(activity)).titleText != null
                && ((MovieDetailsFragment) page(activity)).titleText.getText().length() > 0);
        MovieDetailsFragment details = (MovieDetailsFragment) page(activity);
        assertEquals("Watched 2", details.movie.title);
        // The details come from the videos reply: the title with its year in brackets, and the
        // actor after "Cast: ".
        assertEquals("Film (2020)", details.titleText.getText().toString());
        assertEquals("Cast: Ann", details.castText.getText().toString());
        // The details request named the uuid of the clicked record.
        assertTrue(server.bodies.stream().anyMatch(b -> b.contains("\"item_uuid\":\"movie2\"")));
    }

    /** The details page of a watched series with these episode URLs, opened from the history. */
    private MovieDetailsFragment seriesDetails(String urls) throws Exception {
        // Replaces the videos reply so the details carry the given episode list; the record uses
        // the Series tag's id, 6.
        server.on("\"get\":\"videos\"", "{\"data\":{\"title\":\"Show\",\"year\":\"2021\",\"list\":[" + urls + "]}}");
        GoVODMovie movie = new GoVODMovie();
        movie.pid = 6;
        movie.kid = 1;
        movie.mid = 7;
        movie.uuid = "show7";
        movie.title = "Show";
        DatabaseManager.getInstance().addHistory(movie);
        HomeActivity activity = start();
        activity.getHomeFragment().historyBtn.performClick();
        await(() -> page(activity) instanceof DalreTixFragment
                && ((DalreTixFragment) page(activity)).movieAdapter != null
                && ((DalreTixFragment) page(activity)).movieAdapter.count == 1);
        item(((DalreTixFragment) page(activity)).contentList, 0).performClick();
        // movieInfo is set once the videos reply has been read.
        await(() -> page(activity) instanceof MovieDetailsFragment
                && ((MovieDetailsFragment) page(activity)).movieInfo != null);
        return (MovieDetailsFragment) page(activity);
    }

    @Test
    public void aSeriesMovesToTheNextAndThePreviousEpisode() throws Exception {
        MovieDetailsFragment details = seriesDetails("{\"url\":\"http://v/1.m3u8\"},{\"url\":\"http://v/2.m3u8\"},{\"url\":\"http://v/3.m3u8\"}");
        // Three URLs give three episodes, with playback starting at position 0.
        assertEquals(3, details.movieInfo.playUrlNum);
        assertEquals(0, details.movie.playPos);

        details.getView().findViewById(R.id.movie_details_next_j_v).performClick();
        assertEquals(1, details.movie.playPos);
        // Moving to the next episode shows a toast.
        assertNotNull(ShadowToast.getLatestToast());
        details.getView().findViewById(R.id.movie_details_prev_j_v).performClick();
        assertEquals(0, details.movie.playPos);
    }

    @Test
    public void anEpisodeWhoseUrlCannotBeBuiltIsAskedForAgain() throws Exception {
        AppMain.setPlaybackAccelerationEnabled(true);
        // Binding port 0 gets a free port, and closing the socket at once leaves nothing listening
        // there, so the config host set here refuses connections.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(ProxyConfig.CONFIG_HOST_KEY, "http://127.0.0.1:" + closed.getLocalPort());
        }
        try {
            MovieDetailsFragment details = seriesDetails("{\"url\":\"http://v/1.m3u8\"}");

            // The test waits until message 24 is queued on the details handler, then expects the
            // start-failed toast.
            await(() -> details.handler.hasMessages(24));
            assertEquals(ctx.getString(R.string.play_start_failed), ShadowToast.getTextOfLatestToast());
        } finally {
            // The property and the acceleration setting are both put back, even when an assert
            // fails.
            System.clearProperty(ProxyConfig.CONFIG_HOST_KEY);
            AppMain.setPlaybackAccelerationEnabled(false);
        }
    }

    @Test
    public void aPausedDetailsPageKeepsItsSmallVideoAndHearsNoTokenUntilItResumes() throws Exception {
        // Every source reports a duration of 3,600,000 ms (one hour), so the shadow player can
        // prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        try {
            MovieDetailsFragment details = seriesDetails("{\"url\":\"http://v/1.m3u8\"}");
            await(() -> details.playerPrepared);

            controller.pause();
            // Pausing keeps the video below full width and removes the page's act listener from
            // UpdateManager; resuming adds the listener back.
            assertNotEquals(ViewGroup.LayoutParams.MATCH_PARENT, details.videoContainer.getLayoutParams().width);
            assertFalse(UpdateManager.getInstance().actListeners.contains(details.actListener));

            controller.resume();
            assertTrue(UpdateManager.getInstance().actListeners.contains(details.actListener));
        } finally {
            // The media info provider is static state, so it is reset for later tests.
            ShadowMediaPlayer.resetStaticState();
        }
    }

    @Test
    public void theKeyboardSearchShowsTheMoviesForTheTypedLetters() throws Exception {
        HomeActivity activity = start();

        activity.getHomeFragment().getView().findViewById(R.id.home_search).performClick();
        await(() -> page(activity) instanceof VodSearchFragment
                && ((VodSearchFragment) page(activity)).movieAdapter.count == 2);
        // The search page first shows the two popular items.
        VodSearchFragment search = (VodSearchFragment) page(activity);

        // The first key of the keyboard types A, which brings up the three items of the A search.
        item(search.keyRvV, 0).performClick();
        await(() -> search.movieAdapter.count == 3);
        assertEquals("A", search.inputV.getText().toString());
        assertEquals("apple1", search.movieAdapter.getItem(0).title);
        // The header starts with the typed letters in brackets, followed by the result count.
        assertTrue(search.inputTextV.getText().toString().startsWith("(A) 3"));
        assertEquals(View.GONE, search.loadingV.getVisibility());
        assertFalse(server.bodies.isEmpty());
    }
}
