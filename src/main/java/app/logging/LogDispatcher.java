/*
 * Moves stored log rows through their send states. Each public method claims at most one row under
 * the LogDatabase object lock, does its network work outside the lock, then retakes the lock to
 * write back by id. uploadPendingProbe turns a probe-waiting row into a due row with the probe
 * result appended. retryFailedLog uploads the earliest due row, then reschedules or deletes it.
 * Both methods cast store to LogDatabase and prober to LogUploader, so other implementations fail
 * with ClassCastException.
 */
package app.logging;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 后台发送串行器：从 {@link LogDatabase} 领取日志（数据库操作都在其对象锁内进行），
 * 执行网络探测或上传，再按 ID 回写状态：
 *
 * <pre>
 * state=1 等待探测 ──领取──▶ state=3 ──追加探测结果──▶ state=0
 * state=0 到期且 attempts < 4 ──领取──▶ state=2
 * state=2 ──成功或 attempts >= 4──▶ 删除
 * state=2 ──失败且 attempts < 4──▶ state=0，next_at 按 retryDelaysMs 延后
 * </pre>
 */
@SuppressWarnings("WeakerAccess")
public final class LogDispatcher {
    /** 第 1、2、3 次发送失败后的重试间隔。 */
    public static final long[] retryDelaysMs = {
            10_000L,
            30_000L,
            5 * 60_000L
    };
    /**
     * Must be a LogDatabase at runtime; its monitor is the lock that every database step in this
     * class takes.
     */
    public final LogStore store;
    public final Prober prober;

    public LogDispatcher(LogStore store, Prober prober) {
        this.store = store;
        this.prober = prober;
    }

    /** 领取一条等待探测的日志，做一次 HEAD 探测并把结果追加到正文后重新排队；没有待探测日志时返回 false。 */
    public final boolean uploadPendingProbe() {
        LogDatabase database = (LogDatabase) store;
        PendingLog pending;
        // Selecting the row and flipping it to state 3 under one lock keeps two callers from
        // claiming the same row. The lock is released before the probe so other database users are
        // not blocked during network I/O.
        synchronized (database) {
            SQLiteDatabase db = database.getWritableDatabase();
            try (Cursor cursor = db.rawQuery("SELECT id FROM logs WHERE state=1 ORDER BY id LIMIT 1", null)) {
                if (cursor.moveToFirst()) {
                    long id = cursor.getLong(0);
                    db.execSQL("UPDATE logs SET state=3 WHERE id=?", new Object[]{id});
                    pending = new PendingLog(id);
                } else {
                    pending = null;
                }
            }
        }
        if (pending == null) {
            return false;
        }
        LogUploader uploader = (LogUploader) prober;
        Objects.requireNonNull(uploader);
        long startNanos = System.nanoTime();
        // The appended text starts with a blank line, a network_probe header, the URL and the
        // wall-clock time. It then holds either the status line and headers or an err line, and
        // ends with elapsed_ms measured by nanoTime.
        StringBuilder builder = new StringBuilder("\n\nnetwork_probe:\ncommand: HEAD ");
        builder.append(uploader.probeUrl);
        builder.append("\ntime: ");
        builder.append(LogRecord.formatTime(System.currentTimeMillis()));
        builder.append('\n');
        try {
            OkHttpClient client = uploader.probeClient;
            Request.Builder request = new Request.Builder();
            request.url(uploader.probeUrl);
            request.method("HEAD", null);
            try (Response response = client.newCall(request.build()).execute()) {
                builder.append(response.protocol().toString().toUpperCase(Locale.US));
                builder.append(' ');
                builder.append(response.code());
                builder.append(' ');
                builder.append(response.message());
                builder.append('\n');
                builder.append(response.headers());
            }
        } catch (Exception e) {
            // Probe failures, including a malformed URL, are written into the text instead of
            // escaping, so the row is still requeued below.
            builder.append("err: ");
            builder.append(e.getClass().getSimpleName());
            builder.append(": ");
            builder.append(e.getMessage());
            builder.append('\n');
        }
        String probe = builder.append("elapsed_ms: ")
                .append(TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNanos))
                .toString();
        long id = pending.id;
        long now = System.currentTimeMillis();
        synchronized (database) {
            SQLiteDatabase db = database.getWritableDatabase();
            byte[] bytes = probe.getBytes(StandardCharsets.UTF_8);
            db.beginTransaction();
            try {
                // The state=3 condition writes only while the row is still claimed. next_at=now
                // makes it due at once for retryFailedLog. bytes grows by the UTF-8 length, e.g. a
                // 200-byte body plus a 150-byte probe becomes 350.
                db.execSQL("UPDATE logs SET body=CAST(body || ? AS BLOB),bytes=bytes+?,state=0,next_at=? WHERE id=? AND state=3",
                        new Object[]{bytes, bytes.length, now, id});
                // 追加后超出大小上限的日志直接淘汰，发送中的（state=2）除外
                db.delete("logs", "bytes>? AND state<>2", LogDatabase.args(database.maxBytes));
                // Runs in the same transaction, so the append and the size cleanup commit or roll
                // back together.
                database.trimToLimits(db);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        return true;
    }

    /**
     * 每次只领取并发送最早到期的一条日志。发送失败时按重试间隔延后，
     * 达到上限后仍删除。
     */
    public final boolean retryFailedLog() {
        LogDatabase database = (LogDatabase) store;
        long now = System.currentTimeMillis();
        PendingLog pending = null;
        // Reading the row and marking it state 2 with attempts+1 happen in one transaction under
        // the lock. Rows already at 4 attempts are never selected.
        synchronized (database) {
            SQLiteDatabase db = database.getWritableDatabase();
            db.beginTransaction();
            try {
                try (Cursor cursor = db.rawQuery("SELECT id,appid,userid,attempts FROM logs WHERE state=0 AND next_at<=? AND attempts<4 ORDER BY next_at,id LIMIT 1",
                        LogDatabase.args(now))) {
                    if (cursor.moveToFirst()) {
                        long id = cursor.getLong(0);
                        pending = new PendingLog(id,
                                new LogRecord(database.readBody(db, id), cursor.getString(1), cursor.getString(2), false),
                                cursor.getInt(3) + 1);
                        db.execSQL("UPDATE logs SET state=2,attempts=attempts+1 WHERE id=?", new Object[]{id});
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        if (pending == null) {
            return false;
        }
        boolean sent = false;
        // An exception from the cast or the upload counts as a failed send, so the row is still
        // rescheduled or deleted below.
        try {
            LogUploader uploader = (LogUploader) prober;
            Objects.requireNonNull(uploader);
            String payload = LogRecord.trimTrailingNewlines(pending.payload.body);
            int length = payload.getBytes(StandardCharsets.UTF_8).length;
            sent = uploader.upload(pending.payload, payload);
        } catch (Exception ignored) {
        }
        long id = pending.id;
        long finishedAt = System.currentTimeMillis();
        synchronized (database) {
            SQLiteDatabase db = database.getWritableDatabase();
            // Rereads attempts by id and state=2; if the row is gone or has changed state in the
            // meantime, nothing is written.
            try (Cursor cursor = db.rawQuery("SELECT attempts FROM logs WHERE id=? AND state=2", LogDatabase.args(id))) {
                if (cursor.moveToFirst()) {
                    int attempts = cursor.getInt(0);
                    // A failure with attempts 1 to 3 reschedules the row; a success or a fourth
                    // failure deletes it.
                    if (!sent && attempts < 4) {
                        Object[] args = new Object[2];
                        if (attempts < 1 || attempts >= 4) {
                            throw new IllegalArgumentException("attempts");
                        }
                        // Attempt n uses retryDelaysMs[n-1], e.g. a failure on the second attempt
                        // sets next_at to finishedAt + 30_000 ms.
                        args[0] = finishedAt + retryDelaysMs[attempts - 1];
                        args[1] = id;
                        db.execSQL("UPDATE logs SET state=0,next_at=? WHERE id=?", args);
                    } else {
                        db.delete("logs", "id=?", LogDatabase.args(id));
                    }
                }
            }
        }
        return true;
    }

    public interface Prober {
    }

    public interface LogStore {
    }

    /**
     * Holds a claimed row id and, on the retry path, the record to send; the probe path leaves
     * payload null.
     */
    public static final class PendingLog {
        public final long id;
        public final LogRecord payload;

        public PendingLog(long id) {
            this.id = id;
            this.payload = null;
        }

        public PendingLog(long id, LogRecord payload, int attempts) {
            this.id = id;
            this.payload = payload;
        }
    }
}
