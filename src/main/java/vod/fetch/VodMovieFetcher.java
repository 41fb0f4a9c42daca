/*
 * Fetches one page of movies from the server for the query in MovieQueryConfig, stores them in the
 * greenDAO database and emits them as a single list. When the query is flagged for requery, the
 * rows stored under its query key are deleted and the paging fields are reset before the request.
 * scanType picks either a filtered list request or a voice search, each built from a parameter map
 * of filters plus page size, page number and sort order. After parsing, the shared query object is
 * updated in place (totalCount, page, pageCount, loadedCount, needsRequery), so later fetches read
 * the state this one leaves.
 */
package vod.fetch;

import android.content.Context;
import android.text.TextUtils;

import app.cache.MovieCacheManager;
import com.prinolix.cfgs.VodVoiceCfg;
import com.prinolix.utils.VodTagFuns;
import okhttp3.ResponseBody;
import query.MovieQueryConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.vellanex.data.db.VoiceVodMovieDao;
import com.rendara.utils.JsonHelper;
import com.rendara.utils.OKHttpUtils;
import com.rendara.utils.Utils;
import com.prinolix.db.datas.VoiceVodMovie;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// 视频从服务器抓取
public final class VodMovieFetcher implements ObservableOnSubscribe<List<VoiceVodMovie>> {

    // 上下文和待匹配的数据
    public final MovieQueryConfig query;
    /**
     * Passed to VodTagFuns.getRawDatasStream with each request.
     */
    public final Context context;

    public VodMovieFetcher(MovieQueryConfig _filter, Context _context)
    {
        this.query = _filter;
        this.context = _context;
    }

    /**
     * Does its network and database work on the calling thread; MovieListFlow subscribes it on the
     * IO scheduler. On success it emits one list and completes unless disposed, and any exception
     * thrown here is routed to onError by Observable.create.
     */
    @Override
    public void subscribe(ObservableEmitter<List<VoiceVodMovie>> observer)
    {
        // 缓存管理器
        MovieCacheManager mgr = MovieCacheManager.getInstance();
        List<VoiceVodMovie> vodTagObjs = null;

        // 当前的排序或者过滤条件变了: 删除该查询键下的缓存影视
        if(query.needsRequery) {
            // Only rows saved under this query's key are removed; rows cached for other query keys
            // stay.
            QueryBuilder<VoiceVodMovie> builder = mgr.dataDb.daoSession.getVoiceVodMovieDao().queryBuilder();
            builder.where(VoiceVodMovieDao.Properties.QueryKey.eq(query.queryKey));
            // greenDAO's delete query: a builder with joins is refused, and the delete joins an
            // open transaction or commits in its own.
            builder.buildDelete().executeDeleteWithoutDetachingEntities();
            // The bulk delete does not detach affected entities from greenDAO's identity scope;
            // detachVodMovies is called right after it.
            mgr.detachVodMovies();
            // page is sent as the page parameter, so this restarts at page 1.
            query.page = 1;
            // needsRequery stays true until the paging block after parsing, so that block always
            // recomputes totalCount and pageCount for a new filter.
            query.loadedCount= 0;
            query.pageCount = 0;
            query.totalCount = 0;
        }

        // 查询列表
        String mhtml;
        // scanType 2 selects voiceSearch; any other value selects getVideoList.
        if (2 != query.scanType) {// 主页过滤还是语音检索
            // type_id is sent as an Integer, so a non-numeric value throws NumberFormatException
            // and the stream errors; missing or empty filters are left out of the map.
            HashMap map = new HashMap<>();
            String typeId = query.getParam("type_id");
            if (!TextUtils.isEmpty(typeId)) {
                map.put("type_id", Integer.parseInt(typeId));
            }
            String language = query.getParam("vod_language");
            if (!TextUtils.isEmpty(language)) {
                map.put("vod_language", language);
            }
            map.put("number", query.pageSize);
            map.put("page", query.page);
            map.put("sortord", query.sortOrder);
            mhtml = OKHttpUtils.getIns().getStrFromBody(VodTagFuns.getRawDatasStream(context, query, map, "getVideoList"));
        } else {
            OKHttpUtils ins = OKHttpUtils.getIns();
            VodVoiceCfg request = query.voiceCfg;
            ResponseBody response;
            // Without a voiceCfg no request is made and the null response is passed to
            // getStrFromBody as is.
            if (request == null) {
                response = null;
            } else {
                HashMap map = new HashMap<>();
                String typeId = query.getParam("type_id");
                if (!TextUtils.isEmpty(typeId)) {
                    map.put("type_id", Integer.parseInt(typeId));
                }
                int vodId = query.vodId;
                // A vodId of zero or below is treated as unset and not sent.
                if (vodId > 0) {
                    map.put("vod_id", vodId);
                }
                String vodName = query.vodName;
                if (!TextUtils.isEmpty(vodName)) {
                    map.put("vod_name", vodName);
                }
                String searchName = request.getSearchName();
                if (!TextUtils.isEmpty(searchName)) {
                    map.put("search_name", searchName);
                }
                String directorActorName = request.getSearchNameDirectorActor();
                if (!TextUtils.isEmpty(directorActorName)) {
                    map.put("search_name_director_actor", directorActorName);
                }
                map.put("number", query.pageSize);
                map.put("page", query.page);
                map.put("sortord", query.sortOrder);
                map.put("requestType", request.getVoiceRequestType());
                response = VodTagFuns.getRawDatasStream(context, query, map, "voiceSearch");
            }
            mhtml = ins.getStrFromBody(response);
        }
        Utils.saveFileContentForPath("/sdcard/vod_tags_movies.txt", mhtml);
        // An empty body ends the stream with an error before anything is written to the database
        // or the paging state.
        if(TextUtils.isEmpty(mhtml)) {
            ObservableEmitter<List<VoiceVodMovie>> h = observer;
            if(!h.isDisposed()) h.onError(new Throwable());
            return;
        }

        // 能够到这里说明一定已经从网络上加载了一些东西(解析为影视列表)
        int total;
        if (TextUtils.isEmpty(mhtml)) {
            total = 0;
        } else {
            // Expects a body shaped like {"data": {"data_list": [...], "total_quantity": n}}, with
            // the total read from the same inner object.
            JsonObject data = JsonHelper.getAsObject(JsonHelper.getAsObject(mhtml), "data");
            JsonArray dataList = JsonHelper.getAsArray(data, "data_list");
            total = JsonHelper.getAsInt(data, "total_quantity");
            int count;
            // A missing data_list gives an empty list, so the stream still emits and the paging
            // state still takes the total.
            if (dataList == null) {
                count = 0;
            } else {
                count = dataList.size();
            }
            ArrayList<VoiceVodMovie> movies = new ArrayList<>(count);
            String queryKey = query.queryKey;
            for (int i = 0; i < count; i++) {
                JsonElement element = dataList.get(i);
                VoiceVodMovie movie;
                try {
                    JsonObject asJsonObject = element.getAsJsonObject();
                    movie = new VoiceVodMovie();
                    movie.srcTitle = movie.title = JsonHelper.getAsString(asJsonObject, "name").trim();
                    movie.typeId = String.valueOf(JsonHelper.getAsInt(asJsonObject, "type_id_1"));
                    movie.vodId = JsonHelper.getAsInt(asJsonObject, "vod_id");
                    movie.vClass = JsonHelper.getAsString(asJsonObject, "vod_class");
                    movie.vVersion = JsonHelper.getAsString(asJsonObject, "vod_version");
                    movie.lang = JsonHelper.getAsString(asJsonObject, "vod_lang");
                    movie.area = JsonHelper.getAsString(asJsonObject, "vod_area");
                    movie.img = JsonHelper.getAsString(asJsonObject, "vod_pic");
                    movie.bgImg = JsonHelper.getAsString(asJsonObject, "vod_pic_thumb");
                    movie.hfImg = JsonHelper.getAsString(asJsonObject, "vod_pic_slide");
                    // Tags each row with the query key that the requery delete matches on.
                    movie.queryKey = queryKey;
                    // Every freshly fetched movie starts with play position -1.
                    movie.playPos = -1;
                    movie.director = JsonHelper.getAsString(asJsonObject, "vod_director");
                    movie.actor = JsonHelper.getAsString(asJsonObject, "vod_actor");
                    movie.year = JsonHelper.getAsString(asJsonObject, "vod_year");
                    movie.score = JsonHelper.getAsString(asJsonObject, "vod_score");
                    String remarks = JsonHelper.getAsString(asJsonObject, "vod_remarks");
                    movie.desc = remarks;
                    if (!TextUtils.isEmpty(remarks)) {
                        // Splits on slashes, so "HD/Mandarin" gives two parts; with empty remarks
                        // descArray is left unset.
                        movie.descArray = remarks.split("/");
                    }
                    movie.videoNum = JsonHelper.getAsInt(asJsonObject, "vod_serial");
                    movie.videoTotal = JsonHelper.getAsInt(asJsonObject, "vod_total");
                } catch (Exception ex) {
                    // 解析失败的条目跳过
                    movie = null;
                }
                if (movie != null) {
                    movies.add(movie);
                }
            }
            vodTagObjs = movies;
        }

        // 先存入数据库(批量失败时逐条插入)
        try {
            // The emitted list is this same parsed list, so rows that fail both the batch insert
            // and the single insert are still emitted.
            mgr.dataDb.daoSession.getVoiceVodMovieDao().insertInTx(vodTagObjs);
        } catch (Exception ex) {
            int size = vodTagObjs == null ? 0 : vodTagObjs.size();
            for (int i = 0; i < size; i++) {
                VoiceVodMovie movie = vodTagObjs.get(i);
                try {
                    mgr.dataDb.daoSession.getVoiceVodMovieDao().insert(movie);
                } catch (Exception ex2) {
                    // 插入失败的条目跳过
                }
            }
        }
        mgr.detachVodMovies();
        // Non-null here because an empty body returned earlier. Its size is added to loadedCount,
        // which counts rows loaded since the last reset: two pages of 20 give 40.
        int vodTagObjsSz = vodTagObjs.size();

        // 再更新分页状态
        if(query.needsRequery || total != query.totalCount)
        {
            // 更新偏移量和滤镜标签
            query.totalCount = total;
            // Runs on a new filter, or when the server total differs from the stored total, which
            // then holds that total. Paging restarts at page 1 and the loaded count at 0.
            query.page = 1;
            // loadedCount is zeroed before this page's rows are added below, so a changed total
            // seen on the third page of 20 leaves loadedCount at 20, not 60, and page at 1.
            query.loadedCount = 0;//记录跳过条数

            // 计算总页数
            if(query.pageSize > 0) {
                // Rounds up: 95 items at 20 per page gives 95/20 = 4, plus one for the remainder,
                // so 5. A pageSize of zero or below leaves pageCount unchanged.
                query.pageCount = total / query.pageSize;
                // 取余数:多加一页
                if(total % query.pageSize != 0) {
                    query.pageCount += 1;
                }
            }
            // 清空多选标记
            query.needsRequery = false;
        }

        // 累计已加载的条数
        query.loadedCount += vodTagObjsSz;

        // 发送结果
        ObservableEmitter<List<VoiceVodMovie>> h = observer;
        // Skipping the emit on dispose leaves the rows already stored and the query state already
        // updated.
        if(!h.isDisposed()) {
            h.onNext(vodTagObjs);
            h.onComplete();
        }
    }
}
