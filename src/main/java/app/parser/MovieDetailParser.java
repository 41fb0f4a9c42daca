package app.parser;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.models.skygo.datas.GoVODMovie;
import com.models.skygo.datas.GoVODMovieUrl;
import com.rendara.utils.JsonHelper;

import java.util.ArrayList;

import app.db.DatabaseManager;
import entity.EpisodeList;

/**
 * Turns a "videos" reply, {"data":{"title","area","language","year","duration","director","actor",
 * "content","img","list":[{"url"}]}}, into the movie's details (one EpisodeList row, with the
 * titles of its episode pages) and its play URLs (one row per list entry, urlIndex in reply order)
 * in the catalog database.
 */
public final class MovieDetailParser {

    public EpisodeList result;

    public void parse(Context context, GoVODMovie movie, String rVal) {
        result = null;
        JsonObject data = JsonHelper.getAsObject(JsonHelper.getAsObject(rVal), "data");
        if (data == null) return;
        JsonArray list = JsonHelper.getAsArray(data, "list");
        int size = list == null ? 0 : list.size();
        EpisodeList detail = new EpisodeList();
        detail.title = JsonHelper.getAsString(data, "title");
        detail.area = JsonHelper.getAsString(data, "area");
        detail.language = JsonHelper.getAsString(data, "language");
        detail.year = JsonHelper.getAsString(data, "year");
        detail.duration = JsonHelper.getAsString(data, "duration");
        detail.director = JsonHelper.getAsString(data, "director");
        detail.actor = JsonHelper.getAsString(data, "actor");
        detail.content = JsonHelper.getAsString(data, "content");
        detail.imgUrl = JsonHelper.getAsString(data, "img");
        detail.pageTitles = new ArrayList<>(size);
        ArrayList<GoVODMovieUrl> urls = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            if (!list.get(i).isJsonObject()) continue;
            JsonObject item = list.get(i).getAsJsonObject();
            GoVODMovieUrl url = new GoVODMovieUrl();
            url.url = JsonHelper.getAsString(item, "url");
            url.urlIndex = urls.size();
            url.mid = movie.mid;
            url.kid = movie.kid;
            url.pid = movie.pid;
            urls.add(url);
        }
        detail.playUrlNum = urls.size();
        // The episode picker shows the episodes in pages of 40, titled by their range: "1-40",
        // "41-80", ..., the last one ending at the last episode.
        for (int start = 0; start < urls.size(); start += 40) {
            detail.pageTitles.add((start + 1) + "-" + Math.min(start + 40, urls.size()));
        }
        DatabaseManager db = DatabaseManager.getInstance();
        db.dataDb.daoSession.getGoVODMovieDetailDao().insert(detail);
        if (!urls.isEmpty()) db.dataDb.daoSession.getGoVODMovieUrlDao().insertOrReplaceInTx(urls);
        result = detail;
    }
}
