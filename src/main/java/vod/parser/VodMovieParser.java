/*
 * Turns a JSON page of VOD movies into VODMovie objects, updates the kind's paging counters,
 * optionally translates titles, and saves the movies through MovieCacheManager. parseMovies resets
 * movies and pageChanged first, so after each call they describe only that input, and movies stays
 * null when the string is empty. When translation is on, titles are looked up in the translation
 * table first. Titles still untranslated are batched into newline-joined chunks sent to GarnoNix,
 * and the returned texts are written back before the database insert.
 */
package vod.parser;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.android.skytv.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garnonix.db.GarnoNix;
import com.garnonix.db.cls.TranslationDBMgr;
import com.garnonix.db.datas.TranslationEntry;
import com.garnonix.db.utils.TransUtils;
import com.rendara.utils.HostUtil;
import com.rendara.utils.JsonHelper;
import com.rendara.utils.MLog;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import com.utils.AppMain;

import java.util.ArrayList;
import java.util.Map;

import app.cache.MovieCacheManager;
import app.ui.focus.LocaleUtils;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import org.greenrobot.greendao.query.Query;

public final class VodMovieParser {

    public ArrayList<VODMovie> movies;
    /**
     * True only when the last parse moved the kind back to its last page because the total shrank.
     */
    public boolean pageChanged;
    public JsonParser jsonParser;

    public VodMovieParser() {
        super();
        jsonParser = new JsonParser();
    }

    public final void parseMovies(Context context, String obj, VODKind kind, boolean newCachePage) {
        movies = null;
        pageChanged = false;
        if (TextUtils.isEmpty(obj)) {
            return;
        }
        JsonObject rootOBJ = jsonParser.parse(obj).getAsJsonObject();
        if (rootOBJ == null) {
            return;
        }
        MovieCacheManager cache = MovieCacheManager.getInstance();
        JsonObject dataOBJ = null;
        // A missing or malformed data object, list or totalCount is treated as empty or zero
        // rather than failing, so the paging update below still runs with total 0.
        if (rootOBJ.has("data")) {
            try {
                dataOBJ = rootOBJ.get("data").getAsJsonObject();
            } catch (Exception e) {
                dataOBJ = null;
            }
        }
        JsonArray listARR = null;
        if (dataOBJ != null && dataOBJ.has("list")) {
            try {
                listARR = dataOBJ.get("list").getAsJsonArray();
            } catch (Exception e) {
                listARR = null;
            }
        }
        int moviesLength = listARR == null ? 0 : listARR.size();
        String.format("VODMovieParser parse %d movies", moviesLength);
        int total = 0;
        if (dataOBJ != null && dataOBJ.has("totalCount")) {
            try {
                total = dataOBJ.get("totalCount").getAsInt();
            } catch (Exception e) {
                total = 0;
            }
        }
        int hotNum;
        // A positive hot number caps the total. With hotNum 50 and totalCount 30, total and the
        // kind's hot number become 30, while the local hotNum used for the cache page size below
        // stays 50.
        if ((hotNum = kind.getHotNum()) > 0) {
            kind.setHotNum(total = Math.min(hotNum, total));
        }

        int prevTotal = kind.getTotalMovieNum();
        int kid = kind.getKid();
        int pid = kind.getPid();
        ArrayList<StringBuilder> chineseChuncks = new ArrayList<>(0);
        StringBuilder chineseStringCoat = new StringBuilder();
        ArrayList<StringBuilder> lowerChuncks = new ArrayList<>(0);
        StringBuilder lowerStringCoat = new StringBuilder();
        SparseIntArray mapIndex = new SparseIntArray();
        // Built once and rebound for each title through parameter 0, the title, and parameter 1,
        // the target language.
        Query<TranslationEntry> fetcher = TranslationDBMgr.Ins().getTranslationEntryQuery("", "");
        int unTransSum = 0;

        int mapCacheSize = 0;
        int mapUiSize = 0;
        // Cache and UI page sizes depend on the kind; every branch gives a nonzero size, so the
        // divisions below cannot divide by zero.
        if (kid == -1) {
            mapCacheSize = 80;
            mapUiSize = 8;
        } else {
            // For this pid the cache size is at least the total, so there is one cache page when
            // the total is above 0; Math.max keeps the size at 1 when the total is 0.
            if (pid == 2147483646) {
                // cache page size follows the kind's hot number, or the whole total when it has none
                mapCacheSize = hotNum > 0 ? hotNum : Math.max(total, 1);
                mapUiSize = 14;
            } else {
                mapCacheSize = 120;
                mapUiSize = 12;
            }
        }
        // Paging is recomputed only when the total changed or the caller asks for a new cache
        // page; otherwise the kind keeps its current indices.
        if (prevTotal != total || newCachePage) {
            // Ceiling division: a total of 250 with cache size 120 gives 2 remainder 10, so 3
            // cache pages; with UI size 12 it gives 20 remainder 10, so 21 UI pages.
            int cachePageTotal = total / mapCacheSize;
            int cachePageTotalMod = total % mapCacheSize;
            if (cachePageTotalMod != 0) {
                cachePageTotal++;
            }
            int uiPageTotal = total / mapUiSize;
            int uiPageTotalMod = total % mapUiSize;
            if (uiPageTotalMod != 0) {
                uiPageTotal++;
            }

            if (total == 0 || newCachePage) {
                kind.setUiPageIndex(-1);
                kind.setCachePageIndex(1);
            } else if (total < prevTotal && kind.getCachePageIndex() >= cachePageTotal) {
                // change page
                int lastUiPage = uiPageTotal <= 1 ? -1 : uiPageTotal - 1;
                kind.setUiPageIndex(lastUiPage);
                kind.setCachePageIndex(cachePageTotal);
                pageChanged = true;
            }

            // These counts are written whenever paging was recomputed, and the kind is saved
            // through the cache before any movie is built.
            kind.setCachePageMod(cachePageTotalMod);
            kind.setCachePageTotalNum(cachePageTotal);
            kind.setUiPageTotalNum(uiPageTotal);
            kind.setTotalMovieNum(total);
            cache.updateVodKind(kind);
            cache.detachVodKinds();
        }

        HostUtil hostUtil = HostUtil.Ins();
        this.movies = new ArrayList<VODMovie>(moviesLength);
        String curTranslationLang = LocaleUtils.getTranslationLanguage(context);
        MLog.d("a", "dstLang="+curTranslationLang);
        int i;
        for (i = 0; i < moviesLength; ++i) {
            try {
                // Queued titles are joined with newlines into chunks. A chunk is closed at the
                // start of an iteration once it holds 1500 or more characters, so it can exceed
                // 1500 by up to one title.
                if (chineseStringCoat.length() >= 1500) {
                    chineseChuncks.add(chineseStringCoat);
                    chineseStringCoat = new StringBuilder();
                }

                if (lowerStringCoat.length() >= 1500) {
                    lowerChuncks.add(lowerStringCoat);
                    lowerStringCoat = new StringBuilder();
                }

                // A non-object element makes this cast throw; the catch skips that item, so movies
                // may hold fewer entries than the list.
                JsonObject itemOBJ = (JsonObject) listARR.get(i);
                VODMovie movie = new VODMovie();
                String title = JsonHelper.getAsString(itemOBJ, "title");
                movie.setTitle(title);
                int mm_id = 0;
                if (itemOBJ != null && itemOBJ.has("id")) {
                    try {
                        mm_id = itemOBJ.get("id").getAsInt();
                    } catch (Exception e) {
                        mm_id = 0;
                    }
                }
                movie.setMid(mm_id);
                String mImg = JsonHelper.getAsString(itemOBJ, "img");
                if (!TextUtils.isEmpty(mImg)) {
                    // A relative path gets the current data host as a prefix; values that already
                    // start with http are kept unchanged.
                    if (!mImg.startsWith("http")) {
                        mImg = String.format("%s%s", hostUtil.getCurDataHost(), mImg);
                    }
                }
                movie.setImg(mImg);
                movie.setKid(kid);
                movie.setPid(pid);
                movie.setPlayPos(-1);
                movie.setSubtitles(JsonHelper.getAsString(itemOBJ, "subtitles"));
                if (AppMain.getTranslateOpen()) {
                    fetcher.setParameter(0, title);
                    fetcher.setParameter(1, curTranslationLang);
                    // A stored translation replaces the title at once. Otherwise, titles for which
                    // TransUtils.isContainChinese holds join the first queue, those for which
                    // isContainLowerCase holds join the second, and any other title stays as is.
                    TranslationEntry translation = fetcher.unique();
                    if (translation != null) {
                        movie.setTitle(translation.getTranslationText());
                    } else if (TransUtils.isContainChinese(title)) {
                        chineseStringCoat.append(title);
                        chineseStringCoat.append("\n");
                        // movies.size() is read before the add below, so it equals the index this
                        // movie will occupy.
                        int tmp = unTransSum;
                        ++unTransSum;
                        // mapIndex maps queue position to the item's index in movies
                        mapIndex.put(tmp, this.movies.size());
                    } else if (TransUtils.isContainLowerCase(title)) {
                        lowerStringCoat.append(title);
                        lowerStringCoat.append("\n");
                        int tmp = unTransSum;
                        ++unTransSum;
                        mapIndex.put(tmp, this.movies.size());
                    }
                }
                this.movies.add(movie);
                MLog.d("a", movie.toString());
            } catch (Exception e) {
            }
        }

        if (moviesLength > 0) {
            if (AppMain.getTranslateOpen()) {
                if (chineseStringCoat.length() > 0) {
                    chineseChuncks.add(chineseStringCoat);
                }
                if (lowerStringCoat.length() > 0) {
                    lowerChuncks.add(lowerStringCoat);
                }

                if (unTransSum > 0) {
                    String defSrcLang = context.getString(R.string.google_translation_def_src_lang);
                    GarnoNix garnoNix = GarnoNix.Ins();
                    SimpleArrayMap map = new ArrayMap<>();

                    int chineseCount = chineseChuncks.size();
                    for (i = 0; i < chineseCount; ++i) {
                        StringBuilder chineseChunk = chineseChuncks.get(i);
                        // Results from all chunks merge into one map. The lookup below uses each
                        // queued movie's untranslated title as the key, so a title repeated on the
                        // page gets the same translation.
                        Map<String, String> transMap = garnoNix.translation(chineseChunk.toString(), defSrcLang, curTranslationLang, "\n");
                        if (transMap != null) {
                            map.putAll((SimpleArrayMap) transMap);
                        }
                    }

                    for (i = 0, chineseCount = lowerChuncks.size(); i < chineseCount; ++i) {
                        StringBuilder chineseChunk = lowerChuncks.get(i);
                        Map<String, String> transMap = garnoNix.translation(chineseChunk.toString(), "", curTranslationLang, "\n");
                        if (transMap != null) {
                            map.putAll((SimpleArrayMap) transMap);
                        }
                    }

                    // Only queued movies are revisited through mapIndex; an empty or missing
                    // translation leaves the original title.
                    for (i = 0; i < unTransSum; ++i) {
                        int movieIdx = mapIndex.get(i);
                        VODMovie movie = this.movies.get(movieIdx);
                        String key = movie.getTitle();
                        String translation = (String) map.getOrDefault(key, null);
                        if (TextUtils.isEmpty(translation)) {
                            continue;
                        }

                        movie.setTitle(translation);
                    }
                }
            }

            try {
                // One transactional insert is tried first. If it throws, each movie is inserted
                // separately and single failures are ignored, so one bad row does not stop the
                // rest.
                cache.dataDb.daoSession.getVODMovieDao().insertInTx(this.movies);
            } catch (Exception e) {
                e.printStackTrace();
                // fall back to inserting the movies one by one
                int size = this.movies.size();
                for (i = 0; i < size; ++i) {
                    VODMovie movie = this.movies.get(i);
                    MLog.d("a", "insertVodMovies " + movie);
                    try {
                        cache.dataDb.daoSession.getVODMovieDao().insert(movie);
                    } catch (Exception e1) {
                    }
                }
            }
            cache.detachVodMovies();
            cache.detachVodMovies();
        }
    }
}
