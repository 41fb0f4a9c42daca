/*
 * Stores and searches VoiceItem rows in a greenDAO database named datas.db. Every write and query
 * goes through the writable session. After a bulk delete or insert, detachAll empties the DAO's
 * identity scope so later loads build fresh entities. Searches are substring LIKE matches on the
 * '|'-joined query strings from VoiceItem.genQueryContent or on a caller-chosen column. After
 * release dataDB is null, and any further call throws NullPointerException.
 */
package com.melmeria.db.cls;

import android.content.Context;

import com.melmeria.datas.VoiceItem;
import com.melmeria.db.gens.VoiceItemDao;

import org.greenrobot.greendao.Property;

import java.util.List;
import java.util.Objects;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class VoiceDBMgr {
    private static final String TAG = VoiceDBMgr.class.getSimpleName();

    public static final String DB_NAME = "datas.db";
    private GeenDaoMovieOpCls dataDB;

    public VoiceDBMgr(Context ctxt, String dstTgt) {

        // Opens through a VoiceDBContext made from ctxt and dstTgt rather than ctxt itself; the
        // two-argument GeenDaoDB constructor selects DevOpenHelper.
        dataDB = new GeenDaoDB(new VoiceDBContext(ctxt, dstTgt), DB_NAME);
    }


    public void clearVoiceVodItemsDatas() {
        dataDB.getWDaoSession().getVoiceItemDao().deleteAll();
        clearVoiceVodItemsCache();
    }


    public void insertVoiceVodItems(List<VoiceItem> lst) {
        dataDB.getWDaoSession().getVoiceItemDao().insertInTx(lst);
        clearVoiceVodItemsCache();
    }

    public List<VoiceItem> queryVoiceItemsFieldText(Property cp, String txt) {
        Objects.toString(cp);
        QueryBuilder<VoiceItem> qb = dataDB.getWDaoSession().getVoiceItemDao().queryBuilder();
        // Wrapping in '%' matches the text anywhere in the column; a '%' or '_' inside txt also
        // acts as a LIKE wildcard.
        WhereCondition wc = cp.like("%" + txt + "%");
        qb.where(wc, new WhereCondition[]{});
        List<VoiceItem> lst = qb.list();
        return lst;
    }

    public List<VoiceItem> queryVoiceItemsFieldTextPinYin(Property cp, String txt, String pinyin) {
        Objects.toString(cp);
        QueryBuilder<VoiceItem> qb = dataDB.getWDaoSession().getVoiceItemDao().queryBuilder();
        // Returns rows whose column contains either the text or the pinyin form.
        qb.whereOr(cp.like("%" + txt + "%"), cp.like("%" + pinyin + "%"));
        List<VoiceItem> lst = qb.list();
        return lst;
    }

    public List<VoiceItem> queryVoiceItemsFromText(String txt) {
        QueryBuilder<VoiceItem> qb = dataDB.getWDaoSession().getVoiceItemDao().queryBuilder();
        // Matches the title strings or the actor/director strings, so one word can find an item by
        // either.
        qb.whereOr(VoiceItemDao.Properties.QueryName.like("%" + txt + "%"), VoiceItemDao.Properties.QueryActorDirector.like("%" + txt + "%"));
        List<VoiceItem> lst = qb.list();
        return lst;
    }

    public List<VoiceItem> queryVoiceItemsFromTextPinYin(String txt, String pyin) {
        QueryBuilder<VoiceItem> qb = dataDB.getWDaoSession().getVoiceItemDao().queryBuilder();
        // Four OR'ed conditions: text or pinyin in the title strings, text or pinyin in the
        // actor/director strings.
        qb.whereOr(VoiceItemDao.Properties.QueryName.like("%" + txt + "%"), VoiceItemDao.Properties.QueryName.like("%" + pyin + "%"),
                VoiceItemDao.Properties.QueryActorDirector.like("%" + txt + "%"), VoiceItemDao.Properties.QueryActorDirector.like("%" + pyin + "%"));
        List<VoiceItem> lst = qb.list();
        return lst;
    }

    public void release() {

        if (dataDB != null) {
            dataDB.release();
            dataDB = null;
        }
    }


    /**
     * Only drops the session's cached entity objects; rows in the table are unaffected.
     */
    public void clearVoiceVodItemsCache() {
        dataDB.getWDaoSession().getVoiceItemDao().detachAll();
    }

}
