package com.melmeria.db.cls;

import com.melmeria.db.gens.DaoMaster;
import com.melmeria.db.gens.DaoSession;

/**
 * An open voice database: its read and write masters and sessions, closed by release.
 */
public interface GeenDaoMovieOpCls {
    void release();

    DaoMaster getRDaoMaster();

    DaoSession getRDaoSession();

    DaoMaster getWDaoMaster();

    DaoSession getWDaoSession();
}
