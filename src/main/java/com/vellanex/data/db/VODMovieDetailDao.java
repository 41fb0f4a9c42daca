/*
 * Persists VODMovieDetail entities in SQLite through greenDAO. Most fields are plain nullable text
 * columns; the two List<String> fields are turned into one string each by a shared StringListCodec
 * when bound and split back when read. createTable and dropTable manage the table. The bindValues
 * overloads, readKey and the readEntity methods all use the same column order, given by the
 * Properties ordinals, and the base class calls updateKeyAfterInsert after an insert to store the
 * new _id.
 */
package com.vellanex.data.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.models.vod.datas.VODMovieDetail;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

import app.db.StringListCodec;

/**
 * Maps VODMovieDetail to VODMOVIE_DETAIL, keyed by the nullable Long id in _id. The page titles
 * and subtitles are stored joined with ';' (app.db.StringListCodec).
 */
public class VODMovieDetailDao extends AbstractDao<VODMovieDetail, Long> {

    /**
     * Written literally again in createTable and dropTable, so renaming the table means editing
     * all three places.
     */
    public static final String TABLENAME = "VODMOVIE_DETAIL";
    /**
     * One static instance serves every bind and every read. The join used on write and the split
     * used on read come from the same codec.
     */
    private static final StringListCodec LIST_CODEC = new StringListCodec();

    /**
     * Properties of entity VODMovieDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 12 must equal the column order in createTable, the bind index minus one
         * and the cursor offset used below.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Area = new Property(2, String.class, "area", false, "AREA");
        public final static Property Language = new Property(3, String.class, "language", false, "LANGUAGE");
        public final static Property Year = new Property(4, String.class, "year", false, "YEAR");
        public final static Property Duration = new Property(5, String.class, "duration", false, "DURATION");
        public final static Property Director = new Property(6, String.class, "director", false, "DIRECTOR");
        public final static Property Actor = new Property(7, String.class, "actor", false, "ACTOR");
        public final static Property Content = new Property(8, String.class, "content", false, "CONTENT");
        public final static Property ImgUrl = new Property(9, String.class, "imgUrl", false, "IMG_URL");
        public final static Property PlayUrlNum = new Property(10, int.class, "playUrlNum", false, "PLAY_URL_NUM");
        /**
         * Declared String because the column holds the joined text, while the entity itself
         * exposes List<String>. Query conditions on these two properties therefore compare against
         * that joined string.
         */
        public final static Property PageTitles = new Property(11, String.class, "pageTitles", false, "PAGE_TITLES");
        public final static Property Subtitles = new Property(12, String.class, "subtitles", false, "SUBTITLES");
    }

    public VODMovieDetailDao(DaoConfig config) {
        super(config);
    }

    public VODMovieDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every data column accepts NULL except PLAY_URL_NUM, which matches the primitive int that
        // bindValues always binds.
        db.execSQL("CREATE TABLE " + constraint + "\"VODMOVIE_DETAIL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TITLE\" TEXT ," + // 1: title
                "\"AREA\" TEXT ," + // 2: area
                "\"LANGUAGE\" TEXT ," + // 3: language
                "\"YEAR\" TEXT ," + // 4: year
                "\"DURATION\" TEXT ," + // 5: duration
                "\"DIRECTOR\" TEXT ," + // 6: director
                "\"ACTOR\" TEXT ," + // 7: actor
                "\"CONTENT\" TEXT ," + // 8: content
                "\"IMG_URL\" TEXT ," + // 9: imgUrl
                "\"PLAY_URL_NUM\" INTEGER NOT NULL ," + // 10: playUrlNum
                "\"PAGE_TITLES\" TEXT ," + // 11: pageTitles
                "\"SUBTITLES\" TEXT);"); // 12: subtitles
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite throws if VODMOVIE_DETAIL does not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VODMOVIE_DETAIL\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, VODMovieDetail entity) {
        // Resets every parameter to NULL, so each null field skipped below is stored as NULL
        // instead of keeping a value from the statement's last use.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, letting SQLite assign the next _id, which
        // updateKeyAfterInsert copies back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The bind index is the ordinal plus one: title (ordinal 1) goes to parameter 2 and imgUrl
        // (ordinal 9) to parameter 10. A null string is skipped and stored as NULL.
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(3, area);
        }
        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(4, language);
        }
        String year = entity.getYear();
        if (year != null) {
            stmt.bindString(5, year);
        }
        String duration = entity.getDuration();
        if (duration != null) {
            stmt.bindString(6, duration);
        }
        String director = entity.getDirector();
        if (director != null) {
            stmt.bindString(7, director);
        }
        String actor = entity.getActor();
        if (actor != null) {
            stmt.bindString(8, actor);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(9, content);
        }
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(10, imgUrl);
        }
        // playUrlNum is an int, so it is always bound, matching the NOT NULL column.
        stmt.bindLong(11, entity.getPlayUrlNum());
        // join gets a new ArrayList copied from the entity's list, not the list itself. A null
        // list leaves PAGE_TITLES NULL, which readEntity turns back into a null list without
        // calling the codec.
        List<String> pageTitles = entity.getPageTitles();
        if (pageTitles != null) {
            stmt.bindString(12, LIST_CODEC.join(new ArrayList<>(pageTitles)));
        }
        // Same handling as pageTitles, written to parameter 13 (SUBTITLES); a null list stays
        // NULL.
        List<String> subtitles = entity.getSubtitles();
        if (subtitles != null) {
            stmt.bindString(13, LIST_CODEC.join(new ArrayList<>(subtitles)));
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, VODMovieDetail entity) {
        // Mirrors the DatabaseStatement overload bind for bind, including the list joining. Keep
        // the two in step, since the base class picks one by statement type.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(3, area);
        }
        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(4, language);
        }
        String year = entity.getYear();
        if (year != null) {
            stmt.bindString(5, year);
        }
        String duration = entity.getDuration();
        if (duration != null) {
            stmt.bindString(6, duration);
        }
        String director = entity.getDirector();
        if (director != null) {
            stmt.bindString(7, director);
        }
        String actor = entity.getActor();
        if (actor != null) {
            stmt.bindString(8, actor);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(9, content);
        }
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(10, imgUrl);
        }
        stmt.bindLong(11, entity.getPlayUrlNum());
        List<String> pageTitles = entity.getPageTitles();
        if (pageTitles != null) {
            stmt.bindString(12, LIST_CODEC.join(new ArrayList<>(pageTitles)));
        }
        List<String> subtitles = entity.getSubtitles();
        if (subtitles != null) {
            stmt.bindString(13, LIST_CODEC.join(new ArrayList<>(subtitles)));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, 0 for a plain query on
        // VODMOVIE_DETAIL; _id is the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public VODMovieDetail readEntity(Cursor cursor, int offset) {
        // Reads the columns in Property order from offset; with offset 0, playUrlNum is column 10.
        // For the two list columns, non-NULL text goes through LIST_CODEC.split to rebuild a
        // List<String>, while SQL NULL becomes a null list.
        return new VODMovieDetail( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // area
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // language
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // year
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // duration
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // director
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // actor
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // content
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // imgUrl
            cursor.getInt(offset + 10), // playUrlNum
            cursor.isNull(offset + 11) ? null : LIST_CODEC.split(cursor.getString(offset + 11)), // pageTitles
            cursor.isNull(offset + 12) ? null : LIST_CODEC.split(cursor.getString(offset + 12)) // subtitles
        );
    }

    @Override
    public void readEntity(Cursor cursor, VODMovieDetail entity, int offset) {
        // Overwrites every field of an existing entity, as on a refresh, and must read the same
        // columns in the same way as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setArea(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLanguage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setYear(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDuration(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDirector(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setActor(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setContent(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setImgUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPlayUrlNum(cursor.getInt(offset + 10));
        // Decodes the list columns with the same split as the constructor path, so the refreshed
        // entity gets lists built the same way.
        entity.setPageTitles(cursor.isNull(offset + 11) ? null : LIST_CODEC.split(cursor.getString(offset + 11)));
        entity.setSubtitles(cursor.isNull(offset + 12) ? null : LIST_CODEC.split(cursor.getString(offset + 12)));
    }

    @Override
    public final Long updateKeyAfterInsert(VODMovieDetail entity, long rowId) {
        // rowId is the rowid of the inserted row, which for an INTEGER PRIMARY KEY column is the
        // _id itself; it is stored in the entity and returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VODMovieDetail entity) {
        // Gives null for a null entity instead of throwing.
        return entity == null ? null : entity.getId();
    }

    @Override
    public boolean hasKey(VODMovieDetail entity) {
        // False until id is set, as on an entity not yet inserted.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true lets the base class set fields on entities it holds, as
        // updateKeyAfterInsert and the three-argument readEntity do.
        return true;
    }
}
