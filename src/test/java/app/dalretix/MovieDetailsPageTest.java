/*
 * Opens the VOD MainActivity with a Movie_list under the load_datas key and checks the details
 * page that ends up on top of VodPageStack. setUp makes the local server answer the details call
 * with a 45-episode title that has English and Malay subtitles for episode 1, serves both subtitle
 * files, and answers the list call. Each ShadowMediaPlayer reports one-hour media and is recorded
 * when created, so playing() reads the source of the newest player. tearDown resets the shadow
 * player's static state and stops the server.
 */
package app.dalretix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.android.skytv.R;
import com.garnonix.db.GarnoNix;
import com.garnonix.db.cls.TranslationDBMgr;
import com.models.vod.datas.LocalMovie;
import com.models.vod.datas.Movie_list;
import com.models.vod.newvod.MainActivity;
import com.models.vod.newvod.VodApiServer;
import com.models.vod.newvod.VodTestEnv;
import com.rendara.utils.AppAdapter;
import com.widget.subtitle.utils.SubStorager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.cache.MovieCacheManager;
import app.ui.focus.VodPageStack;
import app.update.UpdateManager;

import translate.TranslateServer;

/**
 * The details page as the launcher's continue-watch and recommend rows open it: the VOD activity
 * started with a movie.
 */
@RunWith(RobolectricTestRunner.class)
public class MovieDetailsPageTest {
    private Context ctx;
    private VodApiServer server;
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        server = VodTestEnv.start(ctx);
        VodTestEnv.loggedIn();
        // Every source reports 3,600,000 ms, one hour, with no preparation delay; the seek tests
        // depend on that length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        StringBuilder urls = new StringBuilder();
        for (int i = 1; i <= 45; i++) {
            // Builds 45 entries titled 第i集 with play_url /vod/7/epi.m3u8, joined by commas, so
            // entry i sits at index i-1.
            urls.append(i > 1 ? "," : "").append("{\"title\":\"第").append(i).append("集\",\"play_url\":\"/vod/7/ep").append(i).append(".m3u8\"}");
        }
        server.replies.put("/d9camca7/mac/api/getVideoDetails", "{\"code\":1,\"data\":{\"movieDetail\":{\"vod_id\":7,"
                + "\"name\":\"长剧\",\"vod_year\":\"2020\",\"content\":\"故事\",\"play_url\":[" + urls + "],"
                + "\"subtitles_en\":[{\"setOrder\":\"1\",\"play_subtitle\":\"sub/7/1.en.srt\"}],"
                + "\"subtitles_ms\":[{\"setOrder\":\"1\",\"play_subtitle\":\"sub/7/1.ms.srt\"}]}}}");
        // Each cue spans the whole hour, so its text shows at any position while episode 1 plays.
        server.replies.put("/sub/7/1.en.srt", "1\n00:00:00,000 --> 01:00:00,000\nhello\n");
        server.replies.put("/sub/7/1.ms.srt", "1\n00:00:00,000 --> 01:00:00,000\nhalo\n");
        // The list call's items fill the content row; the first test expects 3 of them.
        server.replies.put("/d9camca7/mac/api/getVideoList", VodTestEnv.movieList(2, 3, 3));
    }

    @After
    public void tearDown() {
        ShadowMediaPlayer.resetStaticState();
        VodTestEnv.stop(server);
    }

    private MovieDetailsPage open() throws Exception {
        Movie_list movie = new Movie_list();
        movie.setVod_id(7L);
        movie.setName("长剧");
        movie.setType_id_1(2);
        // Only the id, name and type are set; everything else on the page comes from the details
        // reply.
        Intent intent = new Intent(ctx, MainActivity.class).putExtra(ctx.getString(R.string.load_datas), movie);
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Waits until the details reply has been parsed into movieDetail, not just until the page
        // is pushed.
        VodTestEnv.waitFor(() -> VodPageStack.getInstance().getTop() instanceof MovieDetailsPage
                && ((MovieDetailsPage) VodPageStack.getInstance().getTop()).movieDetail != null);
        return (MovieDetailsPage) VodPageStack.getInstance().getTop();
    }

    /** Data source of the newest player. */
    private DataSource playing() {
        return players.get(players.size() - 1).getDataSource();
    }

    @Test
    public void aMovieShowsItsDetailAndItsEpisodesFortyToAPage() throws Exception {
        MovieDetailsPage page = open();

        assertEquals("长剧 (2020)", page.titleText.getText().toString());
        assertEquals(View.VISIBLE, page.jsButton.getVisibility());
        // 45 episodes at 40 per group give the groups 1-40 and 41-45, and the episode grid shows
        // the 40 of the first group.
        assertEquals(Arrays.asList("1-40", "41-45"), page.controlPanel.sourceAdapter.sources);
        assertEquals(40, page.controlPanel.episodeAdapter.itemCount);
        VodTestEnv.waitFor(() -> page.contentAdapter.itemCount == 3);
    }

    @Test
    public void playingStartsTheVideoOnTheChosenEpisodeUrl() throws Exception {
        MovieDetailsPage page = open();
        VodTestEnv.waitFor(() -> page.videoView.isPlaying());
        // Playback starts by itself on episode 1, whose relative url is resolved against the
        // server origin.
        assertEquals(DataSource.toDataSource(server.origin() + "/vod/7/ep1.m3u8"), playing());

        // playEpisode takes a zero-based index: 41 plays ep42 and is stored as urlIndex 41 on the
        // local row.
        page.controlPanel.playEpisode(41);
        DataSource episode42 = DataSource.toDataSource(server.origin() + "/vod/7/ep42.m3u8");
        VodTestEnv.waitFor(() -> page.videoView.isPlaying() && episode42.equals(playing()));
        assertEquals(41, MovieCacheManager.getInstance().findLocalMovie(7).getUrlIndex());
    }

    @Test
    public void theFavouriteButtonAddsAndRemovesTheMovie() throws Exception {
        MovieDetailsPage page = open();

        // The cache is read right after the click with no wait, so the click updates it
        // synchronously.
        page.favButton.performClick();
        LocalMovie stored = MovieCacheManager.getInstance().findLocalMovie(7);
        assertTrue(stored.getIsFav());
        assertEquals(ctx.getString(R.string.vod_unfav), page.favButton.getText().toString());

        page.favButton.performClick();
        // The second click removes the movie; no other favourites are stored, so the count drops
        // to 0.
        assertEquals(0, MovieCacheManager.getInstance().countFavorites());
        assertFalse(page.favorite);
    }

    @Test
    public void keySeeksAddUpFromOneBaseAndStopAtTheStart() throws Exception {
        MovieDetailsPage page = open();
        VodTestEnv.waitFor(() -> page.playerPrepared);

        // A backward step at position 0 stays at 00:00:00 instead of going below the start.
        MovieDetailsPage.seekByStep(page, false);
        assertEquals("00:00:00", page.timeText.getText().toString());
        // Two forward steps give 00:01:00 and twenty give 00:10:00 in the next test, so each step
        // is 30 seconds; seekStepCount ends at 2, for the two forward steps.
        MovieDetailsPage.seekByStep(page, true);
        MovieDetailsPage.seekByStep(page, true);
        assertEquals("00:01:00", page.timeText.getText().toString());
        assertEquals(2, page.seekStepCount);
    }

    @Test
    public void keySeeksPastTenMinutesOfAnHourLongTitleMoveTheBarThere() throws Exception {
        MovieDetailsPage page = open();
        VodTestEnv.waitFor(() -> page.playerPrepared);

        for (int i = 0; i < 20; i++) {
            MovieDetailsPage.seekByStep(page, true);
        }

        assertEquals("00:10:00", page.timeText.getText().toString());
        // The bar's progress matches the 600 seconds shown in the time text.
        assertEquals(600, page.seekBar.getProgress());
    }

    @Test
    public void theDetailsPageIsRestoredWhenTheScreenIsRecreated() throws Exception {
        MovieDetailsPage page = open();

        // recreate() destroys this page and builds a new one, which must load its details again.
        page.requireActivity().recreate();

        VodTestEnv.waitFor(() -> VodPageStack.getInstance().getTop() instanceof MovieDetailsPage
                && VodPageStack.getInstance().getTop() != page
                && ((MovieDetailsPage) VodPageStack.getInstance().getTop()).movieDetail != null);
        MovieDetailsPage again = (MovieDetailsPage) VodPageStack.getInstance().getTop();
        assertEquals("长剧 (2020)", again.titleText.getText().toString());
        // the destroyed page no longer hears the token, the new one does
        assertFalse(UpdateManager.getInstance().actListeners.contains(page.actListener));
        assertTrue(UpdateManager.getInstance().actListeners.contains(again.actListener));
    }

    @Test
    public void aChosenSubtitleLanguageIsKeptAndItsFileShownOverThePlayingEpisode() throws Exception {
        MovieDetailsPage page = open();
        VodTestEnv.waitFor(() -> page.videoView.isPlaying());

        // Calls the listener the way the language menu would, with a display name and the code ms.
        page.subLangListener.onSubLang("Bahasa Melayu", "ms");

        // halo is the cue from the Malay file, fetched from the server and shown over episode 1.
        VodTestEnv.waitFor(() -> "halo".contentEquals(page.subtitleView.getText()));
        assertEquals("ms", SubStorager.Ins().getSubLang());
    }

    @Test
    public void inEnglishCastDirectorAreaAndLanguageShowAsTheTranslationServiceGaveThem() throws Exception {
        TranslateServer translator = new TranslateServer(0);
        // The old value is kept so the finally block can restore it, or clear the property if
        // there was none.
        String host = System.getProperty(GarnoNix.TRANSLATE_HOST_KEY);
        // The local translator's port goes into the property GarnoNix reads for its host.
        System.setProperty(GarnoNix.TRANSLATE_HOST_KEY, "http://127.0.0.1:" + translator.port());
        String details = "/d9camca7/mac/api/getVideoDetails";
        // Adds cast, director, area and language ahead of content in the stored details reply.
        server.replies.put(details, server.replies.get(details).replace("\"content\"",
                "\"vod_actor\":\"张三\",\"vod_director\":\"李四\",\"vod_area\":\"大陆\",\"vod_lang\":\"国语\",\"content\""));
        // The app language must be en before the translator starts, and release() drops any
        // GarnoNix state left from earlier.
        AppAdapter.getInstance().saveStr(ctx.getString(R.string.app_language), "en");
        // the translator's init, as the launcher's start runs it
        GarnoNix.Ins().release();
        new UpdateManager.TranslationInitTask(ctx, null).run();
        try {
            MovieDetailsPage page = open();
            // The local translator prefixes each text with [en], and the page adds its own English
            // labels.
            List<String> translated = Arrays.asList("Cast: [en] 张三", "Director: [en] 李四", "Area: [en] 大陆", "Language: [en] 国语");
            VodTestEnv.waitFor(() -> translated.equals(Arrays.asList(page.actorText.getText().toString(),
                    page.directorText.getText().toString(), page.areaText.getText().toString(), page.langText.getText().toString())));
        } finally {
            // Cleanup runs even when the test fails. It stops the translator, restores the
            // property, releases GarnoNix and deletes its database, so the next test starts
            // without cached translations.
            translator.stop();
            if (host != null) {
                System.setProperty(GarnoNix.TRANSLATE_HOST_KEY, host);
            } else {
                System.clearProperty(GarnoNix.TRANSLATE_HOST_KEY);
            }
            GarnoNix.Ins().release();
            ctx.deleteDatabase(TranslationDBMgr.DB_NAME);
        }
    }

    @Test
    public void theEndOfAnEpisodeGoesOnToTheNextOne() throws Exception {
        MovieDetailsPage page = open();
        VodTestEnv.waitFor(() -> page.videoView.isPlaying());

        // The player argument is null because the page's listener is called directly.
        page.completionListener.onCompletion(null);

        // The toast names episode 2, the one after the episode that just ended.
        assertEquals(ctx.getString(R.string.playing_episode, 2), ShadowToast.getTextOfLatestToast());
        DataSource episode2 = DataSource.toDataSource(server.origin() + "/vod/7/ep2.m3u8");
        // Playback then moves to ep2's url on a new player.
        VodTestEnv.waitFor(() -> page.videoView.isPlaying() && episode2.equals(playing()));
    }
}
