/*
 * Maps GoSearchMovie objects to rows of a seventeen-column SQLite table and back, under greenDAO.
 * Each entry in Properties has an ordinal that is also its column position in the table and in
 * read cursors, and one less than its position in insert statements. createTable, both bindValues
 * and both readEntity methods must therefore keep the same order. On insert a null id is left
 * unbound so SQLite picks the row id, and updateKeyAfterInsert writes that id back into the entity
 * so later updates and deletes find the row by _id.
 */
package com.vellanex.data.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.models.skygo.datas.GoSearchMovie;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps GoSearchMovie to GO_SEARCH_MOVIE, keyed by the nullable Long id in _id. Search results are
 * read a page at a time by pid and kid.
 */
public class GoSearchMovieDao extends AbstractDao<GoSearchMovie, Long> {

    /**
     * greenDAO's DaoConfig reads this constant to build its statements, so it must match the name
     * used in createTable and dropTable.
     */
    public static final String TABLENAME = "GO_SEARCH_MOVIE";

    /**
     * Properties of entity GoSearchMovie.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, field name, primary-key flag and column name. Only
         * Id is flagged as the key, and its column is _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Mid = new Property(1, int.class, "mid", false, "MID");
        public final static Property Kid = new Property(2, int.class, "kid", false, "KID");
        public final static Property Pid = new Property(3, int.class, "pid", false, "PID");
        public final static Property PlayPos = new Property(4, int.class, "playPos", false, "PLAY_POS");
        public final static Property Title = new Property(5, String.class, "title", false, "TITLE");
        public final static Property Img = new Property(6, String.class, "img", false, "IMG");
        public final static Property Uuid = new Property(7, String.class, "uuid", false, "UUID");
        public final static Property Year = new Property(8, String.class, "year", false, "YEAR");
        public final static Property Content = new Property(9, String.class, "content", false, "CONTENT");
        public final static Property Director = new Property(10, String.class, "director", false, "DIRECTOR");
        public final static Property Actor = new Property(11, String.class, "actor", false, "ACTOR");
        public final static Property IsFav = new Property(12, boolean.class, "isFav", false, "IS_FAV");
        public final static Property IsHistory = new Property(13, boolean.class, "isHistory", false, "IS_HISTORY");
        public final static Property BigImg = new Property(14, String.class, "bigImg", false, "BIG_IMG");
        /**
         * DESC is an SQL keyword. It works as a column name only because the DDL and greenDAO's
         * generated statements quote the name.
         */
        public final static Property Desc = new Property(15, String.class, "desc", false, "DESC");
        public final static Property InsertTs = new Property(16, long.class, "insertTs", false, "INSERT_TS");
    }

    public GoSearchMovieDao(DaoConfig config) {
        super(config);
    }

    public GoSearchMovieDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With the IF NOT EXISTS prefix the statement does nothing on an existing table; without
        // it, a second call throws.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive fields (int, boolean, long) get NOT NULL columns, which is why readEntity
        // reads them without a null check. The String fields and the Long id may be NULL. Because
        // of AUTOINCREMENT, SQLite never reuses the id of a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"GO_SEARCH_MOVIE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MID\" INTEGER NOT NULL ," + // 1: mid
                "\"KID\" INTEGER NOT NULL ," + // 2: kid
                "\"PID\" INTEGER NOT NULL ," + // 3: pid
                "\"PLAY_POS\" INTEGER NOT NULL ," + // 4: playPos
                "\"TITLE\" TEXT," + // 5: title
                "\"IMG\" TEXT," + // 6: img
                "\"UUID\" TEXT," + // 7: uuid
                "\"YEAR\" TEXT," + // 8: year
                "\"CONTENT\" TEXT," + // 9: content
                "\"DIRECTOR\" TEXT," + // 10: director
                "\"ACTOR\" TEXT," + // 11: actor
                "\"IS_FAV\" INTEGER NOT NULL ," + // 12: isFav
                "\"IS_HISTORY\" INTEGER NOT NULL ," + // 13: isHistory
                "\"BIG_IMG\" TEXT," + // 14: bigImg
                "\"DESC\" TEXT," + // 15: desc
                "\"INSERT_TS\" INTEGER NOT NULL );"); // 16: insertTs
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GO_SEARCH_MOVIE\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, GoSearchMovie entity) {
        // Bindings are cleared first so that a statement reused from an earlier entity does not
        // keep old values in slots this entity leaves unbound for its null fields. Each value is
        // bound at its ordinal plus one: title, ordinal 5, goes to slot 6; insertTs, ordinal 16,
        // goes to slot 17.
        stmt.clearBindings();
 
        // A null id leaves slot 1 as NULL, so SQLite assigns the next row id to the INTEGER
        // PRIMARY KEY column.
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.mid);
        stmt.bindLong(3, entity.kid);
        stmt.bindLong(4, entity.pid);
        stmt.bindLong(5, entity.playPos);
 
        String title = entity.title;
        if (title != null) {
            stmt.bindString(6, title);
        }
 
        String img = entity.img;
        if (img != null) {
            stmt.bindString(7, img);
        }
 
        String uuid = entity.uuid;
        if (uuid != null) {
            stmt.bindString(8, uuid);
        }
 
        String year = entity.year;
        if (year != null) {
            stmt.bindString(9, year);
        }
 
        String content = entity.content;
        if (content != null) {
            stmt.bindString(10, content);
        }
 
        String director = entity.director;
        if (director != null) {
            stmt.bindString(11, director);
        }
 
        String actor = entity.actor;
        if (actor != null) {
            stmt.bindString(12, actor);
        }
        // Booleans are stored as 1 or 0 in INTEGER columns.
        stmt.bindLong(13, entity.isFav ? 1L: 0L);
        stmt.bindLong(14, entity.isHistory ? 1L: 0L);
 
        String bigImg = entity.bigImg;
        if (bigImg != null) {
            stmt.bindString(15, bigImg);
        }
 
        String desc = entity.desc;
        if (desc != null) {
            stmt.bindString(16, desc);
        }
        stmt.bindLong(17, entity.insertTs);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, GoSearchMovie entity) {
        // This overload receives a raw SQLiteStatement and must bind exactly as the
        // DatabaseStatement overload does. A column change has to be made in both.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.mid);
        stmt.bindLong(3, entity.kid);
        stmt.bindLong(4, entity.pid);
        stmt.bindLong(5, entity.playPos);
 
        String title = entity.title;
        if (title != null) {
            stmt.bindString(6, title);
        }
 
        String img = entity.img;
        if (img != null) {
            stmt.bindString(7, img);
        }
 
        String uuid = entity.uuid;
        if (uuid != null) {
            stmt.bindString(8, uuid);
        }
 
        String year = entity.year;
        if (year != null) {
            stmt.bindString(9, year);
        }
 
        String content = entity.content;
        if (content != null) {
            stmt.bindString(10, content);
        }
 
        String director = entity.director;
        if (director != null) {
            stmt.bindString(11, director);
        }
 
        String actor = entity.actor;
        if (actor != null) {
            stmt.bindString(12, actor);
        }
        stmt.bindLong(13, entity.isFav ? 1L: 0L);
        stmt.bindLong(14, entity.isHistory ? 1L: 0L);
 
        String bigImg = entity.bigImg;
        if (bigImg != null) {
            stmt.bindString(15, bigImg);
        }
 
        String desc = entity.desc;
        if (desc != null) {
            stmt.bindString(16, desc);
        }
        stmt.bindLong(17, entity.insertTs);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, which lets a row with other
        // columns before them be read. isNull is checked first so that a NULL _id becomes null and
        // not a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public GoSearchMovie readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow ordinal order; with offset 0, title is read from column
        // 5 and insertTs from column 16. Only the nullable columns are checked with isNull.
        GoSearchMovie entity = new GoSearchMovie( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // mid
            cursor.getInt(offset + 2), // kid
            cursor.getInt(offset + 3), // pid
            cursor.getInt(offset + 4), // playPos
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // title
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // img
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // uuid
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // year
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // content
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // director
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // actor
            cursor.getShort(offset + 12) != 0, // isFav
            cursor.getShort(offset + 13) != 0, // isHistory
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // bigImg
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // desc
            cursor.getLong(offset + 16) // insertTs
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GoSearchMovie entity, int offset) {
        // Fills an existing entity in place with the same column mapping as the constructor-based
        // readEntity above.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.mid = cursor.getInt(offset + 1);
        entity.kid = cursor.getInt(offset + 2);
        entity.pid = cursor.getInt(offset + 3);
        entity.playPos = cursor.getInt(offset + 4);
        entity.title = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.img = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.uuid = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.year = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.content = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.director = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
        entity.actor = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
        // Any non-zero stored value reads back as true, and 0 reads back as false.
        entity.isFav = cursor.getShort(offset + 12) != 0;
        entity.isHistory = cursor.getShort(offset + 13) != 0;
        entity.bigImg = cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14);
        entity.desc = cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15);
        entity.insertTs = cursor.getLong(offset + 16);
     }

    @Override
    public final Long updateKeyAfterInsert(GoSearchMovie entity, long rowId) {
        // rowId is the id SQLite assigned on insert. Storing it makes hasKey true from then on, so
        // the same object can later be updated or deleted by key.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(GoSearchMovie entity) {
        // Returns null both for a null entity and for one that has not been inserted yet.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GoSearchMovie entity) {
        // Expects a non-null entity and returns false until an insert has written the id back.
        return entity.id != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
