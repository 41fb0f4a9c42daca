/*
 * Maps a Search_list entity to one row of the SEARCH_LIST table for greenDAO's AbstractDao. It has
 * 21 columns, ordinals 0 to 20, and one column order shared by Properties, createTable, both
 * bindValues overloads and both readEntity methods: cursor offset equals the ordinal and bind
 * index equals the ordinal plus one. Unlike the movie table it stores vod_serial as nullable text
 * and has no vod_time_add column. The per-DAO StringListCodec joins vod_rel_vod into one text on
 * write and splits it on read. updateKeyAfterInsert copies the rowid SQLite assigns back into
 * vod_id.
 */
package com.vellanex.data.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.StringListCodec;

import java.util.ArrayList;

import com.models.vod.datas.Search_list;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps Search_list to SEARCH_LIST, keyed by vod_id. vod_rel_vod is stored as one text joined by ";".
 */
public class Search_listDao extends AbstractDao<Search_list, Long> {

    /**
     * Must match the quoted name in createTable and dropTable, which spell out "SEARCH_LIST"
     * directly.
     */
    public static final String TABLENAME = "SEARCH_LIST";

    /**
     * Properties of entity Search_list.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the cursor offset and one less than the bind index, so reordering entries
         * means changing every method below in step. Vod_id is the only property with the
         * primary-key flag.
         */
        public final static Property Vod_id = new Property(0, Long.class, "vod_id", true, "VOD_ID");
        public final static Property Id = new Property(1, int.class, "id", false, "ID");
        public final static Property Type_id_1 = new Property(2, int.class, "type_id_1", false, "TYPE_ID_1");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Vod_status = new Property(4, int.class, "vod_status", false, "VOD_STATUS");
        public final static Property Vod_class = new Property(5, String.class, "vod_class", false, "VOD_CLASS");
        public final static Property Vod_lang = new Property(6, String.class, "vod_lang", false, "VOD_LANG");
        public final static Property Vod_area = new Property(7, String.class, "vod_area", false, "VOD_AREA");
        public final static Property Vod_pic = new Property(8, String.class, "vod_pic", false, "VOD_PIC");
        public final static Property Vod_pic_thumb = new Property(9, String.class, "vod_pic_thumb", false, "VOD_PIC_THUMB");
        public final static Property Vod_actor = new Property(10, String.class, "vod_actor", false, "VOD_ACTOR");
        public final static Property Vod_director = new Property(11, String.class, "vod_director", false, "VOD_DIRECTOR");
        public final static Property Vod_total = new Property(12, int.class, "vod_total", false, "VOD_TOTAL");
        /**
         * A String here, unlike the int vod_serial of the movie DAO, so its column is nullable
         * TEXT and it is null-checked when bound and read.
         */
        public final static Property Vod_serial = new Property(13, String.class, "vod_serial", false, "VOD_SERIAL");
        public final static Property Vod_remarks = new Property(14, String.class, "vod_remarks", false, "VOD_REMARKS");
        public final static Property Vod_year = new Property(15, String.class, "vod_year", false, "VOD_YEAR");
        public final static Property Vod_version = new Property(16, String.class, "vod_version", false, "VOD_VERSION");
        public final static Property Vod_state = new Property(17, String.class, "vod_state", false, "VOD_STATE");
        public final static Property Vod_score = new Property(18, String.class, "vod_score", false, "VOD_SCORE");
        public final static Property Vod_time = new Property(19, int.class, "vod_time", false, "VOD_TIME");
        /**
         * Last property, ordinal 20. Declared String.class because the column holds the codec's
         * joined text, not the list itself.
         */
        public final static Property Vod_rel_vod = new Property(20, String.class, "vod_rel_vod", false, "VOD_REL_VOD");
    }

    /**
     * Shared by both bindValues overloads and both readEntity methods, so the list is written and
     * read through one codec.
     */
    private final StringListCodec vod_rel_vodConverter = new StringListCodec();

    public Search_listDao(DaoConfig config) {
        super(config);
    }

    /**
     * Hands the session to AbstractDao together with the config.
     */
    public Search_listDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space keeps the SQL well formed. Without it the CREATE fails when
        // SEARCH_LIST already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The 21 columns follow ordinals 0 to 20. VOD_ID as INTEGER PRIMARY KEY is SQLite's rowid
        // alias, primitive ints map to INTEGER NOT NULL, and VOD_SERIAL is plain TEXT here.
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_LIST\" (" + //
                "\"VOD_ID\" INTEGER PRIMARY KEY ," + // 0: vod_id
                "\"ID\" INTEGER NOT NULL ," + // 1: id
                "\"TYPE_ID_1\" INTEGER NOT NULL ," + // 2: type_id_1
                "\"NAME\" TEXT," + // 3: name
                "\"VOD_STATUS\" INTEGER NOT NULL ," + // 4: vod_status
                "\"VOD_CLASS\" TEXT," + // 5: vod_class
                "\"VOD_LANG\" TEXT," + // 6: vod_lang
                "\"VOD_AREA\" TEXT," + // 7: vod_area
                "\"VOD_PIC\" TEXT," + // 8: vod_pic
                "\"VOD_PIC_THUMB\" TEXT," + // 9: vod_pic_thumb
                "\"VOD_ACTOR\" TEXT," + // 10: vod_actor
                "\"VOD_DIRECTOR\" TEXT," + // 11: vod_director
                "\"VOD_TOTAL\" INTEGER NOT NULL ," + // 12: vod_total
                "\"VOD_SERIAL\" TEXT," + // 13: vod_serial
                "\"VOD_REMARKS\" TEXT," + // 14: vod_remarks
                "\"VOD_YEAR\" TEXT," + // 15: vod_year
                "\"VOD_VERSION\" TEXT," + // 16: vod_version
                "\"VOD_STATE\" TEXT," + // 17: vod_state
                "\"VOD_SCORE\" TEXT," + // 18: vod_score
                "\"VOD_TIME\" INTEGER NOT NULL ," + // 19: vod_time
                "\"VOD_REL_VOD\" TEXT);"); // 20: vod_rel_vod
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_LIST\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, Search_list entity) {
        // Clearing first matters because null fields below leave their slots unbound, and after
        // clearing those slots are NULL rather than values left from the previous entity on a
        // reused statement.
        stmt.clearBindings();
 
        // A null id leaves slot 1 NULL so SQLite assigns the rowid, which updateKeyAfterInsert
        // then stores.
        Long vod_id = entity.getVod_id();
        if (vod_id != null) {
            stmt.bindLong(1, vod_id);
        }
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getType_id_1());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        stmt.bindLong(5, entity.getVod_status());
 
        String vod_class = entity.getVod_class();
        if (vod_class != null) {
            stmt.bindString(6, vod_class);
        }
 
        String vod_lang = entity.getVod_lang();
        if (vod_lang != null) {
            stmt.bindString(7, vod_lang);
        }
 
        String vod_area = entity.getVod_area();
        if (vod_area != null) {
            stmt.bindString(8, vod_area);
        }
 
        String vod_pic = entity.getVod_pic();
        if (vod_pic != null) {
            stmt.bindString(9, vod_pic);
        }
 
        String vod_pic_thumb = entity.getVod_pic_thumb();
        if (vod_pic_thumb != null) {
            stmt.bindString(10, vod_pic_thumb);
        }
 
        String vod_actor = entity.getVod_actor();
        if (vod_actor != null) {
            stmt.bindString(11, vod_actor);
        }
 
        String vod_director = entity.getVod_director();
        if (vod_director != null) {
            stmt.bindString(12, vod_director);
        }
        // Only vod_total is a bound int between the director and remarks columns, because
        // vod_serial is text in this table.
        stmt.bindLong(13, entity.getVod_total());
 
        // A null vod_serial leaves index 14 NULL, which readEntity reads back as null at offset
        // 13.
        String vod_serial = entity.getVod_serial();
        if (vod_serial != null) {
            stmt.bindString(14, vod_serial);
        }
 
        String vod_remarks = entity.getVod_remarks();
        if (vod_remarks != null) {
            stmt.bindString(15, vod_remarks);
        }
 
        String vod_year = entity.getVod_year();
        if (vod_year != null) {
            stmt.bindString(16, vod_year);
        }
 
        String vod_version = entity.getVod_version();
        if (vod_version != null) {
            stmt.bindString(17, vod_version);
        }
 
        String vod_state = entity.getVod_state();
        if (vod_state != null) {
            stmt.bindString(18, vod_state);
        }
 
        String vod_score = entity.getVod_score();
        if (vod_score != null) {
            stmt.bindString(19, vod_score);
        }
        stmt.bindLong(20, entity.getVod_time());
 
        // The codec joins the list into one string at index 21, the last slot. A null list stays
        // NULL and is not passed to the codec.
        ArrayList<String> vod_rel_vod = entity.getVod_rel_vod();
        if (vod_rel_vod != null) {
            stmt.bindString(21, vod_rel_vodConverter.join(vod_rel_vod));
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, Search_list entity) {
        // Mirrors the DatabaseStatement overload for SQLiteStatement. Indexes and null checks must
        // match it exactly.
        stmt.clearBindings();
 
        Long vod_id = entity.getVod_id();
        if (vod_id != null) {
            stmt.bindLong(1, vod_id);
        }
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getType_id_1());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        stmt.bindLong(5, entity.getVod_status());
 
        String vod_class = entity.getVod_class();
        if (vod_class != null) {
            stmt.bindString(6, vod_class);
        }
 
        String vod_lang = entity.getVod_lang();
        if (vod_lang != null) {
            stmt.bindString(7, vod_lang);
        }
 
        String vod_area = entity.getVod_area();
        if (vod_area != null) {
            stmt.bindString(8, vod_area);
        }
 
        String vod_pic = entity.getVod_pic();
        if (vod_pic != null) {
            stmt.bindString(9, vod_pic);
        }
 
        String vod_pic_thumb = entity.getVod_pic_thumb();
        if (vod_pic_thumb != null) {
            stmt.bindString(10, vod_pic_thumb);
        }
 
        String vod_actor = entity.getVod_actor();
        if (vod_actor != null) {
            stmt.bindString(11, vod_actor);
        }
 
        String vod_director = entity.getVod_director();
        if (vod_director != null) {
            stmt.bindString(12, vod_director);
        }
        stmt.bindLong(13, entity.getVod_total());
 
        String vod_serial = entity.getVod_serial();
        if (vod_serial != null) {
            stmt.bindString(14, vod_serial);
        }
 
        String vod_remarks = entity.getVod_remarks();
        if (vod_remarks != null) {
            stmt.bindString(15, vod_remarks);
        }
 
        String vod_year = entity.getVod_year();
        if (vod_year != null) {
            stmt.bindString(16, vod_year);
        }
 
        String vod_version = entity.getVod_version();
        if (vod_version != null) {
            stmt.bindString(17, vod_version);
        }
 
        String vod_state = entity.getVod_state();
        if (vod_state != null) {
            stmt.bindString(18, vod_state);
        }
 
        String vod_score = entity.getVod_score();
        if (vod_score != null) {
            stmt.bindString(19, vod_score);
        }
        stmt.bindLong(20, entity.getVod_time());
 
        // The same join at index 21 as the other overload, so both write paths store identical
        // text.
        ArrayList<String> vod_rel_vod = entity.getVod_rel_vod();
        if (vod_rel_vod != null) {
            stmt.bindString(21, vod_rel_vodConverter.join(vod_rel_vod));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key column at this entity's first offset. SQL NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Search_list readEntity(Cursor cursor, int offset) {
        // offset places the entity's 21 columns inside a possibly wider row, and column offset + i
        // fills constructor argument i. For example, with offset 0 the serial is column 13 and the
        // related list is column 20.
        Search_list entity = new Search_list( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // vod_id
            cursor.getInt(offset + 1), // id
            cursor.getInt(offset + 2), // type_id_1
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.getInt(offset + 4), // vod_status
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // vod_class
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // vod_lang
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // vod_area
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // vod_pic
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // vod_pic_thumb
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // vod_actor
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // vod_director
            cursor.getInt(offset + 12), // vod_total
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // vod_serial
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // vod_remarks
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // vod_year
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // vod_version
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // vod_state
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // vod_score
            cursor.getInt(offset + 19), // vod_time
            cursor.isNull(offset + 20) ? null : vod_rel_vodConverter.split(cursor.getString(offset + 20)) // vod_rel_vod
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Search_list entity, int offset) {
        // Refreshes an existing instance using the same mapping as the constructor path above.
        entity.setVod_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.getInt(offset + 1));
        entity.setType_id_1(cursor.getInt(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVod_status(cursor.getInt(offset + 4));
        entity.setVod_class(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setVod_lang(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setVod_area(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setVod_pic(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setVod_pic_thumb(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setVod_actor(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setVod_director(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setVod_total(cursor.getInt(offset + 12));
        // vod_serial is null-checked here, unlike the int columns around it, because its column
        // can hold NULL.
        entity.setVod_serial(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setVod_remarks(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setVod_year(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setVod_version(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setVod_state(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setVod_score(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setVod_time(cursor.getInt(offset + 19));
        // NULL gives a null list. Otherwise the text is split back into an ArrayList by the codec.
        entity.setVod_rel_vod(cursor.isNull(offset + 20) ? null : vod_rel_vodConverter.split(cursor.getString(offset + 20)));
     }

    @Override
    public final Long updateKeyAfterInsert(Search_list entity, long rowId) {
        // Writes the SQLite-assigned rowid into vod_id and returns it as the key. For example, row
        // 7 becomes vod_id 7.
        entity.setVod_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Search_list entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getVod_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Search_list entity) {
        // True only when vod_id has been set.
        return entity.getVod_id() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao refresh loaded entities in place and write them back
        // with update.
        return true;
    }

}
