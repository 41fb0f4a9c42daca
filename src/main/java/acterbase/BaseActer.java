package acterbase;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import app.base.LinkManager;

import com.rendara.data.Dev;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The launcher's side of the licence client: LinkManager's login, heartbeat, payment, downloads
 * and activity tracking, plus the configuration the launcher fills in (appConfig, the same Dev the
 * login requests are built from), the pool its own tasks run on and the page that started them.
 */
public class BaseActer extends LinkManager {
    public Dev appConfig = dev;
    public ExecutorService executor = Executors.newFixedThreadPool(4);
    /** Futures of the tasks submitted through submit(), cancelled together by cancelTasks(). */
    public ArrayList<Future<?>> taskList = new ArrayList<>();
    /** Results kept for the page (e.g. the live channels), dropped on release. */
    public ArrayList<Object> cacheList = new ArrayList<>();
    public WeakReference<Handler> handlerRef;
    public WeakReference<Context> contextRef;
    public WeakReference<Activity> activityRef;

    public final synchronized Future<?> submit(Runnable task) {
        Future<?> future = executor.submit(task);
        taskList.add(future);
        return future;
    }

    public final synchronized void cancelTasks() {
        if (taskList == null) {
            return;
        }
        for (Future<?> future : taskList) {
            future.cancel(true);
        }
        taskList.clear();
    }
}
