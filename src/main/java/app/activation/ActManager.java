/*
 * Runs a device's login to a remote API and the side jobs around it, all driven from one shared
 * singleton. LoginTask runs on the worker pool: it logs in, then repeats heartbeat requests in a
 * loop, caches replies on disk and reports results to the registered OnActListener objects.
 * Activity lifecycle callbacks and connectivity broadcasts start and stop that work. When the
 * started-activity count rises from zero, the network receiver is registered; a connectivity
 * broadcast with the network up starts a public-IP lookup and calls startInitTask. When the count
 * falls back to zero, the receiver is unregistered and the running futures are cancelled. Smaller
 * tasks handle card payment, log upload, ping diagnostics, the download speed display and update
 * apk downloads, and startInit requires inited to be true.
 */
package app.activation;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.rendara.R;
import com.rendara.data.Dev;
import com.rendara.data.HttpResult;
import com.rendara.data.NewVodParams;
import com.rendara.data.NewVodRoot;
import com.rendara.data.NewVodSystem;
import com.rendara.data.Params;
import com.rendara.data.PingHelper;
import com.rendara.data.REGCls;
import com.rendara.data.UpdateApp;
import com.rendara.data.UsrInfo;
import com.rendara.interfaces.OnActListener;
import com.rendara.interfaces.OnProgressListener;
import com.rendara.interfaces.OnSpeedListener;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.CYUtil;
import com.rendara.utils.FileLog;
import com.rendara.utils.HostUtil;
import com.rendara.utils.LangUtils;
import com.rendara.utils.MLog;
import com.rendara.utils.OKHttpUtils;
import com.rendara.utils.Utils;
import com.rendara.utils.VAL;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.logging.LogRecord;
import app.logging.LogUploader;
import app.protocol.LoginSession;
import app.protocol.PayResult;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Obtained through getInstance. Its fields are public because the nested task classes read the
 * listener lists, counters, futures and flags directly through their manager reference.
 */
public class ActManager {

    /**
     * Each future holds the handle of the latest task of its kind. The cancel methods cancel the
     * future and null it, and the start methods call them first, so starting a task always
     * replaces an earlier run of the same kind.
     */
    public Future<?> pubIpFuture, feedbackFuture, initFuture, payFuture, speedFuture;
    /**
     * startInit throws IllegalArgumentException while this is false, so it must be set before any
     * login can start.
     */
    public boolean inited;
    /**
     * Keyed by a string per update. When the last started activity stops, every future in this map
     * is cancelled with interruption, but the entries themselves stay in the map.
     */
    public ArrayMap<String, Future<DownloadUpdateTask>> downloadFutures = new ArrayMap<>();
    public ArrayMap<String, DownloadUpdateTask> downloadTasks = new ArrayMap<>();
    public UsrInfo usrInfo  = UsrInfo.Ins();
    public Dev dev = Dev.Ins();
    public HostUtil hostUtil = HostUtil.Ins();
    /**
     * Listener loops throughout the class run up to actListenerCount instead of calling size().
     * The add and delete methods change the count only when the list really changed, which keeps
     * the two equal.
     */
    public ArrayList<OnActListener> actListeners = new ArrayList<>();
    public ArrayList<OnSpeedListener> speedListeners = new ArrayList<>();
    public PayTask payTask;
    public FeedbackTask feedbackTask;
    /**
     * Ten threads shared by login, payment, feedback, public-IP, speed and ping tasks. A running
     * LoginTask keeps one thread busy for as long as it loops, and each login round submits two
     * more ping tasks.
     */
    public ExecutorService workerPool = Executors.newFixedThreadPool(10);
    public ExecutorService downloadPool = Executors.newFixedThreadPool(20);
    public int actListenerCount, speedListenerCount;
    /**
     * Both callback objects keep a back reference to this manager so they can reach its flags,
     * futures and listeners.
     */
    public NetChangeReceiver netReceiver = new NetChangeReceiver(this);
    public LifecycleTracker lifecycleCallbacks = new LifecycleTracker(this);
    public AppAdapter appAdapter = AppAdapter.getInstance();
    /**
     * Set by LoginTask from each parsed reply and cleared by cancelInitTask(true). isLoggedIn
     * reads it, and so do the listener callbacks.
     */
    public AtomicBoolean loggedIn = new AtomicBoolean(false);
    /**
     * LoginTask sets this false when it starts and then to session.isReady() after each reply.
     * NetChangeReceiver only starts an init while it is false.
     */
    public AtomicBoolean initBusy = new AtomicBoolean(false);
    /**
     * While true, startInit still cancels the current login but submits no new LoginTask.
     */
    public AtomicBoolean initDisabled = new AtomicBoolean(false);

    // Uploads the local log file; returns true when the server accepts it.
    public static boolean uploadTextLog(Context ctx) {
        if (ctx == null) return false;
        FileInputStream fis = null;
        try {
            File file = new File(Utils.getRootPath(ctx), "dream_log.txt");
            // A missing or empty log file returns false without sending any request.
            if (!file.exists() || file.length() <= 0) return false;
            fis = new FileInputStream(file);
            // The buffer is sized to the file length and filled by a single read(). Only the len
            // bytes that read returned are decoded and uploaded.
            byte[] buf = new byte[(int) file.length()];
            int len = fis.read(buf);
            if (len <= 0) return false;
            String text = new String(buf, 0, len, StandardCharsets.UTF_8);
            Dev dev = Dev.Ins();
            UsrInfo usr = UsrInfo.Ins();
            // Both ids pass through LogRecord.normalizeId before they are used as header values.
            String appid = LogRecord.normalizeId(dev.getAppID());
            String userid = LogRecord.normalizeId(usr.getUsrID());

            Request.Builder builder = new Request.Builder();
            builder.url(LogUploader.pointed("https://logs.example/submit/text-log"));
            builder.header("appid", appid);
            builder.header("userid", userid);
            // The body is sent as UTF-8 plain text with its trailing newlines removed by
            // LogRecord.trimTrailingNewlines.
            builder.post(RequestBody.create(MediaType.get("text/plain; charset=utf-8"), LogRecord.trimTrailingNewlines(text)));
            Request req = builder.build();
            // try-with-resources closes the response on every path, including the early return
            // false.
            try (Response resp = OKHttpUtils.getIns().getOhc().newCall(req).execute()) {
                // Success needs status 200, a body, and LogUploader.hasLogs accepting the body
                // text. Any other status, and any exception caught below, yields false.
                if (resp.code() == 200 && resp.body() != null && LogUploader.hasLogs(resp.body().string())) return true;
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on every path, including the early returns inside the try, so the input stream
            // is always closed once it is opened.
            if (fis != null) try { fis.close(); } catch (Exception ignored) {}
        }
    }

    // Appends a log entry to the local log file.
    public static void appendLog(Context ctx, String logStr) {
        if (ctx == null) return;
        // start a fresh file once it grows past the size limit
        File file = new File(Utils.getRootPath(ctx), "dream_log.txt");
        // Once the file is larger than VAL.LOG_LIMIT_SIZE it is deleted and recreated empty, so
        // the log starts over instead of being trimmed. A failure to recreate it is ignored
        // because the append-mode FileOutputStream below creates a missing file anyway.
        if (file.length() > VAL.LOG_LIMIT_SIZE) {
            file.delete();
            try {
                file.createNewFile();
            } catch (Exception e) {
            }
        }
        StringBuilder sb = new StringBuilder();
        FileOutputStream fos = null;
        try {
            String packageName = ctx.getPackageName();
            // Each entry starts with a blank line, followed by labelled lines for the GMT+8 time,
            // package name, version code and message. Entries are always appended to the end of
            // the file.
            sb.append("\n");
            sb.append("\ntime: ").append(Utils.genGMT8_FullTime()).append("\napp: ")
                    .append(packageName).append("\nversion: ")
                    .append(Utils.getVerCode(ctx, packageName)).append("\nlog: ")
                    .append(logStr);
            fos = new FileOutputStream(file, true);
            // Write errors are only logged. The caller is not told whether the entry reached the
            // file.
            fos.write(sb.toString().getBytes());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            MLog.e("ActCls", "wLog error");
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * A null or duplicate listener is ignored, and the counter rises only when an item is really
     * added. The counter must track the list size because every notification loop is bounded by
     * it.
     */
    public void addActListener(OnActListener listener) {
        if (listener == null || actListeners == null) return;
        if (!actListeners.contains(listener)) {
            actListeners.add(listener);
            actListenerCount++;
        }
    }

    /**
     * Same duplicate rule as addActListener. speedListenerCount bounds the loop in
     * SpeedMonitorTask.
     */
    public void addSpeedListener(OnSpeedListener listener) {
        if (listener == null || speedListeners == null) return;
        if (!speedListeners.contains(listener)) {
            speedListeners.add(listener);
            speedListenerCount++;
        }
    }

    /**
     * Submitted by startPayTask. It sends one card payment request with the current user
     * credentials, then reports the outcome to the activity listeners through onPay. release runs
     * in finally and clears every reference, so an instance is only good for one run.
     */
    public static final class PayTask implements Runnable {

        public ActManager manager;
        public String cardSn, cardPwd;
        public Context context;

        public PayTask(ActManager manager, Context context, String cardSn, String cardPwd) {
            this.context = context;
            this.cardSn = cardSn;
            this.cardPwd = cardPwd;
            this.manager = manager;
        }

        public final void release() {
            context = null;
            manager = null;
            cardPwd = null;
            cardSn = null;
        }

        @Override
        public final void run() {
            try {
                REGCls regCls = new REGCls();
                Params paramCls = new Params();
                // The request carries the user's id, password, serial, token and MAC together with
                // the card serial and card password.
                paramCls.setClient_id(manager.usrInfo.getUsrID());
                paramCls.setPassword(manager.usrInfo.getUsrPS());
                paramCls.setSn(manager.usrInfo.getUsrSN());
                paramCls.setToken(manager.usrInfo.getUsrTOKEN());
                paramCls.setCard_sn(cardSn);
                paramCls.setCard_pwd(cardPwd);
                paramCls.setDevice_id(manager.usrInfo.getUsrMAC());
                paramCls.setHardware(Dev.Ins().getHardware());
                paramCls.setVersion(Dev.Ins().getVerCode());
                com.rendara.data.System ss = new com.rendara.data.System();
                ss.setFrom(manager.dev.getAppID());
                ss.setVersion("V1");
                regCls.setMethod("1-1-6");
                regCls.setSystem(ss);
                regCls.setParams(paramCls);
                // CYUtil.genS returns a pair: element 1 is written as the request time and element
                // 0 as the signature, both for method "1-1-6".
                String[] ss2 = CYUtil.genS("1-1-6");
                regCls.getSystem().setTime(ss2[1]);
                regCls.getSystem().setSign(ss2[0]);
                // For device types other than 17177172 and 17177173, buildRegJson serializes
                // "1-1-6" with Gson version 1.4.
                String regJson = manager.buildRegJson("1-1-6", regCls);
                String.format("PayTask regJson -> %s", regJson);
                // up to four attempts until a response arrives
                String apiHost = manager.hostUtil.getCurApiHost();
                // i starts at 0 and the loop stops on the first non-empty reply or when i passes
                // 3. That is at most four requests to the same API host, and valStr can still be
                // empty after the last one.
                int i = 0;
                String valStr;
                do {
                    valStr = OKHttpUtils.getIns().getJsonUrlStr(apiHost, regJson);
                    if (!TextUtils.isEmpty(valStr)) break;
                    i++;
                } while (i <= 3);
                String.format("PayTask valStr -> %s", valStr);
                boolean payOk;
                String msg;
                // The payment counts as successful only when the parsed status equals one fixed
                // literal. Otherwise the listeners receive the API host, the request JSON and the
                // raw reply joined by newlines instead of the success string.
                PayResult result = new PayResult();
                result.parse(valStr);
                msg = context.getString(R.string.pay_success);
                payOk = true;
                if (TextUtils.isEmpty(result.status) || !result.status.equals("成功")) {
                    msg = String.format("%s\n%s\n%s", apiHost, regJson, valStr);
                    payOk = false;
                }
                i = 0;
                // Listeners are called on the worker thread, not the main thread. Any UI work they
                // do must be posted by the listener itself.
                while (i < manager.actListenerCount) {
                    OnActListener listener = this.manager.actListeners.get(i);
                    if (listener != null) listener.onPay(payOk, msg);
                    i++;
                }
                result.status = null;
                result.msg = null;
                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                release();
            }
        }
    }

    /**
     * Started by startFeedbackTask. It uploads the local log file and tells every activity
     * listener through onFeedBackLogNotify whether the upload worked.
     */
    public static final class FeedbackTask implements Runnable {
        public ActManager manager;
        public Context context;

        public FeedbackTask(ActManager manager, Context context) {
            this.manager = manager;
            this.context = context;
        }

        public final void release() {
            context = null;
            manager = null;
        }

        @Override
        public final void run() {
            try {
                // i counts down from 3 on each failure, and the loop runs while i stays at or
                // above 0. Failures take i through 2, 1, 0 and then -1, so the upload is tried at
                // most four times.
                int i = 3;
                boolean isOk = false;
                String result;
                // up to four upload attempts
                do {
                    isOk = uploadTextLog(context);
                    if (!isOk) {
                        i--;
                    } else {
                        break;
                    }
                } while (i >= 0);
                // The message is the feedback title plus the ok or bad text, followed by four
                // newlines.
                result = String.format("%s %s\n\n\n\n", context.getString(R.string.feedback), context.getString(isOk ? R.string.feedback_ok : R.string.feedback_bad));
                i = 0;
                while (i < manager.actListenerCount) {
                    OnActListener listener = manager.actListeners.get(i);
                    if (listener != null) listener.onFeedBackLogNotify(result);
                    i++;
                }
                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                release();
            }
        }
    }

    /**
     * Submitted by NetChangeReceiver each time the network becomes available. It looks up the
     * public IP and address text and stores them in UsrInfo, persists only the values that pass
     * ipIsOK or addrIsOK, and then calls onPubIpAddOver on every listener.
     */
    public static final class PubIpTask implements Runnable {
        public ActManager manager;
        public Context context;

        public PubIpTask(ActManager manager, Context context) {
            this.manager = manager;
            this.context = context;
        }

        public final void release() {
            manager = null;
            context = null;
        }

        @Override
        public final void run() {
            try {
                int i = 0;
                // Utils.getPubIPInfo returns the address text at index 0 and the IP at index 1.
                String[] res = Utils.getPubIPInfo();
                UsrInfo usrInfo= UsrInfo.Ins();
                usrInfo.setIpStr(res[1]);
                usrInfo.setAddStr(res[0]);
                AppAdapter appAdapter = AppAdapter.getInstance();
                if (usrInfo.ipIsOK()) {
                    appAdapter.saveStr(context.getString(R.string.uip), usrInfo.getIpStr());
                }
                if (usrInfo.addrIsOK()) {
                    appAdapter.saveStr(context.getString(R.string.uaddr), usrInfo.getAddStr());
                }
                while (i < manager.actListenerCount) {
                    manager.actListeners.get(i).onPubIpAddOver();
                    i++;
                }
                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                release();
            }
        }
    }

    /**
     * Tracks which activities exist and how many are started. Registering the network receiver and
     * cancelling the background work both hang on the started count crossing zero.
     */
    public static final class LifecycleTracker implements Application.ActivityLifecycleCallbacks {
        public CopyOnWriteArrayList<Activity> activities;
        public ActManager manager;
        /**
         * The app_inited preference is removed only once for the life of this tracker. LoginTask
         * then sees it missing and clears the cached notice and image preferences once.
         */
        public boolean startNotified;
        public AtomicInteger startedCount;
        /**
         * Keeps only the first activity ever created; later creations never replace it. It is a
         * weak reference, so it does not keep that activity alive.
         */
        public WeakReference<Activity> currentActivity;

        public LifecycleTracker(ActManager manager) {
            this.manager = manager;
            startNotified = false;
            currentActivity = null;
            startedCount = new AtomicInteger(0);
            new AtomicInteger(0);
            activities = new CopyOnWriteArrayList<>();
        }

        @Override
        public final void onActivityStarted(Activity activity) {
            Objects.toString(activity);
            // Adding only when absent keeps a restarted activity from being listed twice by this
            // path. onActivityStopped depends on this list to decide whether to count a stop.
            if (activities.indexOf(activity) < 0) activities.add(activity);
            int startedCountNum = startedCount.get();
            // The receiver is registered only on the step from zero started activities to one. For
            // example, the first start sees 0, registers and leaves the count at 1; a second
            // activity starting sees 1 and only raises the count to 2.
            if (startedCountNum <= 0) {
                // first visible activity: clear the init flag once and listen for network changes
                if (!startNotified) {
                    if (manager.appAdapter != null) manager.appAdapter.remove(activity.getString(R.string.app_inited));
                    startNotified = true;
                }

                if (manager != null) {
                    Context context = activity.getApplicationContext();
                    if(context != null && manager.netReceiver != null) {
                        IntentFilter filter = new IntentFilter();
                        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                        // The application context is used for both registration and
                        // unregistration, so the receiver is tied to the application and not to a
                        // single activity.
                        context.registerReceiver(manager.netReceiver, filter);
                    }
                }
            }
            startedCount.incrementAndGet();
        }

        @Override
        public final void onActivityStopped(Activity activity) {
            String entryMsg = "onActivityStopped " + activity;
            MLog.d("ActCls", entryMsg);
            // Stops of activities missing from the list are ignored, so the counter drops only for
            // activities this tracker has recorded.
            if (activities.indexOf(activity) < 0) return;
            int n = startedCount.decrementAndGet();
            if (n <= 0) {
                // no activity left visible: stop listening and cancel running work
                try {
                    Context context = activity.getApplicationContext();
                    MLog.d("ActCls", "unRegReceiver");
                    if (context != null && manager != null) {
                        context.unregisterReceiver(manager.netReceiver);
                    }
                } catch (Exception ex) {
                }

                if (manager == null) return;
                // cancelInitTask(true) also clears loggedIn. Once no activity is visible, the
                // device counts as logged out until a new LoginTask succeeds.
                manager.cancelFeedbackTask();
                manager.cancelInitTask(true);
                manager.cancelPayTask();
                manager.cancelSpeedMonitor();
                if (manager.downloadFutures == null || manager.downloadFutures.isEmpty()) return;
                // Each download future is cancelled with interruption. Its DownloadUpdateTask then
                // leaves through an exception or the interrupt and releases its references in its
                // own finally.
                for (String key : manager.downloadFutures.keySet()) {
                    Future<?> future = manager.downloadFutures.getOrDefault(key, null);
                    if (future != null) future.cancel(true);
                }
            }
        }

        @Override
        public final void onActivityPaused(Activity activity) {
            Objects.toString(activity);
        }

        @Override
        public final void onActivityResumed(Activity activity) {
            Objects.toString(activity);
        }

        @Override
        public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public final void onActivityDestroyed(Activity activity) {
            Objects.toString(activity);
            // Only removal happens here. The started count is changed only by the start and stop
            // callbacks.
            if (activities.indexOf(activity) >= 0) activities.remove(activity);
        }

        @Override
        public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            Objects.toString(activity);
            if (currentActivity == null) {
                // Set only while the reference is still null, so it keeps pointing at the first
                // created activity.
                currentActivity = new WeakReference<>(activity);
            }
            activities.add(activity);
        }
    }

    /**
     * Registered by LifecycleTracker while any activity is started. It listens only for
     * connectivity changes and ignores every other action.
     */
    public static final class NetChangeReceiver extends BroadcastReceiver {

        public ActManager manager;

        public NetChangeReceiver(ActManager manager) {
            this.manager = manager;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (manager == null) {
                return;
            }
            String act = intent.getAction();
            if (TextUtils.isEmpty(act)) {
                return;
            }
            if (act.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Only the network becoming available triggers work. A broadcast about losing
                // connectivity does nothing here.
                if (Utils.isNetAvailable(context)) {
                    // Any earlier lookup is cancelled before a new one is submitted, so at most
                    // one PubIpTask is tracked at a time.
                    if (manager.pubIpFuture != null) {
                        manager.pubIpFuture.cancel(true);
                        manager.pubIpFuture = null;
                    }
                    manager.pubIpFuture = manager.submitTask(new PubIpTask(manager, context));
                    // The init runs only while initBusy is false. Locking the manager uses the
                    // same monitor as the synchronized startInitTask, setInitBusy and setLoggedIn.
                    // Because forceStop is false, startInit also returns at once if an init future
                    // already exists.
                    if (manager.initBusy == null || !manager.initBusy.get()) {
                        MLog.d("ActCls", "onReceive startInitTask");
                        ActManager target = manager;
                        synchronized (target) {
                            MLog.d("ActCls", "startInitTask");
                            target.startInitTask(context, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * These static accessors are how LoginTask reaches the manager's singletons and JSON builder,
     * as in manager.getDev(manager).
     */
    public static Dev getDev(ActManager instance) {
        return instance.dev;
    }

    public static HostUtil getHostUtil(ActManager instance) {
        return instance.hostUtil;
    }

    public static AppAdapter getAppAdapter(ActManager instance) {
        return instance.appAdapter;
    }

    public static String buildRegJsonFor(ActManager instance, String method, REGCls regCls) {
        return instance.buildRegJson(method, regCls);
    }

    /**
     * The login state machine, submitted by startInit. A round sends login ("1-1-2" or "1-1-9") or
     * heartbeat ("1-1-3"), parses the reply into a LoginSession, updates loggedIn and initBusy,
     * and notifies listeners. Leaving the labelled block starts another round, and return ends the
     * task. Cancelling the future interrupts the thread, and the next Thread.sleep then throws and
     * ends the loop through the catch. finish always runs.
     */
    public static final class LoginTask implements Runnable {
        public ActManager manager;
        public boolean running;
        public Context context;
        public String userId, password;
        public PingHelper pingCurHost, pingDns;

        public LoginTask(ActManager manager, Context context, String userId, String password) {
            this.manager = manager;
            this.running = true;
            this.userId = userId;
            this.password = password;
            this.context = context;
        }

        /**
         * Writes the output collected by the two ping helpers into the log. Exceptions are
         * swallowed because a helper may be null or still running.
         */
        public final void logPingQueues() {
            try {
                String pingCurHostStr = pingCurHost.getQueue();
                if (!TextUtils.isEmpty(pingCurHostStr)) {
                    String pingCurHostStr2 = String.format("%s", pingCurHostStr);
                    MLog.dWithLog("ActCls", pingCurHostStr2);
                }
            } catch (Exception ex) {
            }
            try {
                String pingDnsStr = pingDns.getQueue();
                if (!TextUtils.isEmpty(pingDnsStr)) {
                    String pingDnsStr2 = String.format("%s", pingDnsStr);
                    MLog.dWithLog("ActCls", pingDnsStr2);
                }
            } catch (Exception ex) {
            }
        }

        /**
         * Stops the loop flag and releases both ping helpers. It drops every reference, so the
         * task cannot be run again.
         */
        public final void finish() {
            running = false;
            try {
                pingCurHost.release();
            } catch (Exception e) {
            }
            try {
                pingDns.release();
            } catch (Exception e) {
            }
            pingDns = null;
            pingCurHost = null;
            context = null;
            manager = null;
        }

        /**
         * Releases only the ping helpers and keeps the task usable. Each round calls it before
         * starting fresh pings.
         */
        public final void releasePingHelpers() {
            try {
                pingCurHost.release();
            } catch (Exception e) {
            }
            try {
                pingDns.release();
            } catch (Exception e) {
            }
            pingDns = null;
            pingCurHost = null;
        }

        @Override
        public final void run() {
            try {
                // initBusy is cleared first, so a connectivity broadcast can try to start an init
                // while this one is still getting ready. startInit still refuses as long as
                // initFuture is set.
                setInitBusy(manager, false);
                // The hardware check, host setup and re-read of the stored user info must happen
                // before the request fields below read the device and user values.
                manager.getDev(manager).checkHardware(context);
                manager.getHostUtil(manager).init(context, manager.getDev(manager).getInnerHost());
                manager.usrInfo.reset();
                manager.usrInfo.readUserInfo(context);
                // Explicit credentials replace the stored id and password and clear the token.
                // Both cache files are deleted so replies cached for the previous account are not
                // replayed.
                if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(password)) {
                    manager.usrInfo.setUsrID(userId);
                    manager.usrInfo.setUsrPS(password);
                    manager.usrInfo.setUsrTOKEN("");
                    Utils.deleteFilePath(manager.usrInfo.getCacheLoginPath(context));
                    Utils.deleteFilePath(manager.usrInfo.getCacheHeartPath(context));
                }
                manager.usrInfo.toString();
                Params paramCls = new Params();
                paramCls.setDevice_id(manager.usrInfo.getUsrMAC());
                paramCls.setSn(manager.usrInfo.getUsrSN());
                paramCls.setVersion(manager.getDev(manager).getVerCode());
                paramCls.setHardware(manager.getDev(manager).getHardware());
                com.rendara.data.System ss = new com.rendara.data.System();
                ss.setFrom(manager.getDev(manager).getAppID());
                ss.setVersion("V1");
                REGCls regCls = new REGCls();
                regCls.setSystem(ss);
                regCls.setParams(paramCls);
                String method;

                // The device type selects the flow. Type 17177171 skips the server entirely,
                // 17177173 logs in with "1-1-9", and 17177172 and every other type use "1-1-2".
                switch (manager.getDev(manager).getDevType()) {
                    case 17177171: {
                        // this device type needs no server login
                        String packageName = context.getPackageName();
                        // For this type every user field is set to the package name and listeners
                        // get onAct(true, null). cancelInitTask(false) drops the future without
                        // clearing loggedIn, and the return below still runs finish.
                        setLoggedIn(manager, true);
                        manager.usrInfo.setUsrSN(packageName);
                        manager.usrInfo.setUsrTOKEN(packageName);
                        manager.usrInfo.setUsrPS(packageName);
                        manager.usrInfo.setUsrID(packageName);
                        for (int i = 0; i < manager.actListenerCount; ++i) {
                            OnActListener actListener = manager.actListeners.get(i);
                            if (actListener != null) {
                                actListener.onAct(manager.isLoggedIn(), null);
                            }
                        }
                        manager.cancelInitTask(false);
                    }
                    return;
                    case 17177172: {
                        method = "1-1-2";
                    } break;
                    case 17177173: {
                        method = "1-1-9";
                    } break;
                    default: {
                        method = "1-1-2";
                    } break;
                }
                // method used whenever a fresh login is needed
                String loginMethod = method;
                // Counts how many more host switches are allowed before a failed reply stops being
                // retried on another host. It is refilled after every handled reply.
                int apiHostsNum = manager.getHostUtil(manager).getApiHostNum();

                // set right after a successful login, so the token check is skipped once
                boolean isRet = false;
                LoginSession session = new LoginSession(context, manager.usrInfo.getUsrID(), manager.usrInfo.getUsrPS());
                String cacheLoginStr = manager.usrInfo.getCacheLoginPath(context);
                String cacheHeartStr = manager.usrInfo.getCacheHeartPath(context);
                String cacheLogin = Utils.getFileContentForPath(cacheLoginStr);
                String cacheHeart = Utils.getFileContentForPath(cacheHeartStr);
                boolean fromCache = false;
                // Cached replies are replayed only when both the login and heartbeat caches are
                // non-empty. The session is then preloaded by parsing the cached login as "1-1-2"
                // and the cached heartbeat as "1-1-3".
                if (!TextUtils.isEmpty(cacheLogin) && !TextUtils.isEmpty(cacheHeart)) {
                    fromCache = true;
                }
                if(fromCache) {
                    session.parseResult(cacheLogin, "1-1-2");
                    session.parseResult(cacheHeart, "1-1-3");
                    session.finishCacheLoad();
                }
                String runTmp = context.getString(R.string.app_inited);
                boolean appInited = manager.appAdapter.getB(runTmp);
                // The app_inited flag is missing after LifecycleTracker removes it on the first
                // start. The first login after that clears the stored notice text, notice duration
                // and cached image URLs, then sets the flag again.
                if (!appInited) {
                    manager.appAdapter.remove(context.getString(R.string.notice_text));
                    manager.appAdapter.remove(context.getString(R.string.notice_duration));
                    manager.appAdapter.remove(context.getString(R.string.cache_img_urls));
                    manager.appAdapter.saveB(runTmp, true);
                }
                // When getApiHostsNoDataApi is true and no API host has been saved by an earlier
                // login, replies are fetched from the network even if cache files exist.
                if (manager.getHostUtil(manager).getApiHostsNoDataApi()) {
                    String hostTmp3 = manager.appAdapter.getStr(context.getString(R.string.cache_spec_api_hosts));
                    if (TextUtils.isEmpty(hostTmp3)) {
                        fromCache = false;
                    }
                }
                // login / heartbeat loop; leaving the block early starts the next round
                while (true) {
                    request: {
                        // An expired token, unless this round directly follows a login, logs the
                        // device out, deletes both caches and falls back to the login method
                        // without cache.
                        if (manager.usrInfo.tokenExpired() && !isRet) {
                            setLoggedIn(manager, false);
                            Utils.deleteFilePath(cacheLoginStr);
                            Utils.deleteFilePath(cacheHeartStr);
                            method = loginMethod;
                            fromCache = false;
                        }
                        String[] arrTmp3 = CYUtil.genS(method);
                        paramCls.setClient_id(manager.usrInfo.getUsrID());
                        // The password comes from the session, not from UsrInfo. Time, signature
                        // and nonce are regenerated every round, so each request is signed anew.
                        paramCls.setPassword(session.getPassword());
                        ss.setTime(arrTmp3[1]);
                        ss.setSign(arrTmp3[0]);
                        ss.setNonce(Utils.genNonceStr());
                        paramCls.setToken(manager.usrInfo.getUsrTOKEN());
                        regCls.setMethod(method);
                        String jsonStr = manager.buildRegJsonFor(manager,  method, regCls);
                        // The previous round's ping helpers are released before new pings start:
                        // one to the current API host and one to 8.8.8.8. Their output is logged
                        // on failure, and a DNS ping at 100 percent loss adds the net_bad tip.
                        releasePingHelpers();
                        String apiHost = manager.getHostUtil(manager).getCurApiHost();
                        MLog.d("ActCls", "apiHost = " + apiHost);
                        pingCurHost = manager.startPing(manager, apiHost);
                        pingDns = manager.startPing(manager, "8.8.8.8");
                        // up to four attempts until a result arrives
                        int i = 0;
                        HttpResult httpResult = null;
                        String valStr;
                        String errMsgFmt;
                        // In cache mode an HttpResult is built locally with code Integer.MAX_VALUE
                        // and the cached login or heartbeat body. Any other method gets no body
                        // set. Otherwise the request goes to the current API host. The loop stops
                        // on the first non-empty body or after four tries.
                        while (true) {
                            if (fromCache) {
                                httpResult = new HttpResult();
                                httpResult.setCode(Integer.MAX_VALUE);
                                String v = null;
                                switch (method) {
                                    case "1-1-2": v = "0"; break;
                                    case "1-1-3": v = "1"; break;
                                }
                                if (v != null) {
                                    switch (v) {
                                        case "0": httpResult.setResult(cacheLogin); break;
                                        case "1": httpResult.setResult(cacheHeart); break;
                                    }
                                }
                            } else {
                                httpResult = OKHttpUtils.getIns().getJsonUrlStrNew(apiHost, jsonStr, manager, context);
                            }
                            valStr = httpResult.getResult();
                            if (!TextUtils.isEmpty(valStr)) break;
                            i++;
                            if (i > 3) break;
                        }
                        int code = httpResult.getCode();
                        errMsgFmt = "ipaddr=%s %s\nhost=%s\nmethod=%s\ncode:%d\nerr:%s\nvalStr=%s";
                        String strLog = String.format(Locale.getDefault(), errMsgFmt, manager.usrInfo.getIpStr(), manager.usrInfo.getAddStr(), apiHost, method, code, httpResult.getErrMsg(), valStr);
                        MLog.dWithLog("ActCls", strLog);
                        // An empty or error reply starts a log upload and logs the ping output. A
                        // host switch happens only while switches remain and the code is at most
                        // 602, so a replayed cache reply with code Integer.MAX_VALUE never
                        // switches host.
                        if (TextUtils.isEmpty(valStr) || Utils.jsonIsErr(valStr)) {
                            manager.startFeedbackTask(context);
                            long t = System.currentTimeMillis();
                            logPingQueues();
                            t = System.currentTimeMillis() - t;
                            // try the next api host while hosts remain and the error allows it
                            if (--apiHostsNum >= 0 && code <= 602) {
                                // The wait makes up the remainder of five seconds after the time
                                // spent logging pings. For example, 1200 ms of ping logging gives
                                // a 3800 ms sleep, and logging longer than five seconds gives no
                                // sleep.
                                long max = Math.max(5000L - t, 0L);
                                MLog.eWithLog("ActCls", "server data empty, sleep " + max);
                                Thread.sleep(max);
                                manager.getHostUtil(manager).switchNextApiHost();
                                isRet = false;
                                break request;
                            }
                            MLog.eWithLog("ActCls", "server data empty, timeout, needn't retry");
                        }
                        apiHostsNum = manager.getHostUtil(manager).getApiHostNum();
                        String typeStr4;
                        // Maps the method to its handler: "0" for login "1-1-2", "1" for heartbeat
                        // "1-1-3", "2" for login "1-1-9". Any other method only resets isRet.
                        switch (method) {
                            case "1-1-2":  typeStr4 = "0"; break;
                            case "1-1-3":  typeStr4 = "1"; break;
                            case "1-1-9":  typeStr4 = "2"; break;
                            default:       typeStr4 = null; break;
                        }
                        if (typeStr4 != null) {
                            switch (typeStr4) {
                                case "0": {
                                    // The login reply sets both flags. On success, a fresh reply
                                    // is cached, the working host is recorded when
                                    // getApiHostsNoDataApi is true, and the next round becomes a
                                    // heartbeat with isRet set.
                                    setLoggedIn(manager, session.parseResult(valStr, method));
                                    setInitBusy(manager, session.isReady());
                                    manager.isLoggedIn();
                                    if (manager.isLoggedIn()) {
                                        if (!TextUtils.isEmpty(valStr) && !fromCache) {
                                            Utils.saveFileContentForPath(cacheLoginStr, valStr);
                                        }
                                        if (manager.getHostUtil(manager).getApiHostsNoDataApi()) {
                                            manager.getHostUtil(manager).setHostForCurApi(apiHost);
                                            manager.appAdapter.saveStr(context.getString(R.string.cache_spec_api_hosts), apiHost);
                                        }
                                        method = "1-1-3";
                                        isRet = true;
                                    } else {
                                        // When the failed login needs a password, the task waits
                                        // 30 seconds and starts another login round without
                                        // notifying the listeners.
                                        if (manager.usrInfo.isNeedPS()) {
                                            MLog.dWithLog("ActCls", "isNeedPS, login again");
                                            Thread.sleep(1 * 30_000);
                                            isRet = false;
                                            break request;
                                        }
                                        isRet = false;
                                    }
                                    // Each listener receives the login outcome through onAct. The
                                    // no_act_tips text carries user id, serial, error code,
                                    // message plus HTTP code, MAC and hardware, followed by
                                    // optional info and image callbacks.
                                    i = 0;
                                    while (i < manager.actListenerCount) {
                                        OnActListener actListener = manager.actListeners.get(i);
                                        if (actListener != null) {
                                            if (pingDns != null && pingDns.getLossPkgNum() == 100) {
                                                session.addTips(context.getString(R.string.net_bad));
                                            }
                                            String actInfo = context.getString(R.string.no_act_tips, manager.usrInfo.getUsrID(), manager.usrInfo.getUsrSN(), session.getErrCode(), session.getMsg() + "-" + httpResult.getCode(), manager.usrInfo.getUsrMAC(), manager.getDev(manager).getHardware());
                                            manager.usrInfo.setMsgStr(session.getMsg() + "-" + httpResult.getCode());
                                            actListener.onAct(manager.isLoggedIn(), actInfo);
                                            if (session.hasInfo()) actListener.onInfo(session.getInfoText(), session.getInfoExtra());
                                            if (session.hasImg()) actListener.onImg(manager.getAppAdapter(manager).getSysImgUrls(context));
                                        }
                                        i++;
                                    }
                                } break;
                                case "1": {
                                    // A heartbeat reply that keeps the device logged in is cached
                                    // when it was fetched, and listeners get info, images and
                                    // onToken. Replies read back from the cache are never written
                                    // again.
                                    setLoggedIn(manager, session.parseResult(valStr, method));
                                    setInitBusy(manager, session.isReady());
                                    manager.isLoggedIn();
                                    if (manager.isLoggedIn()) {
                                        if (manager.getHostUtil(manager).getApiHostsNoDataApi()) {
                                            manager.getHostUtil(manager).setHostForCurApi(apiHost);
                                            manager.appAdapter.saveStr(context.getString(R.string.cache_spec_api_hosts), apiHost);
                                        }
                                        if (!TextUtils.isEmpty(valStr) && !fromCache) {
                                            Utils.saveFileContentForPath(cacheHeartStr, valStr);
                                        }
                                        i = 0;
                                        while (i < manager.actListenerCount) {
                                            OnActListener actListener = manager.actListeners.get(i);
                                            if (actListener != null) {
                                                if (session.hasInfo()) actListener.onInfo(session.getInfoText(), session.getInfoExtra());
                                                if (session.hasImg()) actListener.onImg(manager.getAppAdapter(manager).getSysImgUrls(context));
                                                actListener.onToken();
                                            }
                                            i++;
                                        }
                                    }
                                    // A relogin request or a failed heartbeat drops the cache and
                                    // switches back to "1-1-2". This uses "1-1-2" even on devices
                                    // that first logged in with "1-1-9".
                                    if (session.needRelogin() || !manager.isLoggedIn()) {
                                        fromCache = false;
                                        method = "1-1-2";
                                        isRet = false;
                                        break request;
                                    }
                                    // After a good heartbeat, the data host is synced to the
                                    // current API host and the task sleeps for the session's
                                    // heartbeat interval before the next round. Cancelling the
                                    // future during this sleep ends the task.
                                    manager.getHostUtil(manager).syncApiAndDataHost(manager.getHostUtil(manager).getCurApiHost());
                                    Thread.sleep(session.getHeartInterval());
                                    isRet = false;
                                    fromCache = false;
                                } break;
                                case "2": {
                                    // The "1-1-9" reply is cached on success and written to
                                    // login_log_name.log on failure. Listeners and update
                                    // notifications follow. cancelInitTask(true) then clears
                                    // loggedIn, so the check below takes the logged-out path and
                                    // the task ends.
                                    setLoggedIn(manager, session.parseResult(valStr, method));
                                    setInitBusy(manager, session.isReady());
                                    if (manager.isLoggedIn()) {
                                        if (!TextUtils.isEmpty(valStr) && !fromCache) {
                                            Utils.saveFileContentForPath(cacheLoginStr, valStr);
                                        }
                                    } else {
                                        FileLog fileLog = new FileLog(context, "login_log_name.log", 0);
                                        fileLog.writeLog(strLog);
                                        fileLog.release();
                                    }
                                    i = 0;
                                    while (i < manager.actListenerCount) {
                                        OnActListener actListener = manager.actListeners.get(i);
                                        if (actListener != null) {
                                            String actInfo = context.getString(R.string.no_act_tips, manager.usrInfo.getUsrID(), manager.usrInfo.getUsrSN(), session.getErrCode(), session.getMsg() + "-" + httpResult.getCode(), manager.usrInfo.getUsrMAC(), manager.getDev(manager).getHardware());
                                            actListener.onAct(manager.isLoggedIn(), actInfo);
                                            if (session.hasInfo()) actListener.onInfo(session.getInfoText(), session.getInfoExtra());
                                            if (session.hasImg()) actListener.onImg(manager.getAppAdapter(manager).getSysImgUrls(context));
                                        }
                                        i++;
                                    }
                                    List<UpdateApp> updateApps = session.getUpdateApps();
                                    int updateAppNum = 0;
                                    if (updateApps != null) {
                                        updateAppNum = updateApps.size();
                                    }
                                    String updateAppNumStr = String.format("updateAppNum=%s", updateAppNum);
                                    MLog.d("ActCls", updateAppNumStr);
                                    for (i = 0; i < updateAppNum; ++i) {
                                        UpdateApp update = updateApps.get(i);
                                        manager.notifyUpdateAvailable(update);
                                    }
                                    manager.cancelInitTask(true);
                                    isRet = false;
                                } break;
                                default: {
                                    isRet = false;
                                } break;
                            }
                        } else {
                            isRet = false;
                        }
                        // Still logged in: every update app the session reports is passed to the
                        // listeners, and this happens on every successful round. The next round
                        // then starts.
                        manager.isLoggedIn();
                        if (manager.isLoggedIn()) {
                            List<UpdateApp> updateApps = session.getUpdateApps();
                            int updateAppNum = 0;
                            if (updateApps != null) {
                                updateAppNum = updateApps.size();
                            }
                            for (i = 0; i < updateAppNum; ++i) {
                                UpdateApp update = updateApps.get(i);
                                manager.notifyUpdateAvailable(update);
                            }
                            break request;
                        }
                        // not logged in: send the feedback log and stop
                        manager.startFeedbackTask(context);
                        String fbLoginStr = context.getString(R.string.feedback_start_tips);
                        i = 0;
                        while (i < manager.actListenerCount) {
                            OnActListener actListener = manager.actListeners.get(i);
                            if (actListener != null) {
                                actListener.onFeedBackLogNotify(fbLoginStr);
                            }
                            i++;
                        }
                        Utils.deleteFilePath(cacheLoginStr);
                        Utils.deleteFilePath(cacheHeartStr);
                        manager.cancelInitTask(true);
                        return;
                    }
                    // The running flag is checked only between rounds. finish sets it false, and
                    // an interrupt stops a round sooner through the throwing Thread.sleep calls.
                    if (!running) {
                        Thread.sleep(1);
                        return;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                finish();
            }
        }
    }

    /**
     * Returns null for an empty host. Otherwise the helper is marked running before its
     * PingHostTask is submitted to the worker pool, and PingHostTask sets running false when it
     * finishes.
     */
    public static PingHelper startPing(ActManager manager, String url) {
        PingHelper pingHelper = null;
        if (!TextUtils.isEmpty(url)) {
            pingHelper = new PingHelper();
            pingHelper.setRunning(true);
            pingHelper.setHost(url);
            pingHelper.setTask(manager.submitTask(new PingHostTask(pingHelper)));
        }
        return pingHelper;
    }

    /**
     * Locks the manager so these flag writes share one monitor with startInit, startInitTask and
     * NetChangeReceiver.
     */
    public static void setInitBusy(ActManager manager, boolean initBusy) {
        synchronized (manager) {
            if (manager.initBusy != null) {
                manager.initBusy.set(initBusy);
            }
        }
    }

    public static void setLoggedIn(ActManager manager, boolean loggedIn) {
        synchronized (manager) {
            if (manager.loggedIn != null) {
                manager.loggedIn.set(loggedIn);
            }
        }
    }

    /**
     * Pings the helper's host four times with the system ping command. It stores the command and
     * its output in the helper's queue and the packet-loss percentage in lossPkgNum, and it always
     * marks the helper as no longer running.
     */
    public static final class PingHostTask implements Runnable {
        public PingHelper pingHelper;

        public PingHostTask(PingHelper pingHelper) {
            this.pingHelper = pingHelper;
        }

        @Override
        public final void run() {
            String queue = "";
            Process process = null;
            BufferedReader reader = null;
            try {
                String host = pingHelper.getHost();
                queue = host;
                String normalizedHost;
                int startIdx;
                if (host.startsWith("http://")) {
                    startIdx = 7;
                } else {
                    if (host.startsWith("https://")) {
                        startIdx = 8;
                    } else {
                        startIdx = 0;
                    }
                }
                // keep only the host part, without scheme, port and path
                StringBuilder hostBuilder = new StringBuilder();
                char[] chars = host.toCharArray();
                int len = chars.length;
                for (int i = startIdx; i < len; ++i) {
                    char c = chars[i];
                    if (c != ':' && c != '/') {
                        hostBuilder.append(c);
                    } else {
                        break;
                    }
                }
                normalizedHost = hostBuilder.toString().trim();
                queue = normalizedHost;
                MLog.d("ActCls", "PingHostTask " + normalizedHost);
                if (!TextUtils.isEmpty(normalizedHost)) {
                    String cmd = String.format("\nping -c 4 %s\n", normalizedHost);
                    // The host is passed as its own argument, not through a shell. waitFor returns
                    // only after all four pings end, and the output is read after that.
                    process = Runtime.getRuntime().exec(new String[]{"ping", "-c", "4", normalizedHost});
                    process.waitFor();
                    reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    hostBuilder.setLength(0);
                    hostBuilder.append("\n");
                    hostBuilder.append(cmd);
                    ArrayList<String> lines = new ArrayList<>();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        MLog.d("ActCls", "PingHostTask result: " + line);
                        hostBuilder.append("\t");
                        hostBuilder.append(line);
                        hostBuilder.append("\n");
                        lines.add(line);
                    }
                    queue = hostBuilder.toString();
                    if (TextUtils.isEmpty(queue)) {
                        queue = "ping null";
                    }
                    // collect the digits of the "packet loss" percentage
                    hostBuilder.setLength(0);
                    // Lines are scanned from last to first. For each line mentioning packet loss,
                    // the comma-separated part containing it contributes its digits up to the '%'.
                    // For example, "4 packets transmitted, 0 received, 100% packet loss, time
                    // 3005ms" gives 100.
                    for (int i = lines.size() - 1; i >= 0; i--) {
                        line = lines.get(i);
                        if (!TextUtils.isEmpty(line) && line.contains("packet loss")) {
                            String[] parts = line.split(",");
                            for (String part : parts) {
                                if (part.contains("packet loss")) {
                                    char[] partChars = part.toCharArray();
                                    for (char c : partChars) {
                                        if (c == '%') break;
                                        if (c >= '0' && c <= '9') hostBuilder.append(c);
                                    }
                                }
                            }
                        }
                    }
                    // If no digits were found, or they do not parse, the loss is taken as 100. A
                    // failed ping therefore looks like a dead link to LoginTask's net_bad check.
                    int lossPkgNum = 100;
                    if (hostBuilder.length() > 0) {
                        try {
                            lossPkgNum = Integer.parseInt(hostBuilder.toString());
                        } catch (Exception e) {
                            lossPkgNum = 100;
                        }
                    }
                    pingHelper.setLossPkgNum(lossPkgNum);
                    MLog.d("ActCls", "lossPkgNum = " + lossPkgNum);
                    Thread.sleep(1);
                } else {
                    queue = "ping null";
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (process != null) {
                    try {
                        process.destroy();
                    } catch (Exception ignored) {
                    }
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception ignored) {
                    }
                }
                // The queue is stored even after an exception, so logPingQueues still has the host
                // name or "ping null" to show.
                if (pingHelper != null) {
                    try {
                        pingHelper.setQueue(queue);
                    } catch (Exception ignored) {
                    }
                    pingHelper.setRunning(false);
                }
                pingHelper = null;
            }
        }
    }

    /**
     * Started by startSpeedMonitor. It samples the device's total received bytes every
     * VAL.REFRESH_SPEED_DURATION milliseconds and sends a formatted rate to every speed listener
     * until it is interrupted.
     */
    public static final class SpeedMonitorTask implements Runnable {
        public ActManager manager;
        public boolean running;

        public SpeedMonitorTask(ActManager manager) {
            this.manager = manager;
        }

        public final void release() {
            manager = null;
            running = false;
        }

        @Override
        public final void run() {
            try {
                long rxTotal, lastRxTotal, time, lastTime;
                StringBuilder sb = new StringBuilder();
                // Both baselines start at zero, so the first sample measures the bytes since boot
                // against the wall-clock time. The first value shown is not a real rate.
                lastRxTotal = 0L;
                lastTime = 0L;
                running = true;
                while (running) {
                    rxTotal = TrafficStats.getTotalRxBytes();
                    time = System.currentTimeMillis();
                    long rxDelta = rxTotal - lastRxTotal;
                    // With no new bytes the text is reset to 0KB/S. With new bytes but no elapsed
                    // time, the previous text is sent again.
                    if (rxDelta != 0) {
                        long timeDelta = time - lastTime;
                        if (timeDelta != 0) {
                            sb.setLength(0);
                            // The rate is bytes per millisecond times 1000, divided by 1024, using
                            // integer steps. For example, 512000 bytes over 1000 ms gives 500
                            // KB/S. 3145728 bytes over 1000 ms gives 3072, which is at least 1000
                            // and so is shown as 3MB/S.
                            long kbPerSec = rxDelta * 1000L / timeDelta / 1024L;
                            if (kbPerSec >= 1000) {
                                sb.append(new DecimalFormat("#.##").format(kbPerSec / 1024.0));
                                sb.append("MB/S");
                            } else {
                                sb.append(kbPerSec);
                                sb.append("KB/S");
                            }
                        }
                    } else {
                        sb.setLength(0);
                        sb.append("0KB/S");
                    }
                    for (int i = 0; i < manager.speedListenerCount; ++i) {
                        OnSpeedListener listener = manager.speedListeners.get(i);
                        if (listener != null)
                            listener.onSpeed(sb.toString());
                    }
                    // Cancelling the future interrupts this sleep, which throws. That is the
                    // normal way the loop ends, since running is set false only in release.
                    Thread.sleep(VAL.REFRESH_SPEED_DURATION);
                    lastRxTotal = rxTotal;
                    lastTime = time;
                }
                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                release();
            }
        }
    }

    /**
     * Downloads one update apk into the app's root path and reports progress and success to an
     * optional progress listener and to the activity listeners. The apk is accepted only if its
     * version code on disk is at least the version the update asks for.
     */
    public static final class DownloadUpdateTask implements Runnable {
        public boolean forceRedownload, running;
        public Context context;
        public UpdateApp update;
        public OnProgressListener progressListener;
        public ActManager manager;

        public DownloadUpdateTask(UpdateApp update, Context context, ActManager manager) {
            this.update = update;
            this.context = context;
            this.manager = manager;
            // Defaults to true, so a file left by an earlier download is deleted before the first
            // attempt.
            this.forceRedownload = true;
            this.running = true;
        }

        public void setProgressListener(OnProgressListener listener) {
            this.progressListener = listener;
        }

        public final void notifyProgress(int progress, long len, long clen) {
            if (progressListener != null) progressListener.onProgress(progress, len, clen);
            if (manager != null && manager.actListeners != null) {
                int i = 0;
                while (i < manager.actListenerCount) {
                    OnActListener listener = manager.actListeners.get(i);
                    if (listener != null)
                        listener.onUpdateProgress(progress);
                    i++;
                }
            }
        }

        public final void notifySuccess(File file) {
            if (progressListener != null) progressListener.onSuccess(file);
            if (manager != null && manager.actListeners != null) {
                int i = 0;
                while (i < manager.actListenerCount) {
                    OnActListener listener = manager.actListeners.get(i);
                    if (listener != null)
                        listener.onUpdate(file, update.getTips());
                    i++;
                }
            }
        }

        public final void release() {
            context = null;
            running = false;
            update = null;
            manager = null;
            progressListener = null;
        }

        @Override
        public final void run() {
            try {
                String.format("DownloadUpdateTask %s forceRedownload=%s", update, forceRedownload);
                String url = update.getUrl();
                if (TextUtils.isEmpty(url)) {
                    if (progressListener != null) progressListener.onError(new IllegalArgumentException("downloadUrl null"));
                    return;
                }
                // A relative URL is prefixed with the current data host, adding a slash only when
                // missing. For example, apk/a.apk becomes the data host followed by /apk/a.apk.
                if (!url.startsWith("http")) {
                    url = String.format(url.startsWith("/") ? "%s%s" : "%s/%s", HostUtil.Ins().getCurDataHost(), url);
                }
                String.format("DownloadUpdateTask url %s", url);
                // The file name is everything from the last slash, with all whitespace removed.
                String fileName = url.substring(url.lastIndexOf("/"));
                fileName = fileName.replaceAll("\\s", "");
                String path = Utils.getRootPath(context) + File.separator + fileName;
                File file = new File(path);
                if (forceRedownload && file.exists()) {
                    file.delete();
                }
                int attempt = 0;
                while (true) {
                    InputStream is = null;
                    FileOutputStream fos = null;
                    ResponseBody httpBody = null;
                    try {
                        // an already downloaded apk that is new enough is used as it is
                        if (file.exists()) {
                            // An existing apk whose version code meets the update version is
                            // reported at 100 percent and as a success without downloading. A
                            // lower or unreadable version is deleted first.
                            file.getAbsolutePath();
                            PackageInfo packageInfo = Utils.getDiskApkPackageInfo(context, path);
                            int verCode = (packageInfo == null) ? 0 : packageInfo.versionCode;
                            update.getVersion();
                            if (packageInfo != null && verCode >= update.getVersion()) {
                                notifyProgress(100, file.length(), file.length());
                                notifySuccess(file);
                                return;
                            }
                            file.delete();
                        }
                        byte[] bytes = new byte[1024 * 32];
                        while (true) {
                            Response response = OKHttpUtils.getIns().pUrl(url);
                            httpBody = (response == null) ? null : response.body();
                            // on early attempts, repeat the request until a response body arrives
                            if (httpBody == null && attempt++ < 3) continue;
                            break;
                        }
                        if (httpBody != null) {
                            long total = httpBody.contentLength();
                            is = httpBody.byteStream();
                            fos = new FileOutputStream(file);
                            // Progress starts at 0 when the content length is known and at -1 when
                            // it is not. With an unknown length, no percentage is sent during the
                            // copy.
                            notifyProgress(total > 0 ? 0 : -1, 0, total);
                            long plen = 0;
                            int lastPercent = -1;
                            int len;
                            while ((len = (is.read(bytes))) > 0) {
                                fos.write(bytes, 0, len);
                                plen += len;
                                if (total > 0) {
                                    // Percent is bytes so far times 100 divided by the total,
                                    // capped at 100, and sent only when it changes. For example,
                                    // 1000000 of 2000000 bytes gives 50.
                                    int progress = (int) ((plen * 100) / total);
                                    if (progress > 100) progress = 100;
                                    if (progress != lastPercent) {
                                        notifyProgress(progress, plen, total);
                                        lastPercent = progress;
                                    }
                                }
                            }
                            fos.flush();
                            fos.close();
                            notifyProgress(100, plen, total);
                            PackageInfo packageInfo = Utils.getDiskApkPackageInfo(context, path);
                            int verCode = (packageInfo == null) ? 0 : packageInfo.versionCode;
                            // The downloaded file must still pass the version check. A file that
                            // fails is deleted, and the outer loop retries while attempt allows.
                            if (packageInfo != null && verCode >= update.getVersion()) {
                                notifySuccess(file);
                                return;
                            }
                            file.delete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        e.getMessage();
                        // An exception is reported to the progress listener and then counts as an
                        // attempt. The finally block closes the stream, file and body either way.
                        if (progressListener != null) progressListener.onError(e);
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (Exception ignored) {
                            }
                        }
                        if (is != null) {
                            try {
                                is.close();
                            } catch (Exception ignored) {
                            }
                        }
                        if (httpBody != null) {
                            try {
                                httpBody.close();
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    // Adding this to the inner loop's increments, the whole task makes only a few
                    // download attempts before giving up without a success call.
                    if (attempt++ >= 3) {
                        Thread.sleep(1);
                        return;
                    }
                }
            } catch (Exception ex1) {
                ex1.printStackTrace();
                if (progressListener != null) progressListener.onError(ex1);
            } finally {
                release();
            }
        }
    }

    /**
     * The count drops only when the listener was really in the list, which keeps it equal to the
     * list size for the notification loops.
     */
    public void delActListener(OnActListener listener) {
        if (listener == null || actListeners == null) return;
        if (actListeners.contains(listener)) {
            actListeners.remove(listener);
            actListenerCount--;
        }
    }

    public void delSpeedListener(OnSpeedListener listener) {
        if (listener == null || speedListeners == null) return;
        if (speedListeners.contains(listener)) {
            speedListeners.remove(listener);
            speedListenerCount--;
        }
    }

    /**
     * Any running feedback upload is cancelled first. The application context is kept so the task
     * does not hold an activity.
     */
    public final void startFeedbackTask(Context context) {
        cancelFeedbackTask();
        feedbackTask = new FeedbackTask(this, context.getApplicationContext());
        feedbackFuture = workerPool.submit(feedbackTask);
    }

    /**
     * A null runnable gives a null future. Callers such as startPing pass that null straight on.
     */
    public final Future<?> submitTask(Runnable runnable) {
        return runnable == null ? null : workerPool.submit(runnable);
    }

    /**
     * Builds a signed request for an authenticated method from the stored user fields. It returns
     * null if any of id, password, serial, token or MAC is empty.
     */
    public final REGCls buildRegCls(String method) {
        final REGCls regCls = new REGCls();
        String id = usrInfo.getUsrID(),
                pass = usrInfo.getUsrPS(),
                sn = usrInfo.getUsrSN(),
                token = usrInfo.getUsrTOKEN(),
                mac = usrInfo.getUsrMAC();
        if (!TextUtils.isEmpty(id)
                && !TextUtils.isEmpty(pass)
                && !TextUtils.isEmpty(sn)
                && !TextUtils.isEmpty(token)
                && !TextUtils.isEmpty(mac)
        ) {
            Params paramCls = new Params();
            paramCls.setClient_id(id);
            paramCls.setPassword(pass);
            paramCls.setSn(sn);
            paramCls.setToken(token);
            paramCls.setHardware(dev.getHardware());
            paramCls.setVersion(dev.getVerCode());
            paramCls.setDevice_id(mac);
            // Only "1-1-31" carries an app id.
            if (method.equals("1-1-31")) {
                paramCls.setApp_id("104");
            }
            com.rendara.data.System ss = new com.rendara.data.System();
            ss.setFrom(dev.getAppID());
            ss.setVersion("V1");
            ss.setNonce(Utils.genNonceStr());
            regCls.setMethod(method);
            regCls.setSystem(ss);
            regCls.setParams(paramCls);
            String[] ss2 = CYUtil.genS(method);
            regCls.getSystem().setTime(ss2[1]);
            regCls.getSystem().setSign(ss2[0]);
            String msg = String.format("genCommonREGClsForMethod method=%s regCls -> %s", method, regCls);
            return regCls;
        } else {
            return null;
        }
    }

    // Serializes the request with the Gson version that matches the device type and method.
    public final String buildRegJson(String method, REGCls regCls) {
        String jsonStr;
        int devType = Dev.Ins().getDevType();
        // Gson's setVersion leaves out fields marked with a higher @Since version. Device types
        // 17177172 and 17177173 use version 2.0 for every method. For other types, "1-1-2" uses
        // 1.2 when id and password are set and 1.1 otherwise, "1-1-13" and "1-1-30" use 1.5,
        // "1-1-31" uses 1.6, "1-1-6" uses 1.4, and anything else uses 1.3.
        switch (devType) {
            case 17177172 : {
                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gson = gsonBuilder.setVersion(2.0D).create();
                jsonStr = gson.toJson(regCls);
                return jsonStr;
            }
            case 17177173 : {
                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gson = gsonBuilder.setVersion(2.0D).create();
                jsonStr = gson.toJson(regCls);
            } return jsonStr;
            default:
        }

        Gson gson;
        String methodType = null;
        switch (method) {
            case "1-1-2":   methodType = "0";  break;
            case "1-1-13":
            case "1-1-30":  methodType = "1";  break;
            case "1-1-31":  methodType = "2";  break;
            case "1-1-6":   methodType = "3";  break;
        }
        if(methodType!=null) {
            switch (methodType) {
                case "0": {
                    String id = usrInfo.getUsrID(), pass = usrInfo.getUsrPS();
                    if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(pass)) {
                        gson = new GsonBuilder().setVersion(1.2).create();
                    } else {
                        gson = new GsonBuilder().setVersion(1.1).create();
                    }
                } break;
                case "1": gson = new GsonBuilder().setVersion(1.5).create(); break;
                case "2": gson = new GsonBuilder().setVersion(1.6).create(); break;
                case "3": gson = new GsonBuilder().setVersion(1.4).create(); break;
                default: gson = new GsonBuilder().setVersion(1.3).create(); break;
            }
        } else {
            gson = new GsonBuilder().setVersion(1.3).create();
        }
        return gson.toJson(regCls);
    }

    /**
     * Sends a request built by buildRegCls to the current API host. If the user fields are
     * incomplete, it returns an empty string without contacting the server.
     */
    public final String requestMethod(String method) {
        String valStr = "";
        REGCls regCls = buildRegCls(method);
        if (regCls == null) {
            String msg = String.format("method=%s usrInfo data member null -> %s", method, usrInfo);
            MLog.d("ActCls", msg);
            return valStr;
        }
        String jsonStr = buildRegJson(method, regCls);
        valStr = OKHttpUtils.getIns().getJsonUrlStr(HostUtil.Ins().getCurApiHost(), jsonStr);
        String msg = String.format("1 method=%s valStr -> %s", method, valStr);
        MLog.d("ActCls", msg);
        return valStr;
    }

    /**
     * Like requestMethod, but uses the caller's prepared request and does not check it for null.
     */
    public final String requestWithCls(String method, REGCls regCls) {
        String valStr = "", msg = "";
        String jsonStr = buildRegJson(method, regCls);
        msg = String.format("method=%s regJson -> %s", method, jsonStr);
        valStr = OKHttpUtils.getIns().getJsonUrlStr(HostUtil.Ins().getCurApiHost(), jsonStr);
        msg = String.format("3 method=%s valStr -> %s", method, valStr);
        return valStr;
    }

    // Sends an already serialized "1-1-33" request to the given path of the current vod host.
    public final String getOthMethodVal(String jsonStr, String path) {
        // An empty JSON string returns an empty string without any request. The path is appended
        // to the vod host exactly as given.
        if (TextUtils.isEmpty(jsonStr)) {
            MLog.d("ActCls", "getOthMethodVal regCls null");
            return "";
        }
        String valStr = OKHttpUtils.getIns().getJsonUrlStr(HostUtil.Ins().getCurVodHost() + path, jsonStr);
        String msg = String.format("2 method=%s valStr -> %s", "1-1-33", valStr);
        MLog.d("ActCls", msg);
        return valStr;
    }

    public final void notifyUpdateAvailable(UpdateApp update) {
        // A null update is ignored. Otherwise each listener up to actListenerCount is told about
        // it on the calling thread.
        if (update == null || actListeners == null) return;
        int i = 0;
        while (i < actListenerCount) {
            OnActListener listener = actListeners.get(i);
            if (listener != null) {
                listener.onUpdateAvailable(update);
            }
            i++;
        }
    }

    /**
     * Synchronized so two payments started at once cannot both become the tracked task. The
     * previous task is cancelled and released before the new one is submitted.
     */
    public final synchronized  void startPayTask(Context context, String cardSN, String cardPWD) {
        cancelPayTask();
        payTask = new PayTask(this, context, cardSN, cardPWD);
        payFuture = workerPool.submit(payTask);
    }

    /**
     * Builds the signed "1-1-33" vod request and returns null if id, password, serial or token is
     * empty. The serial is used as both the device id and the serial, and the version is this
     * app's own version code.
     */
    public final NewVodRoot buildVodRoot(Context context) {
        NewVodRoot newVodRoot = new NewVodRoot();
        String idStr = usrInfo.getUsrID(), passStr = usrInfo.getUsrPS(), snStr = usrInfo.getUsrSN(), tokenStr = usrInfo.getUsrTOKEN();
        if (!TextUtils.isEmpty(idStr)
                && !TextUtils.isEmpty(passStr)
                && !TextUtils.isEmpty(snStr)
                && !TextUtils.isEmpty(tokenStr)) {
            NewVodParams vodParams = new NewVodParams();
            vodParams.setPassword(passStr);
            vodParams.setDevice_id(snStr);
            vodParams.setSn(snStr);
            vodParams.setClient_id(idStr);
            vodParams.setHardware(dev.getHardware());
            vodParams.setToken(tokenStr);
            vodParams.setSystem_lang(LangUtils.getDstLang(context));
            vodParams.setType_id(0);
            Dev.Ins().toString();
            String[] strArr = CYUtil.genVS("1-1-33");
            NewVodSystem vodSystem = new NewVodSystem();
            vodSystem.setSign(strArr[0]);
            vodSystem.setFrom(dev.getAppID());
            vodSystem.setTime(strArr[1]);
            vodSystem.setVersion(String.valueOf(Utils.getSelfVerCode(context)));
            newVodRoot.setMethod("1-1-33");
            newVodRoot.setParams(vodParams);
            newVodRoot.setSystem(vodSystem);
            return newVodRoot;
        }
        return null;
    }

    public final Map<String, String> buildInnerHeaders(Context context, boolean isHttpAPIXak) {
        // A header map is returned only if at least one header was added. An expired token gives
        // null unless the API-key header was asked for.
        if (usrInfo == null) return null;
        if (!isHttpAPIXak && usrInfo.tokenExpired()) return null;
        ArrayMap<String, String> headers = new ArrayMap<>();
        boolean isRet = false;
        try {
            String userIdStr = usrInfo.getUsrID(), tokenStr = usrInfo.getUsrTOKEN();
            if (!TextUtils.isEmpty(userIdStr)) {
                headers.put(context.getString(R.string.http_headers_userid), usrInfo.getUsrID());
                isRet = true;
            }
            if (!TextUtils.isEmpty(tokenStr)) {
                headers.put(context.getString(R.string.http_headers_usertoken), usrInfo.getUsrTOKEN());
                isRet = true;
            }
            if (isHttpAPIXak) {
                // CYUtil.genXak stores its key in usrInfo, and getXak reads it back, so this call
                // must come first.
                CYUtil.genXak(usrInfo);
                headers.put(context.getString(R.string.http_headers_xapikey), usrInfo.getXak());
                isRet = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            String msg = "reqInnerHeaders err: " + ex.getMessage();
            MLog.e("ActCls", msg);
        }
        return isRet ? headers : null;
    }

    public final synchronized void setInitDisabled(boolean initDisabled) {
        if (this.initDisabled != null) {
            this.initDisabled.set(initDisabled);
        }
    }

    /**
     * With a task already tracked and forceStop false, returns true and starts nothing. Otherwise
     * cancels the current task, clears loggedIn, submits a new LoginTask unless init is disabled,
     * and returns false.
     */
    public final synchronized boolean startInit(Context context, String userId, String password, boolean forceStop) {
        Objects.toString(initFuture);
        if (!inited) throw new IllegalArgumentException("must first call init method");
        if (initFuture != null && !forceStop){
            return true;
        }
        cancelInitTask(true);
        if(initDisabled == null || !initDisabled.get()) {
            initFuture = workerPool.submit(new LoginTask(this, context, userId, password));
        }
        return false;
    }

    public final synchronized boolean startInitTask(Context context, boolean forceStop) {
        String strTmp = String.format("startInitTask forceStop=%s", forceStop);
        MLog.d("ActCls", strTmp);
        // Empty credentials make LoginTask keep the stored user id and password.
        return startInit(context, "", "", forceStop);
    }

    /**
     * Cancels any previous monitor first, so only one sampling loop runs at a time.
     */
    public final void startSpeedMonitor() {
        cancelSpeedMonitor();
        speedFuture = workerPool.submit(new SpeedMonitorTask(this));
    }

    public final boolean isLoggedIn() {
        return (loggedIn != null && loggedIn.get());
    }

    public static volatile ActManager instance;

    /**
     * Double-checked locking. The volatile field ensures a thread that sees it non-null sees a
     * fully built instance.
     */
    public static ActManager getInstance() {
        if (instance == null) {
            synchronized (ActManager.class) {
                if (instance == null) instance = new ActManager();
            }
        }
        return instance;
    }

    /**
     * The activation state is the device's login: true while the last login or heartbeat reply
     * accepted it, as this manager or the launcher's licence client (which does the login) holds it.
     */
    public final boolean isActivated() {
        // The second client is asked only when this manager's own flag is false.
        return isLoggedIn() || acter.ExActer.getIns().isLoggedIn();
    }

    public final void cancelFeedbackTask() {
        if (feedbackTask != null) {
            feedbackTask.release();
            feedbackTask = null;
        }
        if (feedbackFuture != null) {
            feedbackFuture.cancel(true);
            feedbackFuture = null;
        }
    }

    /**
     * Locks this, the same monitor startInit uses, so a cancel and a start cannot interleave. The
     * cancel interrupts the LoginTask thread.
     */
    public final void cancelInitTask(boolean isSetLoginRet) {
        synchronized (this) {
            Objects.toString(initFuture);
            if (isSetLoginRet) setLoggedIn(this, false);
            if (initFuture != null) {
                initFuture.cancel(true);
                initFuture = null;
            }
        }
    }

    /**
     * The future is cancelled before the task releases its references, so an interrupted run meets
     * null fields only afterwards.
     */
    public final void cancelPayTask() {
        if (payFuture != null) {
            payFuture.cancel(true);
            payFuture = null;
        }
        if (payTask != null) {
            payTask.release();
            payTask = null;
        }
    }

    public final void cancelSpeedMonitor() {
        if (speedFuture != null) {
            speedFuture.cancel(true);
            speedFuture = null;
        }
    }

}
