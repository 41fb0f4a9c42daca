package com.renbevia;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import acter.ExActer;

import app.cache.MovieCacheManager;
import app.ui.focus.VodPageStack;
import app.update.UpdateManager;
import app.vod.CyroToManager;

import com.android.skytv.R;
import com.garnonix.db.GarnoNix;
import com.rendara.data.UsrInfo;
import com.rendara.utils.HostUtil;

import cyroto.VodLoader;

import licence.LicenceServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Starts the launcher under Robolectric the way a device does, and no more: the licence server's
 * stand-in runs on loopback and the settings point the app at it (the build's test settings point
 * the network probes and DNS queries at this machine too), the permissions the
 * app asks for are granted, and the boot video plays to its end.
 */
public final class LauncherHarness {
    public final LicenceServer server;
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;

    private LauncherHarness(LicenceServer server, ActivityController<MainActivity> controller) {
        this.server = server;
        this.controller = controller;
        this.activity = controller.get();
    }

    public static LauncherHarness start() throws IOException {
        return start(acter -> { });
    }

    /** Starts the launcher as start() does; beforeLaunch gets the new licence client first. */
    public static LauncherHarness start(Consumer<ExActer> beforeLaunch) throws IOException {
        LicenceServer server = new LicenceServer(0);
        System.setProperty(HostUtil.API_HOST_KEY, "http://127.0.0.1:" + server.port() + "/api/app");
        // a new start of the app: no licence client, login, account or managers left from an earlier one
        ExActer.instance = null;
        ExActer.getIns().initRunning.set(false);
        ExActer.getIns().initReady.set(false);
        beforeLaunch.accept(ExActer.getIns());
        UsrInfo.Ins().reset();
        VodPageStack.instance = null;
        UpdateManager.instance = null;
        CyroToManager.instance = null;
        MovieCacheManager.instance = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        LauncherHarness harness = new LauncherHarness(server, controller);
        harness.playBootVideo();
        return harness;
    }

    /** Plays the boot video of the launcher now shown (a recreated one plays it again) to its end. */
    public void playBootVideo() {
        VideoView boot = controller.get().findViewById(R.id.boot_video_view);
        shadowOf(boot).getOnCompletionListener().onCompletion(null);
    }

    /** Runs the main looper until probe gives a value (the app's background work may post to it). */
    public <T> T await(Supplier<T> probe, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = probe.get();
            if (value != null || System.currentTimeMillis() > end) {
                return value;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
    }

    /** The latest dialog when it is showing and is of the given type, else null. */
    public <T extends Dialog> T showing(Class<T> type) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return type.isInstance(dialog) && dialog.isShowing() ? type.cast(dialog) : null;
    }

    /** The texts of the visible text views below root, one a line. */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.append(text.toString().trim()).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Stops the licence server's stand-in and releases the translator, as the app's exit does. */
    public void stop() {
        GarnoNix.Ins().release();
        server.stop();
        System.clearProperty(HostUtil.API_HOST_KEY);
        // later tests find no login, and get a VOD loader of their own (the launcher's row loads
        // may still run on its one)
        ExActer.getIns().initRunning.set(false);
        VodLoader.instance = null;
    }
}
