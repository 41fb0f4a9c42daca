/*
 * Converts a JSON response into VoiceVodMovie objects; the response holds a "data" object with a
 * "data_list" array and a "total_quantity" count. parse walks the array and builds each entry
 * through parseMovie, tagging it with the query config's queryKey and dropping entries that fail.
 * It then keeps the list and the total on the instance for the getters, replacing the results of
 * the previous successful call. parseItemJsonArr runs only the data → data_list lookup, with no
 * counting or conversion.
 */
package com.prinolix.parsers;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rendara.utils.JsonHelper;
import com.prinolix.db.datas.VoiceVodMovie;

import java.util.ArrayList;
import java.util.List;

import query.MovieQueryConfig;

public class MovieTagParser extends AbsTagParser {
    private static final String TAG = "MovieTagParser";
    /**
     * Server-reported total from total_quantity; it can be larger than the number of movies in the
     * current page.
     */
    private int totalCount;
    private List<VoiceVodMovie> vodMovies;

    public static JsonArray parseItemJsonArr(String dataStr) {
        JsonObject jsonObject1 = JsonHelper.getAsObject(dataStr);
        JsonObject data = JsonHelper.getAsObject(jsonObject1, "data");
        JsonArray dataArr = JsonHelper.getAsArray(data, "data_list");
        return dataArr;
    }

    /**
     * Copies one data_list entry's fields into a new movie. Any exception during conversion is
     * caught and null is returned, so the caller can skip that entry; for example, Gson's
     * getAsJsonObject throws on a non-object element.
     */
    public static VoiceVodMovie parseMovie(JsonElement item, String queryKey) {
        try {
            JsonObject jsonObject = item.getAsJsonObject();
            VoiceVodMovie movie = new VoiceVodMovie();
            // The trimmed name is stored both as title and as srcTitle.
            String title = JsonHelper.getAsString(jsonObject, "name").trim();
            movie.setTitle(title);
            movie.setSrcTitle(title);
            // The numeric type id is kept as text, so 5 becomes "5".
            movie.setTypeId(String.valueOf(JsonHelper.getAsInt(jsonObject, "type_id_1")));
            int vodId = JsonHelper.getAsInt(jsonObject, "vod_id");
            movie.setVodId(vodId);
            movie.setVClass(JsonHelper.getAsString(jsonObject, "vod_class"));
            movie.setVVersion(JsonHelper.getAsString(jsonObject, "vod_version"));
            movie.setLang(JsonHelper.getAsString(jsonObject, "vod_lang"));
            movie.setArea(JsonHelper.getAsString(jsonObject, "vod_area"));
            movie.setImg(JsonHelper.getAsString(jsonObject, "vod_pic"));
            movie.setBgImg(JsonHelper.getAsString(jsonObject, "vod_pic_thumb"));
            movie.setHfImg(JsonHelper.getAsString(jsonObject, "vod_pic_slide"));
            movie.setQueryKey(queryKey);
            // Freshly parsed movies start with play position -1.
            movie.setPlayPos(-1);
            movie.setDirector(JsonHelper.getAsString(jsonObject, "vod_director"));
            movie.setActor(JsonHelper.getAsString(jsonObject, "vod_actor"));
            movie.setYear(JsonHelper.getAsString(jsonObject, "vod_year"));
            movie.setScore(JsonHelper.getAsString(jsonObject, "vod_score"));
            movie.setDesc(JsonHelper.getAsString(jsonObject, "vod_remarks"));
            movie.setVideoNum(JsonHelper.getAsInt(jsonObject, "vod_serial"));
            movie.setVideoTotal(JsonHelper.getAsInt(jsonObject, "vod_total"));

            return movie;
        } catch (Exception e) {
            e.getMessage();
        }
        return null;
    }

    /**
     * Holds the total from the most recent parse that got past the empty-input check.
     */
    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Null until parse has run on non-empty input; an empty input later does not clear it.
     */
    public List<VoiceVodMovie> getVodMovies() {
        return vodMovies;
    }

    @Override
    public List<VoiceVodMovie> parse(String rawDataStr, MovieQueryConfig queryConfig) {
        // Empty or null input returns null and leaves totalCount and vodMovies from the previous
        // call.
        if(TextUtils.isEmpty(rawDataStr)) return null;
        JsonObject jsonObject1 = JsonHelper.getAsObject(rawDataStr);
        JsonObject data = JsonHelper.getAsObject(jsonObject1, "data");
        JsonArray dataArr = JsonHelper.getAsArray(data, "data_list");
        totalCount = JsonHelper.getAsInt(data, "total_quantity");
        // A missing data_list counts as zero items, so the result is an empty list rather than
        // null.
        int arrCount = dataArr == null? 0 : dataArr.size();
        String.format("parse %d movies", arrCount);
        vodMovies = new ArrayList<>(arrCount);
        // queryConfig is dereferenced here, so it must be non-null whenever rawDataStr is
        // non-empty.
        String queryKey = queryConfig.queryKey;
        for (int i = 0; i < arrCount; i++) {
            JsonElement item = dataArr.get(i);
            VoiceVodMovie movie = parseMovie(item, queryKey);
            // Entries that parseMovie rejected are skipped, so the list can be shorter than
            // arrCount.
            if(movie != null) {
                vodMovies.add(movie);
                movie.toString();
            }
        }
        return vodMovies;
    }

    @Override
    public void release() {

    }
}
