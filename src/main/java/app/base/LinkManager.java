package app.base;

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
import java.net.URI;
import java.net.UnknownHostException;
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

import app.protocol.LoginSession;
import app.protocol.PayResult;
import okhttp3.ResponseBody;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class LinkManager {
    public Future<?> speedFuture;
    public boolean inited;
    public int actListenerCount;
    public int speedListenerCount;
    public PayTask payTask;
    public Future<?> payFuture;
    public Future<?> initFuture;
    public FeedbackTask feedbackTask;
    public Future<?> feedbackFuture;
    public Future<?> netChangeFuture;
    public ArrayMap<String, Future<DownloadTask>> downloadFutures = new ArrayMap<>();
    public ArrayMap<String, DownloadTask> downloadTasks = new ArrayMap<>();
    public UsrInfo usrInfo = UsrInfo.Ins();
    public HostUtil hostUtil = HostUtil.Ins();
    public Dev dev = Dev.Ins();
    public ArrayList actListeners = new ArrayList();
    public ArrayList speedListeners = new ArrayList();
    public ExecutorService taskExecutor = Executors.newFixedThreadPool(10);
    public ExecutorService downloadExecutor = Executors.newFixedThreadPool(20);
    public NetReceiver netReceiver = new NetReceiver(this);
    public LifecycleCallbacks lifecycleCallbacks = new LifecycleCallbacks(this);
    public AppAdapter appAdapter = AppAdapter.getInstance();
    /**
     * The login state is the device's, one for every manager: the launcher's client logs in and
     * the screens' managers read it.
     */
    private static final AtomicBoolean LOGGED_IN = new AtomicBoolean(false);
    private static final AtomicBoolean LOGIN_READY = new AtomicBoolean(false);
    public AtomicBoolean initRunning = LOGGED_IN;
    public AtomicBoolean initReady = LOGIN_READY;
    public AtomicBoolean stopInit = new AtomicBoolean(false);

    public static final class PubIpTask implements Runnable {
        public LinkManager m;
        public Context c;

        public PubIpTask(LinkManager m, Context c) {
            this.m = m;
            this.c = c;
        }

        public final void release() {
            this.m = null;
            this.c = null;
        }

        @Override
        public final void run() {
            try {
                String[] tmps = Utils.getPubIPInfo();
                UsrInfo innerUsrInfo = UsrInfo.Ins();
                innerUsrInfo.setIpStr(tmps[1]);
                innerUsrInfo.setAddStr(tmps[0]);
                AppAdapter innerAppAdapter = AppAdapter.getInstance();
                if (innerUsrInfo.ipIsOK()) {
                    innerAppAdapter.saveStr(this.c.getString(R.string.uip), innerUsrInfo.getIpStr());
                }
                if (innerUsrInfo.addrIsOK()) {
                    innerAppAdapter.saveStr(this.c.getString(R.string.uaddr), innerUsrInfo.getAddStr());
                }
                for (int i = 0; i < m.actListenerCount; ++i) {
                    ((OnActListener) m.actListeners.get(i)).onPubIpAddOver();
                }
                Thread.sleep(1L);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                release();
            }
        }
    }

    /** The feedback log's FTP server and account, {@code ftp://USER:PASSWORD@HOST:PORT}; no default is known. */
    public static final String FEEDBACK_FTP_KEY = "skytv.feedback.ftp";

    public static boolean uploadLogFile(Context c) {
        boolean result = false;
        InputStream fis = null;

        if (c == null) return false;
        FTPClient uploader = new FTPClient();
        try {
            URI clientDefaults = feedbackServer();
            uploader.connect(clientDefaults.getHost(),
                    clientDefaults.getPort() < 0 ? FTP.DEFAULT_PORT : clientDefaults.getPort());
            if (!FTPReply.isPositiveCompletion(uploader.getReplyCode())) {
                return false;
            }
            String[] account = clientDefaults.getUserInfo().split(":", 2);
            if (!uploader.login(account[0], account.length > 1 ? account[1] : "")) {
                return false;
            }
            // TYPE I: binary, kept by the client on a positive reply
            uploader.setFileType(FTP.BINARY_FILE_TYPE);
            uploader.enterLocalPassiveMode();
            File f = new File(Utils.getRootPath(c), "dream_log.txt");
            fis = new FileInputStream(f);
            String fileName = String.format("%s-%s-%s-%s-%s", Dev.Ins().getAppID(),
                    UsrInfo.Ins().getUsrID(), UsrInfo.Ins().getUsrMAC(),
                    Utils.genGMT8_FullTime(), f.getName());
            result = uploader.storeFile(fileName, fis);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) fis.close();
            } catch (Exception e) {
            }
            try {
                uploader.logout();
            } catch (Exception e) {
            }
            try {
                uploader.disconnect();
            } catch (Exception e) {
            }
        }
        return result;
    }

    private static URI feedbackServer() throws UnknownHostException {
        String server = System.getProperty(FEEDBACK_FTP_KEY);
        if (server == null || server.isEmpty()) {
            throw new UnknownHostException(FEEDBACK_FTP_KEY + " is not set");
        }
        return URI.create(server);
    }

    public static void writeLog(Context c, String log) {
        if (c == null) {
            return;
        }
        File f = new File(Utils.getRootPath(c), "dream_log.txt");
        // start a new log file once the old one grows past about 2 MB
        if (f.length() > VAL.LOG_LIMIT_SIZE) {
            f.delete();
            try {
                f.createNewFile();
            } catch (Exception e) {
            }
        }
        FileOutputStream fos = null;
        StringBuilder sb = new StringBuilder();
        try {
            String packageName = c.getPackageName();
            String content = sb.append("\n").append("\ntime: ").append(Utils.genGMT8_FullTime())
                    .append("\napp: ").append(packageName).append("\nversion: ")
                    .append(Utils.getVerCode(c, packageName)).append("\nlog: ")
                    .append(log).toString();
            fos = new FileOutputStream(f, true);
            fos.write(content.getBytes());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            MLog.e("ActCls", "wLog error");
        } finally {
            try {
                if (fos != null) fos.close();
            } catch (Exception e) {
            }
        }
    }

    public static void setInitReady(LinkManager mgr, boolean ready) {
        synchronized (mgr) {
            if (mgr.initReady != null) {
                mgr.initReady.set(ready);
            }
        }
    }

    public static void setInitRunning(LinkManager mgr, boolean running) {
        synchronized (mgr) {
            if (mgr.initRunning != null) {
                mgr.initRunning.set(running);
            }
        }
    }

    public final Future<?> submitTask(final Runnable runnable) {
        Future<?> future = null;
        if (runnable != null) {
            future = this.taskExecutor.submit(runnable);
        }
        return future;
    }

    public static PingHelper startPing(LinkManager mgr, String host) {
        PingHelper ph = null;
        if (!TextUtils.isEmpty(host)) {
            ph = new PingHelper();
            ph.setRunning(true);
            ph.setHost(host);
            Future future = mgr.submitTask(new PingTask(ph));
            ph.setTask(future);
        }
        return ph;
    }

    public static final class PingTask implements Runnable {
        public PingHelper ph;

        public PingTask(PingHelper ph) {
            this.ph = ph;
        }

        @Override
        public final void run() {
            Process process = null;
            BufferedReader in = null;
            String lossStr = "";
            try {
                String host = this.ph.getHost();
                lossStr = host;
                int realHostRange = 0;
                if (host.startsWith("http://")) {
                    realHostRange = 7;
                } else if (host.startsWith("https://")) {
                    realHostRange = 8;
                }
                char[] seg = host.toCharArray();
                int length = seg.length;
                StringBuilder sb = new StringBuilder();
                for (int i = realHostRange; i < length; ++i) {
                    char ch = seg[i];
                    if (ch == ':' || ch == '/') {
                        break;
                    }
                    sb.append(ch);
                }
                host = sb.toString().trim();
                lossStr = host;
                MLog.d("ActCls", "PingHostTask " + host);
                if (TextUtils.isEmpty(host)) {
                    lossStr = "ping null";
                    return;
                }
                String cmd = String.format("\nping -c 4 %s\n", host);
                process = Runtime.getRuntime().exec(cmd);
                process.waitFor();
                in = new BufferedReader(new InputStreamReader(
                        process.getInputStream()));
                sb.setLength(0);
                sb.append("\n");
                sb.append(cmd);
                String lineStr;
                List<String> lines = new ArrayList<String>();
                while ((lineStr = in.readLine()) != null) {
                    MLog.d("ActCls", "PingHostTask result: " + lineStr);
                    sb.append("\t");
                    sb.append(lineStr);
                    sb.append("\n");
                    lines.add(lineStr);
                }
                lossStr = sb.toString();
                if (TextUtils.isEmpty(lossStr)) {
                    lossStr = "ping null";
                }
                int lossPkgNum = 100;
                sb.setLength(0);
                // collect the digits before '%' of every "packet loss" field
                for (int i = lines.size() - 1; i >= 0; --i) {
                    lineStr = lines.get(i);
                    if (TextUtils.isEmpty(lineStr)) continue;
                    if (lineStr.contains("packet loss")) {
                        for (String staticsFilter : lineStr.split(",")) {
                            if (staticsFilter.contains("packet loss")) {
                                seg = staticsFilter.toCharArray();
                                length = seg.length;
                                for (int j = 0; j < length; ++j) {
                                    char ch = seg[j];
                                    if (ch == '%') {
                                        break;
                                    }
                                    if (ch < '0' || ch > '9') continue;
                                    sb.append(ch);
                                }
                            }
                        }
                    }
                }
                if (sb.length() > 0) {
                    try {
                        lossPkgNum = Integer.parseInt(sb.toString());
                    } catch (Exception e) {
                        lossPkgNum = 100;
                    }
                }
                ph.setLossPkgNum(lossPkgNum);
                MLog.d("ActCls", "lossPkgNum = " + lossPkgNum);
                Thread.sleep(1L);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (process != null) process.destroy();
                } catch (Exception e) {
                }
                try {
                    if (in != null) in.close();
                } catch (Exception e) {
                }
                if (this.ph != null) {
                    try {
                        this.ph.setQueue(lossStr);
                    } catch (Exception e) {
                    }
                    this.ph.setRunning(false);
                }
                this.ph = null;
            }
        }
    }

    public static final class NetReceiver extends BroadcastReceiver {
        public LinkManager m;

        public NetReceiver(LinkManager m) {
            this.m = m;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (m == null) return;
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) return;
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (Utils.isNetAvailable(context)) {
                    if (m.netChangeFuture != null) {
                        m.netChangeFuture.cancel(true);
                        m.netChangeFuture = null;
                    }
                    m.netChangeFuture = m.submitTask(new LinkManager.PubIpTask(m, context));
                    if (m.initReady == null || !m.initReady.get()) {
                        MLog.d("ActCls", "onReceive startInitTask");
                        LinkManager mgr = m;
                        synchronized (mgr) {
                            MLog.d("ActCls", "startInitTask");
                            mgr.startInit(context, false);
                        }
                    }
                }
            }
        }
    }

    public static final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        public LinkManager m;
        public boolean initNoticeShown;
        public WeakReference<Activity> currentActivity;
        public AtomicInteger counter;
        public CopyOnWriteArrayList<Activity> activities;

        public LifecycleCallbacks(LinkManager m) {
            this.m = m;
            this.initNoticeShown = false;
            this.currentActivity = null;
            this.counter = new AtomicInteger(0);
            new AtomicInteger(0);
            this.activities = new CopyOnWriteArrayList<>();
        }

        @Override
        public final void onActivityCreated(Activity activity, Bundle bundle) {
            Objects.toString(activity);
            if (this.currentActivity == null)
                currentActivity = new WeakReference<>(activity);
            this.activities.add(activity);
        }

        @Override
        public final void onActivityStarted(Activity activity) {
            Objects.toString(activity);
            if (this.activities.indexOf(activity) < 0) {
                this.activities.add(activity);
            }
            if (counter.get() <= 0) {
                if (!this.initNoticeShown) {
                    AppAdapter p = this.m.appAdapter;
                    if (p != null) p.remove(activity.getString(R.string.app_inited));
                    this.initNoticeShown = true;
                }
                if (this.m != null) {
                    Context cxt = activity.getApplicationContext();
                    if (cxt != null && this.m.netReceiver != null) {
                        IntentFilter filter = new IntentFilter();
                        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                        cxt.registerReceiver(this.m.netReceiver, filter);
                    }
                }
            }
            this.counter.incrementAndGet();
        }

        @Override
        public final void onActivityPaused(Activity activity) {
            Objects.toString(activity);
        }

        @Override
        public final void onActivityStopped(Activity activity) {
            MLog.d("ActCls", "onActivityStopped " + activity);
            if (this.activities.indexOf(activity) < 0) return;
            if (this.counter.decrementAndGet() <= 0) {
                try {
                    Context cxt = activity.getApplicationContext();
                    MLog.d("ActCls", "unRegReceiver");
                    if (cxt != null) {
                        cxt.unregisterReceiver(this.m.netReceiver);
                    }
                } catch (Exception e) {
                }
                if (this.m != null) {
                    this.m.cancelFeedback();
                    this.m.cancelInit(true);
                    this.m.cancelPay();
                    this.m.cancelSpeedTask();
                    Future<DownloadTask> downloadTask;
                    if (this.m.downloadFutures != null && !this.m.downloadFutures.isEmpty()) {
                        for (String pkg : this.m.downloadFutures.keySet()) {
                            downloadTask = this.m.downloadFutures.getOrDefault(pkg, null);
                            if (downloadTask != null) {
                                downloadTask.cancel(true);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public final void onActivityResumed(Activity activity) {
            Objects.toString(activity);
        }

        @Override
        public final void onActivityDestroyed(Activity activity) {
            Objects.toString(activity);
            if (this.activities.indexOf(activity) >= 0)
                this.activities.remove(activity);
        }
    }

    public void addActListener(OnActListener onActListener) {
        if (onActListener != null && this.actListeners != null && !this.actListeners.contains(onActListener)) {
            this.actListeners.add(onActListener);
            ++this.actListenerCount;
        }
    }

    public void delActListener(OnActListener onActListener) {
        if (onActListener != null && this.actListeners != null && this.actListeners.contains(onActListener)) {
            this.actListeners.remove(onActListener);
            --this.actListenerCount;
        }
    }

    public void addSpeedListener(OnSpeedListener onSpeedListener) {
        if (onSpeedListener != null && this.speedListeners != null && !this.speedListeners.contains(onSpeedListener)) {
            this.speedListeners.add(onSpeedListener);
            ++this.speedListenerCount;
        }
    }

    public void delSpeedListener(OnSpeedListener onSpeedListener) {
        if (onSpeedListener != null && this.speedListeners != null && this.speedListeners.contains(onSpeedListener)) {
            this.speedListeners.remove(onSpeedListener);
            --this.speedListenerCount;
        }
    }

    public static final class SpeedTask implements Runnable {
        public boolean running;
        public LinkManager m;

        public SpeedTask(LinkManager mgr) {
            this.m = mgr;
        }

        public final void release() {
            this.m = null;
            this.running = false;
        }

        @Override
        public final void run() {
            try {
                long currentSysRxBytes;
                int i;
                long lastSysRxBytes = 0;
                long lastMs = 0;
                StringBuilder sb = new StringBuilder();
                this.running = true;
                while (this.running) {
                    currentSysRxBytes = TrafficStats.getTotalRxBytes();
                    long currentMs = System.currentTimeMillis();
                    long speed = currentSysRxBytes - lastSysRxBytes;
                    if (speed != 0 && currentMs - lastMs != 0) {
                        sb.setLength(0);
                        speed = speed * 1000 / (currentMs - lastMs) / 1024;
                        if (speed >= 1000) {
                            sb.append(new DecimalFormat("#.##").format(speed / 1024.0D));
                            sb.append("MB/S");
                        } else {
                            sb.append(speed);
                            sb.append("KB/S");
                        }
                    } else {
                        sb.setLength(0);
                        sb.append("0KB/S");
                    }
                    for (i = 0; i < this.m.speedListenerCount; ++i) {
                        OnSpeedListener l = (OnSpeedListener) this.m.speedListeners.get(i);
                        if (l != null) {
                            l.onSpeed(sb.toString());
                        }
                    }
                    Thread.sleep(VAL.REFRESH_SPEED_DURATION);
                    lastSysRxBytes = currentSysRxBytes;
                    lastMs = currentMs;
                }
                Thread.sleep(1L);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                release();
            }
        }
    }

    public static final class FeedbackTask implements Runnable {
        public LinkManager m;
        public Context c;

        public FeedbackTask(LinkManager mgr, Context cxt) {
            this.m = mgr;
            this.c = cxt;
        }

        public final void release() {
            this.c = null;
            this.m = null;
        }

        @Override
        public final void run() {
            try {
                boolean success;
                int tryCount = 3;
                do {
                    success = LinkManager.uploadLogFile(this.c);
                    if (success) {
                        break;
                    }
                } while (tryCount-- > 0);
                String statusStr = String.format("%s %s\n\n\n\n", this.c.getString(R.string.feedback),
                        this.c.getString(success ? R.string.feedback_ok : R.string.feedback_bad));
                for (int i = 0; i < this.m.actListenerCount; ++i) {
                    OnActListener l = (OnActListener) this.m.actListeners.get(i);
                    if (l != null) {
                        l.onFeedBackLogNotify(statusStr);
                    }
                }
                Thread.sleep(1L);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                release();
            }
        }
    }

    public final void startSpeedMonitor() {
        cancelSpeedTask();
        this.speedFuture = this.taskExecutor.submit(new SpeedTask(this));
    }

    public final void startFeedback(Context cxt) {
        cancelFeedback();
        this.feedbackTask = new FeedbackTask(this, cxt.getApplicationContext());
        this.feedbackFuture = this.taskExecutor.submit(this.feedbackTask);
    }

    public final void startUpdate(Context cxt, UpdateApp app) {
        startDownload(cxt, app, null);
    }

    public final void startDownload(Context cxt, UpdateApp app, OnProgressListener listener) {
        boolean cancelOld = false;
        String pkg = app.getPackageName();
        DownloadTask oldTask = null;
        try {
            oldTask = this.downloadTasks.getOrDefault(pkg, null);
        } catch (Exception e) {
        }
        if (oldTask == null || !oldTask.active) {
            cancelOld = true;
        }
        if (cancelOld) {
            if (oldTask != null) {
                oldTask.release();
                this.downloadTasks.remove(pkg);
            }
            Future oldFuture = this.downloadFutures.getOrDefault(pkg, null);
            if (oldFuture != null) {
                oldFuture.cancel(true);
                this.downloadFutures.remove(pkg);
            }
            DownloadTask newTask = new DownloadTask(app, cxt.getApplicationContext(), this);
            newTask.setProgressListener(listener);
            Future newFuture = this.downloadExecutor.submit(newTask);
            this.downloadTasks.put(pkg, newTask);
            this.downloadFutures.put(pkg, newFuture);
        }
    }

    public final REGCls genCommonREGClsForMethod(String method) {
        REGCls regCls = new REGCls();
        String usrID = this.usrInfo.getUsrID();
        String usrPS = this.usrInfo.getUsrPS();
        String usrSN = this.usrInfo.getUsrSN();
        String usrTOKEN = this.usrInfo.getUsrTOKEN();
        String usrMAC = this.usrInfo.getUsrMAC();
        if (!TextUtils.isEmpty(usrID) && !TextUtils.isEmpty(usrPS) && !TextUtils.isEmpty(usrSN)
                && !TextUtils.isEmpty(usrTOKEN) && !TextUtils.isEmpty(usrMAC)) {
            Params params = new Params();
            params.setClient_id(usrID);
            params.setPassword(usrPS);
            params.setSn(usrSN);
            params.setToken(usrTOKEN);
            params.setHardware(this.dev.getHardware());
            params.setVersion(this.dev.getVerCode());
            params.setDevice_id(usrMAC);
            if (method.equals("1-1-31")) {
                params.setApp_id("104");
            }
            com.rendara.data.System system = new com.rendara.data.System();
            system.setFrom(this.dev.getAppID());
            system.setVersion("V1");
            system.setNonce(Utils.genNonceStr());
            regCls.setMethod(method);
            regCls.setSystem(system);
            regCls.setParams(params);
            String[] tmps = CYUtil.genS(method);
            regCls.getSystem().setTime(tmps[1]);
            regCls.getSystem().setSign(tmps[0]);
            String.format("genCommonREGClsForMethod method=%s regCls -> %s", method, regCls);
            return regCls;
        }
        return null;
    }

    public final String getMethodVal(String method) {
        REGCls regCls = genCommonREGClsForMethod(method);
        if (regCls == null) {
            MLog.d("ActCls", String.format("method=%s usrInfo data member null -> %s", method, this.usrInfo));
            return "";
        }
        String regJson = buildRegJson(method, regCls);
        MLog.d("ActCls", String.format("method=%s regJson built", method));
        String valStr = OKHttpUtils.getIns().getJsonUrlStr(HostUtil.Ins().getCurApiHost(), regJson);
        MLog.d("ActCls", String.format("1 method=%s valStr -> %s", method, valStr));
        return valStr;
    }

    public final String getRegClsVal(String method, REGCls regCls) {
        String regJson = buildRegJson(method, regCls);
        String.format("method=%s regJson -> %s", method, regJson);
        String valStr = OKHttpUtils.getIns().getJsonUrlStr(HostUtil.Ins().getCurApiHost(), regJson);
        String.format("3 method=%s valStr -> %s", method, valStr);
        return valStr;
    }

    public final String getOthMethodVal(String regJson, String path) {
        if (TextUtils.isEmpty(regJson)) {
            MLog.d("ActCls", "getOthMethodVal regCls null");
            return "";
        }
        MLog.d("ActCls", String.format("method=%s regJson built", "1-1-33"));
        String valStr = OKHttpUtils.getIns().getJsonUrlStr(HostUtil.Ins().getCurVodHost() + path, regJson);
        MLog.d("ActCls", String.format("2 method=%s valStr -> %s", "1-1-33", valStr));
        return valStr;
    }

    public final NewVodRoot genNewVodRoot(Context cxt) {
        NewVodRoot root = new NewVodRoot();
        String usrID = this.usrInfo.getUsrID();
        String usrPS = this.usrInfo.getUsrPS();
        String usrSN = this.usrInfo.getUsrSN();
        String usrTOKEN = this.usrInfo.getUsrTOKEN();
        if (!TextUtils.isEmpty(usrID) && !TextUtils.isEmpty(usrPS) && !TextUtils.isEmpty(usrSN)
                && !TextUtils.isEmpty(usrTOKEN)) {
            NewVodParams params = new NewVodParams();
            params.setPassword(usrPS);
            params.setDevice_id(usrSN);
            params.setSn(usrSN);
            params.setClient_id(usrID);
            params.setHardware(this.dev.getHardware());
            params.setToken(usrTOKEN);
            params.setSystem_lang(LangUtils.getDstLang(cxt));
            params.setType_id(0);
            Dev.Ins().toString();
            String[] tmps = CYUtil.genVS("1-1-33");
            NewVodSystem system = new NewVodSystem();
            system.setSign(tmps[0]);
            system.setFrom(this.dev.getAppID());
            system.setTime(tmps[1]);
            system.setVersion(String.valueOf(Utils.getSelfVerCode(cxt)));
            root.setMethod("1-1-33");
            root.setParams(params);
            root.setSystem(system);
            return root;
        }
        return null;
    }

    public final Map<String, String> reqInnerHeaders(Context cxt, boolean withApiKey) {
        UsrInfo info = this.usrInfo;
        if (info == null) {
            return null;
        }
        if (!withApiKey && info.tokenExpired()) {
            return null;
        }
        ArrayMap<String, String> headers = new ArrayMap<>();
        boolean hasUsrHeader = false;
        boolean hasHeaders = true;
        try {
            String usrID = this.usrInfo.getUsrID();
            String usrTOKEN = this.usrInfo.getUsrTOKEN();
            if (!TextUtils.isEmpty(usrID)) {
                headers.put(cxt.getString(R.string.http_headers_userid), this.usrInfo.getUsrID());
                hasUsrHeader = true;
            }
            if (!TextUtils.isEmpty(usrTOKEN)) {
                headers.put(cxt.getString(R.string.http_headers_usertoken), this.usrInfo.getUsrTOKEN());
                hasUsrHeader = true;
            }
            if (withApiKey) {
                CYUtil.genXak(this.usrInfo);
                headers.put(cxt.getString(R.string.http_headers_xapikey), this.usrInfo.getXak());
            } else {
                hasHeaders = hasUsrHeader;
            }
        } catch (Exception e) {
            e.printStackTrace();
            MLog.e("ActCls", "reqInnerHeaders err: " + e.getMessage());
            hasHeaders = hasUsrHeader;
        }
        return hasHeaders ? headers : null;
    }

    public final synchronized boolean startInit(Context cxt, boolean stop) {
        String msgCode;
        msgCode = String.format("startInitTask forceStop=%s", stop);
        MLog.d("ActCls", msgCode);
        return this.startInitTask(cxt, stop);
    }

    public final synchronized boolean startInitTask(Context cxt, boolean stop) {
        String fromStr = Objects.toString(this.initFuture);
        if (!this.inited) {
            throw new IllegalArgumentException("must first call init method");
        }
        if (this.initFuture == null || stop) {
            cancelInit(true);
            if (this.stopInit == null || !this.stopInit.get()) {
                this.initFuture = this.taskExecutor.submit(new InitTask(this, cxt));
                return false;
            }
            return false;
        }
        return true;
    }

    public final synchronized void setInitStopped(boolean stopped) {
        if (this.stopInit != null) {
            this.stopInit.set(stopped);
        }
    }

    public final void cancelSpeedTask() {
        if (this.speedFuture != null) {
            this.speedFuture.cancel(true);
            this.speedFuture = null;
        }
    }

    public final void cancelFeedback() {
        if (this.feedbackTask != null) {
            this.feedbackTask.release();
            this.feedbackTask = null;
        }
        if (this.feedbackFuture != null) {
            this.feedbackFuture.cancel(true);
            this.feedbackFuture = null;
        }
    }

    public final void cancelPay() {
        if (this.payFuture != null) {
            this.payFuture.cancel(true);
            this.payFuture = null;
        }
        if (this.payTask != null) {
            this.payTask.release();
            this.payTask = null;
        }
    }

    public final synchronized void cancelInit(boolean running) {
        String fromStr = Objects.toString(this.initFuture);
        if (running) {
            setInitRunning(this, false);
        }
        if (this.initFuture != null) {
            this.initFuture.cancel(true);
            this.initFuture = null;
        }
    }

    public final boolean isInitRunning() {
        return this.initRunning != null && this.initRunning.get();
    }

    /** The last login or heartbeat reply said the user is logged in (LoginSession.isReady). */
    public final boolean isReady() {
        return this.initReady != null && this.initReady.get();
    }

    /** Logged in: the last reply was accepted and said so. */
    public final boolean isActOk() {
        return isInitRunning() && isReady();
    }

    public static Dev getDev(LinkManager mgr) {
        return mgr.dev;
    }

    public static HostUtil getHostUtil(LinkManager mgr) {
        return mgr.hostUtil;
    }

    public static AppAdapter getAppAdapter(LinkManager mgr) {
        return mgr.appAdapter;
    }

    public static final class DownloadTask implements Runnable {
        public OnProgressListener progressListener;
        public UpdateApp app;
        public Context c;
        public LinkManager m;
        public boolean active;

        public DownloadTask(UpdateApp app, Context c, LinkManager m) {
            this.app = app;
            this.c = c;
            this.m = m;
            this.active = true;
        }

        public final void release() {
            this.c = null;
            this.active = false;
            this.app = null;
            this.m = null;
            this.progressListener = null;
        }

        @Override
        public final void run() {
            try {
                String.format("DownloadUpdateTask %s", this.app);
                String url = this.app.getUrl();
                if (TextUtils.isEmpty(url)) {
                    OnProgressListener l = this.progressListener;
                    if (l != null) {
                        l.onError(new IllegalArgumentException("downloadUrl null"));
                    }
                    return;
                }
                String downloadUrl = !url.startsWith("http")
                        ? String.format(url.startsWith("/") ? "%s%s" : "%s/%s",
                        HostUtil.Ins().getCurDataHost(), url) : url;
                String.format("DownloadUpdateTask url %s", downloadUrl);
                String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/")).replaceAll("\\s", "");
                String filePath = Utils.getRootPath(this.c) + File.separator + fileName;
                File file = new File(filePath);
                FileOutputStream fos = null;
                InputStream is = null;
                ResponseBody body = null;
                int tryNum = 0;
                // every pass first checks a file already on disk, so a finished download is reported on the next pass
                while (true) {
                    try {
                        if (file.exists()) {
                            file.getAbsolutePath();
                            PackageInfo diskInfo = Utils.getDiskApkPackageInfo(this.c, filePath);
                            int diskVersion = diskInfo == null ? 0 : diskInfo.versionCode;
                            this.app.getVersion();
                            if (diskInfo != null && diskVersion >= this.app.getVersion()) {
                                for (int i = 0; i < this.m.actListenerCount; ++i) {
                                    OnActListener l = (OnActListener) this.m.actListeners.get(i);
                                    if (l != null) {
                                        l.onUpdate(file, this.app.getTips());
                                    }
                                }
                                OnProgressListener l = this.progressListener;
                                if (l != null) {
                                    l.onSuccess(file);
                                }
                                return;
                            }
                            file.delete();
                        }
                        byte[] buf = new byte[512000];
                        do {
                            body = OKHttpUtils.getIns().pUrl(downloadUrl).body();
                        } while (body == null && tryNum++ < 3);
                        long total = body.contentLength();
                        int lastProgress = -1;
                        is = body.byteStream();
                        fos = new FileOutputStream(file);
                        long current = 0L;
                        int read;
                        while ((read = is.read(buf)) > 0) {
                            fos.write(buf, 0, read);
                            current = read + current;
                            int progress = total > 0L ? (int) (100L * current / total) : 0;
                            if (progress != lastProgress) {
                                OnProgressListener l = this.progressListener;
                                if (l != null) {
                                    lastProgress = progress;
                                    l.onProgress(progress, current, total);
                                }
                            }
                        }
                        fos.flush();
                        OnProgressListener l = this.progressListener;
                        if (l != null) {
                            l.onSuccess(file);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        e.getMessage();
                        OnProgressListener l = this.progressListener;
                        if (l != null) {
                            l.onError(e);
                        }
                    } finally {
                        try {
                            if (fos != null) fos.close();
                        } catch (Exception e) {
                        }
                        try {
                            if (is != null) is.close();
                        } catch (Exception e) {
                        }
                        try {
                            if (body != null) body.close();
                        } catch (Exception e) {
                        }
                    }
                    if (tryNum++ >= 3) {
                        Thread.sleep(1L);
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                OnProgressListener l = this.progressListener;
                if (l != null) {
                    l.onError(e);
                }
            } finally {
                release();
            }
        }

        public void setProgressListener(OnProgressListener listener) {
            this.progressListener = listener;
        }
    }

    public static final class InitTask implements Runnable {
        public PingHelper apiPing;
        public PingHelper dnsPing;
        public LinkManager m;
        public boolean running;
        public String usrId;
        public String usrPs;
        public Context c;

        public InitTask(LinkManager mgr, Context cxt) {
            this.m = mgr;
            this.running = true;
            this.usrId = "";
            this.usrPs = "";
            this.c = cxt;
        }

        public final void logPingQueues() {
            String tmp;
            try {
                tmp = this.apiPing.getQueue();
                if (!TextUtils.isEmpty(tmp)) {
                    MLog.dWithLog("ActCls", String.format("%s", tmp));
                }
            } catch (Exception e) {
            }
            try {
                tmp = this.dnsPing.getQueue();
                if (!TextUtils.isEmpty(tmp)) {
                    MLog.dWithLog("ActCls", String.format("%s", tmp));
                }
            } catch (Exception e) {
            }
        }

        public final void release() {
            this.running = false;
            try {
                this.apiPing.release();
            } catch (Exception e) {
            }
            try {
                this.dnsPing.release();
            } catch (Exception e) {
            }
            this.dnsPing = null;
            this.apiPing = null;
            this.c = null;
            this.m = null;
        }

        public final void releasePing() {
            try {
                this.apiPing.release();
            } catch (Exception e) {
            }
            try {
                this.dnsPing.release();
            } catch (Exception e) {
            }
            this.dnsPing = null;
            this.apiPing = null;
        }

        @Override
        public final void run() {
            try {
                LinkManager.setInitReady(this.m, false);
                this.m.dev.checkHardware(this.c);
                this.m.hostUtil.init(this.c, this.m.dev.getInnerHost());
                this.m.usrInfo.reset();
                this.m.usrInfo.readUserInfo(this.c);
                String usrInfoStr = Objects.toString(this.m.usrInfo);
                if (TextUtils.isEmpty(this.usrId)) {
                    this.usrId = this.m.usrInfo.getUsrID();
                }
                if (TextUtils.isEmpty(this.usrPs)) {
                    this.usrPs = this.m.usrInfo.getUsrPS();
                }
                Params params = new Params();
                params.setDevice_id(this.m.usrInfo.getUsrMAC());
                params.setSn(this.m.usrInfo.getUsrSN());
                params.setVersion(this.m.dev.getVerCode());
                params.setHardware(this.m.dev.getHardware());
                com.rendara.data.System system = new com.rendara.data.System();
                system.setFrom(this.m.dev.getAppID());
                system.setVersion("V1");
                REGCls regCls = new REGCls();
                regCls.setSystem(system);
                regCls.setParams(params);
                int devTy = this.m.dev.getDevType();
                if (devTy == 17177171) {
                    // this device type needs no login: use the package name as the account
                    String packageName = this.c.getPackageName();
                    LinkManager.setInitRunning(this.m, true);
                    this.m.usrInfo.setUsrSN(packageName);
                    this.m.usrInfo.setUsrTOKEN(packageName);
                    this.m.usrInfo.setUsrPS(packageName);
                    this.m.usrInfo.setUsrID(packageName);
                    for (int i = 0; i < this.m.actListenerCount; ++i) {
                        OnActListener l = (OnActListener) this.m.actListeners.get(i);
                        if (l != null) {
                            l.onAct(this.m.isInitRunning(), null);
                        }
                    }
                    this.m.cancelInit(false);
                    return;
                }
                String loginMethod = devTy == 17177173 ? "1-1-9" : "1-1-2";
                String logFileName = "login_log_name.log";
                int apiHostNum = this.m.hostUtil.getApiHostNum();
                LoginSession session = new LoginSession(this.c, TextUtils.isEmpty(this.usrId) ? this.m.usrInfo.getUsrID() : this.usrId,
                        TextUtils.isEmpty(this.usrPs) ? this.m.usrInfo.getUsrPS() : this.usrPs);
                String loginCacheDataPath = this.m.usrInfo.getCacheLoginPath(this.c);
                String heartCacheDataPath = this.m.usrInfo.getCacheHeartPath(this.c);
                String loginCacheDataContent = Utils.getFileContentForPath(loginCacheDataPath);
                String heartCacheDataContent = Utils.getFileContentForPath(heartCacheDataPath);
                boolean isDataCacheExist = !TextUtils.isEmpty(loginCacheDataContent)
                        && !TextUtils.isEmpty(heartCacheDataContent);
                if (isDataCacheExist) {
                    session.parseResult(loginCacheDataContent, "1-1-2");
                    session.parseResult(heartCacheDataContent, "1-1-3");
                    session.finishCacheLoad();
                }
                String appInitKey = this.c.getString(R.string.app_inited);
                if (!this.m.appAdapter.getB(appInitKey)) {
                    this.m.appAdapter.remove(this.c.getString(R.string.notice_text));
                    this.m.appAdapter.remove(this.c.getString(R.string.notice_duration));
                    this.m.appAdapter.remove(this.c.getString(R.string.cache_img_urls));
                    this.m.appAdapter.saveB(appInitKey, true);
                }
                if (this.m.hostUtil.getApiHostsNoDataApi() && TextUtils.isEmpty(this.m.appAdapter
                        .getStr(this.c.getString(R.string.cache_spec_api_hosts)))) {
                    isDataCacheExist = false;
                }
                String method = loginMethod;
                int dataAction = 0;
                // login first, then keep sending heartbeats until the task is stopped
                do {
                    if (this.m.usrInfo.tokenExpired() && dataAction == 0) {
                        LinkManager.setInitRunning(this.m, false);
                        Utils.deleteFilePath(loginCacheDataPath);
                        Utils.deleteFilePath(heartCacheDataPath);
                        method = loginMethod;
                        isDataCacheExist = false;
                    }
                    String[] tmps = CYUtil.genS(method);
                    params.setClient_id(this.m.usrInfo.getUsrID());
                    params.setPassword(session.getPassword());
                    system.setTime(tmps[1]);
                    system.setSign(tmps[0]);
                    system.setNonce(Utils.genNonceStr());
                    params.setToken(this.m.usrInfo.getUsrTOKEN());
                    regCls.setMethod(method);
                    String jsonStr = LinkManager.getRegJson(this.m, method, regCls);
                    this.releasePing();
                    String remoteApiUrl = this.m.hostUtil.getCurApiHost();
                    MLog.d("ActCls", "apiHost = " + remoteApiUrl);
                    this.apiPing = LinkManager.startPing(this.m, remoteApiUrl);
                    this.dnsPing = LinkManager.startPing(this.m, "8.8.8.8");
                    HttpResult httpResult;
                    String valStr;
                    int apiHostTryNum = 0;
                    do {
                        if (isDataCacheExist) {
                            httpResult = new HttpResult();
                            httpResult.setCode(Integer.MAX_VALUE);
                            switch (method) {
                                case "1-1-2":
                                    httpResult.setResult(loginCacheDataContent);
                                    break;
                                case "1-1-3":
                                    httpResult.setResult(heartCacheDataContent);
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            httpResult = OKHttpUtils.getIns().getJsonUrlStrNew(remoteApiUrl, jsonStr, this.m, this.c);
                        }
                        valStr = httpResult.getResult();
                    } while (TextUtils.isEmpty(valStr) && (apiHostTryNum++) < 3);
                    int httpResCode = httpResult.getCode();
                    String logData = String.format(Locale.getDefault(), "ipaddr=%s %s\nhost=%s\nmethod=%s\ncode:%d\nerr:%s\nvalStr=%s",
                            this.m.usrInfo.getIpStr(), this.m.usrInfo.getAddStr(), remoteApiUrl,
                            method, httpResCode, httpResult.getErrMsg(), valStr);
                    MLog.dWithLog("ActCls", logData);
                    if (TextUtils.isEmpty(valStr) || Utils.jsonIsErr(valStr)) {
                        this.m.startFeedback(this.c);
                        long initStartMs = System.currentTimeMillis();
                        this.logPingQueues();
                        long roundSpend = System.currentTimeMillis() - initStartMs;
                        if (--apiHostNum >= 0 && httpResCode <= 602) {
                            long sleepMs = Math.max(5000L - roundSpend, 0L);
                            MLog.eWithLog("ActCls", "server data empty, sleep " + sleepMs);
                            Thread.sleep(sleepMs);
                            this.m.hostUtil.switchNextApiHost();
                            dataAction = 0;
                            continue;
                        }
                        MLog.eWithLog("ActCls", "server data empty, timeout, needn't retry");
                    }
                    apiHostNum = this.m.hostUtil.getApiHostNum();
                    int hostSwitchRes;
                    switch (method) {
                        case "1-1-2":
                            hostSwitchRes = 0;
                            break;
                        case "1-1-3":
                            hostSwitchRes = 1;
                            break;
                        case "1-1-9":
                            hostSwitchRes = 2;
                            break;
                        default:
                            hostSwitchRes = -1;
                            break;
                    }
                    switch (hostSwitchRes) {
                        case 0: {
                            LinkManager.setInitRunning(this.m, session.parseResult(valStr, method));
                            LinkManager.setInitReady(this.m, session.isReady());
                            this.m.isInitRunning();
                            if (this.m.isInitRunning()) {
                                if (!TextUtils.isEmpty(valStr) && !isDataCacheExist) {
                                    Utils.saveFileContentForPath(loginCacheDataPath, valStr);
                                }
                                if (this.m.hostUtil.getApiHostsNoDataApi()) {
                                    this.m.hostUtil.setHostForCurApi(remoteApiUrl);
                                    this.m.appAdapter.saveStr(this.c.getString(R.string.cache_spec_api_hosts), remoteApiUrl);
                                }
                                method = "1-1-3";
                                dataAction = 1;
                            } else {
                                if (this.m.usrInfo.isNeedPS()) {
                                    MLog.dWithLog("ActCls", "isNeedPS, login again");
                                    Thread.sleep(30000L);
                                    dataAction = 0;
                                    continue;
                                }
                                dataAction = 0;
                            }
                            for (int i = 0; i < this.m.actListenerCount; ++i) {
                                OnActListener l = (OnActListener) this.m.actListeners.get(i);
                                if (l != null) {
                                    PingHelper dns = this.dnsPing;
                                    if (dns != null && dns.getLossPkgNum() == 100) {
                                        session.addTips(this.c.getString(R.string.net_bad));
                                    }
                                    String tips = this.c.getString(R.string.no_act_tips, this.m.usrInfo.getUsrID(),
                                            this.m.usrInfo.getUsrSN(), session.getErrCode(),
                                            session.getMsg() + "-" + httpResult.getCode(),
                                            this.m.usrInfo.getUsrMAC(), this.m.dev.getHardware());
                                    this.m.usrInfo.setMsgStr(session.getMsg() + "-" + httpResult.getCode());
                                    l.onAct(this.m.isInitRunning(), tips);
                                    if (session.hasInfo()) {
                                        l.onInfo(session.getInfoText(), session.getInfoExtra());
                                    }
                                    if (session.hasImg()) {
                                        l.onImg(this.m.appAdapter.getSysImgUrls(this.c));
                                    }
                                }
                            }
                            break;
                        }
                        case 1: {
                            LinkManager.setInitRunning(this.m, session.parseResult(valStr, method));
                            LinkManager.setInitReady(this.m, session.isReady());
                            this.m.isInitRunning();
                            if (this.m.isInitRunning()) {
                                if (this.m.hostUtil.getApiHostsNoDataApi()) {
                                    this.m.hostUtil.setHostForCurApi(remoteApiUrl);
                                    this.m.appAdapter.saveStr(this.c.getString(R.string.cache_spec_api_hosts), remoteApiUrl);
                                }
                                if (!TextUtils.isEmpty(valStr) && !isDataCacheExist) {
                                    Utils.saveFileContentForPath(heartCacheDataPath, valStr);
                                }
                                for (int i = 0; i < this.m.actListenerCount; ++i) {
                                    OnActListener l = (OnActListener) this.m.actListeners.get(i);
                                    if (l != null) {
                                        if (session.hasInfo()) {
                                            l.onInfo(session.getInfoText(), session.getInfoExtra());
                                        }
                                        if (session.hasImg()) {
                                            l.onImg(this.m.appAdapter.getSysImgUrls(this.c));
                                        }
                                        l.onToken();
                                    }
                                }
                            }
                            if (session.needRelogin() || !this.m.isInitRunning()) {
                                method = "1-1-2";
                                isDataCacheExist = false;
                                dataAction = 0;
                                continue;
                            }
                            this.m.hostUtil.syncApiAndDataHost(this.m.hostUtil.getCurApiHost());
                            Thread.sleep(session.getHeartInterval());
                            dataAction = 0;
                            isDataCacheExist = false;
                            break;
                        }
                        case 2: {
                            LinkManager.setInitRunning(this.m, session.parseResult(valStr, method));
                            LinkManager.setInitReady(this.m, session.isReady());
                            if (this.m.isInitRunning()) {
                                if (!TextUtils.isEmpty(valStr) && !isDataCacheExist) {
                                    Utils.saveFileContentForPath(loginCacheDataPath, valStr);
                                }
                            } else {
                                FileLog fileLog = new FileLog(this.c, logFileName, 0);
                                fileLog.writeLog(logData);
                                fileLog.release();
                            }
                            int j = 0;
                            while (j < this.m.actListenerCount) {
                                OnActListener l = (OnActListener) this.m.actListeners.get(j);
                                if (l != null) {
                                    String tips = this.c.getString(R.string.no_act_tips, this.m.usrInfo.getUsrID(),
                                            this.m.usrInfo.getUsrSN(), session.getErrCode(),
                                            session.getMsg() + "-" + httpResult.getCode(),
                                            this.m.usrInfo.getUsrMAC(), this.m.dev.getHardware());
                                    l.onAct(this.m.isInitRunning(), tips);
                                    if (session.hasInfo()) {
                                        l.onInfo(session.getInfoText(), session.getInfoExtra());
                                    }
                                    if (session.hasImg()) {
                                        l.onImg(this.m.appAdapter.getSysImgUrls(this.c));
                                    }
                                }
                                ++j;
                            }
                            List<UpdateApp> updateApps = session.getUpdateApps();
                            int size = updateApps == null ? 0 : updateApps.size();
                            MLog.d("ActCls", "updateAppNum=" + size);
                            for (j = 0; j < size; ++j) {
                                UpdateApp app = updateApps.get(j);
                                this.m.startUpdate(this.c, app);
                            }
                            this.m.cancelInit(true);
                            dataAction = 0;
                            break;
                        }
                        default:
                            dataAction = 0;
                            break;
                    }
                    this.m.isInitRunning();
                    if (this.m.isInitRunning()) {
                        List<UpdateApp> updateApps = session.getUpdateApps();
                        int size = updateApps == null ? 0 : updateApps.size();
                        for (int j = 0; j < size; ++j) {
                            UpdateApp app = updateApps.get(j);
                            this.m.startUpdate(this.c, app);
                        }
                        continue;
                    }
                    this.m.startFeedback(this.c);
                    String tips = this.c.getString(R.string.feedback_start_tips);
                    int k = 0;
                    while (k < this.m.actListenerCount) {
                        OnActListener l = (OnActListener) this.m.actListeners.get(k);
                        if (l != null) {
                            l.onFeedBackLogNotify(tips);
                        }
                        ++k;
                    }
                    Utils.deleteFilePath(loginCacheDataPath);
                    Utils.deleteFilePath(heartCacheDataPath);
                    this.m.cancelInit(true);
                    return;
                } while (this.running);
                Thread.sleep(1L);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                this.release();
            }
        }
    }

    public static final class PayTask implements Runnable {
        public Context c;
        public String card_sn;
        public String card_pwd;
        public LinkManager m;

        public PayTask(LinkManager m, Context c, String cardSn, String cardPwd) {
            this.c = c;
            this.card_sn = cardSn;
            this.card_pwd = cardPwd;
            this.m = m;
        }

        public final void release() {
            this.c = null;
            this.m = null;
            this.card_pwd = null;
            this.card_sn = null;
        }

        @Override
        public final void run() {
            boolean success = false;
            try {
                REGCls regCls = new REGCls();
                Params params = new Params();
                params.setClient_id(this.m.usrInfo.getUsrID());
                params.setPassword(this.m.usrInfo.getUsrPS());
                params.setSn(this.m.usrInfo.getUsrSN());
                params.setToken(this.m.usrInfo.getUsrTOKEN());
                params.setCard_sn(this.card_sn);
                params.setCard_pwd(this.card_pwd);
                params.setDevice_id(this.m.usrInfo.getUsrMAC());
                params.setHardware(Dev.Ins().getHardware());
                params.setVersion(Dev.Ins().getVerCode());
                com.rendara.data.System system = new com.rendara.data.System();
                system.setFrom(this.m.dev.getAppID());
                system.setVersion("V1");
                regCls.setMethod("1-1-6");
                regCls.setSystem(system);
                regCls.setParams(params);
                String[] tmps = CYUtil.genS("1-1-6");
                regCls.getSystem().setTime(tmps[1]);
                regCls.getSystem().setSign(tmps[0]);
                String jsonStr = this.m.buildRegJson("1-1-6", regCls);
                String.format("PayTask regJson -> %s", jsonStr);
                String valStr = "";
                String msg = "";
                int retryTime = 0;
                String apiHost = this.m.hostUtil.getCurApiHost();
                do {
                    valStr = OKHttpUtils.getIns().getJsonUrlStr(apiHost, jsonStr);
                } while (TextUtils.isEmpty(valStr) && (retryTime++) < 3);
                String infoStr = String.format("PayTask valStr -> %s", valStr);
                PayResult mPayResult = new PayResult();
                mPayResult.parse(valStr);
                msg = this.c.getString(R.string.pay_success);
                if (TextUtils.isEmpty(mPayResult.status) || !mPayResult.status.equals("成功")) {
                    msg = String.format("%s\n%s\n%s", apiHost, jsonStr, valStr);
                    success = false;
                } else {
                    success = true;
                }
                for (int i = 0; i < this.m.actListenerCount; ++i) {
                    OnActListener l = (OnActListener) this.m.actListeners.get(i);
                    if (l != null) {
                        l.onPay(success, msg);
                    }
                }
                mPayResult.status = null;
                mPayResult.msg = null;
                Thread.sleep(1L);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                this.release();
            }
        }
    }

    public final synchronized void startPay(Context cxt, String cardSn, String cardPwd) {
        cancelPay();
        this.payTask = new PayTask(this, cxt, cardSn, cardPwd);
        this.payFuture = this.taskExecutor.submit(this.payTask);
    }

    public static String getRegJson(LinkManager mgr, String ty, REGCls regCls) {
        return mgr.buildRegJson(ty, regCls);
    }

    public final String buildRegJson(String ty, REGCls regCls) {
        int devTy;
        switch (devTy = Dev.Ins().getDevType()) {
            case 17177172:
            case 17177173:
                return new GsonBuilder().setVersion(2.0D).create().toJson(regCls);
            case 17177171:
            default:
                double version = 1.3;
                switch (ty) {
                    case "1-1-2":
                        boolean lose = TextUtils.isEmpty(this.usrInfo.getUsrID()) || TextUtils.isEmpty(this.usrInfo.getUsrPS());
                        version = lose ? 1.1 : 1.2;
                        break;
                    case "1-1-30":
                    case "1-1-13":
                        version = 1.5;
                        break;
                    case "1-1-6":
                        version = 1.4;
                        break;
                    case "1-1-31":
                        version = 1.6;
                        break;
                }
                return new GsonBuilder().setVersion(version).create().toJson(regCls);
        }
    }
}
