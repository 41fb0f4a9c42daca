/*
 * Stores API failure reports in a local database and uploads them through two single-thread
 * queues. saveLog builds the message and inserts it, then requestFlush does two things. It
 * schedules sendDue on the scheduler, which calls the dispatcher's retryFailedLog and re-arms
 * itself for the next due time. It also queues a FlushTask on the executor, which repeats flush
 * until uploadPendingProbe returns false and no state-1 row remains. Both paths first run
 * reviveStuckLogs, which does its work once, and both fall back to a 30-second retry on failure.
 */
package app.logging;

import android.content.Context;
import android.database.Cursor;

import com.rendara.data.Dev;
import com.rendara.data.UsrInfo;
import com.rendara.utils.Utils;

import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ErrorLogger implements ApiLogInterceptor.LogWriter {
    /**
     * Process-wide instance, created lazily by getInstance with the application context.
     */
    public static ErrorLogger instance;

    public final ScheduledExecutorService scheduler =
            Executors.newSingleThreadScheduledExecutor();
    public final ScheduledExecutorService executor =
            Executors.newSingleThreadScheduledExecutor();
    public final Context context;
    public final LogDatabase db;
    public final LogDispatcher uploader;
    /**
     * Only the latest delayed sendDue is kept; replacing it cancels the earlier one without
     * interrupting a run in progress.
     */
    public ScheduledFuture<?> flushFuture;
    /**
     * True while a FlushTask is queued or running, so requestFlush never queues a second one; it
     * is cleared only in flush, under the logger's lock.
     */
    public boolean pending;
    public boolean migrated;

    public ErrorLogger(Context context) {
        this.context = context;
        db = new LogDatabase(context);
        uploader = new LogDispatcher(db, new LogUploader());
        // A failure here leaves migrated false, so the next sendDue or flush tries the revival
        // again.
        try {
            reviveStuckLogs();
        } catch (RuntimeException ignored) {
        }
        requestFlush();
    }

    public static synchronized ErrorLogger getInstance(Context context) {
        if (instance == null) {
            instance = new ErrorLogger(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void reviveStuckLogs() {
        if (migrated) {
            return;
        }
        long now = System.currentTimeMillis();
        // Holding the database lock keeps both steps from interleaving with LogDatabase's
        // synchronized methods. First, claimed state-2 rows return to state 0 with their retry
        // delay; then state-3 rows return to state 1.
        synchronized (db) {
            db.markRetryDue(now);
            db.getWritableDatabase().execSQL("UPDATE logs SET state=1 WHERE state=3");
        }
        migrated = true;
    }

    public void saveLog(
            String url,
            String method,
            String raw,
            int status,
            String body,
            String error,
            boolean shouldRetry) {
        long now = System.currentTimeMillis();
        String appId = null;
        String userId = null;
        String ipAddr = null;
        String addStr = null;
        // Each lookup is guarded on its own, so one failure leaves only that value null; LogRecord
        // normalizes the two ids.
        try {
            appId = Dev.Ins().getAppID();
        } catch (RuntimeException ignored) {
        }
        try {
            userId = UsrInfo.Ins().getUsrID();
        } catch (RuntimeException ignored) {
        }
        try {
            ipAddr = UsrInfo.Ins().getIpStr();
        } catch (RuntimeException ignored) {
        }
        try {
            addStr = UsrInfo.Ins().getAddStr();
        } catch (RuntimeException ignored) {
        }

        try {
            String packageName = context.getPackageName();
            String versionCode = String.valueOf(
                    Utils.getVerCode(context, context.getPackageName()));
            boolean inserted = db.insert(new LogRecord(
                    LogRecord.formatMessage(
                            now,
                            packageName,
                            versionCode,
                            ipAddr,
                            addStr,
                            url,
                            method,
                            status,
                            error,
                            raw,
                            body),
                    appId,
                    userId,
                    shouldRetry), now);
            // insert returns false when the body is too large or when trimming removed the new row
            // at once; in that case no flush is needed.
            if (inserted) {
                requestFlush();
            }
        } catch (RuntimeException ignored) {
        }
    }

    public synchronized void scheduleFlush(long delayMs) {
        if (flushFuture != null) {
            flushFuture.cancel(false);
        }
        flushFuture = scheduler.schedule(this::sendDue, delayMs, TimeUnit.MILLISECONDS);
    }

    /**
     * The delayed flush: sends the earliest due log, then waits for the next one that falls due.
     */
    public void sendDue() {
        try {
            // Revives stuck logs before sending, so they are included in this pass.
            reviveStuckLogs();
            uploader.retryFailedLog();
            // Locking the logger keeps the read of the due time and the scheduling together.
            synchronized (this) {
                Long due = db.nextDueTime();
                // A past due time gives a negative delay, clamped to 0. With null, nothing is due.
                if (due != null) {
                    scheduleFlush(Math.max(0L, due - System.currentTimeMillis()));
                }
            }
        } catch (RuntimeException e) {
            try {
                // Sends cut short stay claimed (state 2); they go back to waiting with their delay.
                db.markRetryDue(System.currentTimeMillis());
            } catch (RuntimeException ignored) {
            }
            scheduleFlush(30000L);
        }
    }

    public synchronized void requestFlush() {
        scheduleFlush(0);
        if (!pending) {
            pending = true;
            executor.execute(new FlushTask(this, 0));
        }
    }

    /**
     * Called by FlushTask. While uploadPendingProbe reports progress, it re-arms sendDue at once
     * and queues itself again with pending still true.
     */
    public static void flush(ErrorLogger owner) {
        Objects.requireNonNull(owner);
        try {
            owner.reviveStuckLogs();
            if (owner.uploader.uploadPendingProbe()) {
                synchronized (owner) {
                    owner.scheduleFlush(0);
                }
                owner.executor.execute(new FlushTask(owner, 1));
                return;
            }
            // Clearing pending and checking for state-1 rows under the logger's lock means a
            // concurrent requestFlush either sees pending false and queues its own task, or the
            // task queued here covers its row.
            synchronized (owner) {
                owner.pending = false;
                boolean hasPending;
                synchronized (owner.db) {
                    try (Cursor cursor = owner.db.getReadableDatabase()
                            .rawQuery("SELECT id FROM logs WHERE state=1 LIMIT 1", null)) {
                        hasPending = cursor.moveToFirst();
                    }
                }
                if (hasPending) {
                    owner.pending = true;
                    owner.executor.execute(new FlushTask(owner, 1));
                }
            }
        } catch (RuntimeException e) {
            // On failure, state-3 rows return to state 1 and the task retries after 30 seconds.
            // pending stays true meanwhile, so no duplicate task is queued.
            try {
                synchronized (owner.db) {
                    owner.db.getWritableDatabase().execSQL("UPDATE logs SET state=1 WHERE state=3");
                }
            } catch (RuntimeException ignored) {
            }
            owner.executor.schedule(new FlushTask(owner, 1), 30L, TimeUnit.SECONDS);
        }
    }
}
