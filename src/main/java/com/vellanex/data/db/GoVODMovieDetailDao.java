/*
 * Maps EpisodeList objects to rows of the GO_VODMOVIE_DETAIL table through greenDAO's AbstractDao
 * hooks for schema setup, statement binding and cursor reading. Most columns are nullable text
 * copied as they are. The one structured field, the pageTitles list, is stored in a single TEXT
 * column: it passes through pageTitlesConverter.join on write and split on read. Column positions
 * must agree across the Properties ordinals, the CREATE TABLE list, the parameter numbers in
 * bindValues and the offsets in readEntity. Unlike the movie table, this one has no unique index,
 * so rows are told apart only by their AUTOINCREMENT id.
 */
package com.vellanex.data.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.StringListCodec;

import entity.EpisodeList;

import java.util.ArrayList;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class GoVODMovieDetailDao extends AbstractDao<EpisodeList, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "GO_VODMOVIE_DETAIL";

    /**
     * Properties of entity EpisodeList.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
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
         * Declared as String because that is the column type, while the entity field is an
         * ArrayList of strings converted by pageTitlesConverter.
         */
        public final static Property PageTitles = new Property(11, String.class, "pageTitles", false, "PAGE_TITLES");
    }

    /**
     * One codec instance per DAO, shared by both bindValues overloads and both readEntity methods,
     * so StringListCodec alone decides the stored format of PAGE_TITLES.
     */
    private final StringListCodec pageTitlesConverter = new StringListCodec();

    public GoVODMovieDetailDao(DaoConfig config) {
        super(config);
    }

    public GoVODMovieDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Apart from the key, only PLAY_URL_NUM is NOT NULL because it is the only primitive
        // field; every other column may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"GO_VODMOVIE_DETAIL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"AREA\" TEXT," + // 2: area
                "\"LANGUAGE\" TEXT," + // 3: language
                "\"YEAR\" TEXT," + // 4: year
                "\"DURATION\" TEXT," + // 5: duration
                "\"DIRECTOR\" TEXT," + // 6: director
                "\"ACTOR\" TEXT," + // 7: actor
                "\"CONTENT\" TEXT," + // 8: content
                "\"IMG_URL\" TEXT," + // 9: imgUrl
                "\"PLAY_URL_NUM\" INTEGER NOT NULL ," + // 10: playUrlNum
                "\"PAGE_TITLES\" TEXT);"); // 11: pageTitles
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GO_VODMOVIE_DETAIL\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, EpisodeList entity) {
        // Clears leftovers from the last entity bound to this reused statement, so each null field
        // skipped below ends up NULL.
        stmt.clearBindings();
 
        // Parameter 1 stays NULL for a new entity so that SQLite assigns the key.
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.title;
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String area = entity.area;
        if (area != null) {
            stmt.bindString(3, area);
        }
 
        String language = entity.language;
        if (language != null) {
            stmt.bindString(4, language);
        }
 
        String year = entity.year;
        if (year != null) {
            stmt.bindString(5, year);
        }
 
        String duration = entity.duration;
        if (duration != null) {
            stmt.bindString(6, duration);
        }
 
        String director = entity.director;
        if (director != null) {
            stmt.bindString(7, director);
        }
 
        String actor = entity.actor;
        if (actor != null) {
            stmt.bindString(8, actor);
        }
 
        String content = entity.content;
        if (content != null) {
            stmt.bindString(9, content);
        }
 
        String imgUrl = entity.imgUrl;
        if (imgUrl != null) {
            stmt.bindString(10, imgUrl);
        }
        // Bound unconditionally because an int cannot be null.
        stmt.bindLong(11, entity.playUrlNum);
 
        // A null list leaves the column NULL and reads back as null; any non-null list, empty
        // included, is joined and bound as text.
        ArrayList<String> pageTitles = entity.pageTitles;
        if (pageTitles != null) {
            stmt.bindString(12, pageTitlesConverter.join(pageTitles));
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, EpisodeList entity) {
        // Mirrors the DatabaseStatement overload line for line; both must change together.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.title;
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String area = entity.area;
        if (area != null) {
            stmt.bindString(3, area);
        }
 
        String language = entity.language;
        if (language != null) {
            stmt.bindString(4, language);
        }
 
        String year = entity.year;
        if (year != null) {
            stmt.bindString(5, year);
        }
 
        String duration = entity.duration;
        if (duration != null) {
            stmt.bindString(6, duration);
        }
 
        String director = entity.director;
        if (director != null) {
            stmt.bindString(7, director);
        }
 
        String actor = entity.actor;
        if (actor != null) {
            stmt.bindString(8, actor);
        }
 
        String content = entity.content;
        if (content != null) {
            stmt.bindString(9, content);
        }
 
        String imgUrl = entity.imgUrl;
        if (imgUrl != null) {
            stmt.bindString(10, imgUrl);
        }
        stmt.bindLong(11, entity.playUrlNum);
 
        ArrayList<String> pageTitles = entity.pageTitles;
        if (pageTitles != null) {
            stmt.bindString(12, pageTitlesConverter.join(pageTitles));
        }
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Lets the base class update stored rows in place.
        return true;
    }

    @Override
    public Long getKey(EpisodeList entity) {
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(EpisodeList entity) {
        // Requires a non-null entity, unlike getKey.
        return entity.id != null;
    }

    @Override
    public EpisodeList readEntity(Cursor cursor, int offset) {
        EpisodeList entity = new EpisodeList( //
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
                cursor.isNull(offset + 11) ? null : pageTitlesConverter.split(cursor.getString(offset + 11)) // pageTitles
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, EpisodeList entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.title = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.area = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.language = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.year = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.duration = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.director = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.actor = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.content = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.imgUrl = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.playUrlNum = cursor.getInt(offset + 10);
        entity.pageTitles = cursor.isNull(offset + 11) ? null : pageTitlesConverter.split(cursor.getString(offset + 11));
    }

    @Override
    public final Long updateKeyAfterInsert(EpisodeList entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

}
