package app.parser;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.models.skygo.datas.GoSearchMovie;
import com.models.skygo.datas.GoVODKind;
import com.models.skygo.datas.GoVODMovie;
import com.rendara.utils.HostUtil;
import com.rendara.utils.JsonHelper;

import java.util.ArrayList;

import app.db.DatabaseManager;

/**
 * Turns one server page of a "list" reply, {"data":{"totalCount":n,"list":[{"id","uuid","title",
 * "img","year","content","director","actor","desc"}]}}, into movies of the kind and stores them:
 * search kinds (pid -1) in the search table, 80 a server page and 8 a screen page, other kinds in
 * the movie table, 100 a server page and 10 a screen page. The kind's paging follows the reported
 * total and is written back to its stored row.
 */
public final class MovieListParser {

    public ArrayList<GoVODMovie> movies;
    /**
     * True when the list shrank below the server page being read: the kind was moved back to the
     * last page, which the caller then fetches.
     */
    public boolean hasMore;

    public void parse(Context context, String rVal, GoVODKind kind, boolean newPage) {
        movies = null;
        hasMore = false;
        JsonObject data = JsonHelper.getAsObject(JsonHelper.getAsObject(rVal), "data");
        if (data == null) return;
        JsonArray list = JsonHelper.getAsArray(data, "list");
        int total = JsonHelper.getAsInt(data, "totalCount");
        boolean search = kind.pid == -1;
        int serverSize = search ? 80 : 100;
        int uiSize = search ? 8 : 10;
        DatabaseManager db = DatabaseManager.getInstance();
        // Paging is recomputed only when the total changed or a fresh first page was read.
        if (kind.movieCount != total || newPage) {
            int serverPages = total / serverSize + (total % serverSize != 0 ? 1 : 0);
            int uiPages = total / uiSize + (total % uiSize != 0 ? 1 : 0);
            if (total == 0 || newPage) {
                kind.uiPageIndex = -1;
                kind.serverPageIndex = 1;
            } else if (total < kind.movieCount && kind.serverPageIndex >= serverPages) {
                kind.uiPageIndex = uiPages <= 1 ? -1 : uiPages - 1;
                kind.serverPageIndex = serverPages;
                hasMore = true;
            }
            kind.serverPageCount = serverPages;
            kind.pageCount = uiPages;
            kind.movieCount = total;
            GoVODKind stored = db.findKind(kind.pid, kind.kid);
            if (stored != null) kind.id = stored.id;
            db.dataDb.daoSession.getGoVODKindDao().insertOrReplace(kind);
            db.detachKinds();
        }
        int size = list == null ? 0 : list.size();
        movies = new ArrayList<>(size);
        String host = size > 0 ? HostUtil.Ins().getCurDataHost() : null;
        for (int i = 0; i < size; i++) {
            if (!list.get(i).isJsonObject()) continue;
            JsonObject item = list.get(i).getAsJsonObject();
            GoVODMovie movie = search ? new GoSearchMovie() : new GoVODMovie();
            movie.mid = JsonHelper.getAsInt(item, "id");
            String uuid = JsonHelper.getAsString(item, "uuid");
            // The movie table keeps one row per uuid; a movie without one is stored with none.
            movie.uuid = TextUtils.isEmpty(uuid) ? null : uuid;
            movie.title = JsonHelper.getAsString(item, "title");
            String img = JsonHelper.getAsString(item, "img");
            // A relative image path is served by the data host.
            if (!TextUtils.isEmpty(img) && !img.startsWith("http")) img = host + img;
            movie.img = img;
            movie.year = JsonHelper.getAsString(item, "year");
            movie.content = JsonHelper.getAsString(item, "content");
            movie.director = JsonHelper.getAsString(item, "director");
            movie.actor = JsonHelper.getAsString(item, "actor");
            movie.desc = JsonHelper.getAsString(item, "desc");
            movie.kid = kind.kid;
            movie.pid = kind.pid;
            movie.playPos = -1;
            movies.add(movie);
        }
        if (movies.isEmpty()) return;
        // One batch insert; when it fails (a movie already stored under another kind keeps its
        // uuid), the movies are inserted one by one and the rows that fail are left out.
        if (search) {
            ArrayList<GoSearchMovie> rows = new ArrayList<>(movies.size());
            for (GoVODMovie m : movies) rows.add((GoSearchMovie) m);
            try {
                db.dataDb.daoSession.getGoSearchMovieDao().insertInTx(rows);
            } catch (Exception e) {
                for (GoSearchMovie m : rows) {
                    try {
                        db.dataDb.daoSession.getGoSearchMovieDao().insert(m);
                    } catch (Exception ignored) {
                    }
                }
            }
            db.detachSearchMovies();
        } else {
            try {
                db.dataDb.daoSession.getGoVODMovieDao().insertInTx(movies);
            } catch (Exception e) {
                for (GoVODMovie m : movies) {
                    try {
                        db.dataDb.daoSession.getGoVODMovieDao().insert(m);
                    } catch (Exception ignored) {
                    }
                }
            }
            db.detachVodMovies();
        }
    }

    public void finish() {
        movies = null;
    }
}
