/*
 * Runs the loader's page, favourite, play-URL and server-scan tasks against a fresh database from
 * the FreshDatabases rule, calling each task's run directly on the test thread. Results come back
 * as messages posted to a main-looper handler. In each message, the what code tells a page from a
 * tip or another reply, and the Bundle keys come from string resources. The loader is the shared
 * singleton, so state such as pageMoviesFuture is visible across the tasks of one test.
 */
package cyroto;

import static app.db.FreshDatabases.movie;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.skytv.R;
import com.models.skygo.datas.GoVODKind;
import com.models.skygo.datas.GoVODMovie;
import com.models.skygo.datas.GoVODMovieUrl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.db.DatabaseManager;
import app.db.FreshDatabases;
import entity.EpisodeList;

/**
 * The loader's tasks on the stored data: favourites/history paging, favourite and history writes,
 * the play URL of a movie and the pages of a kind.
 */
@RunWith(RobolectricTestRunner.class)
public class VodLoaderTest {
    @Rule
    public final FreshDatabases databases = new FreshDatabases();
    private Context ctx;
    private DatabaseManager db;
    private VodLoader loader;
    /**
     * Holds every message the handler receives, as copies, because the framework recycles a
     * Message once handleMessage returns.
     */
    private final List<Message> messages = new ArrayList<>();
    /**
     * Bound to the main looper, so nothing reaches messages until the test idles that looper.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Message copy = Message.obtain(msg);
            messages.add(copy);
        }
    };

    @Before
    public void open() {
        ctx = RuntimeEnvironment.getApplication();
        db = databases.db;
        loader = VodLoader.getInstance();
    }

    /**
     * Builds a kind carrying the history name with uiPageIndex -1, which is the position before
     * the first page, so the first run shows page 1.
     */
    private GoVODKind historyKind() {
        GoVODKind kind = new GoVODKind();
        kind.name = ctx.getString(R.string.history_jl);
        kind.uiPageIndex = -1;
        return kind;
    }

    private Message last() {
        // Idling for 300 ms of looper time also runs posts delayed up to that long, and the
        // assertion gives a clear failure instead of an index error when nothing arrived.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse("no message", messages.isEmpty());
        return messages.get(messages.size() - 1);
    }

    @Test
    public void historyPagesByTenAndStopsAtTheLastPageWithATip() {
        // 23 history rows make pages of 10, 10 and 3, so the first page reports 1/3.
        for (int i = 1; i <= 23; i++) db.addHistory(movie(1, 2, i));
        GoVODKind kind = historyKind();

        new VodLoader.DalreTixPageTask(loader, ctx, kind, handler, false, false).run();
        Message first = last();
        assertEquals(3, first.what);
        Bundle data = first.getData();
        assertEquals(10, data.getParcelableArrayList(ctx.getString(R.string.load_datas)).size());
        assertEquals("1/3", data.getString(ctx.getString(R.string.page_info_key)));
        // The kind info is the kind's name followed by the row count in brackets.
        assertEquals("History (23)", data.getString(ctx.getString(R.string.kind_info_key)));

        new VodLoader.DalreTixPageTask(loader, ctx, kind, handler, false, false).run();
        new VodLoader.DalreTixPageTask(loader, ctx, kind, handler, false, false).run();
        // Two more runs move to the third page, which holds the last 3 of the 23 rows.
        assertEquals(3, last().getData().getParcelableArrayList(ctx.getString(R.string.load_datas)).size());

        // A fourth run past the last page sends what 6, carrying the last-page tip and four toast
        // parameters, and leaves uiPageIndex at 2, the zero-based last page.
        new VodLoader.DalreTixPageTask(loader, ctx, kind, handler, false, false).run();
        Message tip = last();
        assertEquals(6, tip.what);
        assertEquals(ctx.getString(R.string.last_page_tips), tip.getData().getString(ctx.getString(R.string.info_key)));
        assertEquals(4, tip.getData().getIntArray(ctx.getString(R.string.toast_params_key)).length);
        assertEquals(2, kind.uiPageIndex);
    }

    @Test
    public void theDetailsPageFavouriteGoesToFavouritesAndDeletingFromHistoryKeepsIt() {
        GoVODMovie movie = movie(1, 2, 3);
        // The movie and the history row are built from the same three values, so the favourite
        // write lands on the stored record.
        db.addHistory(movie(1, 2, 3));

        // The details page: no kind, favourite by default, add.
        new VodLoader.UpdateFavoriteTask(loader, ctx, null, movie, true, true, null).run();
        // The record found for the movie carries both flags, so the favourite was added to the
        // existing history row.
        GoVODMovie record = db.findMovie(movie);
        assertTrue(record.isFav);
        assertTrue(record.isHistory);

        // The history list's delete.
        new VodLoader.UpdateFavoriteTask(loader, ctx, historyKind(), movie(1, 2, 3), false, false, null).run();
        // Deleting under the history kind clears only the history side; the favourite still
        // counts.
        assertEquals(0, db.countHistory());
        assertEquals(1, db.countFavorites());
    }

    @Test
    public void playingAMovieRecordsItInTheHistoryAndRestartsAFinishedEpisode() {
        GoVODMovie movie = movie(1, 2, 3);
        // A playPos of -1 before the task runs lets the test see that the task sets it to 0.
        movie.playPos = -1;
        GoVODMovieUrl catalogUrl = new GoVODMovieUrl(null, "http://v/3/0", 0, 3, 2, 1, 0, 0);
        db.dataDb.daoSession.getGoVODMovieUrlDao().insert(catalogUrl);
        // The saved copy of the catalog URL has 5000 in both of its last two fields, the finished
        // state this test expects to be reset.
        db.saveMovieUrl(new GoVODMovieUrl(null, "http://v/3/0", 0, 3, 2, 1, 5000, 5000));
        EpisodeList episodes = new EpisodeList();
        episodes.playUrlNum = 1;

        new VodLoader.LoadMovieUrlTask(ctx, movie, episodes, handler).run();

        Message msg = last();
        // What 8 carries the play URL, restarted at progress 0 both in the message and in the
        // stored copy.
        assertEquals(8, msg.what);
        GoVODMovieUrl url = msg.getData().getParcelable(ctx.getString(R.string.load_datas));
        assertNotNull(url);
        assertEquals("http://v/3/0", url.url);
        assertEquals(0, url.playProgress);
        assertEquals(0, movie.playPos);
        // Running the task also added the movie to history.
        assertEquals(1, db.countHistory());
        assertEquals(0, db.findExistingMovieUrl(url).playProgress);
    }

    @Test
    public void aKindsPagesComeFromTheStoreAndTheHotKindAnswersAsRecommendations() {
        GoVODKind kind = new GoVODKind();
        kind.pid = 5;
        kind.kid = 1;
        kind.name = "Movies";
        kind.uiPageIndex = -1;
        kind.movieCount = 15;
        kind.pageCount = 2;
        // 15 stored movies match the kind's ids, and with movieCount 15 and pageCount 2 the first
        // page holds 10 and reads 1/2.
        for (int i = 1; i <= 15; i++) db.dataDb.daoSession.getGoVODMovieDao().insert(movie(5, 1, i));

        new VodLoader.ScanMoviePageTask(loader, kind, ctx, false, false, handler, 3, "").run();
        Message page = last();
        assertEquals(3, page.what);
        assertEquals(10, page.getData().getParcelableArrayList(ctx.getString(R.string.load_datas)).size());
        assertEquals("1/2", page.getData().getString(ctx.getString(R.string.page_info_key)));
        assertEquals(1, page.getData().getInt("PAGE"));

        GoVODKind hot = new GoVODKind();
        hot.pid = 38;
        hot.kid = 31;
        hot.name = "Trending Hot";
        hot.uiPageIndex = -1;
        hot.movieCount = 6;
        hot.pageCount = 1;
        for (int i = 1; i <= 6; i++) db.dataDb.daoSession.getGoVODMovieDao().insert(movie(38, 31, 100 + i));

        // The second kind differs in its ids, its name and the last argument, and must answer with
        // what 32 instead of a page message.
        new VodLoader.ScanMoviePageTask(loader, hot, ctx, false, false, handler, 3, " ").run();
        assertEquals(32, last().what);
    }

    @Test
    public void aFailedServerScanStillShowsTheStoredPage() throws Exception {
        // No signed-in user here, so no request can be built and the scan throws.
        GoVODKind kind = new GoVODKind(null, -4, 7, "All|x", 0, 0, 1, -1, 0, 0);
        db.dataDb.daoSession.getGoVODKindDao().insert(kind);
        // The future is cleared first, so a non-null future after the scan can only come from this
        // run's fallback.
        loader.stopPageMovies();

        new VodLoader.ScanMoviesForServerTask(loader, kind, ctx, false, handler, 3, "5").run();
        assertNotNull("the stored page was not reloaded", loader.pageMoviesFuture);
        // Waiting on the future lets the stored-page load finish and queue its message before last
        // idles the looper.
        loader.pageMoviesFuture.get();

        Message page = last();
        assertEquals(3, page.what);
        // No movies are stored for this kind, so the fallback page is empty but still arrives as
        // what 3.
        assertTrue(page.getData().getParcelableArrayList(ctx.getString(R.string.load_datas)).isEmpty());
    }
}
