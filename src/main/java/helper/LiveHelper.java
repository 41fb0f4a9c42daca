package helper;

import android.text.TextUtils;

import app.base.LinkManager;
import app.update.UpdateManager;

import com.android.skytv.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rendara.interfaces.OnActListener;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.HostUtil;
import com.rendara.utils.JsonHelper;
import com.rendara.utils.MLog;
import com.utils.AppMain;
import com.vallarex.live.Chal;
import com.vallarex.live.Kind;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

import store.ChalStore;

/**
 * The live channel list and where the viewer is in it. The list is asked from the api host with
 * the live-list method of the login protocol (LinkManager.getMethodVal), once logged in. Its reply
 * is {"code": 0, "data": {"kinds": [{"name": ..., "chals": [{"id", "name", "url", "foreshow"}]}]}}.
 * <p>
 * The kinds shown are: all channels (kind 0, each channel once, numbered by id), the favourites
 * (names kept under FAV-LIST), the server's kinds in their order, and last the decoder choice
 * (hardware, software). cur* is the kind and channel playing, sel* the ones browsed in the list.
 */
public final class LiveHelper {
    private static final String TAG = "LiveHelper";
    /** The live channel list method of the api protocol. */
    public static final String METHOD_LIVE_LIST = "1-1-4";

    public static volatile LiveHelper instance;

    public ArrayList<Kind> kinds;
    public int kindCount;
    public ChalStore chalStore = new ChalStore();
    public int allChalCount;
    public int chalCount;
    public int selChalCount;
    public int curKindIndex;
    public int selKindIndex;
    public int curChalIndex;
    public int selChalIndex;
    public AtomicReference<Kind> curKindRef = new AtomicReference<>();
    public AtomicReference<Chal> curChalRef = new AtomicReference<>();
    public Future<?> loadFuture;
    public LoadCallback loadCallback;
    private volatile boolean ready;

    public static LiveHelper getInstance() {
        if (instance == null) {
            synchronized (LiveHelper.class) {
                if (instance == null) {
                    instance = new LiveHelper();
                }
            }
        }
        return instance;
    }

    /** True once a channel list with at least one channel is in place. */
    public boolean isReady() {
        return ready;
    }

    /**
     * Asks for the channel list in the background; an earlier request still running is dropped.
     * When it is over, the manager's act listeners hear onGetDataOver, whether a list came or not.
     */
    public void loadData() {
        if (loadFuture != null) {
            loadFuture.cancel(true);
            loadFuture = null;
        }
        if (loadCallback != null) {
            loadCallback.listener = null;
        }
        UpdateManager manager = UpdateManager.getInstance();
        loadCallback = new LoadCallback(this, manager);
        loadFuture = manager.submitTask(loadCallback);
    }

    /** The channels of the named kind (an empty list for a kind there is not). */
    public List<Chal> getChals(String kindName) {
        ChalStore store = chalStore;
        return store == null ? new ArrayList<>() : store.get(kindName);
    }

    private String kindName(int index) {
        ArrayList<Kind> list = kinds;
        return list == null || index < 0 || index >= list.size() ? "" : list.get(index).getName();
    }

    public String getCurKindName() {
        ArrayList<Kind> list = kinds;
        if (list != null && curKindIndex >= 0 && curKindIndex < list.size() && curKindRef != null) {
            curKindRef.set(list.get(curKindIndex));
        }
        return kindName(curKindIndex);
    }

    public String getSelKindName() {
        return kindName(selKindIndex);
    }

    /** The channel at curChalIndex of the current kind, which becomes the one playing; or null. */
    public Chal getCurChal() {
        List<Chal> list = getChals(getCurKindName());
        Chal chal = curChalIndex >= 0 && curChalIndex < list.size() ? list.get(curChalIndex) : null;
        if (chal != null && curChalRef != null) {
            curChalRef.set(chal);
        }
        return chal;
    }

    /** The name of the channel playing (the last one getCurChal gave), or "". */
    public String getCurChalName() {
        Chal chal = curChalRef == null ? null : curChalRef.get();
        return chal == null || chal.getName() == null ? "" : chal.getName();
    }

    /**
     * The channels whose name holds the text, ignoring case, in channel order; on the io
     * scheduler. Blank text finds none.
     */
    public Observable<ArrayList<Chal>> searchChals(String text) {
        return Observable.fromCallable(() -> {
            ArrayList<Chal> found = new ArrayList<>();
            String key = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
            if (!key.isEmpty()) {
                for (Chal chal : new ArrayList<>(getChals(AppMain.res().getString(R.string.all_tv)))) {
                    String name = chal.getName() == null ? "" : chal.getName().toLowerCase(Locale.ROOT);
                    if (name.contains(key)) {
                        found.add(chal);
                    }
                }
            }
            return found;
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Puts the server's kinds (name to channels, in order) in place with the kinds built from
     * them, and goes back to the kind and channel saved under CUR-KIND and CUR-CHAL: a saved kind
     * that is gone or empty gives kind 0, a saved channel not in the kind gives its first.
     */
    public synchronized void setDatas(LinkedHashMap<String, List<Chal>> serverKinds) {
        String allName = AppMain.res().getString(R.string.all_tv);
        String favName = AppMain.res().getString(R.string.sc_tv);
        String decName = AppMain.res().getString(R.string.decoder);
        ChalStore store = new ChalStore();
        ArrayList<Kind> newKinds = new ArrayList<>();
        ArrayList<Chal> all = new ArrayList<>();
        for (List<Chal> chals : serverKinds.values()) {
            for (Chal chal : chals) {
                if (!all.contains(chal)) {
                    all.add(chal);
                }
            }
        }
        newKinds.add(kind(allName));
        store.put(allName, all);

        ArrayList<Chal> favs = new ArrayList<>();
        Object saved = AppAdapter.getInstance().getObj("FAV-LIST");
        if (saved instanceof List) {
            for (Object name : (List<?>) saved) {
                Chal key = new Chal();
                key.setName(String.valueOf(name));
                int index = all.indexOf(key);
                if (index >= 0 && !favs.contains(all.get(index))) {
                    favs.add(all.get(index));
                }
            }
        }
        newKinds.add(kind(favName));
        store.put(favName, favs);

        for (Map.Entry<String, List<Chal>> entry : serverKinds.entrySet()) {
            if (TextUtils.isEmpty(entry.getKey()) || entry.getKey().equals(allName) || entry.getKey().equals(favName)
                    || entry.getKey().equals(decName)) {
                continue;
            }
            newKinds.add(kind(entry.getKey()));
            store.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }

        ArrayList<Chal> decoders = new ArrayList<>();
        Chal hw = new Chal();
        hw.setName(AppMain.res().getString(R.string.hw_dec));
        Chal sf = new Chal();
        sf.setName(AppMain.res().getString(R.string.sf_dec));
        decoders.add(hw);
        decoders.add(sf);
        newKinds.add(kind(decName));
        store.put(decName, decoders);

        int kindIndex = 0;
        String savedKind = AppAdapter.getInstance().getStr("CUR-KIND");
        for (int i = 0; i < newKinds.size() - 1; i++) {
            if (newKinds.get(i).getName().equals(savedKind) && !store.get(savedKind).isEmpty()) {
                kindIndex = i;
                break;
            }
        }
        List<Chal> curChals = store.get(newKinds.get(kindIndex).getName());
        Chal savedChal = new Chal();
        savedChal.setName(AppAdapter.getInstance().getStr("CUR-CHAL"));
        int chalIndex = Math.max(curChals.indexOf(savedChal), 0);

        chalStore = store;
        kinds = newKinds;
        kindCount = newKinds.size();
        allChalCount = all.size();
        curKindIndex = kindIndex;
        selKindIndex = kindIndex;
        curChalIndex = chalIndex;
        selChalIndex = chalIndex;
        chalCount = curChals.size();
        selChalCount = chalCount;
        ready = allChalCount > 0;
    }

    private static Kind kind(String name) {
        Kind kind = new Kind();
        kind.setName(name);
        return kind;
    }

    /**
     * The server's kinds in a live-list reply, or null when the reply is no success or holds no
     * list.
     */
    public static LinkedHashMap<String, List<Chal>> parseKinds(String reply) {
        JsonObject obj = JsonHelper.getAsObject(reply);
        if (obj == null || !obj.has("code") || JsonHelper.getAsInt(obj, "code") != 0) {
            return null;
        }
        JsonArray kindArray = JsonHelper.getAsArray(JsonHelper.getAsObject(obj, "data"), "kinds");
        if (kindArray == null) {
            return null;
        }
        Gson gson = new Gson();
        LinkedHashMap<String, List<Chal>> kindMap = new LinkedHashMap<>();
        for (JsonElement kindElement : kindArray) {
            if (!kindElement.isJsonObject()) {
                continue;
            }
            JsonObject kindObj = kindElement.getAsJsonObject();
            String name = JsonHelper.getAsString(kindObj, "name");
            JsonArray chalArray = JsonHelper.getAsArray(kindObj, "chals");
            if (TextUtils.isEmpty(name) || chalArray == null) {
                continue;
            }
            List<Chal> chals = kindMap.get(name);
            if (chals == null) {
                chals = new ArrayList<>();
                kindMap.put(name, chals);
            }
            for (JsonElement chalElement : chalArray) {
                if (!chalElement.isJsonObject()) {
                    continue;
                }
                Chal chal = gson.fromJson(chalElement, Chal.class);
                if (chal != null && !TextUtils.isEmpty(chal.getName()) && !TextUtils.isEmpty(chal.getUrl())) {
                    chals.add(chal);
                }
            }
        }
        return kindMap;
    }

    /**
     * The load of the channel list, run by the manager's executor. listener is the manager whose
     * act listeners hear onGetDataOver at the end; set to null, nobody is told.
     */
    public static final class LoadCallback implements Runnable {
        public LiveHelper helper;
        public LinkManager listener;

        public LoadCallback(LiveHelper helper, LinkManager listener) {
            this.helper = helper;
            this.listener = listener;
        }

        @Override
        public void run() {
            try {
                LinkedHashMap<String, List<Chal>> kindMap = null;
                // Up to three more tries, each on the next api host.
                for (int i = 0; i <= 3 && kindMap == null; i++) {
                    LinkManager manager = listener;
                    if (manager == null || Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    if (i > 0) {
                        HostUtil.Ins().switchNextApiHost();
                    }
                    kindMap = parseKinds(manager.getMethodVal(METHOD_LIVE_LIST));
                }
                LiveHelper target = helper;
                if (kindMap != null && target != null) {
                    target.setDatas(kindMap);
                }
                MLog.d(TAG, "live list loaded: " + (kindMap != null));
            } catch (Exception e) {
                MLog.e(TAG, "live list load: " + e);
            } finally {
                LinkManager manager = listener;
                if (manager != null) {
                    for (int i = 0; i < manager.actListenerCount; i++) {
                        OnActListener l = (OnActListener) manager.actListeners.get(i);
                        if (l != null) {
                            l.onGetDataOver();
                        }
                    }
                }
                helper = null;
                listener = null;
            }
        }
    }
}
