/*
 * Process-wide singleton over a second database, voice_tmp_datas.db, opened straight from the
 * given context with DevOpenHelper. Calls must go Ins(), then init(ctxt), then the data methods,
 * because dataDB is null until init. release closes the database and clears ins, so the next Ins()
 * builds a new instance that needs init again.
 */
package com.melmeria.db.cls;

import android.content.Context;

import com.melmeria.datas.VoiceItem;
import com.melmeria.db.gens.VoiceItemDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class VoiceQueryDBMgr {
    private static final String TAG = "VoiceDBMgr";

    private GeenDaoMovieOpCls dataDB;
    /**
     * volatile so that the double-checked locking in Ins() never hands out a partly built
     * instance.
     */
    public static volatile VoiceQueryDBMgr ins;

    public static VoiceQueryDBMgr Ins() {
        if (ins == null) {
            synchronized (VoiceQueryDBMgr.class) {
                if (ins == null)
                    ins = new VoiceQueryDBMgr();
            }
        }
        return ins;
    }

    private VoiceQueryDBMgr() {
    }

    /**
     * A second call replaces dataDB without closing the earlier database.
     */
    public void init(Context ctxt) {
        dataDB = new GeenDaoDB(ctxt, "voice_tmp_datas.db");
    }


    public void clearVoiceVodItemsDatas() {
        dataDB.getWDaoSession().getVoiceItemDao().deleteAll();
        clearVoiceVodItemsCache();
    }


    public void insertVoiceVodItems(List<VoiceItem> lst) {
        dataDB.getWDaoSession().getVoiceItemDao().insertInTx(lst);
        clearVoiceVodItemsCache();
    }

    public List<VoiceItem> queryVoiceItems(String txt) {
        QueryBuilder<VoiceItem> qb = dataDB.getWDaoSession().getVoiceItemDao().queryBuilder();
        // Same two-column substring search as VoiceDBMgr.queryVoiceItemsFromText.
        qb.whereOr(VoiceItemDao.Properties.QueryName.like("%" + txt + "%"), VoiceItemDao.Properties.QueryActorDirector.like("%" + txt + "%"));
        List<VoiceItem> lst = qb.list();
        return lst;
    }


    public void release() {

        if (dataDB != null) {
            dataDB.release();
            dataDB = null;
        }
        // Clearing ins makes Ins() build a new instance, whose dataDB stays null until init is
        // called again.
        ins = null;
    }


    public void clearVoiceVodItemsCache() {
        dataDB.getWDaoSession().getVoiceItemDao().detachAll();
    }
}
