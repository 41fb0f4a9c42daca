/*
 * Wraps one greenDAO database file in two DaoMaster/DaoSession pairs, one built on the helper's
 * writable database and one on its readable database, and hands them out through the
 * GeenDaoMovieOpCls getters. The constructor opens both at once. release closes both and nulls all
 * four references, after which every getter returns null.
 */
package com.melmeria.db.cls;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.melmeria.db.gens.DaoMaster;
import com.melmeria.db.gens.DaoSession;

public class GeenDaoDB implements GeenDaoMovieOpCls {
    private String dbName;
    private DaoSession mWDaoSession;
    private DaoSession mRDaoSession;
    private static final String TAG = GeenDaoDB.class.getSimpleName();
    private DaoMaster mWDaoMaster;
    private DaoMaster mRDaoMaster;

    @Override
    public void release() {
        if (mRDaoMaster != null) {
            mRDaoMaster.getDatabase().close();
        }
        if (mWDaoMaster != null) {
            mWDaoMaster.getDatabase().close();
        }
        mWDaoMaster = null;
        mRDaoMaster = null;
        mWDaoSession = null;
        mRDaoSession = null;
    }


    @Override
    public String toString() {
        return String.format("GeenDaoDB[%s]", dbName);
    }

    public GeenDaoDB(Context ctx, String dbPathName) {
        this(ctx, dbPathName, false);
    }

    public GeenDaoDB(Context ctx, String dbPathName, boolean needUpgrades) {

        dbName = dbPathName;

        // needUpgrades picks DatabaseUpgradeHelper, whose upgrade hook does nothing; otherwise
        // greenDAO's DevOpenHelper is used, which drops and recreates all tables on a version
        // change.
        SQLiteOpenHelper _qyH = (needUpgrades ? new DatabaseUpgradeHelper(ctx, dbPathName) : new DaoMaster.DevOpenHelper(ctx, dbPathName, null));

        mWDaoMaster = new DaoMaster(_qyH.getWritableDatabase());
        // The writable database is opened first, and SQLiteOpenHelper then normally returns that
        // same open database for the readable call.
        mRDaoMaster = new DaoMaster(_qyH.getReadableDatabase());
        mWDaoSession = mWDaoMaster.newSession();
        mRDaoSession = mRDaoMaster.newSession();
    }

    @Override
    public DaoMaster getRDaoMaster() {
        return mRDaoMaster;
    }

    @Override
    public DaoSession getRDaoSession() {
        return mRDaoSession;
    }

    @Override
    public DaoMaster getWDaoMaster() {
        return mWDaoMaster;
    }

    @Override
    public DaoSession getWDaoSession() {
        return mWDaoSession;
    }
}
