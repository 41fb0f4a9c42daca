package acter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import acterbase.BaseActer;

import app.base.LinkManager;
import app.update.UpdateManager;

import com.rendara.data.UsrInfo;
import com.rendara.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;

/**
 * The launcher's licence client (one per app): it prepares and starts the login against the
 * licence server (LinkManager's login and heartbeat loop), pays with a card, changes the account,
 * refreshes the user's address after login and resolves YouTube page URLs for the home video.
 */
public final class ExActer extends BaseActer {
    public static ExActer instance;

    public InitTask initTask;
    public RefreshTask refreshTask;
    public Future<?> refreshFuture;
    public Future<?> youtubeFuture;

    public static ExActer getIns() {
        if (instance == null) {
            synchronized (ExActer.class) {
                if (instance == null) {
                    instance = new ExActer();
                }
            }
        }
        return instance;
    }

    /** True while the last login or heartbeat reply was accepted. */
    public boolean isLoggedIn() {
        return isInitRunning();
    }

    /** While disabled, no login starts (message 53 of the launcher enables it). */
    public void setInitDisabled(boolean disabled) {
        setInitStopped(disabled);
    }

    /** Starts the login with the saved account; force restarts one that is already running. */
    public void login(Context c, boolean force) {
        startInit(c.getApplicationContext(), force);
    }

    public void cancelLogin(boolean running) {
        cancelInit(running);
    }

    /** Logs in with another account: the cached replies of the old one are dropped first. */
    public synchronized void startInit(Context c, String usrId, String usrPs, boolean force) {
        if (!force && initFuture != null) {
            return;
        }
        cancelInit(true);
        if (stopInit != null && stopInit.get()) {
            return;
        }
        Context app = c.getApplicationContext();
        Utils.deleteFilePath(usrInfo.getCacheLoginPath(app));
        Utils.deleteFilePath(usrInfo.getCacheHeartPath(app));
        LinkManager.InitTask task = new LinkManager.InitTask(this, app);
        task.usrId = usrId;
        task.usrPs = usrPs;
        initFuture = taskExecutor.submit(task);
    }

    /** Pays with a card (id and password); the result reaches the act listeners as onPay. */
    public void startPayTask(Context c, String cardId, String cardPs) {
        startPay(c.getApplicationContext(), cardId, cardPs);
    }

    /**
     * Resolves a YouTube page URL to its stream in the background; the stream URL reaches the
     * handler as message 91, the home screen's video URL.
     */
    public void parseYoutubeUrl(String url, Handler handler) {
        cancelYoutubeTask();
        Handler relay = new Handler(Looper.getMainLooper(), msg -> {
            Utils.sendMsg(handler, msg.obj, 91);
            return true;
        });
        youtubeFuture = submit(new UpdateManager.PlaylistLoadTask(url, relay));
    }

    public void cancelRefreshTask() {
        if (refreshFuture != null) {
            refreshFuture.cancel(true);
            refreshFuture = null;
        }
        refreshTask = null;
    }

    public void cancelYoutubeTask() {
        if (youtubeFuture != null) {
            youtubeFuture.cancel(true);
            youtubeFuture = null;
        }
    }

    /**
     * Prepares the login for the page that starts it: device, hosts and the saved account are
     * read, then the translator's init (UpdateManager.TranslationInitTask) runs, whose message 53
     * tells the page to enable and start the login.
     */
    public static final class InitTask implements Runnable {
        public WeakReference<Activity> activity;
        public Handler handler;
        public volatile boolean cancelled;

        public InitTask(Activity activity, Handler handler) {
            this.activity = new WeakReference<>(activity);
            this.handler = handler;
        }

        public void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {
            Activity act = activity.get();
            if (act == null || cancelled) {
                return;
            }
            ExActer acter = ExActer.getIns();
            Context c = act.getApplicationContext();
            acter.activityRef = new WeakReference<>(act);
            acter.contextRef = new WeakReference<>(c);
            acter.handlerRef = new WeakReference<>(handler);
            acter.dev.checkHardware(c);
            acter.hostUtil.init(c, acter.dev.getInnerHost());
            acter.usrInfo.readUserInfo(c);
            if (!cancelled) {
                new UpdateManager.TranslationInitTask(c, handler).run();
            }
        }
    }

    /**
     * After a login: reads the device's public address again and tells the page its country
     * (message 54), which decides the regional notice.
     */
    public static final class RefreshTask implements Runnable {
        public ExActer acter;

        public RefreshTask(ExActer acter) {
            this.acter = acter;
        }

        @Override
        public void run() {
            String[] info = Utils.getPubIPInfo();
            UsrInfo usr = UsrInfo.Ins();
            usr.setIpStr(info[1]);
            usr.setAddStr(info[0]);
            if (TextUtils.isEmpty(info[0]) || acter == null || acter.handlerRef == null) {
                return;
            }
            String[] parts = info[0].trim().split(" ");
            Utils.sendMsg(acter.handlerRef.get(), parts[parts.length - 1], 54);
        }
    }
}
