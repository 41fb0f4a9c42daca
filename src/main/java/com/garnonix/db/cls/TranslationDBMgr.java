package com.garnonix.db.cls;

import android.content.Context;

import com.garnonix.db.datas.TranslationEntry;
import com.garnonix.db.gens.DaoMaster;
import com.garnonix.db.gens.DaoSession;
import com.garnonix.db.gens.TranslationEntryDao;

import java.util.List;

import org.greenrobot.greendao.query.Query;

/**
 * Process-wide cache of translations in translation.db. init must run before any other call.
 * A source text keeps one translation per destination language; storing it again replaces it.
 */
public class TranslationDBMgr {
    public static final String DB_NAME = "translation.db";

    private static volatile TranslationDBMgr ins;

    private DaoMaster daoMaster;
    private DaoSession daoSession;

    public static TranslationDBMgr Ins() {
        if (ins == null) {
            synchronized (TranslationDBMgr.class) {
                if (ins == null) {
                    ins = new TranslationDBMgr();
                }
            }
        }
        return ins;
    }

    private TranslationDBMgr() {
    }

    /**
     * Opens the cache; a second call while it is open does nothing.
     */
    public synchronized void init(Context context) {
        if (daoSession != null) {
            return;
        }
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), DB_NAME, null);
        daoMaster = new DaoMaster(helper.getWritableDatabase());
        daoSession = daoMaster.newSession();
    }

    /**
     * Closes the cache; init opens it again.
     */
    public synchronized void release() {
        if (daoMaster != null) {
            daoMaster.getDatabase().close();
        }
        daoMaster = null;
        daoSession = null;
    }

    public void insertTranslationEntry(TranslationEntry entry) {
        daoSession.getTranslationEntryDao().insertOrReplace(entry);
    }

    public void insertTranslationEntrys(List<TranslationEntry> entries) {
        daoSession.getTranslationEntryDao().insertOrReplaceInTx(entries);
    }

    /**
     * The query for the stored translation of srcText into dstLang. Parameter 0 is the source
     * text and parameter 1 the destination language, so one query can be set again for each text.
     */
    public Query<TranslationEntry> getTranslationEntryQuery(String srcText, String dstLang) {
        return daoSession.getTranslationEntryDao().queryBuilder()
                .where(TranslationEntryDao.Properties.SrcText.eq(srcText),
                        TranslationEntryDao.Properties.DstLang.eq(dstLang))
                .build();
    }
}
