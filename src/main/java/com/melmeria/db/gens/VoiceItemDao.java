/*
 * Converts between VoiceItem objects and rows of a 24-column table. createTable and dropTable
 * manage the table, and the two bindValues overloads write an entity's fields into a statement in
 * column order. readKey and the two readEntity methods build or refresh entities from a cursor.
 * The first fourteen fields are nullable objects, the Long id and thirteen strings, and the last
 * ten are primitives kept in NOT NULL columns. Unlike the translation table, this one has no index
 * besides its primary key.
 */
package com.melmeria.db.gens;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.melmeria.datas.VoiceItem;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps VoiceItem to VOICE_ITEM, keyed by the nullable Long id in _id. Titles are found by LIKE on the
 * search keys in QUERY_NAME and QUERY_ACTOR_DIRECTOR.
 */
public class VoiceItemDao extends AbstractDao<VoiceItem, Long> {

    /**
     * Must match the quoted table name in the create and drop statements.
     */
    public static final String TABLENAME = "VOICE_ITEM";

    /**
     * Properties of entity VoiceItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the cursor offset and one less than the bind index. For example, Name is
         * 4, so it is read at offset + 4 and bound at 5.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Mid = new Property(1, String.class, "mid", false, "MID");
        public final static Property Appid = new Property(2, String.class, "appid", false, "APPID");
        public final static Property Uuid = new Property(3, String.class, "uuid", false, "UUID");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Year = new Property(5, String.class, "year", false, "YEAR");
        public final static Property Letter = new Property(6, String.class, "letter", false, "LETTER");
        public final static Property Desc = new Property(7, String.class, "desc", false, "DESC");
        public final static Property Content = new Property(8, String.class, "content", false, "CONTENT");
        public final static Property Director = new Property(9, String.class, "director", false, "DIRECTOR");
        public final static Property Actor = new Property(10, String.class, "actor", false, "ACTOR");
        public final static Property Img = new Property(11, String.class, "img", false, "IMG");
        public final static Property QueryName = new Property(12, String.class, "queryName", false, "QUERY_NAME");
        public final static Property QueryActorDirector = new Property(13, String.class, "queryActorDirector", false, "QUERY_ACTOR_DIRECTOR");
        /**
         * From here on the properties are primitive: ints for ordinals 14 to 19 and longs for 20
         * to 23, none of them ever null.
         */
        public final static Property NameLen = new Property(14, int.class, "nameLen", false, "NAME_LEN");
        public final static Property Sort = new Property(15, int.class, "sort", false, "SORT");
        public final static Property Score = new Property(16, int.class, "score", false, "SCORE");
        public final static Property Hit = new Property(17, int.class, "hit", false, "HIT");
        public final static Property VideosNum = new Property(18, int.class, "videosNum", false, "VIDEOS_NUM");
        public final static Property VideosTotal = new Property(19, int.class, "videosTotal", false, "VIDEOS_TOTAL");
        public final static Property NewestAt = new Property(20, long.class, "newestAt", false, "NEWEST_AT");
        public final static Property UpdatedAt = new Property(21, long.class, "updatedAt", false, "UPDATED_AT");
        public final static Property CreatedAt = new Property(22, long.class, "createdAt", false, "CREATED_AT");
        /**
         * This is the last ordinal, 23: readEntity reads it at offset + 23, and bindValues binds
         * it at 24.
         */
        public final static Property HitUpdatedAt = new Property(23, long.class, "hitUpdatedAt", false, "HIT_UPDATED_AT");
    }

    /**
     * Built without a session; DaoSession uses the other constructor, passing its own cloned
     * config.
     */
    public VoiceItemDao(DaoConfig config) {
        super(config);
    }

    public VoiceItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, the statement leaves an existing table as it is, rows included.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The ten primitive fields get NOT NULL columns, so every insert must supply them; both
        // bindValues overloads always bind them.
        db.execSQL("CREATE TABLE " + constraint + "\"VOICE_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MID\" TEXT," + // 1: mid
                "\"APPID\" TEXT," + // 2: appid
                "\"UUID\" TEXT," + // 3: uuid
                "\"NAME\" TEXT," + // 4: name
                "\"YEAR\" TEXT," + // 5: year
                "\"LETTER\" TEXT," + // 6: letter
                "\"DESC\" TEXT," + // 7: desc
                "\"CONTENT\" TEXT," + // 8: content
                "\"DIRECTOR\" TEXT," + // 9: director
                "\"ACTOR\" TEXT," + // 10: actor
                "\"IMG\" TEXT," + // 11: img
                "\"QUERY_NAME\" TEXT," + // 12: queryName
                "\"QUERY_ACTOR_DIRECTOR\" TEXT," + // 13: queryActorDirector
                "\"NAME_LEN\" INTEGER NOT NULL ," + // 14: nameLen
                "\"SORT\" INTEGER NOT NULL ," + // 15: sort
                "\"SCORE\" INTEGER NOT NULL ," + // 16: score
                "\"HIT\" INTEGER NOT NULL ," + // 17: hit
                "\"VIDEOS_NUM\" INTEGER NOT NULL ," + // 18: videosNum
                "\"VIDEOS_TOTAL\" INTEGER NOT NULL ," + // 19: videosTotal
                "\"NEWEST_AT\" INTEGER NOT NULL ," + // 20: newestAt
                "\"UPDATED_AT\" INTEGER NOT NULL ," + // 21: updatedAt
                "\"CREATED_AT\" INTEGER NOT NULL ," + // 22: createdAt
                "\"HIT_UPDATED_AT\" INTEGER NOT NULL );"); // 23: hitUpdatedAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VOICE_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, VoiceItem entity) {
        // Clears the previous bindings, so each null string below is left unbound and written as
        // NULL rather than as the last entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id NULL, so SQLite assigns a fresh rowid on insert.
            stmt.bindLong(1, id);
        }
 
        String mid = entity.getMid();
        if (mid != null) {
            // Bind indices are 1-based and run one past the property ordinal, so mid, ordinal 1,
            // goes to index 2.
            stmt.bindString(2, mid);
        }
 
        String appid = entity.getAppid();
        if (appid != null) {
            stmt.bindString(3, appid);
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            // UUID is plain TEXT with no unique constraint, so two entities with the same uuid are
            // stored as separate rows.
            stmt.bindString(4, uuid);
        }
 
        String name = entity.getName();
        if (name != null) {
            // name and the text fields after it follow the same pattern: each is bound only when
            // non-null and otherwise stored as NULL.
            stmt.bindString(5, name);
        }
 
        String year = entity.getYear();
        if (year != null) {
            // year is stored as text exactly as given, not as a number.
            stmt.bindString(6, year);
        }
 
        String letter = entity.getLetter();
        if (letter != null) {
            stmt.bindString(7, letter);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(8, desc);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(9, content);
        }
 
        String director = entity.getDirector();
        if (director != null) {
            stmt.bindString(10, director);
        }
 
        String actor = entity.getActor();
        if (actor != null) {
            stmt.bindString(11, actor);
        }
 
        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(12, img);
        }
 
        String queryName = entity.getQueryName();
        if (queryName != null) {
            // A null search key stores NULL, and a LIKE test on NULL is never true, so such a row
            // cannot be found through this column.
            stmt.bindString(13, queryName);
        }
 
        String queryActorDirector = entity.getQueryActorDirector();
        if (queryActorDirector != null) {
            stmt.bindString(14, queryActorDirector);
        }
        // The ten primitives are bound without null checks, with ints widened to long. Their slots
        // run from 15 to 24; for example, hitUpdatedAt, ordinal 23, goes to 24.
        stmt.bindLong(15, entity.getNameLen());
        stmt.bindLong(16, entity.getSort());
        stmt.bindLong(17, entity.getScore());
        stmt.bindLong(18, entity.getHit());
        stmt.bindLong(19, entity.getVideosNum());
        stmt.bindLong(20, entity.getVideosTotal());
        stmt.bindLong(21, entity.getNewestAt());
        stmt.bindLong(22, entity.getUpdatedAt());
        stmt.bindLong(23, entity.getCreatedAt());
        stmt.bindLong(24, entity.getHitUpdatedAt());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, VoiceItem entity) {
        // Does the same binding for the platform statement type. A column added to one overload
        // has to be added to the other in the same slot.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(2, mid);
        }
 
        String appid = entity.getAppid();
        if (appid != null) {
            stmt.bindString(3, appid);
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(4, uuid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String year = entity.getYear();
        if (year != null) {
            stmt.bindString(6, year);
        }
 
        String letter = entity.getLetter();
        if (letter != null) {
            stmt.bindString(7, letter);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(8, desc);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(9, content);
        }
 
        String director = entity.getDirector();
        if (director != null) {
            stmt.bindString(10, director);
        }
 
        String actor = entity.getActor();
        if (actor != null) {
            stmt.bindString(11, actor);
        }
 
        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(12, img);
        }
 
        String queryName = entity.getQueryName();
        if (queryName != null) {
            stmt.bindString(13, queryName);
        }
 
        String queryActorDirector = entity.getQueryActorDirector();
        if (queryActorDirector != null) {
            stmt.bindString(14, queryActorDirector);
        }
        // As in the other overload, the primitives are always bound, so a stored row never has
        // NULL in these columns.
        stmt.bindLong(15, entity.getNameLen());
        stmt.bindLong(16, entity.getSort());
        stmt.bindLong(17, entity.getScore());
        stmt.bindLong(18, entity.getHit());
        stmt.bindLong(19, entity.getVideosNum());
        stmt.bindLong(20, entity.getVideosTotal());
        stmt.bindLong(21, entity.getNewestAt());
        stmt.bindLong(22, entity.getUpdatedAt());
        stmt.bindLong(23, entity.getCreatedAt());
        stmt.bindLong(24, entity.getHitUpdatedAt());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, and _id sits at offset +
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public VoiceItem readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order, with the id and each string read as null when
        // the cursor holds NULL.
        VoiceItem entity = new VoiceItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // appid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // uuid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // year
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // letter
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // desc
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // content
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // director
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // actor
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // img
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // queryName
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // queryActorDirector
            cursor.getInt(offset + 14), // nameLen
            cursor.getInt(offset + 15), // sort
            cursor.getInt(offset + 16), // score
            cursor.getInt(offset + 17), // hit
            cursor.getInt(offset + 18), // videosNum
            cursor.getInt(offset + 19), // videosTotal
            cursor.getLong(offset + 20), // newestAt
            cursor.getLong(offset + 21), // updatedAt
            cursor.getLong(offset + 22), // createdAt
            cursor.getLong(offset + 23) // hitUpdatedAt
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VoiceItem entity, int offset) {
        // Refreshes an existing instance in place, overwriting all 24 fields, the id included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAppid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUuid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setYear(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLetter(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDesc(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setContent(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDirector(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setActor(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setImg(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setQueryName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setQueryActorDirector(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        // The int columns are read with getInt and no null check, since NOT NULL keeps them
        // filled. A stored value must fit in an int to read back unchanged.
        entity.setNameLen(cursor.getInt(offset + 14));
        entity.setSort(cursor.getInt(offset + 15));
        entity.setScore(cursor.getInt(offset + 16));
        entity.setHit(cursor.getInt(offset + 17));
        entity.setVideosNum(cursor.getInt(offset + 18));
        entity.setVideosTotal(cursor.getInt(offset + 19));
        // The four long fields use getLong, which matches the full 64-bit range that bindLong
        // stored.
        entity.setNewestAt(cursor.getLong(offset + 20));
        entity.setUpdatedAt(cursor.getLong(offset + 21));
        entity.setCreatedAt(cursor.getLong(offset + 22));
        entity.setHitUpdatedAt(cursor.getLong(offset + 23));
     }

    @Override
    public final Long updateKeyAfterInsert(VoiceItem entity, long rowId) {
        // Writes the rowid SQLite assigned back into the entity, so later updates and deletes find
        // its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VoiceItem entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VoiceItem entity) {
        // Expects a non-null entity; an entity whose id is null counts as having no key.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // True lets greenDAO write the new key back into the entity after an insert.
        return true;
    }

}
