/*
 * Maps GoVODMovieUrl objects to rows of GO_VODMOVIE_URL through greenDAO's AbstractDao hooks.
 * Every non-key column is NOT NULL, so bindValues binds all of them without null checks and
 * readEntity reads them directly; only the _id key is handled as nullable. A unique index over
 * URL_INDEX, URL, MID, KID and PID keeps at most one row for each combination of those five
 * values.
 */
package com.vellanex.data.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.models.skygo.datas.GoVODMovieUrl;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class GoVODMovieUrlDao extends AbstractDao<GoVODMovieUrl, Long> {

    public static final String TABLENAME = "GO_VODMOVIE_URL";

    /**
     * Ordinals give each column's position; they must agree with createTable, with the parameter
     * numbers (ordinal plus one) and with the readEntity offsets.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property UrlIndex = new Property(2, int.class, "urlIndex", false, "URL_INDEX");
        public final static Property Mid = new Property(3, int.class, "mid", false, "MID");
        public final static Property Kid = new Property(4, int.class, "kid", false, "KID");
        public final static Property Pid = new Property(5, int.class, "pid", false, "PID");
        public final static Property PlayProgress = new Property(6, int.class, "playProgress", false, "PLAY_PROGRESS");
        public final static Property PlayTotalProgress = new Property(7, int.class, "playTotalProgress", false, "PLAY_TOTAL_PROGRESS");
    }


    public GoVODMovieUrlDao(DaoConfig config) {
        super(config);
    }
    
    public GoVODMovieUrlDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PLAY_PROGRESS and PLAY_TOTAL_PROGRESS lie outside the unique index, so changing them on
        // an existing row cannot cause a conflict.
        db.execSQL("CREATE TABLE " + constraint + "\"GO_VODMOVIE_URL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"URL\" TEXT NOT NULL ," + // 1: url
                "\"URL_INDEX\" INTEGER NOT NULL ," + // 2: urlIndex
                "\"MID\" INTEGER NOT NULL ," + // 3: mid
                "\"KID\" INTEGER NOT NULL ," + // 4: kid
                "\"PID\" INTEGER NOT NULL ," + // 5: pid
                "\"PLAY_PROGRESS\" INTEGER NOT NULL ," + // 6: playProgress
                "\"PLAY_TOTAL_PROGRESS\" INTEGER NOT NULL );"); // 7: playTotalProgress
        // Inserting a row whose five indexed values equal an existing row's fails with a
        // constraint error, while rows that differ in any one of them, for example only in
        // URL_INDEX, are allowed. The ifNotExists prefix covers this index too.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_GO_VODMOVIE_URL_URL_INDEX_URL_MID_KID_PID " +
                "ON \"GO_VODMOVIE_URL\"" +
                " (\"URL_INDEX\" ASC,\"URL\" ASC,\"MID\" ASC,\"KID\" ASC,\"PID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GO_VODMOVIE_URL\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, GoVODMovieUrl entity) {
        // Clears the previous entity's bindings; here only the id can be left unbound.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // url is bound without a null check, so it must be set before an insert or update, and its
        // column is NOT NULL as well.
        stmt.bindString(2, entity.url);
        stmt.bindLong(3, entity.urlIndex);
        stmt.bindLong(4, entity.mid);
        stmt.bindLong(5, entity.kid);
        stmt.bindLong(6, entity.pid);
        stmt.bindLong(7, entity.playProgress);
        stmt.bindLong(8, entity.playTotalProgress);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, GoVODMovieUrl entity) {
        // Same bindings as the DatabaseStatement overload; keep the two identical.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.url);
        stmt.bindLong(3, entity.urlIndex);
        stmt.bindLong(4, entity.mid);
        stmt.bindLong(5, entity.kid);
        stmt.bindLong(6, entity.pid);
        stmt.bindLong(7, entity.playProgress);
        stmt.bindLong(8, entity.playTotalProgress);
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public Long getKey(GoVODMovieUrl entity) {
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GoVODMovieUrl entity) {
        // entity must be non-null here; getKey is the form that accepts null.
        return entity.id != null;
    }

    @SuppressWarnings("Duplicates")
    @Override
    public GoVODMovieUrl readEntity(Cursor cursor, int offset) {
        GoVODMovieUrl entity = new GoVODMovieUrl( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // url
            cursor.getInt(offset + 2), // urlIndex
            cursor.getInt(offset + 3), // mid
            cursor.getInt(offset + 4), // kid
            cursor.getInt(offset + 5), // pid
            cursor.getInt(offset + 6), // playProgress
            cursor.getInt(offset + 7) // playTotalProgress
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, GoVODMovieUrl entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.url = cursor.getString(offset + 1);
        entity.urlIndex = cursor.getInt(offset + 2);
        entity.mid = cursor.getInt(offset + 3);
        entity.kid = cursor.getInt(offset + 4);
        entity.pid = cursor.getInt(offset + 5);
        entity.playProgress = cursor.getInt(offset + 6);
        entity.playTotalProgress = cursor.getInt(offset + 7);
    }
    
    @Override
    public final Long updateKeyAfterInsert(GoVODMovieUrl entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }        

}
