/*
 * Persists VODKind entities in SQLite through greenDAO. The static createTable and dropTable
 * methods manage the schema. The bindValues overloads copy an entity into an insert or update
 * statement, and readKey and the readEntity methods turn a cursor row back into a key or an
 * entity. All of these share one column numbering: the Properties ordinal, the position in
 * createTable, the bind index minus one and the cursor offset name the same column. After an
 * insert, the base class calls updateKeyAfterInsert so the entity holds its new _id.
 */
package com.vellanex.data.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.models.vod.datas.VODKind;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps VODKind to VODKIND, keyed by the nullable Long id in _id.
 */
public class VODKindDao extends AbstractDao<VODKind, Long> {

    /**
     * Must match the table name written literally in createTable and dropTable, so a rename means
     * changing all three.
     */
    public static final String TABLENAME = "VODKIND";

    /**
     * Properties of entity VODKind.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal and must equal the column's position in
         * createTable. Id is the only property flagged as primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Pid = new Property(1, int.class, "pid", false, "PID");
        public final static Property Kid = new Property(2, int.class, "kid", false, "KID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property UiPageIndex = new Property(4, int.class, "uiPageIndex", false, "UI_PAGE_INDEX");
        public final static Property UiPageTotalNum = new Property(5, int.class, "uiPageTotalNum", false, "UI_PAGE_TOTAL_NUM");
        public final static Property CachePageIndex = new Property(6, int.class, "cachePageIndex", false, "CACHE_PAGE_INDEX");
        public final static Property CachePageTotalNum = new Property(7, int.class, "cachePageTotalNum", false, "CACHE_PAGE_TOTAL_NUM");
        public final static Property CachePageMod = new Property(8, int.class, "cachePageMod", false, "CACHE_PAGE_MOD");
        public final static Property TotalMovieNum = new Property(9, int.class, "totalMovieNum", false, "TOTAL_MOVIE_NUM");
        public final static Property HotNum = new Property(10, int.class, "hotNum", false, "HOT_NUM");
    }

    public VODKindDao(DaoConfig config) {
        super(config);
    }

    public VODKindDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, repeating the call does nothing; with false, SQLite rejects the
        // statement if VODKIND already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every int field gets an INTEGER NOT NULL column, and NAME is the only nullable data
        // column. AUTOINCREMENT stops SQLite from reusing the _id of a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"VODKIND\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PID\" INTEGER NOT NULL ," + // 1: pid
                "\"KID\" INTEGER NOT NULL ," + // 2: kid
                "\"NAME\" TEXT," + // 3: name
                "\"UI_PAGE_INDEX\" INTEGER NOT NULL ," + // 4: uiPageIndex
                "\"UI_PAGE_TOTAL_NUM\" INTEGER NOT NULL ," + // 5: uiPageTotalNum
                "\"CACHE_PAGE_INDEX\" INTEGER NOT NULL ," + // 6: cachePageIndex
                "\"CACHE_PAGE_TOTAL_NUM\" INTEGER NOT NULL ," + // 7: cachePageTotalNum
                "\"CACHE_PAGE_MOD\" INTEGER NOT NULL ," + // 8: cachePageMod
                "\"TOTAL_MOVIE_NUM\" INTEGER NOT NULL ," + // 9: totalMovieNum
                "\"HOT_NUM\" INTEGER NOT NULL );"); // 10: hotNum
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VODKIND\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, VODKind entity) {
        // Clearing resets every parameter to NULL, so a null id or name that is skipped below is
        // stored as NULL rather than a value left from the previous use of this statement.
        stmt.clearBindings();
 
        // Leaving parameter 1 NULL makes SQLite pick the next _id itself, which
        // updateKeyAfterInsert then writes back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The bind index is the Property ordinal plus one: pid has ordinal 1, so it goes to
        // parameter 2.
        stmt.bindLong(2, entity.getPid());
        stmt.bindLong(3, entity.getKid());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        stmt.bindLong(5, entity.getUiPageIndex());
        stmt.bindLong(6, entity.getUiPageTotalNum());
        stmt.bindLong(7, entity.getCachePageIndex());
        stmt.bindLong(8, entity.getCachePageTotalNum());
        stmt.bindLong(9, entity.getCachePageMod());
        stmt.bindLong(10, entity.getTotalMovieNum());
        stmt.bindLong(11, entity.getHotNum());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, VODKind entity) {
        // Same bindings as the DatabaseStatement overload. Keep both in step, since the base class
        // uses whichever matches the statement it holds.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPid());
        stmt.bindLong(3, entity.getKid());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        stmt.bindLong(5, entity.getUiPageIndex());
        stmt.bindLong(6, entity.getUiPageTotalNum());
        stmt.bindLong(7, entity.getCachePageIndex());
        stmt.bindLong(8, entity.getCachePageTotalNum());
        stmt.bindLong(9, entity.getCachePageMod());
        stmt.bindLong(10, entity.getTotalMovieNum());
        stmt.bindLong(11, entity.getHotNum());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, 0 for a plain query on
        // VODKIND; the key is the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public VODKind readEntity(Cursor cursor, int offset) {
        // Columns are read in Property order from offset; with offset 0, NAME is column 3. The NOT
        // NULL int columns are read without a null check, while SQL NULL in id or name becomes
        // Java null.
        VODKind entity = new VODKind( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // pid
            cursor.getInt(offset + 2), // kid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.getInt(offset + 4), // uiPageIndex
            cursor.getInt(offset + 5), // uiPageTotalNum
            cursor.getInt(offset + 6), // cachePageIndex
            cursor.getInt(offset + 7), // cachePageTotalNum
            cursor.getInt(offset + 8), // cachePageMod
            cursor.getInt(offset + 9), // totalMovieNum
            cursor.getInt(offset + 10) // hotNum
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VODKind entity, int offset) {
        // Fills an existing entity in place, as on a refresh, so it must read exactly the columns
        // the constructor path reads.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPid(cursor.getInt(offset + 1));
        entity.setKid(cursor.getInt(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUiPageIndex(cursor.getInt(offset + 4));
        entity.setUiPageTotalNum(cursor.getInt(offset + 5));
        entity.setCachePageIndex(cursor.getInt(offset + 6));
        entity.setCachePageTotalNum(cursor.getInt(offset + 7));
        entity.setCachePageMod(cursor.getInt(offset + 8));
        entity.setTotalMovieNum(cursor.getInt(offset + 9));
        entity.setHotNum(cursor.getInt(offset + 10));
     }

    @Override
    public final Long updateKeyAfterInsert(VODKind entity, long rowId) {
        // For an INTEGER PRIMARY KEY column, the rowid of the new row is the _id itself, so it
        // becomes both the entity's id and the returned key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VODKind entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VODKind entity) {
        // False while id is null, as on a new entity before its first insert.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true lets the base class write into the entities it is given, as
        // updateKeyAfterInsert and the in-place readEntity do.
        return true;
    }

}
