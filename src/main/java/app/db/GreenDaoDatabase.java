/*
 * Opens one named database through greenDAO's DevOpenHelper and exposes a session on its writable
 * connection for all queries and writes.
 */
package app.db;

import com.vellanex.data.db.DaoMaster;
import com.vellanex.data.db.DaoSession;
import com.utils.AppMain;

public final class GreenDaoDatabase {
    public String dbName;
    public DaoSession daoSession;
    public DaoMaster readableMaster;
    public DaoMaster writableMaster;

    public GreenDaoDatabase(String name) {
        dbName = name;
        // DevOpenHelper drops and recreates all tables when the schema version changes, so stored
        // rows do not survive an upgrade.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(AppMain.ctx(), dbName, null);
        writableMaster = new DaoMaster(helper.getWritableDatabase());
        readableMaster = new DaoMaster(helper.getReadableDatabase());
        daoSession = writableMaster.newSession();
        readableMaster.newSession();
    }

    @Override
    public final String toString() {
        return String.format("GeenDaoDB[%s]", dbName);
    }
}
