/*
 * Keeps failure logs in one SQLite table, each row holding a UTF-8 body, ids, a state, an attempt
 * count and a due time next_at. Inserts trim the table to 500 rows and 50 MiB, dropping the oldest
 * rows first but never claimed state-2 rows. markRetryDue deletes rows with four or more attempts
 * and gives claimed rows a retry due time.
 */
package app.logging;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public final class LogDatabase extends SQLiteOpenHelper implements LogDispatcher.LogStore {
    public final int maxRows = 500;
    /**
     * 50 MiB, or 52,428,800 bytes; it caps a single body in insert and the sum of all bodies in
     * trimToLimits.
     */
    public final long maxBytes = 50L * 1024 * 1024;

    public LogDatabase(Context context) {
        super(context, "api_error_logs.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE logs ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "body BLOB NOT NULL, "
                + "bytes INTEGER NOT NULL, "
                + "appid TEXT NOT NULL, "
                + "userid TEXT NOT NULL, "
                + "state INTEGER NOT NULL, "
                + "attempts INTEGER NOT NULL DEFAULT 0, "
                + "next_at INTEGER NOT NULL)");
        db.execSQL("CREATE INDEX logs_due ON logs(state,next_at,id)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Raising the version passed to super above 1 makes opening an existing database throw
        // here.
        throw new IllegalStateException("Unsupported log database migration");
    }

    public synchronized boolean insert(LogRecord record, long now) {
        byte[] body = record.body.getBytes(StandardCharsets.UTF_8);
        if (body.length > maxBytes) return false;
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("body", body);
            values.put("bytes", body.length);
            values.put("appid", record.appId);
            values.put("userid", record.userId);
            values.put("state", record.pending ? 1 : 0);
            values.put("next_at", now);
            long id = db.insertOrThrow("logs", null, values);
            // The row is looked up again after trimming because trimming can remove it at once.
            // With 500 rows all in state 2, the new row is the only candidate, 501 exceeds 500,
            // and insert returns false.
            trimToLimits(db);
            boolean inserted;
            try (Cursor c = db.rawQuery("SELECT id FROM logs WHERE id=?", args(id))) {
                inserted = c.moveToFirst();
            }
            db.setTransactionSuccessful();
            return inserted;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Only state-0 rows with fewer than four attempts count; MIN over no rows is NULL, which is
     * returned as null.
     */
    public synchronized Long nextDueTime() {
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT MIN(next_at) FROM logs WHERE state=0 AND attempts<4",
                null)) {
            return c.moveToFirst() && !c.isNull(0) ? c.getLong(0) : null;
        }
    }

    /**
     * Reads the blob in 64 KiB slices, since substr counts bytes from 1 on blobs, and decodes once
     * at the end so a character split across slices survives. A 150,000-byte body reads 65,536,
     * 65,536 and 18,928 bytes. A body of exactly 131,072 bytes needs a third, empty read to stop.
     */
    public String readBody(SQLiteDatabase db, long id) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        long offset = 1;
        for (; ; ) {
            try (Cursor c = db.rawQuery(
                    "SELECT substr(body,?,65536) FROM logs WHERE id=?",
                    new String[]{String.valueOf(offset), String.valueOf(id)})) {
                if (!c.moveToFirst()) throw new IllegalStateException("Log disappeared");
                byte[] part = c.getBlob(0);
                output.write(part, 0, part.length);
                if (part.length < 65536) return new String(output.toByteArray(), StandardCharsets.UTF_8);
            }
            offset += 65536;
        }
    }

    public synchronized void markRetryDue(long now) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("logs", "attempts>=?", args(4));
            // State-2 rows with 1 to 3 attempts become state 0, due at now plus
            // retryDelaysMs[attempts - 1]; for example, 2 attempts takes the second delay.
            for (int attempt = 1; attempt < 4; attempt++) {
                if (attempt < 1 || attempt >= 4) {
                    throw new IllegalArgumentException("attempts");
                }
                db.execSQL(
                        "UPDATE logs SET state=0,next_at=? WHERE state=2 AND attempts=?",
                        new Object[]{LogDispatcher.retryDelaysMs[attempt - 1] + now, attempt});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The caller must hold the insert transaction. Each pass removes the lowest-id row not in
     * state 2 and subtracts its stored size. When only claimed rows remain, the loop stops even
     * above the limits.
     */
    public void trimToLimits(SQLiteDatabase db) {
        long rows;
        long bytes;
        try (Cursor c = db.rawQuery("SELECT COUNT(*),COALESCE(SUM(bytes),0) FROM logs", null)) {
            c.moveToFirst();
            rows = c.getLong(0);
            bytes = c.getLong(1);
        }
        while (rows > maxRows || bytes > maxBytes) {
            try (Cursor oldest = db.rawQuery(
                    "SELECT id,bytes FROM logs WHERE state<>2 ORDER BY id LIMIT 1",
                    null)) {
                if (!oldest.moveToFirst()) break;
                db.delete("logs", "id=?", args(oldest.getLong(0)));
                bytes -= oldest.getLong(1);
                rows--;
            }
        }
    }

    public static String[] args(long id) {
        return new String[]{String.valueOf(id)};
    }

}
