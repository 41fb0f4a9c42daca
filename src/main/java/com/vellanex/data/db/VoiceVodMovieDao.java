/*
 * Maps VoiceVodMovie objects to rows of the VOICE_VOD_MOVIE SQLite table for greenDAO, which calls
 * these methods when it saves, loads and refreshes entities. The Properties ordinals, the column
 * order in createTable, the 1-based bind parameters and the cursor offsets all describe the same
 * 28 columns. A column that is added or moved must be changed in every one of those places
 * together. Writes go through either bindValues overload, and reads go through readKey and the two
 * readEntity methods. The shared ReMarksConverter turns the remarks list into one TEXT value and
 * back, and a unique index allows only one row per queryKey and vodId pair.
 */
package com.vellanex.data.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.prinolix.db.datas.VoiceVodMovie;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

import java.util.ArrayList;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;
import converter.ReMarksConverter;

/**
 * The key type is Long because the _id column is the primary key, and a null id marks an entity
 * that has not been inserted yet.
 */
public class VoiceVodMovieDao extends AbstractDao<VoiceVodMovie, Long> {

    /**
     * This name must match the quoted table name written into the createTable, dropTable and index
     * SQL strings.
     */
    public static final String TABLENAME = "VOICE_VOD_MOVIE";

    /**
     * Properties of entity VoiceVodMovie.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position in the CREATE TABLE statement and its cursor
         * offset, and ordinal + 1 is its bind parameter number. For example, Title has ordinal 8,
         * so it is read at offset + 8 and bound as parameter 9. Id is the only property flagged as
         * primary key, and it uses the boxed Long so that it can be null.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The int-typed properties match INTEGER NOT NULL columns, so a field that was never set
         * is stored as Java's default of 0, not as NULL.
         */
        public final static Property VodId = new Property(1, int.class, "vodId", false, "VOD_ID");
        public final static Property PlayPos = new Property(2, int.class, "playPos", false, "PLAY_POS");
        public final static Property VideoNum = new Property(3, int.class, "videoNum", false, "VIDEO_NUM");
        public final static Property VideoTotal = new Property(4, int.class, "videoTotal", false, "VIDEO_TOTAL");
        public final static Property PlayProgress = new Property(5, int.class, "playProgress", false, "PLAY_PROGRESS");
        /**
         * QueryKey is the only text column declared NOT NULL, and together with VodId it makes up
         * the unique index.
         */
        public final static Property QueryKey = new Property(6, String.class, "queryKey", false, "QUERY_KEY");
        public final static Property TypeId = new Property(7, String.class, "typeId", false, "TYPE_ID");
        public final static Property Title = new Property(8, String.class, "title", false, "TITLE");
        public final static Property SrcTitle = new Property(9, String.class, "srcTitle", false, "SRC_TITLE");
        public final static Property Img = new Property(10, String.class, "img", false, "IMG");
        public final static Property PckName = new Property(11, String.class, "pckName", false, "PCK_NAME");
        public final static Property Year = new Property(12, String.class, "year", false, "YEAR");
        public final static Property Content = new Property(13, String.class, "content", false, "CONTENT");
        public final static Property Director = new Property(14, String.class, "director", false, "DIRECTOR");
        public final static Property Actor = new Property(15, String.class, "actor", false, "ACTOR");
        public final static Property Desc = new Property(16, String.class, "desc", false, "DESC");
        public final static Property ExDesc = new Property(17, String.class, "exDesc", false, "EX_DESC");
        public final static Property Code = new Property(18, String.class, "code", false, "CODE");
        public final static Property BgImg = new Property(19, String.class, "bgImg", false, "BG_IMG");
        public final static Property HfImg = new Property(20, String.class, "hfImg", false, "HF_IMG");
        public final static Property Score = new Property(21, String.class, "score", false, "SCORE");
        public final static Property VClass = new Property(22, String.class, "vClass", false, "V_CLASS");
        public final static Property Lang = new Property(23, String.class, "lang", false, "LANG");
        public final static Property Area = new Property(24, String.class, "area", false, "AREA");
        public final static Property VVersion = new Property(25, String.class, "vVersion", false, "V_VERSION");
        /**
         * The column holds text even though the entity field is a list of strings, because
         * reMarksConverter does the translation in both directions.
         */
        public final static Property ReMarks = new Property(26, String.class, "reMarks", false, "RE_MARKS");
        /**
         * InsertTs is a primitive long mapped to an INTEGER NOT NULL column, so it is always
         * written and always read without a null check.
         */
        public final static Property InsertTs = new Property(27, long.class, "insertTs", false, "INSERT_TS");
    }

    /**
     * A single converter instance per DAO, used by both bindValues overloads and both readEntity
     * methods for the RE_MARKS column.
     */
    private final ReMarksConverter reMarksConverter = new ReMarksConverter();


    public VoiceVodMovieDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session passed here goes to AbstractDao, unlike the config-only constructor above.
     */
    public VoiceVodMovieDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is reused for the index statement, so with ifNotExists both statements
        // become no-ops on a database that already has them.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on the INTEGER PRIMARY KEY means SQLite hands out a new, never-reused _id
        // whenever the id parameter is left NULL on insert.
        db.execSQL("CREATE TABLE " + constraint + "\"VOICE_VOD_MOVIE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"VOD_ID\" INTEGER NOT NULL ," + // 1: vodId
                "\"PLAY_POS\" INTEGER NOT NULL ," + // 2: playPos
                "\"VIDEO_NUM\" INTEGER NOT NULL ," + // 3: videoNum
                "\"VIDEO_TOTAL\" INTEGER NOT NULL ," + // 4: videoTotal
                "\"PLAY_PROGRESS\" INTEGER NOT NULL ," + // 5: playProgress
                "\"QUERY_KEY\" TEXT NOT NULL ," + // 6: queryKey
                "\"TYPE_ID\" TEXT," + // 7: typeId
                "\"TITLE\" TEXT," + // 8: title
                "\"SRC_TITLE\" TEXT," + // 9: srcTitle
                "\"IMG\" TEXT," + // 10: img
                "\"PCK_NAME\" TEXT," + // 11: pckName
                "\"YEAR\" TEXT," + // 12: year
                "\"CONTENT\" TEXT," + // 13: content
                "\"DIRECTOR\" TEXT," + // 14: director
                "\"ACTOR\" TEXT," + // 15: actor
                "\"DESC\" TEXT," + // 16: desc
                "\"EX_DESC\" TEXT," + // 17: exDesc
                "\"CODE\" TEXT," + // 18: code
                "\"BG_IMG\" TEXT," + // 19: bgImg
                "\"HF_IMG\" TEXT," + // 20: hfImg
                "\"SCORE\" TEXT," + // 21: score
                "\"V_CLASS\" TEXT," + // 22: vClass
                "\"LANG\" TEXT," + // 23: lang
                "\"AREA\" TEXT," + // 24: area
                "\"V_VERSION\" TEXT," + // 25: vVersion
                "\"RE_MARKS\" TEXT," + // 26: reMarks
                "\"INSERT_TS\" INTEGER NOT NULL );"); // 27: insertTs
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_VOICE_VOD_MOVIE_QUERY_KEY_VOD_ID ON \"VOICE_VOD_MOVIE\"" +
                " (\"QUERY_KEY\" ASC,\"VOD_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite removes the unique QUERY_KEY/VOD_ID index along with the table, so no separate
        // index drop is needed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VOICE_VOD_MOVIE\"";
        db.execSQL(sql);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset is where this entity's columns begin in the cursor, so the key is always the
        // first of its 28 columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public final void bindValues(DatabaseStatement statement, VoiceVodMovie entity) {
        // Prepared statements are reused between entities, and clearing the bindings first means
        // any parameter skipped below, such as a null string, is sent as NULL instead of keeping
        // the previous entity's value.
        statement.clearBindings();

        // A null id leaves parameter 1 as NULL, which lets SQLite assign the key during insert.
        Long id = entity.id;
        if (id != null) {
            statement.bindLong(1, id);
        }
        // The five int fields are widened to long for bindLong and bound without checks, because
        // primitives cannot be null.
        statement.bindLong(2, entity.vodId);
        statement.bindLong(3, entity.playPos);
        statement.bindLong(4, entity.videoNum);
        statement.bindLong(5, entity.videoTotal);
        statement.bindLong(6, entity.playProgress);
        // queryKey is bound without a null check and its column is NOT NULL, so it must hold a
        // value before the entity is saved.
        statement.bindString(7, entity.queryKey);

        String typeId = entity.typeId;
        if (typeId != null) {
            statement.bindString(8, typeId);
        }

        String title = entity.title;
        if (title != null) {
            statement.bindString(9, title);
        }

        String srcTitle = entity.srcTitle;
        if (srcTitle != null) {
            statement.bindString(10, srcTitle);
        }

        String img = entity.img;
        if (img != null) {
            statement.bindString(11, img);
        }

        String pckName = entity.pckName;
        if (pckName != null) {
            statement.bindString(12, pckName);
        }

        String year = entity.year;
        if (year != null) {
            statement.bindString(13, year);
        }

        String content = entity.content;
        if (content != null) {
            statement.bindString(14, content);
        }

        String director = entity.director;
        if (director != null) {
            statement.bindString(15, director);
        }

        String actor = entity.actor;
        if (actor != null) {
            statement.bindString(16, actor);
        }

        String desc = entity.desc;
        if (desc != null) {
            statement.bindString(17, desc);
        }

        String exDesc = entity.exDesc;
        if (exDesc != null) {
            statement.bindString(18, exDesc);
        }

        String code = entity.code;
        if (code != null) {
            statement.bindString(19, code);
        }

        String bgImg = entity.bgImg;
        if (bgImg != null) {
            statement.bindString(20, bgImg);
        }

        String hfImg = entity.hfImg;
        if (hfImg != null) {
            statement.bindString(21, hfImg);
        }

        String score = entity.score;
        if (score != null) {
            statement.bindString(22, score);
        }

        String vClass = entity.vClass;
        if (vClass != null) {
            statement.bindString(23, vClass);
        }

        String lang = entity.lang;
        if (lang != null) {
            statement.bindString(24, lang);
        }

        String area = entity.area;
        if (area != null) {
            statement.bindString(25, area);
        }

        String vVersion = entity.vVersion;
        if (vVersion != null) {
            statement.bindString(26, vVersion);
        }

        // Only a non-null list goes through the converter. A null list leaves parameter 27 as
        // NULL, which readEntity turns back into a null list.
        ArrayList<String> reMarks = entity.reMarks;
        if (reMarks != null) {
            statement.bindString(27, reMarksConverter.convertToDatabaseValue(reMarks));
        }
        // insertTs is the last of the 28 parameters, matching ordinal 27 of InsertTs.
        statement.bindLong(28, entity.insertTs);
    }

    /**
     * This is a copy of the DatabaseStatement overload for Android's SQLiteStatement. Parameter
     * numbers and null handling must be kept in step with that method.
     */
    @Override
    public final void bindValues(SQLiteStatement statement, VoiceVodMovie entity) {
        // As in the other overload, clearing first stops values left over from the previous entity
        // from leaking into parameters skipped below.
        statement.clearBindings();

        Long id = entity.id;
        if (id != null) {
            statement.bindLong(1, id);
        }
        // Parameter numbers here must stay identical to the other overload, so that the statement
        // type greenDAO picks makes no difference to what is stored.
        statement.bindLong(2, entity.vodId);
        statement.bindLong(3, entity.playPos);
        statement.bindLong(4, entity.videoNum);
        statement.bindLong(5, entity.videoTotal);
        statement.bindLong(6, entity.playProgress);
        statement.bindString(7, entity.queryKey);

        String typeId = entity.typeId;
        if (typeId != null) {
            statement.bindString(8, typeId);
        }

        String title = entity.title;
        if (title != null) {
            statement.bindString(9, title);
        }

        String srcTitle = entity.srcTitle;
        if (srcTitle != null) {
            statement.bindString(10, srcTitle);
        }

        String img = entity.img;
        if (img != null) {
            statement.bindString(11, img);
        }

        String pckName = entity.pckName;
        if (pckName != null) {
            statement.bindString(12, pckName);
        }

        String year = entity.year;
        if (year != null) {
            statement.bindString(13, year);
        }

        String content = entity.content;
        if (content != null) {
            statement.bindString(14, content);
        }

        String director = entity.director;
        if (director != null) {
            statement.bindString(15, director);
        }

        String actor = entity.actor;
        if (actor != null) {
            statement.bindString(16, actor);
        }

        String desc = entity.desc;
        if (desc != null) {
            statement.bindString(17, desc);
        }

        String exDesc = entity.exDesc;
        if (exDesc != null) {
            statement.bindString(18, exDesc);
        }

        String code = entity.code;
        if (code != null) {
            statement.bindString(19, code);
        }

        String bgImg = entity.bgImg;
        if (bgImg != null) {
            statement.bindString(20, bgImg);
        }

        String hfImg = entity.hfImg;
        if (hfImg != null) {
            statement.bindString(21, hfImg);
        }

        String score = entity.score;
        if (score != null) {
            statement.bindString(22, score);
        }

        String vClass = entity.vClass;
        if (vClass != null) {
            statement.bindString(23, vClass);
        }

        String lang = entity.lang;
        if (lang != null) {
            statement.bindString(24, lang);
        }

        String area = entity.area;
        if (area != null) {
            statement.bindString(25, area);
        }

        String vVersion = entity.vVersion;
        if (vVersion != null) {
            statement.bindString(26, vVersion);
        }

        ArrayList<String> reMarks = entity.reMarks;
        if (reMarks != null) {
            statement.bindString(27, reMarksConverter.convertToDatabaseValue(reMarks));
        }
        statement.bindLong(28, entity.insertTs);
    }

    @Override
    public VoiceVodMovie readEntity(Cursor cursor, int offset) {
        // Arguments are passed in column order, so this call breaks silently if the constructor's
        // parameter order and the table's column order drift apart.
        VoiceVodMovie entity = new VoiceVodMovie( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // vodId
                cursor.getInt(offset + 2), // playPos
                cursor.getInt(offset + 3), // videoNum
                cursor.getInt(offset + 4), // videoTotal
                cursor.getInt(offset + 5), // playProgress
                cursor.getString(offset + 6), // queryKey
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // typeId
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // title
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // srcTitle
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // img
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // pckName
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // year
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // content
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // director
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // actor
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // desc
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // exDesc
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // code
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // bgImg
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // hfImg
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // score
                cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // vClass
                cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // lang
                cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // area
                cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // vVersion
                cursor.isNull(offset + 26) ? null : reMarksConverter.convertToEntityProperty(cursor.getString(offset + 26)), // reMarks
                cursor.getLong(offset + 27) // insertTs
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VoiceVodMovie entity, int offset) {
        // This overload fills an existing object in place, so every field, including ones that are
        // NULL in the row, is overwritten and nothing from the entity's earlier state survives.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.vodId = cursor.getInt(offset + 1);
        entity.playPos = cursor.getInt(offset + 2);
        entity.videoNum = cursor.getInt(offset + 3);
        entity.videoTotal = cursor.getInt(offset + 4);
        entity.playProgress = cursor.getInt(offset + 5);
        entity.queryKey = cursor.getString(offset + 6);
        entity.typeId = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.title = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.srcTitle = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.img = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
        entity.pckName = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
        entity.year = cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12);
        entity.content = cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13);
        entity.director = cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14);
        entity.actor = cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15);
        // desc is held in a local first because the same value also drives descArray below.
        String desc = cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16);
        entity.desc = desc;

        // Keep the "/"-separated parts of the description alongside it
        if (!TextUtils.isEmpty(desc)) {
            // When desc is null or empty, descArray is cleared to null. String.split drops
            // trailing empty parts, so "a/b/" gives ["a", "b"]. A leading "/" still yields an
            // empty first element.
            entity.descArray = desc.split("/");
        } else {
            entity.descArray = null;
        }

        // The remaining columns continue at offset + 17, since desc took offset + 16.
        entity.exDesc = cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17);
        entity.code = cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18);
        entity.bgImg = cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19);
        entity.hfImg = cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20);
        entity.score = cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21);
        entity.vClass = cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22);
        entity.lang = cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23);
        entity.area = cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24);
        entity.vVersion = cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25);
        // This uses the same null rule as the constructor-based readEntity, so both read paths
        // produce the same reMarks value for a given row.
        entity.reMarks = cursor.isNull(offset + 26) ? null : reMarksConverter.convertToEntityProperty(cursor.getString(offset + 26));
        // This is the last column at offset + 27. A cursor that does not have all 28 columns
        // starting at offset cannot be read by this method.
        entity.insertTs = cursor.getLong(offset + 27);
    }

    @Override
    public final Long updateKeyAfterInsert(VoiceVodMovie entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY, the SQLite row id returned by the insert is the
        // same value as the _id column, so the entity now carries its stored key.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(VoiceVodMovie entity) {
        // A null entity yields a null key here instead of throwing.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VoiceVodMovie entity) {
        // Unlike getKey, this dereferences the entity directly, so callers must pass a non-null
        // entity.
        return entity.id != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run update and refresh operations on this entity type. The
        // in-place readEntity above is what refreshes an existing object from a row.
        return true;
    }

}
