package com.models.vod.newvod;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.rendara.data.Dev;
import com.rendara.data.UsrInfo;
import com.rendara.utils.HostUtil;
import com.rendara.utils.OKHttpUtils;

import java.util.function.BooleanSupplier;

import app.base.LinkManager;
import app.cache.MovieCacheManager;
import app.ui.focus.VodPageStack;
import app.update.UpdateManager;
import app.vod.CyroToManager;

/**
 * What the VOD screen tests share: a VOD host on loopback named by the api host setting, fresh
 * managers and stores, the state a successful login leaves, and waiting on the main looper for
 * the managers' background tasks.
 */
public final class VodTestEnv {
    private VodTestEnv() {
    }

    public static VodApiServer start(Context ctx) throws Exception {
        VodApiServer server = new VodApiServer();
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
        SPUtils.getInstance().clear();
        SPUtils.getInstance("NEW_VOD_SP").clear();
        return server;
    }

    public static void stop(VodApiServer server) {
        System.clearProperty(HostUtil.API_HOST_KEY);
        UsrInfo.Ins().release();
        server.close();
    }

    /** The state a successful login leaves: an account with a token, and the login flag set. */
    public static void loggedIn() {
        UsrInfo usr = UsrInfo.Ins();
        usr.setUsrID("1001");
        usr.setUsrPS("pw");
        usr.setUsrSN("sn1");
        usr.setUsrTOKEN("tok");
        LinkManager.setInitRunning(UpdateManager.getInstance(), true);
    }

    /** Runs the main looper until the condition holds, while the managers' tasks work off it. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    public static String movie(long vodId, int typeId, String name) {
        return "{\"vod_id\":" + vodId + ",\"type_id_1\":" + typeId + ",\"name\":\"" + name
                + "\",\"vod_pic\":\"/p/" + vodId + ".jpg\"}";
    }

    /** A getVideoList reply with count movies of the type, and the total the server reports. */
    public static String movieList(int typeId, int count, int total) {
        StringBuilder list = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            list.append(i > 1 ? "," : "").append(movie(i, typeId, "片" + i));
        }
        return "{\"code\":1,\"data\":{\"total_quantity\":" + total + ",\"data_list\":[" + list + "]}}";
    }
}
