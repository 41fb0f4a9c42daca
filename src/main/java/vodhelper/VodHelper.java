/*
 * Keeps one shared helper whose single background thread runs loads one after another. LoadTask
 * reads the type class and id from resources, records the class as the only entry of kindList, and
 * runs the movie scan on the executor thread. It gives the scan a relay Handler on the main
 * looper. The relay stores the list from message 30 in movieList and forwards a copy of each
 * message to the target handler, unless the task was cancelled first. stopTasks cancels whatever
 * task and Future are held in loadTask and loadFuture.
 */
package vodhelper;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.skytv.R;
import com.models.vod.datas.Movie_list;

import app.vod.CyroToManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Loads the home screen's VOD recommendation row: LoadTask asks CyroToManager for the newest
 * movies (type home_kind_tag_dy, class "last") and passes its answer, message 30 with the
 * Movie_list list under load_datas, on to the home screen's handler, keeping the list in movieList.
 * stopTasks() cancels a load that is still running.
 */
public final class VodHelper {
    /**
     * This is a double-checked lazy singleton; volatile makes the fully built instance visible to
     * threads that skip the lock.
     */
    private static volatile VodHelper instance;

    public List<Movie_list> movieList;
    public List<String> kindList;
    public LoadTask loadTask;
    public Future<?> loadFuture;
    /**
     * There is one thread, so submitted loads never overlap and run in submission order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static VodHelper getIns() {
        if (instance == null) {
            synchronized (VodHelper.class) {
                if (instance == null) {
                    instance = new VodHelper();
                }
            }
        }
        return instance;
    }

    public Future<?> submit(Runnable task) {
        return executor.submit(task);
    }

    /**
     * Both steps are needed. cancel() flags the task so that a run not yet started returns and its
     * relay stops forwarding, while cancel(true) removes a queued task or interrupts a running
     * one. A second call does nothing, since both fields are nulled.
     */
    public void stopTasks() {
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
        if (loadFuture != null) {
            loadFuture.cancel(true);
            loadFuture = null;
        }
    }

    public static final class LoadTask implements Runnable {
        private VodHelper helper;
        private Context context;
        private Handler target;
        /**
         * It is volatile because cancel() is called from a different thread than run() and the
         * main-looper relay.
         */
        private volatile boolean cancelled;

        public LoadTask(VodHelper helper, Context context, Handler target) {
            this.helper = helper;
            this.context = context;
            this.target = target;
        }

        /**
         * Dropping the references lets the helper, context and handler be collected; run() and the
         * relay copy them into locals and check for null.
         */
        public void cancel() {
            cancelled = true;
            helper = null;
            context = null;
            target = null;
        }

        @Override
        public void run() {
            // The field is read once into a local, because cancel() may null it while the scan is
            // running.
            Context ctx = context;
            if (cancelled || ctx == null) {
                return;
            }
            String typeClass = ctx.getString(R.string.last);
            // The resource holds the type id as text; a non-numeric value makes parseInt throw and
            // ends the run.
            int typeId = Integer.parseInt(ctx.getString(R.string.home_kind_tag_dy));
            if (helper != null) {
                helper.kindList = new ArrayList<>();
                helper.kindList.add(typeClass);
            }
            // The relay is built on the main looper, so handleMessage runs on the UI thread
            // whichever thread the scan posts from.
            Handler relay = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    VodHelper h = helper;
                    Handler t = target;
                    if (cancelled || t == null) {
                        return;
                    }
                    // Only message 30 carries the list; other messages are forwarded without
                    // touching movieList.
                    if (msg.what == 30 && h != null) {
                        Bundle data = msg.getData();
                        h.movieList = data.getParcelableArrayList(ctx.getString(R.string.load_datas));
                    }
                    // A copy is sent because the looper recycles msg once handleMessage returns;
                    // the copy keeps what, args and data but gets the target handler.
                    Message copy = Message.obtain(msg);
                    copy.setTarget(t);
                    copy.sendToTarget();
                }
            };
            // Calling run() directly keeps the scan on this executor thread instead of another
            // one.
            new CyroToManager.ScanMoviesListTask(CyroToManager.getInstance(), typeId, typeClass, ctx, relay, 0, null).run();
        }
    }
}
