/*
 * Converts between TranslationEntry objects and rows. createTable builds the table and its index.
 * The two bindValues overloads write an entity into a statement in column order, and readKey and
 * the readEntity pair build or refresh entities from a cursor. The greenDAO base class calls these
 * members, and after an insert updateKeyAfterInsert writes the new rowid back into the entity.
 */
package com.garnonix.db.gens;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garnonix.db.datas.TranslationEntry;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps TranslationEntry to TRANSLATION_ENTRY, keyed by the nullable Long id in _id. A source text has
 * one row per destination language: the unique index on SRC_TEXT and DST_LANG makes a replacing
 * insert overwrite the row it matches.
 */
public class TranslationEntryDao extends AbstractDao<TranslationEntry, Long> {

    public static final String TABLENAME = "TRANSLATION_ENTRY";

    /**
     * Properties of entity TranslationEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is both the cursor column offset and one less than the bind index.
         * For example, DstLang is 4, so it is read at offset + 4 and bound at 5.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SrcText = new Property(1, String.class, "srcText", false, "SRC_TEXT");
        public final static Property TranslationText = new Property(2, String.class, "translationText", false, "TRANSLATION_TEXT");
        public final static Property SrcLang = new Property(3, String.class, "srcLang", false, "SRC_LANG");
        public final static Property DstLang = new Property(4, String.class, "dstLang", false, "DST_LANG");
    }

    public TranslationEntryDao(DaoConfig config) {
        super(config);
    }

    public TranslationEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, both the table statement and the index statement skip objects that
        // already exist, so a repeat call does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SQLite treats NULLs as distinct in a unique index. Rows with a null SRC_TEXT or DST_LANG
        // therefore never clash, and a replacing insert adds a new row for them instead of
        // overwriting one.
        db.execSQL("CREATE TABLE " + constraint + "\"TRANSLATION_ENTRY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SRC_TEXT\" TEXT," + // 1: srcText
                "\"TRANSLATION_TEXT\" TEXT," + // 2: translationText
                "\"SRC_LANG\" TEXT," + // 3: srcLang
                "\"DST_LANG\" TEXT);"); // 4: dstLang
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_TRANSLATION_ENTRY_SRC_TEXT_DST_LANG ON \"TRANSLATION_ENTRY\"" +
                " (\"SRC_TEXT\" ASC, \"DST_LANG\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table also drops its unique index.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRANSLATION_ENTRY\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, TranslationEntry entity) {
        // Clears earlier bindings so a reused statement does not keep the last entity's values.
        // Each null field below is then left unbound and written as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id as NULL, so SQLite picks a new rowid on insert.
            stmt.bindLong(1, id);
        }
 
        String srcText = entity.getSrcText();
        if (srcText != null) {
            stmt.bindString(2, srcText);
        }
 
        String translationText = entity.getTranslationText();
        if (translationText != null) {
            stmt.bindString(3, translationText);
        }
 
        String srcLang = entity.getSrcLang();
        if (srcLang != null) {
            stmt.bindString(4, srcLang);
        }
 
        String dstLang = entity.getDstLang();
        if (dstLang != null) {
            stmt.bindString(5, dstLang);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, TranslationEntry entity) {
        // Does the same binding as the DatabaseStatement overload, for the platform statement
        // type. The two overloads must stay in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String srcText = entity.getSrcText();
        if (srcText != null) {
            stmt.bindString(2, srcText);
        }
 
        String translationText = entity.getTranslationText();
        if (translationText != null) {
            stmt.bindString(3, translationText);
        }
 
        String srcLang = entity.getSrcLang();
        if (srcLang != null) {
            stmt.bindString(4, srcLang);
        }
 
        String dstLang = entity.getDstLang();
        if (dstLang != null) {
            stmt.bindString(5, dstLang);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where the entity's columns start in the row, and _id sits at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TranslationEntry readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order, and each column is read as null when the cursor holds
        // NULL.
        TranslationEntry entity = new TranslationEntry( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // srcText
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // translationText
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // srcLang
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // dstLang
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TranslationEntry entity, int offset) {
        // Refreshes an existing instance in place, overwriting all five fields from the cursor.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSrcText(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTranslationText(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSrcLang(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDstLang(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }

    @Override
    public final Long updateKeyAfterInsert(TranslationEntry entity, long rowId) {
        // Stores the rowid SQLite assigned, so the same object can be updated or deleted by key
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TranslationEntry entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TranslationEntry entity) {
        // Unlike getKey, this expects a non-null entity.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true makes greenDAO write the new key back through updateKeyAfterInsert after
        // an insert.
        return true;
    }

}
