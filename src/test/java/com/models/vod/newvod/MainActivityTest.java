package com.models.vod.newvod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.rendara.data.Dev;
import com.rendara.data.UsrInfo;
import com.rendara.utils.HostUtil;
import com.rendara.utils.OKHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.base.LinkManager;
import app.cache.MovieCacheManager;
import app.ui.focus.VodPageStack;
import app.update.UpdateManager;
import app.dalretix.VodMainFragment;
import app.vod.CyroToManager;

import android.view.KeyEvent;

import com.android.skytv.R;
import com.models.vod.datas.Area_all;
import com.models.vod.datas.Class_all;
import com.models.vod.datas.Movie_list;
import com.models.vod.datas.Primary_label;
import com.models.vod.datas.Type_extend;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Context ctx;
    private VodApiServer server;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        server = new VodApiServer();
        System.setProperty(HostUtil.API_HOST_KEY, server.apiUrl());
        HostUtil.Ins().init(ctx, "https://inner-host.example/api/app");
        Dev.Ins().setAppID("app1");
        Dev.Ins().setAppKey("key1");
        Dev.Ins().checkHardware(ctx);
        OKHttpUtils.getIns().initNetTools(ctx);
        MovieCacheManager.instance = null;
        VodPageStack.instance = null;
        UpdateManager.instance = null;
        CyroToManager.instance = null;
        com.blankj.utilcode.util.SPUtils.getInstance().clear();
        com.blankj.utilcode.util.SPUtils.getInstance("NEW_VOD_SP").clear();
    }

    @After
    public void tearDown() {
        System.clearProperty(HostUtil.API_HOST_KEY);
        UsrInfo.Ins().release();
        server.close();
    }

    /** The state a successful login leaves: an account with a token, and the login flag set. */
    private static void loggedIn() {
        UsrInfo usr = UsrInfo.Ins();
        usr.setUsrID("1001");
        usr.setUsrPS("pw");
        usr.setUsrSN("sn1");
        usr.setUsrTOKEN("tok");
        LinkManager.setInitRunning(UpdateManager.getInstance(), true);
    }

    /** Runs the main looper until the condition holds, while the manager's tasks work off it. */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static String movie(long vodId, int typeId, String name) {
        return "{\"vod_id\":" + vodId + ",\"type_id_1\":" + typeId + ",\"name\":\"" + name + "\",\"vod_pic\":\"/p/" + vodId + ".jpg\"}";
    }

    /** A getVideoList reply with count movies of the type, and the total the server reports. */
    private static String movieList(int typeId, int count, int total) {
        StringBuilder list = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            list.append(i > 1 ? "," : "").append(movie(i, typeId, "片" + i));
        }
        return "{\"code\":1,\"data\":{\"total_quantity\":" + total + ",\"data_list\":[" + list + "]}}";
    }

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

        ctx.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void aKindTileOpensItsLabelKindsAndTheServerMoviesPageByPage() throws Exception {
        loggedIn();
        storeMovieLabel();
        server.replies.put("/d9camca7/mac/api/getVideoList", movieList(1, 20, 20));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(R.id.movie_img_v).performClick();
        waitFor(() -> VodPageStack.getInstance().getTop() instanceof VodMainFragment
                && ((VodMainFragment) VodPageStack.getInstance().getTop()).movieObjectAdapter != null
                && ((VodMainFragment) VodPageStack.getInstance().getTop()).movieObjectAdapter.size() > 0);

        VodMainFragment page = (VodMainFragment) VodPageStack.getInstance().getTop();
        assertEquals(4, page.kindAdapter.itemCount);
        assertEquals("动作", page.kindAdapter.getItem(2).getZh());
        assertEquals(12, page.movieObjectAdapter.size());
        assertEquals("片1", ((Movie_list) page.movieObjectAdapter.get(0)).getName());
        assertEquals("1/2", page.pageLabel.getText().toString());

        // DOWN on the last row shows the next page of the same request under the first
        page.movieListener.onItemKeyCode(null, KeyEvent.KEYCODE_DPAD_DOWN, null, 11);
        waitFor(() -> page.movieObjectAdapter.size() == 20);
        assertEquals("片13", ((Movie_list) page.movieObjectAdapter.get(12)).getName());
        assertEquals("2/2", page.pageLabel.getText().toString());
        assertEquals(1, server.requests.stream().filter(r -> r.startsWith("/d9camca7/mac/api/getVideoList")).count());
    }
}
