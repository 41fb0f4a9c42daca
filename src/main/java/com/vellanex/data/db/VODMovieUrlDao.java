/*
 * Converts VODMovieUrl objects to and from rows of the VODMOVIE_URL table for greenDAO.
 * createTable and dropTable manage the schema, and the two bindValues methods fill insert and
 * update statements with the eight columns. The two readEntity methods rebuild objects from a
 * cursor, starting at a given column offset. The key is the _id column: a row inserted without an
 * id gets one from SQLite, and updateKeyAfterInsert copies it back into the entity. The ordinals
 * in Properties, the CREATE statement, the bind indices and the cursor offsets must all stay in
 * the same order.
 */
package com.vellanex.data.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.models.vod.datas.VODMovieUrl;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps VODMovieUrl to VODMOVIE_URL, keyed by the nullable Long id in _id.
 */
public class VODMovieUrlDao extends AbstractDao<VODMovieUrl, Long> {

    /**
     * Same name as the quoted table name in createTable and dropTable, so a rename must change all
     * three.
     */
    public static final String TABLENAME = "VODMOVIE_URL";

    /**
     * Properties of entity VODMovieUrl.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 7 are the cursor offsets used in readEntity, and the bind indices are
         * these plus one, because SQLite statement parameters start at 1; only Id is flagged as
         * the primary key by the fourth argument.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property UrlIndex = new Property(2, int.class, "urlIndex", false, "URL_INDEX");
        public final static Property Mid = new Property(3, int.class, "mid", false, "MID");
        public final static Property Kid = new Property(4, int.class, "kid", false, "KID");
        public final static Property Pid = new Property(5, int.class, "pid", false, "PID");
        public final static Property PlayProgress = new Property(6, int.class, "playProgress", false, "PLAY_PROGRESS");
        public final static Property PlayTotalProgress = new Property(7, int.class, "playTotalProgress", false, "PLAY_TOTAL_PROGRESS");
    }

    public VODMovieUrlDao(DaoConfig config) {
        super(config);
    }

    public VODMovieUrlDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement reads CREATE TABLE IF NOT EXISTS "VODMOVIE_URL"
        // (...), so calling this on a database that already has the table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns it when no id is bound, and
        // URL is the only column that accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"VODMOVIE_URL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"URL\" TEXT," + // 1: url
                "\"URL_INDEX\" INTEGER NOT NULL ," + // 2: urlIndex
                "\"MID\" INTEGER NOT NULL ," + // 3: mid
                "\"KID\" INTEGER NOT NULL ," + // 4: kid
                "\"PID\" INTEGER NOT NULL ," + // 5: pid
                "\"PLAY_PROGRESS\" INTEGER NOT NULL ," + // 6: playProgress
                "\"PLAY_TOTAL_PROGRESS\" INTEGER NOT NULL );"); // 7: playTotalProgress
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite reports an error if the table does not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VODMOVIE_URL\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, VODMovieUrl entity) {
        // Clearing resets every parameter to NULL first, so an id or url left unbound here cannot
        // keep the previous entity's value in a reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // An unbound id stays NULL, and SQLite then chooses the next rowid for the insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
        // The six int fields are bound without a null check because their columns are NOT NULL;
        // each int widens to long without loss.
        stmt.bindLong(3, entity.getUrlIndex());
        stmt.bindLong(4, entity.getMid());
        stmt.bindLong(5, entity.getKid());
        stmt.bindLong(6, entity.getPid());
        stmt.bindLong(7, entity.getPlayProgress());
        stmt.bindLong(8, entity.getPlayTotalProgress());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, VODMovieUrl entity) {
        // Same binding as the DatabaseStatement version, but for the Android statement type; a
        // column change must be made in both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
        stmt.bindLong(3, entity.getUrlIndex());
        stmt.bindLong(4, entity.getMid());
        stmt.bindLong(5, entity.getKid());
        stmt.bindLong(6, entity.getPid());
        stmt.bindLong(7, entity.getPlayProgress());
        stmt.bindLong(8, entity.getPlayTotalProgress());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so offset + 0 is _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public VODMovieUrl readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow the Properties order, from id through
        // playTotalProgress; only id and url can come back null.
        VODMovieUrl entity = new VODMovieUrl( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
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
    public void readEntity(Cursor cursor, VODMovieUrl entity, int offset) {
        // Fills an existing entity in place instead of creating one, using the same columns and
        // null handling as the constructor version.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrlIndex(cursor.getInt(offset + 2));
        entity.setMid(cursor.getInt(offset + 3));
        entity.setKid(cursor.getInt(offset + 4));
        entity.setPid(cursor.getInt(offset + 5));
        entity.setPlayProgress(cursor.getInt(offset + 6));
        entity.setPlayTotalProgress(cursor.getInt(offset + 7));
     }

    @Override
    public final Long updateKeyAfterInsert(VODMovieUrl entity, long rowId) {
        // rowId is the _id that SQLite assigned during the insert; storing it in the entity lets
        // later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VODMovieUrl entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VODMovieUrl entity) {
        // True once the entity has an _id, that is, after it has been inserted or loaded.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true allows greenDAO update operations on this entity type.
        return true;
    }

}
