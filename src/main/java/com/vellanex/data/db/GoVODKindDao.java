/*
 * Stores and loads GoVODKind objects in the SQLite table GO_VODKIND for greenDAO's AbstractDao,
 * which calls these methods. On a write, bindValues copies the entity's public fields into a
 * prepared statement in column order. On a read, readEntity rebuilds or refreshes the object from
 * a Cursor in the same order, starting at a given offset. After an insert, updateKeyAfterInsert
 * writes the new row id back into the entity, and getKey and hasKey let greenDAO tell stored
 * objects from new ones. The column order in createTable, the Property ordinals, the bind indices
 * and the cursor offsets must all agree.
 */
package com.vellanex.data.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.models.skygo.datas.GoVODKind;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps GoVODKind to GO_VODKIND, keyed by the nullable Long id in _id.
 */
public class GoVODKindDao extends AbstractDao<GoVODKind, Long> {

    /**
     * The SQL in createTable and dropTable spells the table name out, so renaming the table means
     * changing those strings as well as this constant.
     */
    public static final String TABLENAME = "GO_VODKIND";

    /**
     * Properties of entity GoVODKind.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives its ordinal, Java type, field name, whether it is the primary key,
         * and its column name. The ordinal is also the column's position in the row, so Id at 0 is
         * bound as parameter 1 and read at cursor offset + 0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Pid = new Property(1, int.class, "pid", false, "PID");
        public final static Property Kid = new Property(2, int.class, "kid", false, "KID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Sort = new Property(4, int.class, "sort", false, "SORT");
        public final static Property PageCount = new Property(5, int.class, "pageCount", false, "PAGE_COUNT");
        public final static Property ServerPageCount = new Property(6, int.class, "serverPageCount", false, "SERVER_PAGE_COUNT");
        public final static Property UiPageIndex = new Property(7, int.class, "uiPageIndex", false, "UI_PAGE_INDEX");
        public final static Property ServerPageIndex = new Property(8, int.class, "serverPageIndex", false, "SERVER_PAGE_INDEX");
        /**
         * MovieCount is the last of ten columns (ordinals 0 to 9), so bindValues ends at parameter
         * 10 and readEntity ends at offset + 9.
         */
        public final static Property MovieCount = new Property(9, int.class, "movieCount", false, "MOVIE_COUNT");
    }

    public GoVODKindDao(DaoConfig config) {
        super(config);
    }

    /**
     * This constructor attaches the DAO to a DaoSession, which the config-only constructor does
     * not.
     */
    public GoVODKindDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space keeps the SQL valid. createTable(db, true) yields CREATE TABLE IF NOT
        // EXISTS "GO_VODKIND" (...), and with false it yields CREATE TABLE "GO_VODKIND" (....
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out ids larger than any it has used before, so ids of
        // deleted rows are not reused. Every int field maps to an INTEGER NOT NULL column, and
        // only NAME may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"GO_VODKIND\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PID\" INTEGER NOT NULL ," + // 1: pid
                "\"KID\" INTEGER NOT NULL ," + // 2: kid
                "\"NAME\" TEXT," + // 3: name
                "\"SORT\" INTEGER NOT NULL ," + // 4: sort
                "\"PAGE_COUNT\" INTEGER NOT NULL ," + // 5: pageCount
                "\"SERVER_PAGE_COUNT\" INTEGER NOT NULL ," + // 6: serverPageCount
                "\"UI_PAGE_INDEX\" INTEGER NOT NULL ," + // 7: uiPageIndex
                "\"SERVER_PAGE_INDEX\" INTEGER NOT NULL ," + // 8: serverPageIndex
                "\"MOVIE_COUNT\" INTEGER NOT NULL );"); // 9: movieCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GO_VODKIND\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, GoVODKind entity) {
        // Bindings remain on a reused statement, so they are cleared first. Each field that is
        // skipped below (a null id or name) then binds as SQL NULL rather than the previous
        // entity's value.
        stmt.clearBindings();
 
        Long id = entity.id;
        // When id is null, _id stays NULL on insert and SQLite assigns the next row id, which
        // updateKeyAfterInsert then copies back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.pid);
        stmt.bindLong(3, entity.kid);
 
        String name = entity.name;
        if (name != null) {
            stmt.bindString(4, name);
        }
        stmt.bindLong(5, entity.sort);
        stmt.bindLong(6, entity.pageCount);
        stmt.bindLong(7, entity.serverPageCount);
        stmt.bindLong(8, entity.uiPageIndex);
        stmt.bindLong(9, entity.serverPageIndex);
        stmt.bindLong(10, entity.movieCount);
    }

    /**
     * This overload does the same job for Android's own SQLiteStatement. greenDAO calls whichever
     * matches the statement it holds, so both must bind the same values at the same indices and
     * must be changed together.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, GoVODKind entity) {
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.pid);
        stmt.bindLong(3, entity.kid);
 
        String name = entity.name;
        if (name != null) {
            stmt.bindString(4, name);
        }
        stmt.bindLong(5, entity.sort);
        stmt.bindLong(6, entity.pageCount);
        stmt.bindLong(7, entity.serverPageCount);
        stmt.bindLong(8, entity.uiPageIndex);
        stmt.bindLong(9, entity.serverPageIndex);
        stmt.bindLong(10, entity.movieCount);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the start of this entity's columns, and returns null when
        // _id is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public GoVODKind readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row. With offset 0, pid is
        // column 1. With offset 10, such as after another ten-column entity in a joined row, pid
        // is column 11.
        GoVODKind entity = new GoVODKind( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // pid
            cursor.getInt(offset + 2), // kid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.getInt(offset + 4), // sort
            cursor.getInt(offset + 5), // pageCount
            cursor.getInt(offset + 6), // serverPageCount
            cursor.getInt(offset + 7), // uiPageIndex
            cursor.getInt(offset + 8), // serverPageIndex
            cursor.getInt(offset + 9) // movieCount
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GoVODKind entity, int offset) {
        // Overwrites every field of an existing instance in place. greenDAO uses this to refresh
        // an object it already tracks rather than create a new one.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.pid = cursor.getInt(offset + 1);
        entity.kid = cursor.getInt(offset + 2);
        entity.name = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.sort = cursor.getInt(offset + 4);
        entity.pageCount = cursor.getInt(offset + 5);
        entity.serverPageCount = cursor.getInt(offset + 6);
        entity.uiPageIndex = cursor.getInt(offset + 7);
        entity.serverPageIndex = cursor.getInt(offset + 8);
        entity.movieCount = cursor.getInt(offset + 9);
     }

    @Override
    public final Long updateKeyAfterInsert(GoVODKind entity, long rowId) {
        // Copies the id SQLite assigned into the entity, so a later save or update of the same
        // object targets the same row.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(GoVODKind entity) {
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GoVODKind entity) {
        // Unlike getKey, this reads entity.id without a null check, so the caller must pass a
        // non-null entity.
        return entity.id != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true allows greenDAO to run updates on and refresh loaded GoVODKind instances.
        return true;
    }

}
