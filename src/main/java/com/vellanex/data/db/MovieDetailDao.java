/*
 * Persists MovieDetail records in the SQLite table MOVIE_DETAIL for greenDAO's AbstractDao, keyed
 * by vod_id. Most fields map one-to-one to INTEGER or TEXT columns. Three subtitle lists, the play
 * URL list and the page-title list pass through converter objects held as fields, turning into one
 * TEXT value each on write and back into lists on read. bindValues fills 30 statement parameters
 * in column order, and readEntity reads the same 30 columns from a cursor offset, either into a
 * new object or into an existing one. updateKeyAfterInsert, getKey and hasKey handle the key.
 * Column order, Property ordinals, bind indices and cursor offsets must stay aligned.
 */
package com.vellanex.data.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.StringListCodec;
import com.models.vod.datas.Play_url;
import com.models.vod.datas.Subtitles;

import java.util.ArrayList;
import java.util.List;

import com.models.vod.datas.MovieDetail;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps MovieDetail to MOVIE_DETAIL, keyed by vod_id. Subtitle and episode lists are stored as JSON
 * text, the page titles as one text joined by ";".
 */
public class MovieDetailDao extends AbstractDao<MovieDetail, Long> {

    public static final String TABLENAME = "MOVIE_DETAIL";

    /**
     * Properties of entity MovieDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * VOD_ID is both the entity id and the SQLite row id, so one row exists per vod_id.
         */
        public final static Property Vod_id = new Property(0, Long.class, "vod_id", true, "VOD_ID");
        /**
         * Properties typed int map to INTEGER NOT NULL columns and are always bound. A field left
         * unset is stored as 0 and not as NULL.
         */
        public final static Property Type_id_1 = new Property(1, int.class, "type_id_1", false, "TYPE_ID_1");
        public final static Property Type_id = new Property(2, int.class, "type_id", false, "TYPE_ID");
        /**
         * String properties map to nullable TEXT columns. A null field is stored as NULL and reads
         * back as null.
         */
        public final static Property Vod_appid = new Property(3, String.class, "vod_appid", false, "VOD_APPID");
        public final static Property Vod_sub = new Property(4, String.class, "vod_sub", false, "VOD_SUB");
        public final static Property Vod_status = new Property(5, int.class, "vod_status", false, "VOD_STATUS");
        public final static Property Vod_class = new Property(6, String.class, "vod_class", false, "VOD_CLASS");
        public final static Property Vod_pic = new Property(7, String.class, "vod_pic", false, "VOD_PIC");
        public final static Property Vod_pic_thumb = new Property(8, String.class, "vod_pic_thumb", false, "VOD_PIC_THUMB");
        public final static Property Vod_actor = new Property(9, String.class, "vod_actor", false, "VOD_ACTOR");
        public final static Property Vod_director = new Property(10, String.class, "vod_director", false, "VOD_DIRECTOR");
        public final static Property Vod_remarks = new Property(11, String.class, "vod_remarks", false, "VOD_REMARKS");
        public final static Property Vod_pubdate = new Property(12, String.class, "vod_pubdate", false, "VOD_PUBDATE");
        public final static Property Vod_total = new Property(13, int.class, "vod_total", false, "VOD_TOTAL");
        public final static Property Vod_serial = new Property(14, String.class, "vod_serial", false, "VOD_SERIAL");
        public final static Property Vod_area = new Property(15, String.class, "vod_area", false, "VOD_AREA");
        public final static Property Vod_lang = new Property(16, String.class, "vod_lang", false, "VOD_LANG");
        public final static Property Vod_year = new Property(17, String.class, "vod_year", false, "VOD_YEAR");
        public final static Property Vod_version = new Property(18, String.class, "vod_version", false, "VOD_VERSION");
        public final static Property Vod_state = new Property(19, String.class, "vod_state", false, "VOD_STATE");
        public final static Property Vod_duration = new Property(20, String.class, "vod_duration", false, "VOD_DURATION");
        public final static Property Vod_score = new Property(21, String.class, "vod_score", false, "VOD_SCORE");
        public final static Property Vod_time = new Property(22, int.class, "vod_time", false, "VOD_TIME");
        /**
         * The Java fields behind these three properties are List<Subtitles>, but the column type
         * is String. The property records the stored TEXT form, which the converters fields
         * translate.
         */
        public final static Property Subtitles = new Property(23, String.class, "subtitles", false, "SUBTITLES");
        public final static Property Subtitles_en = new Property(24, String.class, "subtitles_en", false, "SUBTITLES_EN");
        public final static Property Subtitles_ms = new Property(25, String.class, "subtitles_ms", false, "SUBTITLES_MS");
        public final static Property Name = new Property(26, String.class, "name", false, "NAME");
        public final static Property Content = new Property(27, String.class, "content", false, "CONTENT");
        /**
         * play_url is a List<Play_url> in the entity and TEXT in the table, handled by
         * play_urlConverter.
         */
        public final static Property Play_url = new Property(28, String.class, "play_url", false, "PLAY_URL");
        /**
         * pageTitles is the last of 30 columns (ordinals 0 to 29). It is bound as parameter 30 and
         * read at offset + 29.
         */
        public final static Property PageTitles = new Property(29, String.class, "pageTitles", false, "PAGE_TITLES");
    }

    /**
     * Each list column has its own converter instance, even though the three subtitle columns
     * share a type. Converters are only ever called with non-null values, because the null checks
     * in bindValues and readEntity come first.
     */
    private final MovieDetail.SubtitlesConvert subtitlesConverter = new MovieDetail.SubtitlesConvert();
    private final MovieDetail.SubtitlesConvert subtitles_enConverter = new MovieDetail.SubtitlesConvert();
    private final MovieDetail.SubtitlesConvert subtitles_msConverter = new MovieDetail.SubtitlesConvert();
    private final MovieDetail.Play_urlConvert play_urlConverter = new MovieDetail.Play_urlConvert();
    /**
     * StringListCodec joins an ArrayList<String> into one text for PAGE_TITLES and splits it back
     * when reading.
     */
    private final StringListCodec pageTitlesConverter = new StringListCodec();

    public MovieDetailDao(DaoConfig config) {
        super(config);
    }

    /**
     * This constructor links the DAO to a DaoSession, which the config-only constructor does not.
     */
    public MovieDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With true, the SQL reads CREATE TABLE IF NOT EXISTS "MOVIE_DETAIL", so calling it on an
        // existing table does nothing. With false, an existing table makes the statement fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The columns are listed in ordinal order, 0 to 29. Inserting or removing one here means
        // renumbering the Properties, every bind index and every cursor offset that follows it.
        // PAGE_TITLES lacks the trailing space and comma because it closes the list.
        db.execSQL("CREATE TABLE " + constraint + "\"MOVIE_DETAIL\" (" + //
                "\"VOD_ID\" INTEGER PRIMARY KEY ," + // 0: vod_id
                "\"TYPE_ID_1\" INTEGER NOT NULL ," + // 1: type_id_1
                "\"TYPE_ID\" INTEGER NOT NULL ," + // 2: type_id
                "\"VOD_APPID\" TEXT," + // 3: vod_appid
                "\"VOD_SUB\" TEXT," + // 4: vod_sub
                "\"VOD_STATUS\" INTEGER NOT NULL ," + // 5: vod_status
                "\"VOD_CLASS\" TEXT," + // 6: vod_class
                "\"VOD_PIC\" TEXT," + // 7: vod_pic
                "\"VOD_PIC_THUMB\" TEXT," + // 8: vod_pic_thumb
                "\"VOD_ACTOR\" TEXT," + // 9: vod_actor
                "\"VOD_DIRECTOR\" TEXT," + // 10: vod_director
                "\"VOD_REMARKS\" TEXT," + // 11: vod_remarks
                "\"VOD_PUBDATE\" TEXT," + // 12: vod_pubdate
                "\"VOD_TOTAL\" INTEGER NOT NULL ," + // 13: vod_total
                "\"VOD_SERIAL\" TEXT," + // 14: vod_serial
                "\"VOD_AREA\" TEXT," + // 15: vod_area
                "\"VOD_LANG\" TEXT," + // 16: vod_lang
                "\"VOD_YEAR\" TEXT," + // 17: vod_year
                "\"VOD_VERSION\" TEXT," + // 18: vod_version
                "\"VOD_STATE\" TEXT," + // 19: vod_state
                "\"VOD_DURATION\" TEXT," + // 20: vod_duration
                "\"VOD_SCORE\" TEXT," + // 21: vod_score
                "\"VOD_TIME\" INTEGER NOT NULL ," + // 22: vod_time
                "\"SUBTITLES\" TEXT," + // 23: subtitles
                "\"SUBTITLES_EN\" TEXT," + // 24: subtitles_en
                "\"SUBTITLES_MS\" TEXT," + // 25: subtitles_ms
                "\"NAME\" TEXT," + // 26: name
                "\"CONTENT\" TEXT," + // 27: content
                "\"PLAY_URL\" TEXT," + // 28: play_url
                "\"PAGE_TITLES\" TEXT);"); // 29: pageTitles
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MOVIE_DETAIL\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, MovieDetail entity) {
        // Clearing first means every field skipped by the null checks below is bound as SQL NULL,
        // not as the value left from the entity last bound to this statement. Parameter indices
        // are 1-based, which is ordinal + 1.
        stmt.clearBindings();
 
        Long vod_id = entity.getVod_id();
        // A null vod_id leaves parameter 1 NULL, so on insert SQLite picks a row id, which
        // updateKeyAfterInsert then stores.
        if (vod_id != null) {
            stmt.bindLong(1, vod_id);
        }
        // Primitive int getters have no null case, so these parameters are always bound.
        stmt.bindLong(2, entity.getType_id_1());
        stmt.bindLong(3, entity.getType_id());
 
        String vod_appid = entity.getVod_appid();
        if (vod_appid != null) {
            stmt.bindString(4, vod_appid);
        }
 
        String vod_sub = entity.getVod_sub();
        if (vod_sub != null) {
            stmt.bindString(5, vod_sub);
        }
        // vod_status at parameter 6 is always bound, since the column is NOT NULL.
        stmt.bindLong(6, entity.getVod_status());
 
        String vod_class = entity.getVod_class();
        if (vod_class != null) {
            stmt.bindString(7, vod_class);
        }
 
        String vod_pic = entity.getVod_pic();
        if (vod_pic != null) {
            stmt.bindString(8, vod_pic);
        }
 
        String vod_pic_thumb = entity.getVod_pic_thumb();
        if (vod_pic_thumb != null) {
            stmt.bindString(9, vod_pic_thumb);
        }
 
        String vod_actor = entity.getVod_actor();
        if (vod_actor != null) {
            stmt.bindString(10, vod_actor);
        }
 
        String vod_director = entity.getVod_director();
        if (vod_director != null) {
            stmt.bindString(11, vod_director);
        }
 
        String vod_remarks = entity.getVod_remarks();
        if (vod_remarks != null) {
            stmt.bindString(12, vod_remarks);
        }
 
        String vod_pubdate = entity.getVod_pubdate();
        if (vod_pubdate != null) {
            stmt.bindString(13, vod_pubdate);
        }
        // vod_total at parameter 14 is always bound, even when it is 0.
        stmt.bindLong(14, entity.getVod_total());
 
        String vod_serial = entity.getVod_serial();
        if (vod_serial != null) {
            stmt.bindString(15, vod_serial);
        }
 
        String vod_area = entity.getVod_area();
        if (vod_area != null) {
            stmt.bindString(16, vod_area);
        }
 
        String vod_lang = entity.getVod_lang();
        if (vod_lang != null) {
            stmt.bindString(17, vod_lang);
        }
 
        String vod_year = entity.getVod_year();
        if (vod_year != null) {
            stmt.bindString(18, vod_year);
        }
 
        String vod_version = entity.getVod_version();
        if (vod_version != null) {
            stmt.bindString(19, vod_version);
        }
 
        String vod_state = entity.getVod_state();
        if (vod_state != null) {
            stmt.bindString(20, vod_state);
        }
 
        String vod_duration = entity.getVod_duration();
        if (vod_duration != null) {
            stmt.bindString(21, vod_duration);
        }
 
        String vod_score = entity.getVod_score();
        if (vod_score != null) {
            stmt.bindString(22, vod_score);
        }
        // vod_time at parameter 23 is always bound.
        stmt.bindLong(23, entity.getVod_time());
 
        List<Subtitles> subtitles = entity.getSubtitles();
        // Only a non-null list reaches the converter. A null list leaves SUBTITLES as NULL, and
        // readEntity turns that back into null, while an empty list is still converted and stored.
        if (subtitles != null) {
            stmt.bindString(24, subtitlesConverter.convertToDatabaseValue(subtitles));
        }
 
        List<Subtitles> subtitles_en = entity.getSubtitles_en();
        if (subtitles_en != null) {
            // Parameters 25 and 26 follow the same rule for the English and the ms subtitle lists,
            // each through its own converter.
            stmt.bindString(25, subtitles_enConverter.convertToDatabaseValue(subtitles_en));
        }
 
        List<Subtitles> subtitles_ms = entity.getSubtitles_ms();
        if (subtitles_ms != null) {
            stmt.bindString(26, subtitles_msConverter.convertToDatabaseValue(subtitles_ms));
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(27, name);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(28, content);
        }
 
        List<Play_url> play_url = entity.getPlay_url();
        if (play_url != null) {
            // The episode list goes through play_urlConverter into a single TEXT value at
            // parameter 29, or stays NULL when the list is null.
            stmt.bindString(29, play_urlConverter.convertToDatabaseValue(play_url));
        }
 
        ArrayList<String> pageTitles = entity.getPageTitles();
        if (pageTitles != null) {
            // Parameter 30 receives the page titles joined by the codec. A null list leaves
            // PAGE_TITLES NULL, which readEntity maps back to null without calling split.
            stmt.bindString(30, pageTitlesConverter.join(pageTitles));
        }
    }

    /**
     * This overload serves Android's SQLiteStatement and must bind exactly the same parameters as
     * the DatabaseStatement version. greenDAO picks one by statement type, so a change made to
     * only one would make rows differ by code path.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, MovieDetail entity) {
        // This serves the same purpose as in the other overload: unbound parameters end up as SQL
        // NULL.
        stmt.clearBindings();
 
        Long vod_id = entity.getVod_id();
        if (vod_id != null) {
            stmt.bindLong(1, vod_id);
        }
        stmt.bindLong(2, entity.getType_id_1());
        stmt.bindLong(3, entity.getType_id());
 
        String vod_appid = entity.getVod_appid();
        if (vod_appid != null) {
            stmt.bindString(4, vod_appid);
        }
 
        String vod_sub = entity.getVod_sub();
        if (vod_sub != null) {
            stmt.bindString(5, vod_sub);
        }
        stmt.bindLong(6, entity.getVod_status());
 
        String vod_class = entity.getVod_class();
        if (vod_class != null) {
            stmt.bindString(7, vod_class);
        }
 
        String vod_pic = entity.getVod_pic();
        if (vod_pic != null) {
            stmt.bindString(8, vod_pic);
        }
 
        String vod_pic_thumb = entity.getVod_pic_thumb();
        if (vod_pic_thumb != null) {
            stmt.bindString(9, vod_pic_thumb);
        }
 
        String vod_actor = entity.getVod_actor();
        if (vod_actor != null) {
            stmt.bindString(10, vod_actor);
        }
 
        String vod_director = entity.getVod_director();
        if (vod_director != null) {
            stmt.bindString(11, vod_director);
        }
 
        String vod_remarks = entity.getVod_remarks();
        if (vod_remarks != null) {
            stmt.bindString(12, vod_remarks);
        }
 
        String vod_pubdate = entity.getVod_pubdate();
        if (vod_pubdate != null) {
            stmt.bindString(13, vod_pubdate);
        }
        stmt.bindLong(14, entity.getVod_total());
 
        String vod_serial = entity.getVod_serial();
        if (vod_serial != null) {
            stmt.bindString(15, vod_serial);
        }
 
        String vod_area = entity.getVod_area();
        if (vod_area != null) {
            stmt.bindString(16, vod_area);
        }
 
        String vod_lang = entity.getVod_lang();
        if (vod_lang != null) {
            stmt.bindString(17, vod_lang);
        }
 
        String vod_year = entity.getVod_year();
        if (vod_year != null) {
            stmt.bindString(18, vod_year);
        }
 
        String vod_version = entity.getVod_version();
        if (vod_version != null) {
            stmt.bindString(19, vod_version);
        }
 
        String vod_state = entity.getVod_state();
        if (vod_state != null) {
            stmt.bindString(20, vod_state);
        }
 
        String vod_duration = entity.getVod_duration();
        if (vod_duration != null) {
            stmt.bindString(21, vod_duration);
        }
 
        String vod_score = entity.getVod_score();
        if (vod_score != null) {
            stmt.bindString(22, vod_score);
        }
        stmt.bindLong(23, entity.getVod_time());
 
        List<Subtitles> subtitles = entity.getSubtitles();
        if (subtitles != null) {
            stmt.bindString(24, subtitlesConverter.convertToDatabaseValue(subtitles));
        }
 
        List<Subtitles> subtitles_en = entity.getSubtitles_en();
        if (subtitles_en != null) {
            stmt.bindString(25, subtitles_enConverter.convertToDatabaseValue(subtitles_en));
        }
 
        List<Subtitles> subtitles_ms = entity.getSubtitles_ms();
        if (subtitles_ms != null) {
            stmt.bindString(26, subtitles_msConverter.convertToDatabaseValue(subtitles_ms));
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(27, name);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(28, content);
        }
 
        List<Play_url> play_url = entity.getPlay_url();
        if (play_url != null) {
            stmt.bindString(29, play_urlConverter.convertToDatabaseValue(play_url));
        }
 
        ArrayList<String> pageTitles = entity.getPageTitles();
        if (pageTitles != null) {
            stmt.bindString(30, pageTitlesConverter.join(pageTitles));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key, at the first column of this entity's slice of the row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MovieDetail readEntity(Cursor cursor, int offset) {
        // Arguments are in constructor order, which equals column order. Each nullable column is
        // tested with isNull before it is read or converted, so NULL yields null. offset lets the
        // same code read this entity from a joined row, where for example offset 5 puts vod_id at
        // column 5 and pageTitles at column 34.
        MovieDetail entity = new MovieDetail( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // vod_id
            cursor.getInt(offset + 1), // type_id_1
            cursor.getInt(offset + 2), // type_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // vod_appid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // vod_sub
            cursor.getInt(offset + 5), // vod_status
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // vod_class
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // vod_pic
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // vod_pic_thumb
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // vod_actor
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // vod_director
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // vod_remarks
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // vod_pubdate
            cursor.getInt(offset + 13), // vod_total
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // vod_serial
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // vod_area
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // vod_lang
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // vod_year
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // vod_version
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // vod_state
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // vod_duration
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // vod_score
            cursor.getInt(offset + 22), // vod_time
            cursor.isNull(offset + 23) ? null : subtitlesConverter.convertToEntityProperty(cursor.getString(offset + 23)), // subtitles
            cursor.isNull(offset + 24) ? null : subtitles_enConverter.convertToEntityProperty(cursor.getString(offset + 24)), // subtitles_en
            cursor.isNull(offset + 25) ? null : subtitles_msConverter.convertToEntityProperty(cursor.getString(offset + 25)), // subtitles_ms
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // name
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // content
            cursor.isNull(offset + 28) ? null : play_urlConverter.convertToEntityProperty(cursor.getString(offset + 28)), // play_url
            cursor.isNull(offset + 29) ? null : pageTitlesConverter.split(cursor.getString(offset + 29)) // pageTitles
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MovieDetail entity, int offset) {
        // Fills an existing instance through its setters with the same offsets as the constructor
        // path. Any list already held by the entity is replaced, not merged.
        entity.setVod_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType_id_1(cursor.getInt(offset + 1));
        entity.setType_id(cursor.getInt(offset + 2));
        entity.setVod_appid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVod_sub(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setVod_status(cursor.getInt(offset + 5));
        entity.setVod_class(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setVod_pic(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setVod_pic_thumb(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setVod_actor(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setVod_director(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setVod_remarks(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setVod_pubdate(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setVod_total(cursor.getInt(offset + 13));
        entity.setVod_serial(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setVod_area(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setVod_lang(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setVod_year(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setVod_version(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setVod_state(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setVod_duration(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setVod_score(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setVod_time(cursor.getInt(offset + 22));
        // A list column is decoded only when it is not NULL, so the converters never receive null
        // here either.
        entity.setSubtitles(cursor.isNull(offset + 23) ? null : subtitlesConverter.convertToEntityProperty(cursor.getString(offset + 23)));
        entity.setSubtitles_en(cursor.isNull(offset + 24) ? null : subtitles_enConverter.convertToEntityProperty(cursor.getString(offset + 24)));
        entity.setSubtitles_ms(cursor.isNull(offset + 25) ? null : subtitles_msConverter.convertToEntityProperty(cursor.getString(offset + 25)));
        entity.setName(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setContent(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setPlay_url(cursor.isNull(offset + 28) ? null : play_urlConverter.convertToEntityProperty(cursor.getString(offset + 28)));
        // split rebuilds the page titles from the joined text stored by bindValues.
        entity.setPageTitles(cursor.isNull(offset + 29) ? null : pageTitlesConverter.split(cursor.getString(offset + 29)));
     }

    @Override
    public final Long updateKeyAfterInsert(MovieDetail entity, long rowId) {
        // Stores the row id SQLite used for the insert as vod_id. That id equals the bound vod_id
        // when one was given, and is a fresh one when it was null.
        entity.setVod_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MovieDetail entity) {
        // Returns null both for a null entity and for an entity whose vod_id is not yet set.
        if(entity != null) {
            return entity.getVod_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MovieDetail entity) {
        // Calls getVod_id on the entity directly, so the entity must be non-null.
        return entity.getVod_id() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // true lets greenDAO run updates on and refresh existing MovieDetail instances.
        return true;
    }

}
