/*
 * Builds the greenDAO schema for fifteen entity tables and hands out sessions on it. The static
 * create and drop methods run each DAO's own table DDL, and the constructor registers every DAO
 * class so that the base master holds a DaoConfig per class. newSession passes that config map to
 * a DaoSession, which builds its DAOs from it. The open helpers tie SCHEMA_VERSION to the
 * platform's version check: they create the tables on first open, and DevOpenHelper rebuilds them
 * when the stored version differs.
 */
package com.vellanex.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the DAOs of the data databases (schema version 1): creates and drops their tables and
 * opens sessions on them.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * The same number goes to the base master and to the open helper. Raising it makes the helper
     * call onUpgrade on the next open of an existing database file, and with DevOpenHelper that
     * empties every table.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each table created here also needs its DAO registered in the constructor and a config
        // looked up in DaoSession, or no session can serve it. onCreate passes false because the
        // tables are new; true lets a call on a database that already has them pass without error.
        GoSearchMovieDao.createTable(db, ifNotExists);
        GoVODKindDao.createTable(db, ifNotExists);
        GoVODMovieDao.createTable(db, ifNotExists);
        GoVODMovieDetailDao.createTable(db, ifNotExists);
        GoVODMovieUrlDao.createTable(db, ifNotExists);
        LocalMovieDao.createTable(db, ifNotExists);
        Movie_listDao.createTable(db, ifNotExists);
        Primary_labelDao.createTable(db, ifNotExists);
        Search_listDao.createTable(db, ifNotExists);
        VODKindDao.createTable(db, ifNotExists);
        VODMovieDao.createTable(db, ifNotExists);
        MovieDetailDao.createTable(db, ifNotExists);
        VODMovieUrlDao.createTable(db, ifNotExists);
        VODMovieDetailDao.createTable(db, ifNotExists);
        VoiceVodMovieDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // onUpgrade passes true, so a table that was never created is skipped. With false, a
        // missing table makes execSQL throw and stops the remaining drops.
        GoSearchMovieDao.dropTable(db, ifExists);
        GoVODKindDao.dropTable(db, ifExists);
        GoVODMovieDao.dropTable(db, ifExists);
        GoVODMovieDetailDao.dropTable(db, ifExists);
        GoVODMovieUrlDao.dropTable(db, ifExists);
        LocalMovieDao.dropTable(db, ifExists);
        Movie_listDao.dropTable(db, ifExists);
        Primary_labelDao.dropTable(db, ifExists);
        Search_listDao.dropTable(db, ifExists);
        VODKindDao.dropTable(db, ifExists);
        VODMovieDao.dropTable(db, ifExists);
        MovieDetailDao.dropTable(db, ifExists);
        VODMovieUrlDao.dropTable(db, ifExists);
        VODMovieDetailDao.dropTable(db, ifExists);
        VoiceVodMovieDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the platform database in greenDAO's StandardDatabase so that both constructors end
        // in the same registration.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // registerDaoClass builds each DAO's DaoConfig by reflection (table name, properties,
        // statements) and stores it in daoConfigMap keyed by DAO class. DaoSession looks up each
        // of these fifteen classes in that map, so a class left out here breaks session creation.
        registerDaoClass(GoSearchMovieDao.class);
        registerDaoClass(GoVODKindDao.class);
        registerDaoClass(GoVODMovieDao.class);
        registerDaoClass(GoVODMovieDetailDao.class);
        registerDaoClass(GoVODMovieUrlDao.class);
        registerDaoClass(LocalMovieDao.class);
        registerDaoClass(Movie_listDao.class);
        registerDaoClass(Primary_labelDao.class);
        registerDaoClass(Search_listDao.class);
        registerDaoClass(VODKindDao.class);
        registerDaoClass(VODMovieDao.class);
        registerDaoClass(MovieDetailDao.class);
        registerDaoClass(VODMovieUrlDao.class);
        registerDaoClass(VODMovieDetailDao.class);
        registerDaoClass(VoiceVodMovieDao.class);
    }

    public DaoSession newSession() {
        // The Session identity scope caches loaded entities by key, so repeated loads within the
        // session return the same object instead of a fresh copy.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // Passing IdentityScopeType.None gives a session without an entity cache, so every read
        // builds a new object.
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // onCreate runs only for a database that has no schema yet, so the tables are created
            // without IF NOT EXISTS.
            createAllTables(db, false);
        }
    }

    /** Drops all tables on upgrade, so stored rows do not survive a schema change. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // The version numbers are only logged and no step depends on them. The tables are
            // dropped with ifExists set, and onCreate then makes them afresh at the current
            // schema.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
