package loader;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.collection.SimpleArrayMap;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.renbevia.playback.PlaybackAct;
import com.rendara.utils.HostUtil;
import com.rendara.utils.MLog;
import com.rendara.utils.OKHttpUtils;
import com.rendara.utils.Utils;
import com.vallarex.playback.Chal;
import com.vallarex.playback.ChalDate;
import com.vallarex.playback.EpgObj;
import com.vallarex.live.Foreshow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import app.update.UpdateManager;
import listeners.OnEpgListener;

/**
 * Data of the catch-up screen, loaded from the data host with the user's headers: the channel list
 * (CHALS_PATH, a JSON array of {id, name, url, channelId}), the seven days that can be played back
 * (today first, then the six days before) and the guide of one channel and day (EPG_PATH with
 * channelId and date, a JSON array of {title, playTimestamp, endTimestamp[, showPlayTime,
 * showEndTime]}, timestamps in Unix seconds). LoadTask fills chals and dates and then sends
 * message 25 to PlaybackAct; EpgTask hands the guide to the listener. Guide replies are kept per
 * channel and day in epgMap; they are read again against the clock each time, since a guide of
 * today grows as programmes end. The live screen asks the same guide for a channel's day
 * (ForeshowTask, whole day, upcoming programmes included).
 */
public final class PlaybackLoader {
    private static final String TAG = "PlaybackLoader";
    public static final String CHALS_PATH = "playback/chals";
    public static final String EPG_PATH = "playback/epg";
    public static final int DAYS = 7;

    public Future<?> loadTask;
    public Future<?> chalsFuture;
    public Future<?> weekFuture;
    public Future<?> epgFuture;
    public ArrayList<Chal> cachedList;
    public SparseArray<Chal> chals;
    public SparseArray<ChalDate> dates;
    public SimpleArrayMap<String, String> epgMap = new SimpleArrayMap<>();
    public AtomicBoolean dataReady = new AtomicBoolean(false);
    public AtomicBoolean loading = new AtomicBoolean(false);
    public AtomicBoolean stopped = new AtomicBoolean(false);
    public OnEpgListener callback;
    public Future<?> foreshowFuture;

    /** One listener at a time: adding the same one again changes nothing. */
    public void addOnEpgListener(OnEpgListener listener) {
        this.callback = listener;
    }

    /** Today and the six days before it, newest first, each with its day of the week. */
    public static SparseArray<ChalDate> buildDates(Calendar today) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(today.getTimeZone());
        Calendar day = (Calendar) today.clone();
        SparseArray<ChalDate> list = new SparseArray<>(DAYS);
        for (int i = 0; i < DAYS; i++) {
            ChalDate date = new ChalDate();
            date.setWeekId(day.get(Calendar.DAY_OF_WEEK));
            date.setDate(format.format(day.getTime()));
            list.put(i, date);
            day.add(Calendar.DAY_OF_MONTH, -1);
        }
        return list;
    }

    /** The channels of a reply, keyed 0..n-1; null when the reply is not a JSON array. */
    public static ArrayList<Chal> parseChals(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JsonElement root = JsonParser.parseString(json);
            if (!root.isJsonArray()) {
                return null;
            }
            Gson gson = new Gson();
            ArrayList<Chal> list = new ArrayList<>();
            for (JsonElement item : root.getAsJsonArray()) {
                Chal chal = gson.fromJson(item, Chal.class);
                // a channel without a stream or a guide id cannot be played back
                if (chal != null && !TextUtils.isEmpty(chal.getUrl()) && !TextUtils.isEmpty(chal.getChannelId())) {
                    list.add(chal);
                }
            }
            return list;
        } catch (RuntimeException e) {
            MLog.e(TAG, "parseChals " + e.getMessage());
            return null;
        }
    }

    /**
     * The programmes of a guide reply that can be played back at nowMs: complete entries
     * (EpgObj.isDataOk) with numeric timestamps, an end after the start, and a start that has
     * passed. Missing display times are the timestamps as HH:mm on this device's clock.
     */
    public static SparseArray<EpgObj> parseEpgs(String json, long nowMs) {
        SparseArray<EpgObj> epgs = new SparseArray<>();
        if (TextUtils.isEmpty(json)) {
            return epgs;
        }
        JsonArray array;
        try {
            JsonElement root = JsonParser.parseString(json);
            if (!root.isJsonArray()) {
                return epgs;
            }
            array = root.getAsJsonArray();
        } catch (RuntimeException e) {
            MLog.e(TAG, "parseEpgs " + e.getMessage());
            return epgs;
        }
        Gson gson = new Gson();
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm", Locale.US);
        for (JsonElement item : array) {
            EpgObj epg;
            long start, end;
            try {
                epg = gson.fromJson(item, EpgObj.class);
                if (epg == null || !epg.isDataOk()) {
                    continue;
                }
                start = Long.parseLong(epg.getPlayTimestamp().trim());
                end = Long.parseLong(epg.getEndTimestamp().trim());
            } catch (RuntimeException e) {
                continue;
            }
            if (end <= start || start * 1000L > nowMs) {
                continue;
            }
            if (TextUtils.isEmpty(epg.getShowPlayTime())) {
                epg.setShowPlayTime(hm.format(new Date(start * 1000L)));
            }
            if (TextUtils.isEmpty(epg.getShowEndTime())) {
                epg.setShowEndTime(hm.format(new Date(end * 1000L)));
            }
            epgs.put(epgs.size(), epg);
        }
        return epgs;
    }

    static String dataUrl(String path) {
        String host = HostUtil.Ins().getCurDataHost();
        return Uri.parse(host).buildUpon().appendEncodedPath(path).build().toString();
    }

    static String epgUrl(String channelId, String date) {
        return Uri.parse(dataUrl(EPG_PATH)).buildUpon()
                .appendQueryParameter("channelId", channelId == null ? "" : channelId)
                .appendQueryParameter("date", date)
                .build().toString();
    }

    static String fetch(PlaybackAct act, String url) {
        Map<String, String> headers = UpdateManager.getInstance().reqInnerHeaders(act, false);
        return OKHttpUtils.getIns().getUrlStr(url, headers);
    }

    /**
     * Loads the channel list and the days side by side. The data counts as ready when both hold
     * something; message 25 goes out unless the load was cut off (cancelled or interrupted).
     */
    public static final class LoadTask implements Runnable {
        public PlaybackAct act;
        public PlaybackLoader loader;

        public LoadTask(PlaybackAct act, PlaybackLoader loader) {
            this.act = act;
            this.loader = loader;
        }

        @Override
        public void run() {
            final PlaybackLoader l = loader;
            UpdateManager m = UpdateManager.getInstance();
            Future<?> week = m.submitTask(new Runnable() {
                @Override
                public void run() {
                    l.dates = buildDates(Calendar.getInstance());
                }
            });
            l.weekFuture = week;
            Future<?> chalsLoad = m.submitTask(new Runnable() {
                @Override
                public void run() {
                    ArrayList<Chal> list = parseChals(fetch(act, dataUrl(CHALS_PATH)));
                    if (list == null) {
                        return;
                    }
                    SparseArray<Chal> keyed = new SparseArray<>(list.size());
                    for (int i = 0; i < list.size(); i++) {
                        keyed.put(i, list.get(i));
                    }
                    l.cachedList = list;
                    l.chals = keyed;
                }
            });
            l.chalsFuture = chalsLoad;
            try {
                try {
                    week.get();
                } catch (ExecutionException e) {
                    MLog.e(TAG, "LoadTask " + e);
                }
                chalsLoad.get();
            } catch (ExecutionException e) {
                MLog.e(TAG, "LoadTask " + e);
            } catch (Exception e) {
                MLog.e(TAG, "LoadTask " + e);
                l.stopped.set(true);
            }
            SparseArray<Chal> c = l.chals;
            SparseArray<ChalDate> d = l.dates;
            AtomicBoolean ready = l.dataReady;
            if (ready != null) {
                ready.set(c != null && c.size() > 0 && d != null && d.size() > 0);
            }
            l.loading.set(false);
            if (!l.stopped.get() && !Thread.currentThread().isInterrupted()) {
                Utils.sendMsg(PlaybackAct.myHandler, 25);
            }
        }
    }

    /**
     * Loads the guide of one channel and day and hands it to the listener; a failed load hands an
     * empty guide, so the screen shows that nothing can be played back.
     */
    public static final class EpgTask implements Runnable {
        public PlaybackAct act;
        public PlaybackLoader loader;
        public String channelId;
        public String date;

        public EpgTask(PlaybackAct act, PlaybackLoader loader, String channelId, String date) {
            this.act = act;
            this.loader = loader;
            this.channelId = channelId;
            this.date = date;
        }

        @Override
        public void run() {
            PlaybackLoader l = loader;
            String key = channelId + "|" + date;
            SimpleArrayMap<String, String> cache = l.epgMap;
            String json = null;
            if (cache != null) {
                synchronized (cache) {
                    json = cache.get(key);
                }
            }
            if (json == null) {
                json = fetch(act, epgUrl(channelId, date));
                // only a guide reply is kept, not an error page
                if (json != null && json.trim().startsWith("[") && cache != null) {
                    synchronized (cache) {
                        cache.put(key, json);
                    }
                }
            }
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            SparseArray<EpgObj> epgs = parseEpgs(json, System.currentTimeMillis());
            OnEpgListener listener = l.callback;
            if (listener != null) {
                listener.onEpgs(epgs);
            }
        }
    }
    /**
     * All programmes of a guide reply, in its order, as the live list shows them: entries with a
     * title and numeric timestamps (seconds), the end after the start.
     */
    public static ArrayList<Foreshow> parseForeshows(String json) {
        ArrayList<Foreshow> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        JsonArray array;
        try {
            JsonElement root = JsonParser.parseString(json);
            if (!root.isJsonArray()) {
                return list;
            }
            array = root.getAsJsonArray();
        } catch (RuntimeException e) {
            MLog.e(TAG, "parseForeshows " + e.getMessage());
            return list;
        }
        Gson gson = new Gson();
        for (JsonElement item : array) {
            Foreshow foreshow;
            try {
                foreshow = gson.fromJson(item, Foreshow.class);
            } catch (RuntimeException e) {
                continue;
            }
            if (foreshow != null && !TextUtils.isEmpty(foreshow.getTitle()) && foreshow.getEnd() > foreshow.getStart()) {
                list.add(foreshow);
            }
        }
        return list;
    }

    /**
     * Loads the guide of a live channel (its foreshow key as the guide's channelId) for one day of
     * the live list. A non-empty guide goes to the handler as message 55 with the programmes under
     * "epgList"; none, an empty one or a failed load as message 56. The caller cancels
     * foreshowFuture before submitting the next one, so only the latest selection answers.
     */
    public static final class ForeshowTask implements Runnable {
        public Activity act;
        public PlaybackLoader loader;
        public String foreshow;
        public String date;
        public Handler handler;

        public ForeshowTask(Activity act, PlaybackLoader loader, String foreshow, String date, Handler handler) {
            this.act = act;
            this.loader = loader;
            this.foreshow = foreshow;
            this.date = date;
            this.handler = handler;
        }

        @Override
        public void run() {
            try {
                Activity a = act;
                Map<String, String> headers = a == null ? null : UpdateManager.getInstance().reqInnerHeaders(a, false);
                String json = OKHttpUtils.getIns().getUrlStr(epgUrl(foreshow, date), headers);
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                ArrayList<Foreshow> list = parseForeshows(json);
                if (list.isEmpty()) {
                    Utils.sendMsg(handler, 56);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("epgList", list);
                    Utils.sendMsg(handler, bundle, 55);
                }
            } catch (Exception e) {
                MLog.e(TAG, "ForeshowTask " + e);
                Utils.sendMsg(handler, 56);
            } finally {
                act = null;
                loader = null;
                handler = null;
            }
        }
    }
}
