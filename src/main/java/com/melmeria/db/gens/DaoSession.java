/*
 * Opens one session on a voice database and exposes its only DAO, a VoiceItemDao built on this
 * session's own copy of the master's config.
 */
package com.melmeria.db.gens;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.melmeria.datas.VoiceItem;

/**
 * One session on a voice database.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig voiceItemDaoConfig;

    private final VoiceItemDao voiceItemDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone keeps this session's identity scope from reaching other sessions opened by the
        // same master.
        voiceItemDaoConfig = daoConfigMap.get(VoiceItemDao.class).clone();
        voiceItemDaoConfig.initIdentityScope(type);

        voiceItemDao = new VoiceItemDao(voiceItemDaoConfig, this);

        // Lets the session's generic methods route VoiceItem entities to this DAO.
        registerDao(VoiceItem.class, voiceItemDao);
    }

    public VoiceItemDao getVoiceItemDao() {
        return voiceItemDao;
    }
}
