/*
 * Wraps the translation database for one identity scope and exposes its single
 * TranslationEntryDao, which TranslationDBMgr uses for its inserts and queries.
 */
package com.garnonix.db.gens;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.garnonix.db.datas.TranslationEntry;

/**
 * One session on the translation cache.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig translationEntryDaoConfig;

    private final TranslationEntryDao translationEntryDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so that initIdentityScope changes only this session's copy and leaves the
        // master's shared config untouched.
        translationEntryDaoConfig = daoConfigMap.get(TranslationEntryDao.class).clone();
        translationEntryDaoConfig.initIdentityScope(type);

        translationEntryDao = new TranslationEntryDao(translationEntryDaoConfig, this);

        // Registered so the session's generic entity methods find this DAO by entity class.
        registerDao(TranslationEntry.class, translationEntryDao);
    }

    public TranslationEntryDao getTranslationEntryDao() {
        return translationEntryDao;
    }
}
