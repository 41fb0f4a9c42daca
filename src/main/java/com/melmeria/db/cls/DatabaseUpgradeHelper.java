/*
 * Opens the greenDAO database through DaoMaster.OpenHelper without touching existing tables when
 * the schema version changes.
 */
package com.melmeria.db.cls;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.melmeria.db.gens.DaoMaster;

import org.greenrobot.greendao.database.Database;

public class DatabaseUpgradeHelper extends DaoMaster.OpenHelper{
    private static final String TAG = DatabaseUpgradeHelper.class.getSimpleName();

    public DatabaseUpgradeHelper(Context context, String name) {
        this(context, name, null);
    }

    public DatabaseUpgradeHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    /**
     * Empty, so no migration runs and rows from an older version remain as stored.
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
    }
}
