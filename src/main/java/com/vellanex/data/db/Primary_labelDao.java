/*
 * Maps a Primary_label entity to one row of the PRIMARY_LABEL table for greenDAO's AbstractDao.
 * The five Property ordinals set the column order that createTable, both bindValues overloads and
 * both readEntity methods follow. The type_extend object passes through
 * Primary_label.Type_extendConvert on its way into and out of a text column. The type_id key is
 * the SQLite rowid alias, so an insert with a null id is given one and updateKeyAfterInsert writes
 * it back.
 */
package com.vellanex.data.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.models.vod.datas.Type_extend;
import com.models.vod.datas.Primary_label;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps Primary_label to PRIMARY_LABEL, keyed by type_id. type_extend is stored as its JSON text.
 */
public class Primary_labelDao extends AbstractDao<Primary_label, Long> {

    public static final String TABLENAME = "PRIMARY_LABEL";

    /**
     * Properties of entity Primary_label.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Type_id = new Property(0, Long.class, "type_id", true, "TYPE_ID");
        /**
         * type_sort and type_status are primitive longs, which is why createTable makes them
         * INTEGER NOT NULL and readEntity uses getLong without a null check.
         */
        public final static Property Type_sort = new Property(1, long.class, "type_sort", false, "TYPE_SORT");
        public final static Property Type_status = new Property(2, long.class, "type_status", false, "TYPE_STATUS");
        public final static Property TypeName = new Property(3, String.class, "typeName", false, "TYPE_NAME");
        public final static Property Type_extend = new Property(4, String.class, "type_extend", false, "TYPE_EXTEND");
    }

    /**
     * One converter per DAO, used by convertToDatabaseValue when binding and by
     * convertToEntityProperty when reading, so stored text and the rebuilt Type_extend use the
     * same format.
     */
    private final Primary_label.Type_extendConvert type_extendConverter = new Primary_label.Type_extendConvert();

    public Primary_labelDao(DaoConfig config) {
        super(config);
    }

    public Primary_labelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns appear in ordinal order 0 to 4, and TYPE_ID as INTEGER PRIMARY KEY is the rowid
        // alias.
        db.execSQL("CREATE TABLE " + constraint + "\"PRIMARY_LABEL\" (" + //
                "\"TYPE_ID\" INTEGER PRIMARY KEY ," + // 0: type_id
                "\"TYPE_SORT\" INTEGER NOT NULL ," + // 1: type_sort
                "\"TYPE_STATUS\" INTEGER NOT NULL ," + // 2: type_status
                "\"TYPE_NAME\" TEXT," + // 3: typeName
                "\"TYPE_EXTEND\" TEXT);"); // 4: type_extend
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PRIMARY_LABEL\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, Primary_label entity) {
        // Clearing first matters because null typeName or type_extend leave their slots unbound,
        // and they must read as NULL rather than an earlier row's value.
        stmt.clearBindings();
 
        Long type_id = entity.getType_id();
        if (type_id != null) {
            stmt.bindLong(1, type_id);
        }
        stmt.bindLong(2, entity.getType_sort());
        stmt.bindLong(3, entity.getType_status());
 
        String typeName = entity.getTypeName();
        if (typeName != null) {
            stmt.bindString(4, typeName);
        }
 
        // A null Type_extend leaves column 5 NULL and the converter is not called. On reading,
        // NULL becomes null without the converter being called either.
        Type_extend type_extend = entity.getType_extend();
        if (type_extend != null) {
            stmt.bindString(5, type_extendConverter.convertToDatabaseValue(type_extend));
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, Primary_label entity) {
        // Same binding as the DatabaseStatement overload, for SQLiteStatement. Both must change
        // together.
        stmt.clearBindings();
 
        Long type_id = entity.getType_id();
        if (type_id != null) {
            stmt.bindLong(1, type_id);
        }
        stmt.bindLong(2, entity.getType_sort());
        stmt.bindLong(3, entity.getType_status());
 
        String typeName = entity.getTypeName();
        if (typeName != null) {
            stmt.bindString(4, typeName);
        }
 
        Type_extend type_extend = entity.getType_extend();
        if (type_extend != null) {
            stmt.bindString(5, type_extendConverter.convertToDatabaseValue(type_extend));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Primary_label readEntity(Cursor cursor, int offset) {
        // Column offset + i fills constructor argument i. The two long columns are read with no
        // null check.
        Primary_label entity = new Primary_label( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // type_id
            cursor.getLong(offset + 1), // type_sort
            cursor.getLong(offset + 2), // type_status
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // typeName
            cursor.isNull(offset + 4) ? null : type_extendConverter.convertToEntityProperty(cursor.getString(offset + 4)) // type_extend
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Primary_label entity, int offset) {
        entity.setType_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType_sort(cursor.getLong(offset + 1));
        entity.setType_status(cursor.getLong(offset + 2));
        entity.setTypeName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // Uses the same mapping as the constructor path to refresh an existing instance in place.
        entity.setType_extend(cursor.isNull(offset + 4) ? null : type_extendConverter.convertToEntityProperty(cursor.getString(offset + 4)));
     }

    @Override
    public final Long updateKeyAfterInsert(Primary_label entity, long rowId) {
        // Copies the SQLite-assigned rowid into type_id, so an entity inserted with a null id
        // carries its new key afterwards.
        entity.setType_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Primary_label entity) {
        if(entity != null) {
            return entity.getType_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Primary_label entity) {
        // True only once type_id is set.
        return entity.getType_id() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
