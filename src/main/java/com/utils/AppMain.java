package com.utils;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.android.skytv.R;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;

import app.logging.ErrorLogger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The application: holds the app context for the static helpers and the two playback settings
 * (acceleration through the local proxy, translation of VOD texts), kept in the saved settings.
 * Starts the error log (ErrorLogger), which sends the logs left from earlier runs.
 */
public class AppMain extends Application {
    private static final String KEY_PLAYBACK_ACCELERATION = "playback_acceleration";
    private static final String KEY_TRANSLATE_OPEN = "translate_open";

    private static AppMain app;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        AppAdapter.getInstance().init(this);
        MLog.init(this);
        ErrorLogger.getInstance(this);
    }

    public static Context ctx() {
        return app;
    }

    public static Resources res() {
        return app.getResources();
    }

    public static void showToast(String msg) {
        showToast(msg, Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
    }

    public static void showToast(String msg, int gravity, int xOffset, int yOffset) {
        showToast(msg, gravity, xOffset, yOffset, Toast.LENGTH_SHORT);
    }

    public static void showToast(String msg, int gravity, int xOffset, int yOffset, int duration) {
        if (app == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast toast = Toast.makeText(app, msg, duration);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }

    /**
     * The folder dirName under the app's storage folder, created when missing.
     */
    public static String getPath(Context context, String dirName) {
        File dir = new File(Utils.getRootPath(context), dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static boolean isPlaybackAccelerationEnabled() {
        return AppAdapter.getInstance().getB(KEY_PLAYBACK_ACCELERATION);
    }

    public static void setPlaybackAccelerationEnabled(boolean enabled) {
        AppAdapter.getInstance().saveB(KEY_PLAYBACK_ACCELERATION, enabled);
    }

    /**
     * The address to play without the local proxy: a path is put under host, a full URL stays
     * as it is (like ProxyConfig.makeUrl does for the proxy's host).
     */
    public static String makeDirectPlaybackUrl(String url, String host) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String lower = url.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://") || TextUtils.isEmpty(host)) {
            return url;
        }
        String base = host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
        return url.startsWith("/") ? base + url : base + "/" + url;
    }

    /**
     * Translation is on unless a Chinese language was chosen (see LanguageWindow).
     */
    public static boolean getTranslateOpen() {
        return AppAdapter.getInstance().getB(KEY_TRANSLATE_OPEN, true);
    }

    public static void setTranslateOpen(boolean open) {
        AppAdapter.getInstance().saveB(KEY_TRANSLATE_OPEN, open);
    }

    /**
     * No extension decoders are bundled with the player.
     */
    public static boolean useExtensionRenderers() {
        return false;
    }

    /**
     * The data sources of the player (http(s) through the shared HTTP factory, files, assets...),
     * reporting transfers to listener (the bandwidth meter of the player screen).
     */
    public static DataSource.Factory buildDataSourceFactory(TransferListener listener) {
        return new DefaultDataSource.Factory(app, playerHttpFactory())
                .setTransferListener(listener);
    }

    private static DefaultHttpDataSource.Factory playerHttp;

    private static synchronized DefaultHttpDataSource.Factory playerHttpFactory() {
        if (playerHttp == null) {
            playerHttp = new DefaultHttpDataSource.Factory()
                    .setUserAgent(Util.getUserAgent(app, app.getString(R.string.app_name)))
                    .setAllowCrossProtocolRedirects(true);
        }
        return playerHttp;
    }

    /**
     * The user's id and token go with every request of the player from now on, under the same
     * header names as the app's own requests (LinkManager.reqInnerHeaders).
     */
    public static void setPlayerUser(String usrID, String usrTOKEN) {
        Map<String, String> headers = new HashMap<>();
        headers.put(app.getString(R.string.http_headers_userid), usrID);
        headers.put(app.getString(R.string.http_headers_usertoken), usrTOKEN);
        playerHttpFactory().setDefaultRequestProperties(headers);
    }

    /**
     * Joins a name and a message into one line of text.
     */
    public static String toSer(String name, String msg) {
        return String.format("%s %s", name == null ? "" : name, msg == null ? "" : msg);
    }
}
