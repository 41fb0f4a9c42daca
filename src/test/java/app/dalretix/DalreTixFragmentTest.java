/*
 * Drives the favourites and history page through the VOD MainActivity under Robolectric, with
 * VodTestEnv running a local api server and a logged-in user. setUp stores three movies: 甲 is only
 * a favourite, 乙 is both a favourite and in history, and 丙 is only in history, each with a larger
 * last value than the one before. open() starts the activity with fragment_Flag and waits until
 * the page on top of VodPageStack has an adapter holding the expected count. The tests then call
 * the page's listeners directly and confirm dialogs by clicking the positive button.
 */
package app.dalretix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.models.vod.datas.LocalMovie;
import com.models.vod.newvod.MainActivity;
import com.models.vod.newvod.VodApiServer;
import com.models.vod.newvod.VodTestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.cache.MovieCacheManager;
import app.ui.focus.VodPageStack;

/**
 * The favourites and history page, as the launcher opens it (fragment_Flag 1 and 0).
 */
@RunWith(RobolectricTestRunner.class)
public class DalreTixFragmentTest {
    private Context ctx;
    private VodApiServer server;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        server = VodTestEnv.start(ctx);
        VodTestEnv.loggedIn();
        MovieCacheManager cache = MovieCacheManager.getInstance();
        // The fourth constructor flag marks a favourite and the fifth a history entry, as the
        // counts checked in the tests show.
        cache.dataDb.daoSession.getLocalMovieDao().insert(new LocalMovie(1L, 0, 0, true, false, null, "甲", "/p/1.jpg", 100));
        cache.dataDb.daoSession.getLocalMovieDao().insert(new LocalMovie(2L, 0, 0, true, true, null, "乙", "/p/2.jpg", 200));
        cache.dataDb.daoSession.getLocalMovieDao().insert(new LocalMovie(3L, 0, 0, false, true, null, "丙", "/p/3.jpg", 300));
    }

    @After
    public void tearDown() {
        VodTestEnv.stop(server);
    }

    private DalreTixFragment open(int flag, int count) throws Exception {
        // setup() takes the activity through its start states; the page fills in asynchronously,
        // so shown() polls for it.
        Robolectric.buildActivity(MainActivity.class, new Intent(ctx, MainActivity.class).putExtra("fragment_Flag", flag)).setup();
        return shown(count);
    }

    private static DalreTixFragment shown(int count) throws Exception {
        // Waits for the adapter to exist and to hold count items, since the list fills after the
        // page is pushed.
        VodTestEnv.waitFor(() -> VodPageStack.getInstance().getTop() instanceof DalreTixFragment
                && ((DalreTixFragment) VodPageStack.getInstance().getTop()).contentAdapter != null
                && ((DalreTixFragment) VodPageStack.getInstance().getTop()).contentAdapter.itemCount == count);
        return (DalreTixFragment) VodPageStack.getInstance().getTop();
    }

    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void favouritesListNewestFirstAndTheSelectedOneCanBeDeleted() throws Exception {
        DalreTixFragment page = open(1, 2);
        // 乙 has the larger last value, 200 against 100, so it is listed first; two items fit on
        // one page, so the label reads 1/1.
        assertEquals("乙", page.contentAdapter.movies.get(0).getName());
        assertEquals("1/1", page.pageInfoView.getText().toString());

        // Selecting index 0 first makes the long click act on 乙.
        page.movieListener.onItemSelected(0);
        page.movieListener.onItemLongClick();
        confirm();

        VodTestEnv.waitFor(() -> page.contentAdapter.itemCount == 1);
        assertEquals("甲", page.contentAdapter.movies.get(0).getName());
        // still in the history, only no longer a favourite
        assertEquals(2, MovieCacheManager.getInstance().countHistory());
    }

    @Test
    public void clearingTheHistoryKeepsTheFavourites() throws Exception {
        DalreTixFragment page = open(0, 2);

        // The empty action is given a null view; the history is cleared only when the dialog is
        // confirmed.
        page.emptyListener.onItemClick(null, 0);
        confirm();

        // The list loses its adapter once the history is empty.
        VodTestEnv.waitFor(() -> page.contentList.getAdapter() == null);
        assertEquals(0, MovieCacheManager.getInstance().countHistory());
        assertEquals(2, MovieCacheManager.getInstance().countFavorites());
        // The progress dialog is gone once clearing has finished.
        assertNull(page.progressDialog);
        assertEquals(0, page.contentAdapter.itemCount);

        // Selecting kind 0 loads two items and puts the same adapter instance back on the list.
        page.kindListener.onItemSelected(0);
        VodTestEnv.waitFor(() -> page.contentAdapter.itemCount == 2);
        assertSame(page.contentAdapter, page.contentList.getAdapter());
    }

    @Test
    public void anotherKeyWhileAPageLoadsCancelsItAndThePageKeyWorksAgain() throws Exception {
        // Ten more favourites make twelve; at ten per page that gives 1/2 and 2/2, with 2 items on
        // the second page.
        for (long id = 10; id < 20; id++) {
            MovieCacheManager.getInstance().dataDb.daoSession.getLocalMovieDao().insert(new LocalMovie(id, 0, 0, true, false, null, "片" + id, "/p/x.jpg", id));
        }
        DalreTixFragment page = open(1, 10);
        assertEquals("1/2", page.pageInfoView.getText().toString());

        // DOWN on item 5 starts loading the next page, and LEFT arrives before the load ends and
        // cancels it. After the main looper runs, pageIndex is still 0 and the label is unchanged.
        page.movieListener.onItemKey(5, KeyEvent.KEYCODE_DPAD_DOWN);
        page.movieListener.onItemKey(5, KeyEvent.KEYCODE_DPAD_LEFT);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, page.pageIndex);
        assertEquals("1/2", page.pageInfoView.getText().toString());

        // The same key works again after the cancel and reaches page 2 with the remaining 2 items.
        page.movieListener.onItemKey(5, KeyEvent.KEYCODE_DPAD_DOWN);
        VodTestEnv.waitFor(() -> "2/2".equals(page.pageInfoView.getText().toString()));
        assertEquals(2, page.contentAdapter.itemCount);
    }

    @Test
    public void theHistoryPageOpensAgainWhenTheScreenIsRecreated() throws Exception {
        DalreTixFragment page = open(0, 2);

        // recreate() destroys the activity and builds it again; a different page instance must
        // come back on top and still be in history mode.
        page.requireActivity().recreate();

        VodTestEnv.waitFor(() -> VodPageStack.getInstance().getTop() != page);
        DalreTixFragment again = shown(2);
        assertTrue(again.isHistory);
    }
}
