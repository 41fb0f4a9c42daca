/*
 * Stores VODMovie entities in SQLite through greenDAO, following one fixed column order.
 * createTable and dropTable manage the table. The bindValues overloads write an entity into a
 * statement, turning the two booleans into 1 or 0. readEntity and readKey read a cursor row back,
 * starting at a caller-given offset. updateKeyAfterInsert copies SQLite's new row id into the
 * entity after an insert.
 */
package com.vellanex.data.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.models.vod.datas.VODMovie;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps VODMovie to VODMOVIE, keyed by the nullable Long id in _id. noCache is not stored.
 */
public class VODMovieDao extends AbstractDao<VODMovie, Long> {

    /**
     * Repeated literally in createTable and dropTable, so a rename has to touch all three.
     */
    public static final String TABLENAME = "VODMOVIE";

    /**
     * Properties of entity VODMovie.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 10 must match the column order in createTable, the bind index minus one
         * and the cursor offset. Id alone is flagged as primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Mid = new Property(1, int.class, "mid", false, "MID");
        public final static Property Kid = new Property(2, int.class, "kid", false, "KID");
        public final static Property Pid = new Property(3, int.class, "pid", false, "PID");
        public final static Property PlayPos = new Property(4, int.class, "playPos", false, "PLAY_POS");
        public final static Property Title = new Property(5, String.class, "title", false, "TITLE");
        public final static Property Img = new Property(6, String.class, "img", false, "IMG");
        public final static Property Subtitles = new Property(7, String.class, "subtitles", false, "SUBTITLES");
        /**
         * SQLite has no boolean type, so both flags live in INTEGER NOT NULL columns as 1 or 0.
         */
        public final static Property IsFav = new Property(8, boolean.class, "isFav", false, "IS_FAV");
        public final static Property IsHistory = new Property(9, boolean.class, "isHistory", false, "IS_HISTORY");
        public final static Property LastVisitTimeStamp = new Property(10, long.class, "lastVisitTimeStamp", false, "LAST_VISIT_TIME_STAMP");
    }

    public VODMovieDao(DaoConfig config) {
        super(config);
    }

    public VODMovieDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TITLE, IMG and SUBTITLES are the only nullable data columns. LAST_VISIT_TIME_STAMP is an
        // INTEGER, which SQLite stores as up to 64 bits, so the long keeps its full range.
        db.execSQL("CREATE TABLE " + constraint + "\"VODMOVIE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MID\" INTEGER NOT NULL ," + // 1: mid
                "\"KID\" INTEGER NOT NULL ," + // 2: kid
                "\"PID\" INTEGER NOT NULL ," + // 3: pid
                "\"PLAY_POS\" INTEGER NOT NULL ," + // 4: playPos
                "\"TITLE\" TEXT," + // 5: title
                "\"IMG\" TEXT," + // 6: img
                "\"SUBTITLES\" TEXT," + // 7: subtitles
                "\"IS_FAV\" INTEGER NOT NULL ," + // 8: isFav
                "\"IS_HISTORY\" INTEGER NOT NULL ," + // 9: isHistory
                "\"LAST_VISIT_TIME_STAMP\" INTEGER NOT NULL );"); // 10: lastVisitTimeStamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VODMOVIE\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, VODMovie entity) {
        // Resets all parameters to NULL, so any nullable field skipped below is stored as NULL and
        // not as the value from the previous row bound here.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so SQLite assigns the next _id, which
        // updateKeyAfterInsert writes back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMid());
        stmt.bindLong(3, entity.getKid());
        stmt.bindLong(4, entity.getPid());
        stmt.bindLong(5, entity.getPlayPos());
 
        // Each text field is bound only when present. Otherwise parameters 6, 7 or 8 stay NULL and
        // read back as null.
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(6, title);
        }
 
        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(7, img);
        }
 
        String subtitles = entity.getSubtitles();
        if (subtitles != null) {
            stmt.bindString(8, subtitles);
        }
        // true binds 1 and false binds 0. readEntity turns any nonzero value back into true.
        stmt.bindLong(9, entity.getIsFav() ? 1L: 0L);
        stmt.bindLong(10, entity.getIsHistory() ? 1L: 0L);
        // bindLong takes the full long, so no part of the value is cut off.
        stmt.bindLong(11, entity.getLastVisitTimeStamp());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, VODMovie entity) {
        // Same bindings as the DatabaseStatement overload. Keep the two identical, because the
        // base class calls whichever matches its statement type.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMid());
        stmt.bindLong(3, entity.getKid());
        stmt.bindLong(4, entity.getPid());
        stmt.bindLong(5, entity.getPlayPos());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(6, title);
        }
 
        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(7, img);
        }
 
        String subtitles = entity.getSubtitles();
        if (subtitles != null) {
            stmt.bindString(8, subtitles);
        }
        stmt.bindLong(9, entity.getIsFav() ? 1L: 0L);
        stmt.bindLong(10, entity.getIsHistory() ? 1L: 0L);
        stmt.bindLong(11, entity.getLastVisitTimeStamp());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the first cursor column of this entity, 0 for a plain query on VODMOVIE; _id
        // sits there.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public VODMovie readEntity(Cursor cursor, int offset) {
        // Columns are read in Property order starting at offset; with offset 0, isFav comes from
        // column 8 and lastVisitTimeStamp from column 10. Only id and the text columns are checked
        // for NULL.
        VODMovie entity = new VODMovie( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // mid
            cursor.getInt(offset + 2), // kid
            cursor.getInt(offset + 3), // pid
            cursor.getInt(offset + 4), // playPos
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // title
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // img
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // subtitles
            cursor.getShort(offset + 8) != 0, // isFav
            cursor.getShort(offset + 9) != 0, // isHistory
            cursor.getLong(offset + 10) // lastVisitTimeStamp
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VODMovie entity, int offset) {
        // Updates an existing entity in place, as on a refresh, and must read the same columns as
        // the constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMid(cursor.getInt(offset + 1));
        entity.setKid(cursor.getInt(offset + 2));
        entity.setPid(cursor.getInt(offset + 3));
        entity.setPlayPos(cursor.getInt(offset + 4));
        entity.setTitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImg(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSubtitles(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // Only a stored 0 reads as false; any other value, such as 2, reads as true.
        entity.setIsFav(cursor.getShort(offset + 8) != 0);
        entity.setIsHistory(cursor.getShort(offset + 9) != 0);
        entity.setLastVisitTimeStamp(cursor.getLong(offset + 10));
     }

    @Override
    public final Long updateKeyAfterInsert(VODMovie entity, long rowId) {
        // With an INTEGER PRIMARY KEY, the rowid of the inserted row equals its _id, so it is
        // stored in the entity and returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VODMovie entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VODMovie entity) {
        // True once id is set, such as after updateKeyAfterInsert has run for an insert.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true allows the base class to change entities in place, which
        // updateKeyAfterInsert and the three-argument readEntity rely on.
        return true;
    }

}
