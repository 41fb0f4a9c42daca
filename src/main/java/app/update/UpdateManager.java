/*
 * A lazily created singleton that runs background jobs through LinkManager.submitTask. The jobs
 * check an update JSON list and download newer builds of this package, resolve a video page to one
 * HLS variant URL, and initialise GarnoNix. Each job is a Runnable whose fields are cleared by
 * release() in its finally block, so a released task holds no handler, context or manager. For
 * each job kind the manager keeps one task and one Future; starting a new one cancels and releases
 * the previous pair. Results return as Handler messages (35 for the playlist, 53 for translation)
 * or as toasts posted to the main looper.
 */
package app.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.base.LinkManager;

import com.android.skytv.R;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garnonix.db.GarnoNix;
import com.vellanex.data.YouTubedata;
import com.rendara.data.UpdateApp;
import com.rendara.interfaces.OnProgressListener;
import com.rendara.utils.HostUtil;
import com.rendara.utils.JsonHelper;
import com.rendara.utils.MLog;
import com.rendara.utils.OKHttpUtils;
import com.rendara.utils.Utils;
import com.utils.AppMain;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.concurrent.Future;

public final class UpdateManager extends LinkManager {
    public static volatile UpdateManager instance;

    /**
     * Double-checked locking on the volatile field, so concurrent first callers share one
     * instance.
     */
    public final static UpdateManager getInstance() {
        if (instance==null) {
            synchronized (UpdateManager.class) {
                if (instance==null) {
                    instance = new UpdateManager();
                }
            }
        }
        return instance;
    }

    /**
     * The VOD screens' login check: the device is logged in by the last login or heartbeat reply
     * and its token has not expired.
     */
    public final boolean hasPermission() {
        return isInitRunning() && !this.usrInfo.tokenExpired();
    }

    public Future<?> translationFuture;

    /**
     * Returns the digest as 32 lowercase hex characters. Byte arguments are formatted unsigned, so
     * byte -1 gives "ff" and 0x0A gives "0a".
     */
    public final static String md5(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(input.getBytes());
            byte[] digest = md.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    public final YouTubedata valiVideo(SPUtils sp, YouTubedata youTubedata, String saveUrl,boolean saveUrlBool) {
        try {
            // The playlist URL and the current time in milliseconds are written to the supplied
            // preferences under fixed keys.
            if (saveUrlBool) {
                // 存本地
                sp.put("SP_HOME_PLAY_LIST", saveUrl);
                sp.put("SP_HOME_PLAY_TIME", System.currentTimeMillis());
                long expireTime = (System.currentTimeMillis() / 1000);
            }
            // The URL's MD5 is compared with the stored one only for entries with isPlay "0" whose
            // URL does not start with the YouTube prefix. Any exception, such as a null field, is
            // printed, and the same object is returned.
            if (youTubedata.getIsPlay().equals("0") && !youTubedata.getUrl().startsWith("https://www.youtube.com")) {
                // 验证本地视频播放
                String md5 = md5(youTubedata.getUrl());
                if (!TextUtils.isEmpty(md5) && md5.equals(youTubedata.getMd5())) {
                    return youTubedata;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return youTubedata;
    }


    public UpdateCheckTask updateTask;
    public PlaylistLoadTask playlistTask;

    public Future<?> scanFuture;
    public Future<?> playlistFuture;

    public final void startPlaylistLoad(final String url, final Handler handler) {
        // The previous load is interrupted and released before the new one is submitted. Releasing
        // clears the old task's handler, so an old run no longer has this caller's handler when it
        // finishes.
        if (playlistFuture != null) {
            playlistFuture.cancel(true);
            playlistFuture = null;
        }
        if (playlistTask != null) {
            playlistTask.release();
            playlistTask = null;
        }
        playlistTask = new PlaylistLoadTask(url, handler);
        playlistFuture = submitTask(playlistTask);
    }

    public static final class PlaylistLoadTask implements Runnable {
        public Handler handler;
        public String playlistUrl;

        public PlaylistLoadTask(final String url, final Handler handler) {
            this.playlistUrl = url;
            this.handler = handler;
        }

        public final void release() {
            playlistUrl = null;
            handler = null;
        }

        @Override
        public final void run() {
            try {
                // one retry counter is shared by both downloads
                int retry = 0;
                String data;
                while (true) {
                    data = OKHttpUtils.getIns().getUrlStr(playlistUrl);
                    // The short-circuit means retry only grows on empty replies, and each download
                    // gets up to four attempts in total. For example, two failures before the
                    // first success leave retry at 2, so the second download gets only two
                    // attempts.
                    if (!TextUtils.isEmpty(data) || retry++ >= 3) {
                        break;
                    }
                }
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                // This cuts the page text from "hlsManifestUrl" to the end of the first "m3u8". If
                // either marker is missing, substring throws, and the catch ends the task without
                // sending a message.
                String playListStr = data.substring(data.indexOf("hlsManifestUrl"), data.indexOf("m3u8") + 4);
                playListStr = playListStr.substring(playListStr.indexOf("https")).replaceAll("\\\\", "");
                MLog.d("b", "playListStr = " + playListStr);

                while (true) {
                    data = OKHttpUtils.getIns().getUrlStr(playListStr);
                    if (!TextUtils.isEmpty(data) || retry++ >= 3) {
                        break;
                    }
                }
                Utils.saveDataToSD(AppMain.ctx(),"youtube.m3u8", data);

                String[] lines = data.split("\n");
                ArrayList<String> list = new ArrayList<>(lines.length);
                ArrayList<String> urlList = new ArrayList<>(lines.length);
                boolean next = false;
                String preUrl = null;
                String urlFound = null;
                String tmp;
                for (String line : lines) {
                    // A blank line resets the pending resolution, so a URL after a blank line is
                    // not paired with a tag above it.
                    if (TextUtils.isEmpty(line)) {
                        preUrl = null;
                        next = false;
                        continue;
                    }
                    int len = line.length();
                    if (line.startsWith("#EXT-X-STREAM-INF")) {
                        int idx = line.indexOf("RESOLUTION=");
                        // The resolution text runs from 11 characters after the start of
                        // "RESOLUTION=" up to the next comma, or to the end of the line. For
                        // example, RESOLUTION=1280x720,CODECS=... gives "1280x720".
                        if (idx+11<len) {
                            tmp = line.substring(idx+11);
                            int idx1 = tmp.indexOf(",");
                            if (idx1<0) {
                                idx1 = tmp.length();
                            }
                            if (idx1<=tmp.length()) {
                                preUrl = tmp.substring(0, idx1);
                                preUrl = preUrl.trim();
                            }
                        }
                        next = true;
                    } else {
                        // Only the first non-tag line after a stream tag with a resolution is
                        // recorded. The pending state is then cleared, so later lines are ignored
                        // until the next stream tag.
                        if (!next) {
                            continue;
                        }
                        if (TextUtils.isEmpty(preUrl)) {
                            continue;
                        }
                        list.add(preUrl);
                        urlList.add(line.trim());

                        // The first variant whose resolution ends in "720" wins and stops the
                        // scan.
                        if (preUrl.endsWith("720")) {
                            urlFound = line;
                            break;
                        }
                        preUrl = null;
                        next = false;
                    }
                }
                MLog.d("b", list.toString());
                MLog.d("b", urlList.toString());
                // Without a 720 variant, the last variant in the list is chosen. If there are no
                // variants, the manifest URL itself is sent.
                if (TextUtils.isEmpty(urlFound)) {
                    int size = urlList.size();
                    if (size>0) {
                        urlFound = urlList.get(size-1);
                    } else {
                        urlFound = playListStr;
                    }
                }
                Utils.sendMsg(handler, urlFound, 35);
                // If Future.cancel(true) interrupted this thread, sleep throws
                // InterruptedException, which the catch absorbs.
                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                release();
            }
        }
    }

    public UpdateCheckTask updateTaskRef;
    public Future<?> updateFuture;

    public final void cancelUpdateTasks() {
        if (updateFuture != null) {
            updateFuture.cancel(true);
            updateFuture = null;
        }
        if (updateTaskRef!= null) {
            updateTaskRef.release();
            updateTaskRef= null;
        }
    }

    public final static class UpdateCheckTask implements Runnable {
        public UpdateManager manager;
        public String urlFormat;
        public final boolean silent;
        public OnProgressListener listener;

        /**
         * This form requests update.json with no listener. Because silent is false, it shows no
         * toasts.
         */
        public UpdateCheckTask(final UpdateManager inst) {
            manager = inst;
            urlFormat = "%s/static/ug2ydw78/20253/update.json";
            silent = false;
            listener = null;
        }

        /**
         * This form requests update_app.json and passes the listener to each download. Because
         * silent is true, this is the mode that shows the "downloading" and "latest" toasts.
         */
        public UpdateCheckTask(final UpdateManager inst, OnProgressListener l) {
            manager = inst;
            urlFormat = "%s/static/ug2ydw78/20253/update_app.json";
            silent = true;
            listener = l;
        }

        public final void release() {
            manager = null;
            urlFormat = null;
            listener = null;
        }

        @Override
        public final void run() {
            // A task released before it started, for example by cancelScan, does nothing.
            if (manager == null) {
                return;
            }
            try {
                String data = null;
                HostUtil instHost = HostUtil.Ins();
                OKHttpUtils inst = OKHttpUtils.getIns();
                // Makes up to four requests, switching to the next data host before each retry,
                // and keeps the first non-empty reply.
                for (int i=0; i<=3; i++) {
                    if (i>0) {
                        instHost.switchNextDataHost();
                    }
                    data = inst.getUrlStr(String.format(urlFormat,
                                            instHost.getCurDataHost()), manager.reqInnerHeaders(AppMain.ctx(),false));
                    if (!TextUtils.isEmpty(data)) {
                        break;
                    }
                }
                if (TextUtils.isEmpty(data)) {
                    if (silent) {
                        showToast(R.string.manual_update_latest);
                    }
                    return;
                }
                // Text that is not JSON makes the parser throw. The outer catch then ends the run
                // without a toast.
                JsonArray array = JsonParser.parseString(data).getAsJsonArray();
                if (array == null) {
                    if (silent) {
                        showToast(R.string.manual_update_latest);
                    }
                    return;
                }
                JsonObject obj;
                String pkg = AppMain.ctx().getPackageName();
                int current = Utils.getVerCode(AppMain.ctx(), pkg);
                int serverVer;
                int cnt = array.size();
                boolean found = false;
                // An entry is used only if url and package_name are non-empty, the package equals
                // this app's, and version parses to a number above the installed version code.
                // Every such entry starts a download, and an entry that fails to parse or to start
                // is skipped.
                for (int i=0; i< cnt; i++) {
                    obj = array.get(i).getAsJsonObject();
                    String url = JsonHelper.getAsString(obj, "url");
                    String ver = JsonHelper.getAsString(obj, "version");
                    String pkgName = JsonHelper.getAsString(obj, "package_name");
                    if (TextUtils.isEmpty(url)) {
                        continue;
                    }
                    if (TextUtils.isEmpty(pkgName)) {
                        continue;
                    }
                    if (!pkgName.equals(pkg)) {
                        continue;
                    }
                    try {
                        serverVer = Integer.parseInt(ver);
                        if (serverVer > current) {
                            // The "downloading" toast is shown once, for the first newer entry.
                            // Later entries only start downloads.
                            if (silent && !found) {
                                showToast(R.string.manual_update_downloading);
                            }
                            found = true;
                            try {
                                UpdateApp info = new UpdateApp();
                                info.setPackageName(pkgName.trim());
                                info.setUrl(url.trim());
                                info.setVersion(serverVer);
                                manager.startDownload(AppMain.ctx(), info, listener);
                            } catch (Exception e) {
                                continue;
                            }
                        } else {
                            continue;
                        }
                    } catch (Exception e) {
                        continue;
                    }
                }
                // The "latest" toast is shown when no entry qualified, just as for an empty reply.
                if (silent && !found) {
                    showToast(R.string.manual_update_latest);
                }
                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                release();
            }
        }

        public static void showToast(final int id) {
            // A Handler on the main looper runs the toast on the UI thread, whatever thread the
            // check ran on.
            new Handler(Looper.getMainLooper()).post(new ToastRunnable(id));
        }
    }

    public final void cancelScan() {
        if (scanFuture != null) {
            scanFuture.cancel(true);
            scanFuture = null;
        }
        if (updateTask != null) {
            updateTask.release();
            updateTask = null;
        }
    }

    /**
     * Any scan already running is cancelled and released first, so at most one manual check is
     * tracked at a time.
     */
    public final void scanManualUpdateConfig(OnProgressListener l) {
        cancelScan();
        updateTask = new UpdateCheckTask(this, l);
        scanFuture = submitTask(updateTask);
    }


    public static final class TranslationInitTask implements Runnable {
        public Context context;
        public Handler handler;

        public TranslationInitTask(Context context, final Handler handler) {
            this.handler = handler;
            this.context = context;
        }

        public final void release() {
            this.handler = null;
            this.context = null;
        }

        @Override
        public final void run() {
            try {
                // Message 53 is sent only when GarnoNix reports itself initialised after init and
                // the handler has not been released.
                GarnoNix.Ins().init(context, true, false);
                if (GarnoNix.Ins().isInited() && handler != null) {
                    handler.sendEmptyMessage(53);
                }
                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                release();
            }
        }
    }

    public TranslationInitTask translationTask;
}
