package livedata;

import acter.ExActer;

import com.utils.AppMain;
import com.vallarex.live.Chal;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The live channel list as the home screen needs it: load() fetches it once in the background
 * (through ExActer, after login), isLoaded() tells whether that has happened, and searchChals finds
 * the channels whose name contains the spoken text (case-insensitive).
 * The search runs on the io scheduler and emits an empty list while nothing is loaded.
 */
public final class LiveDataHelper {
    private static volatile LiveDataHelper instance;

    public final ArrayList<Chal> chals = new ArrayList<>();
    private volatile boolean loaded;
    private boolean loading;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static LiveDataHelper getIns() {
        if (instance == null) {
            synchronized (LiveDataHelper.class) {
                if (instance == null) {
                    instance = new LiveDataHelper();
                }
            }
        }
        return instance;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Starts one background load; a call while one runs or after success does nothing. */
    public synchronized void load() {
        if (loaded || loading) {
            return;
        }
        loading = true;
        executor.submit(() -> {
            List<Chal> list = null;
            try {
                list = ExActer.getIns().loadLiveChals(AppMain.ctx());
            } finally {
                synchronized (LiveDataHelper.this) {
                    if (list != null) {
                        synchronized (chals) {
                            chals.clear();
                            chals.addAll(list);
                        }
                        loaded = true;
                    }
                    loading = false;
                }
            }
        });
    }

    public Single<ArrayList<Chal>> searchChals(String text) {
        return Single.fromCallable(() -> match(text)).subscribeOn(Schedulers.io());
    }

    ArrayList<Chal> match(String text) {
        ArrayList<Chal> found = new ArrayList<>();
        String key = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
        if (key.isEmpty()) {
            return found;
        }
        synchronized (chals) {
            for (Chal chal : chals) {
                String name = chal.getName() == null ? "" : chal.getName().toLowerCase(Locale.ROOT);
                if (name.contains(key)) {
                    found.add(chal);
                }
            }
        }
        return found;
    }
}
