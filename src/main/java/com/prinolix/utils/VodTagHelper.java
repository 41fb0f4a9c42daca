/*
 * Loads movie lists for voice-driven browsing. It reads first from a local greenDAO cache keyed by
 * the JSON form of the query parameters, and goes to the server only when that cache returns no
 * rows. scanMovies runs queryCachedMovies, which stores the key in cfg.queryKey. chooseMovieSource
 * then either re-emits the cached rows or calls scanMoviesFromSer, which uses that same key to
 * purge and refill the cache and updates the paging fields of the shared MovieQueryConfig.
 * refreshSerVoiceDatas is a separate job: it downloads a raw voice list to a file, builds search
 * keys for each entry and sends one follow-up request per entry, emitting progress strings.
 */
package com.prinolix.utils;

import android.content.Context;
import android.text.TextUtils;

import com.android.skytv.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.vellanex.data.db.VoiceVodMovieDao;
import com.rendara.utils.JsonHelper;
import com.rendara.utils.Utils;
import app.db.GreenDaoDatabase;
import com.prinolix.cfgs.VodVoiceCfg;
import com.prinolix.db.datas.VoiceVodMovie;
import com.prinolix.parsers.MovieTagParser;

import query.MovieQueryConfig;

import data.store.DatabaseManager;


import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import names.VodNameUtils;

import okhttp3.ResponseBody;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.greendao.query.QueryBuilder;

import app.base.LinkManager;


/**
 * Holds no fields apart from the log tag. All per-query state lives in the MovieQueryConfig passed
 * in and is changed in place.
 */
public class VodTagHelper {
    private static final String TAG="VodTagHelper";



    /**
     * Builds a parameter map from cfg, serializes it with Gson into cfg.queryKey, and emits the
     * rows whose QueryKey equals that exact string as one list, then completes. Any change in a
     * parameter value, or in which optional keys are present, gives a different key and so a
     * separate cache slot. cfg.filterParams must be non-null, since it is read here and again for
     * type_id.
     */
    public static void queryCachedMovies(final MovieQueryConfig cfg,final ObservableEmitter emitter){
        final Map<String,List<String>> filterParams=cfg.filterParams;
        Map<String,Object> queryParams=new HashMap<>();
        queryParams.put("method",cfg.apiMethod);

        List<VoiceVodMovie> cachedList=null;
        String vodName=null;
        if(TextUtils.isEmpty(vodName)){
            // A requery fetches page one, so its rows are kept under page one's key.
            queryParams.put("ui_page",cfg.needsRequery?1:cfg.page);
            queryParams.put("sortType",-1);
            queryParams.put("sortord",cfg.sortOrder);
            queryParams.put("searchType",-1);
            queryParams.put("scanType",cfg.scanType);
            queryParams.put("recommendType",0);

            // searchValue is added only when non-empty, so an empty search and no search share one
            // key.
            if(!TextUtils.isEmpty(cfg.searchValue)){
                queryParams.put("searchValue",cfg.searchValue);
            }

            final VodVoiceCfg voiceCfg = cfg.voiceCfg;
            if(voiceCfg!=null){
                // The voice config adds its own key string, so voice and non-voice queries with
                // otherwise equal parameters are cached apart.
                queryParams.put("vod_voice_cfg",voiceCfg.makeQueryKey());
            }

            // Each filter list is read with a null default, so a missing filter category reaches
            // addFilter as null instead of failing the lookup.
            MovieQueryConfig.addFilter(queryParams,"year",(List)filterParams.getOrDefault("year",null));
            MovieQueryConfig.addFilter(queryParams,"earlier_year",(List)filterParams.getOrDefault("earlier_year",null));
            MovieQueryConfig.addFilter(queryParams,"type_class",(List) filterParams.getOrDefault("type_class",null));
            MovieQueryConfig.addFilter(queryParams,"vod_language",(List)filterParams.getOrDefault("vod_language",null));
            MovieQueryConfig.addFilter(queryParams,"area",(List)filterParams.getOrDefault("area",null));
        }else{
            queryParams.put("topicId",null);
            if(!TextUtils.isEmpty(vodName)){
                queryParams.put("topicName",null);
            }
        }
        // The system language is part of the key, so cached rows are kept per language.
        if(!TextUtils.isEmpty(cfg.systemLang)){
            queryParams.put("sysLanguage",cfg.systemLang);
        }
        MovieQueryConfig.addFilter(queryParams,"type_id",(List)filterParams.getOrDefault("type_id",null));

        // scanMoviesFromSer reads cfg.queryKey to delete stale rows, so this method must run first
        // on the same cfg.
        cfg.queryKey=new Gson().toJson(queryParams);
        DatabaseManager dbManager=DatabaseManager.getInstance();
        try {
            QueryBuilder<VoiceVodMovie> queryBuilder=dbManager.dataDb.daoSession.getVoiceVodMovieDao().queryBuilder();
            queryBuilder.where(VoiceVodMovieDao.Properties.QueryKey.eq(cfg.queryKey));
            queryBuilder.offset(0);
            queryBuilder.limit(0);
            // Ordering by the Id property keeps the returned rows in a stable order across calls.
            queryBuilder.orderAsc(VoiceVodMovieDao.Properties.Id);
            cachedList=queryBuilder.list();
        }catch (Exception ex){
            ex.getMessage();
        }
        if(cachedList==null){
            cachedList=new ArrayList<>();
        }
        emitAsyncCachedMovies(emitter,cachedList);
    }

    /**
     * Emits the list and completes only while the subscriber is attached. An empty list is still
     * emitted, because chooseMovieSource decides on its emptiness.
     */
    private static void emitAsyncCachedMovies(final ObservableEmitter emitter, List<VoiceVodMovie> cachedList){
        final ObservableEmitter e=emitter;
        if(!e.isDisposed()) {
            e.onNext(cachedList);
            e.onComplete();
        }
    }

    /**
     * Downloads the voice list with request type 1, copies the body to src_vod_datas.txt in the
     * app files directory, and parses data.data_list. Then, for each entry with a vod_name, it
     * builds two search-key strings and fetches that entry with type 2. The items emitted are
     * status strings, not movies. cfg.voiceCfg is replaced, and cfg.vodId and cfg.vodName are
     * overwritten per entry, so afterwards cfg holds the last entry's values.
     */
    public Observable refreshSerVoiceDatas(final Context context, final MovieQueryConfig cfg){
        final ObservableOnSubscribe handler=new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) throws IOException {
                final ObservableEmitter e=emitter;
                e.onNext(context.getString(R.string.voice_downloading));
                final VodVoiceCfg voiceCfg = new VodVoiceCfg();
                voiceCfg.setVoiceRequestType(1);
                cfg.voiceCfg=voiceCfg;
                final ResponseBody responseBody = VodTagFuns.getVoiceListRawDatasStream(context,cfg);
                if(responseBody!=null){
                    if(!e.isDisposed())
                        e.onNext(context.getString(R.string.voice_get_data_ok));
                    final File srcFile=new File(context.getFilesDir(),"src_vod_datas.txt");
                    // The body is copied to the file in 1 KB chunks. Try-with-resources closes
                    // both streams even if a write fails, and the IOException then reaches
                    // onExceptionResumeNext.
                    try (BufferedInputStream bufferedInputStream=new BufferedInputStream(responseBody.byteStream());
                         FileOutputStream outputStream=new FileOutputStream(srcFile)) {
                        int len=0;
                        byte buf[]=new byte[1024];
                        while ((len=bufferedInputStream.read(buf))>0){
                            outputStream.write(buf,0,len);
                        }
                        outputStream.flush();
                    }

                    final JsonObject voiceDatasObj;
                    try (InputStreamReader reader=new InputStreamReader(new FileInputStream(srcFile))) {
                        voiceDatasObj =
                                JsonHelper.getAsObject(JsonHelper.getAsObject(reader),"data");
                    }
                    JsonArray dataList = JsonHelper.getAsArray(voiceDatasObj,"data_list");
                    // A missing data_list is reported as a format error and an empty one as empty
                    // data. In both cases the stream then completes normally below.
                    if(dataList == null){
                        e.onNext(context.getString(R.string.voice_get_data_fmt_err));
                    }else if(!dataList.isEmpty()){
                        // Switching to type 2 before the loop makes every per-entry
                        // getVoiceListRawDatas call use type 2 instead of the type 1 used for the
                        // list download.
                        voiceCfg.setVoiceRequestType(2);
                        final int len1=dataList.size();
                        e.onNext(context.getString(R.string.voice_handle_total,len1));
                        // The two key lists and the builder are reused for every entry and cleared
                        // after each one, so keys never carry over between entries.
                        final List<String> searchKeys=new ArrayList<>();
                        final List<String> searchKeysExt=new ArrayList<>();
                        final StringBuilder builder=new StringBuilder();
                        // When the emitter is disposed, the loop calls onComplete() and stops before
                        // handling the next item.
                        for(int i1=0;i1<len1;i1++){
                            if(e.isDisposed()) {
                                e.onComplete();
                                break;
                            }
                            JsonObject item=dataList.get(i1).getAsJsonObject();
                            final String vodName = JsonHelper.getAsString(item, "vod_name");
                            // Entries without a vod_name are skipped and emit no progress, so the
                            // reported counts can jump past them.
                            if(TextUtils.isEmpty(vodName)){
                                continue;
                            }
                            // Title keys from vod_name, vod_name_en, vod_name_ms and each
                            // '/'-separated part of vod_sub go into searchKeys, parsed with true
                            // as the third argument. Director and actor names are parsed with
                            // false.
                            VodNameUtils.addKeys(VodNameUtils.parseKeys(context,vodName,true),searchKeys);
                            final String vodNameEn = JsonHelper.getAsString(item, "vod_name_en");
                            if(!TextUtils.isEmpty(vodNameEn)){
                                VodNameUtils.addKeys(VodNameUtils.parseKeys(context,vodNameEn,true),searchKeys);
                            }

                            final String vodNameMs = JsonHelper.getAsString(item, "vod_name_ms");
                            if(!TextUtils.isEmpty(vodNameMs)){
                                VodNameUtils.addKeys(VodNameUtils.parseKeys(context,vodNameMs,true),searchKeys);
                            }

                            final String vodSub = JsonHelper.getAsString(item, "vod_sub");
                            if(!TextUtils.isEmpty(vodSub)){
                                String vodSubs[]=vodSub.split("/");
                                for(String sub:vodSubs){
                                    VodNameUtils.addKeys(VodNameUtils.parseKeys(context,sub,true),searchKeys);
                                }
                            }

                            // searchKeysExt starts from the title keys, so the second search
                            // string holds the title keys plus the director and actor keys.
                            searchKeysExt.addAll(searchKeys);
                            String directors=JsonHelper.getAsString(item,"vod_director");
                            if(!TextUtils.isEmpty(directors)){
                                // Director and actor fields are split on commas, while vod_sub is
                                // split on '/'.
                                for (String director : directors.split(",")) {
                                    VodNameUtils.addKeys(VodNameUtils.parseKeys(context,director,false),searchKeysExt);
                                }
                            }

                            String actors=JsonHelper.getAsString(item,"vod_actor");
                            if(!TextUtils.isEmpty(actors)){
                                for (String actor : actors.split(",")) {
                                    VodNameUtils.addKeys(VodNameUtils.parseKeys(context,actor,false),searchKeysExt);
                                }
                            }

                            // cfg carries this entry's id and name into the getVoiceListRawDatas
                            // call below.
                            cfg.vodId=JsonHelper.getAsInt(item,"vod_id");
                            cfg.vodName=vodName;
                            voiceCfg.setSearchName(VodNameUtils.joinKeys(searchKeys,searchKeys.size(),builder));
                            voiceCfg.setSearchNameDirectorActor(VodNameUtils.joinKeys(searchKeysExt,searchKeysExt.size(),builder));
                            searchKeys.clear();
                            searchKeysExt.clear();
                            VodTagFuns.getVoiceListRawDatas(context,cfg);
                            // Progress uses a 1-based index: the third of ten entries reports 3
                            // and 10.
                            if(!e.isDisposed())
                            e.onNext(context.getString(R.string.voice_handle_progress,i1+1,len1));
                        }
                    }else{
                        e.onNext(context.getString(R.string.voice_get_data_empty));
                    }
                    if(!e.isDisposed())
                    e.onComplete();
                }else if(!e.isDisposed()){
                    e.onNext(context.getString(R.string.voice_get_data_err));
                    e.onError(new Throwable());
                }
            }
        };
        // onExceptionResumeNext turns any Exception thrown in the handler, such as an IOException
        // or a JSON cast failure, into quiet completion. subscribeOn moves the network and file
        // work to the io scheduler.
        return Observable.create(handler).onExceptionResumeNext(Observable.empty())
                .subscribeOn(Schedulers.io());
    }

    /**
     * The cache lookup runs first and sets cfg.queryKey. flatMap then either re-emits the cached
     * list or switches to the server, so downstream receives a single list either way, or nothing
     * if the server path ends in an Exception.
     */
    public Observable scanMovies(final LinkManager movieRepo, final Context context, final MovieQueryConfig cfg){
        final ObservableOnSubscribe asyncMovies
                =emitter -> queryCachedMovies(cfg,emitter);
        return Observable.create(asyncMovies)
                .flatMap(localCached -> chooseMovieSource(movieRepo,context,cfg,(List<VoiceVodMovie>)localCached))
                .subscribeOn(Schedulers.io());
    }



    /**
     * An empty cache, including one produced by a failed lookup, leads to a server fetch.
     */
    private ObservableSource chooseMovieSource(LinkManager movieRepo, Context context, MovieQueryConfig cfg, List<VoiceVodMovie> localCached){
        return localCached.isEmpty()?scanMoviesFromSer(movieRepo,context,cfg) :Observable.just(localCached);
    }

    /**
     * Fetches one page from the server, parses it into VoiceVodMovie rows, caches them and updates
     * cfg's paging fields. On a requery it first deletes the rows under cfg.queryKey and resets
     * paging, so it relies on queryCachedMovies having set that key.
     */
    private Observable scanMoviesFromSer(final LinkManager movieRepo, final Context context, final MovieQueryConfig cfg){
        final ObservableOnSubscribe handler=new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) {
                final DatabaseManager dbManager=DatabaseManager.getInstance();
                if(cfg.needsRequery){
                    // delete the cached rows stored under this query key
                    QueryBuilder<VoiceVodMovie> queryBuilder=dbManager.dataDb.daoSession.getVoiceVodMovieDao().queryBuilder();
                    queryBuilder.where(VoiceVodMovieDao.Properties.QueryKey.eq(cfg.queryKey));
                    // greenDAO's delete query: a builder with joins is refused, and the delete
                    // joins a transaction this thread holds or runs in its own.
                    queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
                    dbManager.notifyChanged();
                    cfg.page=1;
                    cfg.loadedCount=0;
                    cfg.pageCount=0;
                    cfg.totalCount=0;
                }
                String responseText;
                // scanType 2 selects the voice list request; every other value uses the plain list
                // request.
                if(cfg.scanType!=2){
                    responseText = VodTagFuns.getListRawDatas(context,cfg);
                }else{
                    responseText = VodTagFuns.getVoiceListRawDatas(context,cfg);
                }
                Utils.saveFileContentForPath("/sdcard/vod_tags_movies.txt",responseText);
                final MovieTagParser parser =new MovieTagParser();
                final ObservableEmitter e=emitter;
                // An empty or null response emits onError with a plain Throwable, which
                // onExceptionResumeNext does not swallow.
                if(!TextUtils.isEmpty(responseText)){
                    final List<VoiceVodMovie> movies = parser.parse(responseText, cfg);
                    //add Cache DB
                    final GreenDaoDatabase daoContainer=dbManager.dataDb;
                    // insertInTx writes all rows in one transaction. If it throws, each row is
                    // retried with its own insert and single failures are ignored, so one bad row
                    // does not drop the rest of the page.
                    try {
                        daoContainer.daoSession.getVoiceVodMovieDao().insertInTx(movies);
                    }catch (Exception ex){
                        ex.getMessage();
                        final int num=movies==null?0:movies.size();
                        VoiceVodMovie voiceVodMovie;
                        for (int i = 0; i < num; i++) {
                            voiceVodMovie= movies.get(i);
                            try {
                                daoContainer.daoSession.getVoiceVodMovieDao().insert(voiceVodMovie);
                            }catch (Exception exi){
                                exi.getMessage();
                            }
                        }
                    }
                    dbManager.notifyChanged();
                    final int newCount=movies.size();
                    final int totalCount = parser.getTotalCount();
                    // Paging is recomputed when a requery was asked for or the server total
                    // changed. pageCount is the ceiling of totalCount over pageSize: 45 items at
                    // 20 per page give 2, plus 1 for the remainder, so 3 pages. With pageSize 0 or
                    // less, pageCount is left unchanged.
                    if(cfg.needsRequery||totalCount!=cfg.totalCount){
                        cfg.totalCount=totalCount;
                        cfg.page=1;
                        cfg.loadedCount=0;
                        if(cfg.pageSize>0){
                            cfg.pageCount=cfg.totalCount/cfg.pageSize;
                            if(cfg.totalCount%cfg.pageSize!=0){
                                cfg.pageCount++;
                            }
                        }
                        // Clearing needsRequery makes later calls with the same cfg add pages
                        // instead of purging the cache again.
                        cfg.needsRequery=false;
                    }
                    // loadedCount adds up across pages, and after a reset it starts from this
                    // page: two pages of 20 give 40.
                    cfg.loadedCount+=newCount;

                    if(!e.isDisposed()){
                        e.onNext(movies);
                        e.onComplete();
                    }
                }else{
                    if(!e.isDisposed())
                    e.onError(new Throwable());
                }
            }
        };
        return Observable.create(handler).onExceptionResumeNext(Observable.empty())
                .subscribeOn(Schedulers.io());
    }

}
