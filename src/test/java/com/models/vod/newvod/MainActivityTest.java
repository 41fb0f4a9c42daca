/*
 * Drives MainActivity under Robolectric against the loopback VOD server that VodTestEnv starts
 * before each test and stops after it. Without any login state, a connectivity broadcast must make
 * the screen finish. After logging in and storing a movie label, clicking the movie tile must push
 * a VodMainFragment. That fragment must list the label's kinds and the server's movies one page at
 * a time, all from a single list request.
 */
package com.models.vod.newvod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.android.skytv.R;
import com.models.vod.datas.Area_all;
import com.models.vod.datas.Class_all;
import com.models.vod.datas.Movie_list;
import com.models.vod.datas.Primary_label;
import com.models.vod.datas.Type_extend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

import app.cache.MovieCacheManager;
import app.dalretix.VodMainFragment;
import app.ui.focus.VodPageStack;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Context ctx;
    private VodApiServer server;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        // start also clears the manager singletons and the shared preferences, so no login or
        // label carries over from an earlier test.
        server = VodTestEnv.start(ctx);
    }

    @After
    public void tearDown() {
        VodTestEnv.stop(server);
    }

    /**
     * Stores one primary label with id 1 and type 1, holding two kinds and one area; the page
     * later shows 4 kinds with the first stored kind at index 2, so two other entries come before
     * the stored ones.
     */
    private static void storeMovieLabel() {
        Type_extend extend = new Type_extend();
        extend.setClass_all(Arrays.asList(new Class_all("动作", "Action", "Aksi"), new Class_all("喜剧", "Comedy", "Komedi")));
        extend.setArea_all(Collections.singletonList(new Area_all("大陆", "China", "China")));
        MovieCacheManager.getInstance().dataDb.daoSession.getPrimary_labelDao()
                .insert(new Primary_label(1L, 1, 1, "电影", extend));
    }

    @Test
    public void withoutLoginTheScreenClosesOnTheNetworkCheck() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

        // No loggedIn call precedes this, so the check meets an empty account; idling the main
        // looper delivers the broadcast before the assertion.
        ctx.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void aKindTileOpensItsLabelKindsAndTheServerMoviesPageByPage() throws Exception {
        VodTestEnv.loggedIn();
        storeMovieLabel();
        // Every getVideoList call gets 20 movies of type 1, named 片1 to 片20, with a reported total
        // of 20.
        server.replies.put("/d9camca7/mac/api/getVideoList", VodTestEnv.movieList(1, 20, 20));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The click is handled on the main looper while the request runs off it, so waitFor
        // alternates idling and sleeping until a VodMainFragment is on top of the page stack with
        // movies in its adapter.
        activity.findViewById(R.id.movie_img_v).performClick();
        VodTestEnv.waitFor(() -> VodPageStack.getInstance().getTop() instanceof VodMainFragment
                && ((VodMainFragment) VodPageStack.getInstance().getTop()).movieObjectAdapter != null
                && ((VodMainFragment) VodPageStack.getInstance().getTop()).movieObjectAdapter.size() > 0);

        VodMainFragment page = (VodMainFragment) VodPageStack.getInstance().getTop();
        assertEquals(4, page.kindAdapter.itemCount);
        assertEquals("动作", page.kindAdapter.getItem(2).getZh());
        // Only 12 of the 20 returned movies fill the first page, so with 20 in all the label reads
        // 1/2.
        assertEquals(12, page.movieObjectAdapter.size());
        assertEquals("片1", ((Movie_list) page.movieObjectAdapter.get(0)).getName());
        assertEquals("1/2", page.pageLabel.getText().toString());

        // DOWN on the last row shows the next page of the same request under the first
        page.movieListener.onItemKeyCode(null, KeyEvent.KEYCODE_DPAD_DOWN, null, 11);
        VodTestEnv.waitFor(() -> page.movieObjectAdapter.size() == 20);
        assertEquals("片13", ((Movie_list) page.movieObjectAdapter.get(12)).getName());
        assertEquals("2/2", page.pageLabel.getText().toString());
        java.util.List<String> lists = new java.util.ArrayList<>();
        server.requests.stream().filter(r -> r.startsWith("/d9camca7/mac/api/getVideoList")).forEach(lists::add);
        // The second page is filled from movies already fetched: one list request in all, for page
        // 1 of type 1 with 120 items and no class filter.
        assertEquals(1, lists.size());
        assertTrue(lists.get(0), lists.get(0).contains("\"type_id\":1") && lists.get(0).contains("\"page\":1")
                && lists.get(0).contains("\"number\":120") && !lists.get(0).contains("type_class"));
    }
}
