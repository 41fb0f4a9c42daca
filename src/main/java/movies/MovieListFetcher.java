/*
 * Loads one page of movies from the server for a MovieQueryConfig, stores it in the VoiceVodMovie
 * table and emits the parsed list. When the query's needsRequery is set, rows saved earlier under
 * the same queryKey are deleted, and the paging counters are reset before the request. The
 * response's total_quantity then drives the paging fields of the shared MovieQueryConfig, which
 * every successful call mutates. An empty response emits an error instead of a list.
 */
package movies;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.vellanex.data.db.VoiceVodMovieDao;
import com.rendara.utils.JsonHelper;
import com.rendara.utils.OKHttpUtils;
import com.rendara.utils.Utils;
import com.prinolix.db.datas.VoiceVodMovie;

import query.MovieQueryConfig;

import g8.d_2;

import ja.h_2;
import ja.j_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import n9.c0_2;

import data.store.DatabaseManager;
import com.prinolix.cfgs.VodVoiceCfg;

public final class MovieListFetcher implements d_2<List<VoiceVodMovie>> {
    /**
     * Shared with the caller and changed in place: page, loadedCount, pageCount, totalCount and
     * needsRequery are written here.
     */
    public final MovieQueryConfig query;
    public final Context context;

    public MovieListFetcher(MovieQueryConfig vodQuery, Context context) {
        this.query = vodQuery;
        this.context = context;
    }

    @Override // g8.d_2
    public final void a(g8.c_2<List<VoiceVodMovie>> emitter) {
        String data_list_str;
        List<VoiceVodMovie> vodMovies = null;
        int totalQuantity = 0;

        DatabaseManager dbMgr = DatabaseManager.getInstance();

        MovieQueryConfig query = this.query;
        // Clears cached rows for this queryKey only; rows stored under other queryKey values stay.
        if (query.needsRequery) {
            String resultType = query.queryKey;

            h_2 delBuild = dbMgr.dataDb.daoSession.getVoiceVodMovieDao().queryBuilder();
            j_2 cond = VoiceVodMovieDao.Properties.QueryKey.a(resultType);
            j_2 conds[] = new j_2[0];
            delBuild.a.a(cond, conds);
            // The delete is built only from this query's own where clause; a builder with joins is
            // rejected with ea.d_2.
            if (!delBuild.d.isEmpty()) {
                throw new ea.d_2("JOINs are not supported for DELETE queries");
            }
            String tableName = delBuild.e.getTablename();
            String tableNameAlias = null;
            String baseSql = ia.d_2.c(tableName, tableNameAlias);
            StringBuilder builder = new StringBuilder(baseSql);
            delBuild.a(builder);
            String countSql = builder.toString();
            // The built SQL refers to columns through alias T. They are rewritten to the quoted
            // table name, so T."X" becomes "table"."X".
            String stm = countSql.replace("T.\"", "\""+tableName+"\".\"");
            ea.a_2 tableable = delBuild.e;
            Object values[] = delBuild.c.toArray();
            ja.e_2.b_2 countOrDelQueryBuild = new ja.e_2.b_2<>(tableable, stm, ja.a_2.b(values), null);
            ja.e_2 countOrDel = (ja.e_2) countOrDelQueryBuild.b();

            countOrDel.a();

            ga.a_2 realDb = countOrDel.a.getDatabase();
            // When realDb.a() is false, the statement runs between c() and h(). b() sits in
            // finally, so it runs even if j() throws, and in that case h() is skipped.
            if (realDb.a()) {
                countOrDel.a.getDatabase().j(countOrDel.c, countOrDel.d);
            } else {
                realDb.c();
                try {
                    countOrDel.a.getDatabase().j(countOrDel.c, countOrDel.d);
                    realDb.h();
                } finally {
                    realDb.b();
                }
            }

            dbMgr.detachVodMovies();

            MovieQueryConfig dis = this.query;
            // Restarts paging so this call requests page 1; the same reset repeats below once the
            // new total is known, because needsRequery is still set.
            dis.page = 1;
            dis.loadedCount = 0;
            dis.pageCount = 0;
            dis.totalCount = 0;
        }

        // scanType 2 uses the voiceSearch call with VodVoiceCfg; any other type uses
        // getVideoList.
        if (this.query.scanType != 2) {
            HashMap<String, Object> queryParams = new HashMap<>();

            String type_id = this.query.getParam("type_id");
            if (!TextUtils.isEmpty(type_id)) {
                // A non-numeric type_id throws NumberFormatException, which propagates out of a().
                queryParams.put("type_id", Integer.parseInt(type_id));
            }

            String vod_language = this.query.getParam("vod_language");
            if (!TextUtils.isEmpty(vod_language)) {
                queryParams.put("vod_language", vod_language);
            }

            // Paging and sort values are always sent, even right after page was reset.
            queryParams.put("number", this.query.pageSize);
            queryParams.put("page", this.query.page);
            queryParams.put("sortord", this.query.sortOrder);

            OKHttpUtils inst = OKHttpUtils.getIns();
            c0_2 miReq = com.bumptech.glide.h_2.j(this.context, this.query, queryParams, "getVideoList");
            data_list_str = inst.getStrFromBody(miReq);
        } else {
            VodVoiceCfg po = this.query.voiceCfg;

            HashMap<String, Object> queryParams = new HashMap<>();
            // Without a voiceCfg no parameters are built, and getStrFromBody receives a null
            // request.
            c0_2 miReq = null;
            if (po != null) {
                String type_id = this.query.getParam("type_id");
                if (!TextUtils.isEmpty(type_id)) {
                    queryParams.put("type_id", Integer.parseInt(type_id));
                }

                // vod_id is sent only when positive, so 0 means no id.
                if (this.query.vodId > 0) {
                    queryParams.put("vod_id", this.query.vodId);
                }

                String vod_name = this.query.vodName;
                if (!TextUtils.isEmpty(vod_name)) {
                    queryParams.put("vod_name", vod_name);
                }

                String search_name = po.getSearchName();
                if (!TextUtils.isEmpty(search_name)) {
                    queryParams.put("search_name", search_name);
                }

                String search_name_director_actor = po.getSearchNameDirectorActor();
                if (!TextUtils.isEmpty(search_name_director_actor)) {
                    queryParams.put("search_name_director_actor", search_name_director_actor);
                }

                queryParams.put("number", this.query.pageSize);
                queryParams.put("page", this.query.page);
                queryParams.put("sortord", this.query.sortOrder);
                queryParams.put("requestType", po.getVoiceRequestType());

                miReq = com.bumptech.glide.h_2.j(this.context, this.query, queryParams, "voiceSearch");
            }

            OKHttpUtils inst = OKHttpUtils.getIns();
            data_list_str = inst.getStrFromBody(miReq);
        }

        // The raw response is written to this file before the emptiness check.
        Utils.saveFileContentForPath("/sdcard/vod_tags_movies.txt", data_list_str);

        if (!TextUtils.isEmpty(data_list_str)) {
            if (TextUtils.isEmpty(data_list_str)) {
                totalQuantity = 0;
            } else {
                // Expects {"data": {"data_list": [...], "total_quantity": n}}. A missing data_list
                // gives zero movies, and that empty list is still stored and emitted.
                JsonObject dataObj = JsonHelper.getAsObject(JsonHelper.getAsObject(data_list_str), "data");
                JsonArray dataList = JsonHelper.getAsArray(dataObj, "data_list");
                totalQuantity = JsonHelper.getAsInt(dataObj, "total_quantity");
                int movieCnt = dataList == null ? 0 : dataList.size();
                String.format("parse %d movies", Integer.valueOf(movieCnt));
                ArrayList<VoiceVodMovie> parsed = new ArrayList<>(movieCnt);
                String queryKey = query.queryKey;
                for (int i = 0; i < movieCnt; i++) {
                    JsonElement element = dataList.get(i);
                    VoiceVodMovie movie;
                    // Any exception while reading one element drops only that movie; the others
                    // are kept.
                    try {
                        JsonObject movieObj = element.getAsJsonObject();
                        movie = new VoiceVodMovie();
                        // title and name hold the same trimmed value.
                        movie.title = movie.name = JsonHelper.getAsString(movieObj, "name").trim();
                        movie.typeId = String.valueOf(JsonHelper.getAsInt(movieObj, "type_id_1"));
                        movie.vodId = JsonHelper.getAsInt(movieObj, "vod_id");
                        movie.vodClass = JsonHelper.getAsString(movieObj, "vod_class");
                        movie.vodVersion = JsonHelper.getAsString(movieObj, "vod_version");
                        movie.vodLang = JsonHelper.getAsString(movieObj, "vod_lang");
                        movie.vodArea = JsonHelper.getAsString(movieObj, "vod_area");
                        movie.vodPic = JsonHelper.getAsString(movieObj, "vod_pic");
                        movie.vodPicThumb = JsonHelper.getAsString(movieObj, "vod_pic_thumb");
                        movie.vodPicSlide = JsonHelper.getAsString(movieObj, "vod_pic_slide");
                        movie.queryKey = queryKey;
                        // Every new row gets index -1 and the current queryKey, which is the value
                        // the needsRequery delete matches on.
                        movie.index = -1;
                        movie.vodDirector = JsonHelper.getAsString(movieObj, "vod_director");
                        movie.vodActor = JsonHelper.getAsString(movieObj, "vod_actor");
                        movie.vodYear = JsonHelper.getAsString(movieObj, "vod_year");
                        movie.vodScore = JsonHelper.getAsString(movieObj, "vod_score");
                        String remarks = JsonHelper.getAsString(movieObj, "vod_remarks");
                        movie.vodRemarks = remarks;
                        if (!TextUtils.isEmpty(remarks)) {
                            // remarkParts stays unset for empty remarks; otherwise the remarks are
                            // split on slashes, so "HD/EP12" gives ["HD", "EP12"].
                            movie.remarkParts = remarks.split("/");
                        }
                        movie.vodSerial = JsonHelper.getAsInt(movieObj, "vod_serial");
                        movie.vodTotal = JsonHelper.getAsInt(movieObj, "vod_total");
                    } catch (Exception ex) {
                        ex.getMessage();
                        movie = null;
                    }
                    if (movie != null) {
                        parsed.add(movie);
                        movie.toString();
                    }
                }
                vodMovies = parsed;
            }

            Objects.requireNonNull(dbMgr);
            try {
                // The batch insert is tried first; the fallback below keeps whichever rows succeed
                // one at a time.
                dbMgr.dataDb.daoSession.getVoiceVodMovieDao().insertInTx(vodMovies);
            } catch (Exception ex) {
                ex.getMessage();
                // bulk insert failed: insert one by one and skip the rows that fail
                int cnt = vodMovies == null ? 0 : vodMovies.size();
                for (int i = 0; i < cnt; i++) {
                    VoiceVodMovie movie = vodMovies.get(i);
                    try {
                        dbMgr.dataDb.daoSession.getVoiceVodMovieDao().insert(movie);
                    } catch (Exception ex2) {
                        Objects.toString(movie);
                        ex2.getMessage();
                    }
                }
            }
            dbMgr.detachVodMovies();

            // Counts the movies parsed from this response, not the server total.
            int dataListCnt = vodMovies.size();
            MovieQueryConfig counter = this.query;
            // Paging restarts when a requery was pending or the server total changed. For example,
            // total 45 with pageSize 20 gives 45/20 = 2 with remainder 5, so pageCount is 3. A
            // pageSize of 0 or less leaves pageCount as it was.
            if (counter.needsRequery || totalQuantity != counter.totalCount) {
                counter.totalCount = totalQuantity;
                counter.page = 1;
                counter.loadedCount = 0;
                int pageSize = counter.pageSize;
                if (pageSize > 0) {
                    int pages = counter.pageCount = totalQuantity / pageSize;
                    if (totalQuantity % pageSize != 0) {
                        counter.pageCount = pages + 1;
                    }
                }
                counter.needsRequery = false;
            }
            // loadedCount accumulates across calls; right after a reset it equals this batch's
            // size.
            counter.loadedCount += dataListCnt;

            @SuppressWarnings("unchecked")
            n8.b_2.a_2<List<VoiceVodMovie>> emit = (n8.b_2.a_2) emitter;
            // Emission is skipped when emit.a() returns true, but by then the rows are already
            // stored and the query fields already updated.
            if (!emit.a()) {
                emit.f(vodMovies);
                emit.c();
            }
        } else {
            @SuppressWarnings("unchecked")
            n8.b_2.a_2<List<VoiceVodMovie>> emit = (n8.b_2.a_2) emitter;
            if (!emit.a()) {
                // An empty response reports a Throwable with no message. needsRequery stays set in
                // that case, so the next call deletes and resets again.
                emit.e(new Throwable());
            }
        }
    }
}
