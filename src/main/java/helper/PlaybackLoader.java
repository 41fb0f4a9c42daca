package helper;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import app.update.UpdateManager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.rendara.utils.HostUtil;
import com.rendara.utils.MLog;
import com.rendara.utils.OKHttpUtils;
import com.rendara.utils.Utils;
import com.vallarex.live.Foreshow;

import java.util.ArrayList;
import java.util.concurrent.Future;

/**
 * Loads the programme guide (foreshow) of a live channel for the live list. Only the latest
 * request counts: the caller cancels foreshowFuture before submitting the next ForeshowTask.
 */
public final class PlaybackLoader {
    public Future<?> foreshowFuture;

    /**
     * Asks the channel's guide address for one day's programmes: the address is the channel's
     * foreshow value, a full URL or a path on the current data host, with the day as "date"
     * (yyyy.MM.dd). The reply is a JSON array of {"title", "start", "end"}, times in seconds. A
     * non-empty guide goes to the handler as message 55 with the list under "epgList"; no guide,
     * an empty one or a failed request as message 56.
     */
    public static final class ForeshowTask implements Runnable {
        public Activity activity;
        public PlaybackLoader loader;
        public String foreshow;
        public String date;
        public Handler handler;

        public ForeshowTask(Activity activity, PlaybackLoader loader, String foreshow, String date, Handler handler) {
            this.activity = activity;
            this.loader = loader;
            this.foreshow = foreshow;
            this.date = date;
            this.handler = handler;
        }

        public void release() {
            activity = null;
            loader = null;
            handler = null;
        }

        @Override
        public void run() {
            try {
                String url = foreshow;
                if (!url.startsWith("http")) {
                    url = String.format(url.startsWith("/") ? "%s%s" : "%s/%s", HostUtil.Ins().getCurDataHost(), url);
                }
                url = url + (url.contains("?") ? "&" : "?") + "date=" + date;
                Activity act = activity;
                String data = OKHttpUtils.getIns().getUrlStr(url,
                        act == null ? null : UpdateManager.getInstance().reqInnerHeaders(act, false));
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                ArrayList<Foreshow> list = parseForeshows(data);
                if (list.isEmpty()) {
                    Utils.sendMsg(handler, 56);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("epgList", list);
                    Utils.sendMsg(handler, bundle, 55);
                }
            } catch (Exception e) {
                MLog.e("PlaybackLoader", "foreshow " + foreshow + ": " + e);
                Utils.sendMsg(handler, 56);
            } finally {
                release();
            }
        }
    }

    /** The programmes in a guide reply, in its order; entries without a title are left out. */
    public static ArrayList<Foreshow> parseForeshows(String data) {
        ArrayList<Foreshow> list = new ArrayList<>();
        if (TextUtils.isEmpty(data)) {
            return list;
        }
        JsonElement root;
        try {
            root = JsonParser.parseString(data);
        } catch (Exception e) {
            return list;
        }
        if (!root.isJsonArray()) {
            return list;
        }
        Gson gson = new Gson();
        JsonArray array = root.getAsJsonArray();
        for (JsonElement element : array) {
            if (!element.isJsonObject()) {
                continue;
            }
            Foreshow foreshow = gson.fromJson(element, Foreshow.class);
            if (foreshow != null && !TextUtils.isEmpty(foreshow.getTitle())) {
                list.add(foreshow);
            }
        }
        return list;
    }
}
