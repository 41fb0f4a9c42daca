/*
 * Persists LocalMovie records in the SQLite table LOCAL_MOVIE for greenDAO's AbstractDao, keyed by
 * a caller-visible vod_id and not by a generated _id. bindValues turns the entity's getters into
 * statement parameters, and writes the two flags as 1 or 0. readEntity turns a Cursor row back
 * into an entity through the constructor or the setters, and reads any nonzero flag as true. After
 * an insert, updateKeyAfterInsert stores the row id in vod_id. The order of columns in createTable
 * must match the Property ordinals, the bind indices and the cursor offsets.
 */
package com.vellanex.data.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.models.vod.datas.LocalMovie;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps LocalMovie to LOCAL_MOVIE, keyed by vod_id, so one row holds both the favorite and the
 * history flag of a movie.
 */
public class LocalMovieDao extends AbstractDao<LocalMovie, Long> {

    public static final String TABLENAME = "LOCAL_MOVIE";

    /**
     * Properties of entity LocalMovie.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key column is VOD_ID and not _id. That makes the movie's own id the SQLite row id,
         * so two records for one vod_id cannot coexist.
         */
        public final static Property Vod_id = new Property(0, Long.class, "vod_id", true, "VOD_ID");
        public final static Property UrlIndex = new Property(1, int.class, "urlIndex", false, "URL_INDEX");
        public final static Property PlayProgress = new Property(2, int.class, "playProgress", false, "PLAY_PROGRESS");
        /**
         * boolean properties are stored as INTEGER columns, which bindValues writes as 1 or 0.
         */
        public final static Property IsFav = new Property(3, boolean.class, "isFav", false, "IS_FAV");
        public final static Property IsHis = new Property(4, boolean.class, "isHis", false, "IS_HIS");
        public final static Property PlayUrl = new Property(5, String.class, "playUrl", false, "PLAY_URL");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
        public final static Property Vod_pic = new Property(7, String.class, "vod_pic", false, "VOD_PIC");
        /**
         * INSERT_TS is a long column, bound with bindLong and read back with getLong so values
         * above the int range survive.
         */
        public final static Property InsertTs = new Property(8, long.class, "insertTs", false, "INSERT_TS");
    }

    public LocalMovieDao(DaoConfig config) {
        super(config);
    }

    public LocalMovieDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // VOD_ID is INTEGER PRIMARY KEY without AUTOINCREMENT, so it aliases the row id. A plain
        // insert of an existing vod_id violates the key, while greenDAO's insertOrReplace replaces
        // that row instead. A null vod_id lets SQLite choose one.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_MOVIE\" (" + //
                "\"VOD_ID\" INTEGER PRIMARY KEY ," + // 0: vod_id
                "\"URL_INDEX\" INTEGER NOT NULL ," + // 1: urlIndex
                "\"PLAY_PROGRESS\" INTEGER NOT NULL ," + // 2: playProgress
                "\"IS_FAV\" INTEGER NOT NULL ," + // 3: isFav
                "\"IS_HIS\" INTEGER NOT NULL ," + // 4: isHis
                "\"PLAY_URL\" TEXT," + // 5: playUrl
                "\"NAME\" TEXT," + // 6: name
                "\"VOD_PIC\" TEXT," + // 7: vod_pic
                "\"INSERT_TS\" INTEGER NOT NULL );"); // 8: insertTs
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_MOVIE\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, LocalMovie entity) {
        // Clearing leaves every field skipped below (a null vod_id, playUrl, name or vod_pic)
        // bound as SQL NULL, with nothing carried over from the last entity bound to this
        // statement.
        stmt.clearBindings();
 
        Long vod_id = entity.getVod_id();
        // The key is bound only when set. Otherwise VOD_ID is left NULL and SQLite assigns a row
        // id on insert.
        if (vod_id != null) {
            stmt.bindLong(1, vod_id);
        }
        stmt.bindLong(2, entity.getUrlIndex());
        stmt.bindLong(3, entity.getPlayProgress());
        // true binds 1 and false binds 0 in the INTEGER NOT NULL columns IS_FAV and IS_HIS.
        stmt.bindLong(4, entity.getIsFav() ? 1L: 0L);
        stmt.bindLong(5, entity.getIsHis() ? 1L: 0L);
 
        String playUrl = entity.getPlayUrl();
        if (playUrl != null) {
            stmt.bindString(6, playUrl);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }
 
        String vod_pic = entity.getVod_pic();
        if (vod_pic != null) {
            stmt.bindString(8, vod_pic);
        }
        stmt.bindLong(9, entity.getInsertTs());
    }

    /**
     * This overload handles Android's SQLiteStatement, and its binding order must stay identical
     * to the DatabaseStatement version above.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, LocalMovie entity) {
        stmt.clearBindings();
 
        Long vod_id = entity.getVod_id();
        if (vod_id != null) {
            stmt.bindLong(1, vod_id);
        }
        stmt.bindLong(2, entity.getUrlIndex());
        stmt.bindLong(3, entity.getPlayProgress());
        stmt.bindLong(4, entity.getIsFav() ? 1L: 0L);
        stmt.bindLong(5, entity.getIsHis() ? 1L: 0L);
 
        String playUrl = entity.getPlayUrl();
        if (playUrl != null) {
            stmt.bindString(6, playUrl);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }
 
        String vod_pic = entity.getVod_pic();
        if (vod_pic != null) {
            stmt.bindString(8, vod_pic);
        }
        stmt.bindLong(9, entity.getInsertTs());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL VOD_ID, otherwise its long value.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LocalMovie readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which is the column order. Flags are
        // decoded with getShort(...) != 0, so a stored 1 (or 2) gives true and 0 gives false.
        LocalMovie entity = new LocalMovie( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // vod_id
            cursor.getInt(offset + 1), // urlIndex
            cursor.getInt(offset + 2), // playProgress
            cursor.getShort(offset + 3) != 0, // isFav
            cursor.getShort(offset + 4) != 0, // isHis
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // playUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // name
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // vod_pic
            cursor.getLong(offset + 8) // insertTs
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LocalMovie entity, int offset) {
        // Refreshes an existing instance through its setters, reading the same offsets as the
        // constructor path.
        entity.setVod_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrlIndex(cursor.getInt(offset + 1));
        entity.setPlayProgress(cursor.getInt(offset + 2));
        entity.setIsFav(cursor.getShort(offset + 3) != 0);
        entity.setIsHis(cursor.getShort(offset + 4) != 0);
        entity.setPlayUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setVod_pic(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setInsertTs(cursor.getLong(offset + 8));
     }

    @Override
    public final Long updateKeyAfterInsert(LocalMovie entity, long rowId) {
        // After an insert, the row id SQLite used is the vod_id, since VOD_ID aliases the row id.
        // Writing it back matters only when the entity was inserted with a null vod_id.
        entity.setVod_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LocalMovie entity) {
        if(entity != null) {
            return entity.getVod_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LocalMovie entity) {
        // Calls getVod_id on the entity directly, so a null entity is not accepted here, unlike in
        // getKey.
        return entity.getVod_id() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // true allows greenDAO to update and refresh loaded LocalMovie instances.
        return true;
    }

}
