package app.cache;

import android.content.Context;

import com.android.skytv.R;
import com.vellanex.data.db.LocalMovieDao;
import com.vellanex.data.db.Movie_listDao;
import com.vellanex.data.db.VODKindDao;
import com.vellanex.data.db.VODMovieDao;
import com.models.vod.datas.LocalMovie;
import com.models.vod.datas.Movie_list;
import com.models.vod.datas.Search_list;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;

import java.util.List;
import java.util.Objects;

import na.h_2;
import na.j_2;

import q7.l_2;

/**
 * Process-wide cache over two stores: lists, local movies and kinds in data.db; movie URLs and a
 * second VODMovie table in oth.db.
 */
public final class MovieCacheManager {
    public l_2 dataDb;
    public l_2 otherDb;
    public static MovieCacheManager instance;

    public MovieCacheManager() {
        this.dataDb = new l_2("data.db");
        this.otherDb = new l_2("oth.db");
    }

    public static MovieCacheManager getInstance() {
        if (instance == null) {
            synchronized (MovieCacheManager.class) {
                // Checked again under the lock so two threads that both saw null create only one
                // instance.
                if (instance == null) {
                    instance = new MovieCacheManager();
                }
            }
        }
        return instance;
    }

    // save vod_list

    public final void clearMovieLists() {
        dataDb.c.getMovie_listDao().deleteAll();

        dataDb.c.getSearch_listDao().deleteAll();
    }

    public final void saveMovieLists(final List<Movie_list> vodMovies) {
        // The result is discarded, but an empty list throws IndexOutOfBoundsException here, before
        // anything is inserted.
        Objects.toString(vodMovies.get(0));
        dataDb.c.getMovie_listDao().insertOrReplaceInTx(vodMovies);
        // Clearing cached entities makes later queries read the rows just written instead of stale
        // copies.
        dataDb.c.getMovie_listDao().detachAll();
    }

    public final void saveSearchLists(final List<Search_list> vodMovies) {
        dataDb.c.getSearch_listDao().insertOrReplaceInTx(vodMovies);
        dataDb.c.getSearch_listDao().detachAll();
    }

    /**
     * pageIndex is 1-based here: page 1 gives 0 and page 3 gives 24 with 12 per page, or 16 with 8
     * on the home page (typeId -1). typeName must not be null.
     */
    public final List<Movie_list> queryMovieListByKind(int typeId, String typeName, int pageIndex, Context context) {
        int movieNumInPage = 12;
        if (typeId == -1) {
            // home page
            movieNumInPage = 8;
        }

        pageIndex = pageIndex - 1;
        // The names are compared with the current locale's strings, so typeName has to come from
        // the same resources.
        if (typeName.equals(context.getString(R.string.all)) || typeName.equals(context.getString(R.string.last))) {

            // The four tags are matched by typeId as text; these branches are the same in both
            // halves.
            if (String.valueOf(typeId).equals(context.getString(R.string.home_kind_tag_yy))) {
                h_2 queryBuilder = dataDb.c.getMovie_listDao().queryBuilder();
                queryBuilder.a.a(Movie_listDao.Properties.Vod_lang.b("%" + context.getString(R.string.home_kind_tag_yy_vod_lang) + "%"), new j_2[0]);
                queryBuilder.f(movieNumInPage * pageIndex);
                queryBuilder.d(movieNumInPage);
                return queryBuilder.e();
            } else if (String.valueOf(typeId).equals(context.getString(R.string.home_kind_tag_netflix))) {
                h_2 queryBuilder = dataDb.c.getMovie_listDao().queryBuilder();
                queryBuilder.a.a(Movie_listDao.Properties.Vod_class.b("%" + context.getString(R.string.home_kind_tag_netflix_vod_class) + "%"), new j_2[0]);
                queryBuilder.f(movieNumInPage * pageIndex);
                queryBuilder.d(movieNumInPage);
                return queryBuilder.e();
            } else if (String.valueOf(typeId).equals(context.getString(R.string.home_kind_tag_dsn))) {
                h_2 queryBuilder = dataDb.c.getMovie_listDao().queryBuilder();
                queryBuilder.a.a(Movie_listDao.Properties.Vod_class.b("%" + context.getString(R.string.home_kind_tag_dsn_vod_class) + "%"), new j_2[0]);
                queryBuilder.f(movieNumInPage * pageIndex);
                queryBuilder.d(movieNumInPage);
                return queryBuilder.e();
            } else if (String.valueOf(typeId).equals(context.getString(R.string.home_kind_tag_bdx))) {
                h_2 queryBuilder = dataDb.c.getMovie_listDao().queryBuilder();
                queryBuilder.a.a(Movie_listDao.Properties.Vod_class.b("%" + context.getString(R.string.home_kind_tag_bdx_vod_class) + "%"), new j_2[0]);
                queryBuilder.f(movieNumInPage * pageIndex);
                queryBuilder.d(movieNumInPage);
                return queryBuilder.e();
            } else {
                h_2 queryBuilder = dataDb.c.getMovie_listDao().queryBuilder();
                queryBuilder.a.a(Movie_listDao.Properties.Type_id_1.a(typeId), new j_2[0]);
                queryBuilder.f(movieNumInPage * pageIndex);
                queryBuilder.d(movieNumInPage);
                return queryBuilder.e();
            }
        } else {

            if (String.valueOf(typeId).equals(context.getString(R.string.home_kind_tag_yy))) {
                h_2 queryBuilder = dataDb.c.getMovie_listDao().queryBuilder();
                queryBuilder.a.a(Movie_listDao.Properties.Vod_lang.b("%" + context.getString(R.string.home_kind_tag_yy_vod_lang) + "%"), new j_2[0]);
                queryBuilder.f(movieNumInPage * pageIndex);
                queryBuilder.d(movieNumInPage);
                return queryBuilder.e();
            } else if (String.valueOf(typeId).equals(context.getString(R.string.home_kind_tag_netflix))) {
                h_2 queryBuilder = dataDb.c.getMovie_listDao().queryBuilder();
                queryBuilder.a.a(Movie_listDao.Properties.Vod_class.b("%" + context.getString(R.string.home_kind_tag_netflix_vod_class) + "%"), new j_2[0]);
                queryBuilder.f(movieNumInPage * pageIndex);
                queryBuilder.d(movieNumInPage);
                return queryBuilder.e();
            } else if (String.valueOf(typeId).equals(context.getString(R.string.home_kind_tag_dsn))) {
                h_2 queryBuilder = dataDb.c.getMovie_listDao().queryBuilder();
                queryBuilder.a.a(Movie_listDao.Properties.Vod_class.b("%" + context.getString(R.string.home_kind_tag_dsn_vod_class) + "%"), new j_2[0]);
                queryBuilder.f(movieNumInPage * pageIndex);
                queryBuilder.d(movieNumInPage);
                return queryBuilder.e();
            } else if (String.valueOf(typeId).equals(context.getString(R.string.home_kind_tag_bdx))) {
                h_2 queryBuilder = dataDb.c.getMovie_listDao().queryBuilder();
                queryBuilder.a.a(Movie_listDao.Properties.Vod_class.b("%" + context.getString(R.string.home_kind_tag_bdx_vod_class) + "%"), new j_2[0]);
                queryBuilder.f(movieNumInPage * pageIndex);
                queryBuilder.d(movieNumInPage);
                return queryBuilder.e();
            } else {
                // Only here do the two halves differ: for a named kind, Vod_class must also
                // contain typeName besides Type_id_1 matching.
                h_2 queryBuilder = dataDb.c.getMovie_listDao().queryBuilder();
                queryBuilder.a.a(Movie_listDao.Properties.Type_id_1.a(typeId), new j_2[]{Movie_listDao.Properties.Vod_class.b("%" + typeName + "%")});
                queryBuilder.f(movieNumInPage * pageIndex);
                queryBuilder.d(movieNumInPage);
                return queryBuilder.e();
            }

        }
    }

    /**
     * typeId only sets the page size (8 on the home page, else 10); all search rows are paged
     * alike. pageIndex is 1-based.
     */
    public final List<Search_list> querySearchList(int typeId, int pageIndex) {

        int movieNumInPage = 10;
        if (typeId == -1) {
            // home page
            movieNumInPage = 8;
        }

        pageIndex = pageIndex - 1;
        h_2<Search_list> queryBuilder = dataDb.c.getSearch_listDao().queryBuilder();
        queryBuilder.f(movieNumInPage * pageIndex);
        queryBuilder.d(movieNumInPage);
        return queryBuilder.e();
    }

    // save LocalMovie

    public final void saveLocalMovie(LocalMovie movie) {
        // Refreshing InsertTs moves the entry within the history and favorites pages, which pass
        // InsertTs with " DESC".
        movie.setInsertTs(System.currentTimeMillis());

        dataDb.c.getLocalMovieDao().insertOrReplace(movie);
    }

    public final void insertOrReplaceLocalMovie(LocalMovie current) {
        current.setInsertTs(System.currentTimeMillis());

        dataDb.c.getLocalMovieDao().insertOrReplace(current);
    }

    /**
     * One row carries both flags. A movie still marked favorite only loses its history flag;
     * otherwise the row goes. The stored row is looked up by vod id, and nothing happens when none
     * exists.
     */
    public final void removeHistory(final LocalMovie removeData) {
        final LocalMovie localMovie = this.findLocalMovie(removeData.getVod_id());
        if (localMovie != null) {
            if (localMovie.getIsFav()) {
                localMovie.setIsHis(false);
                dataDb.c.getLocalMovieDao().update(localMovie);
            } else {
                dataDb.c.getLocalMovieDao().delete(localMovie);

                deleteLocalMovie(removeData);
            }

            otherDb.c.getVODMovieDao().detachAll();
            detachVodMovieUrls();
        }
    }

    /**
     * Mirror of removeHistory: a movie still in history only loses its favorite flag.
     */
    public final void removeFavorite(final LocalMovie removeData) {
        final LocalMovie localMovie = this.findLocalMovie(removeData.getVod_id());
        if (localMovie != null) {
            if (localMovie.isHis()) {
                localMovie.setIsFav(false);
                dataDb.c.getLocalMovieDao().update(localMovie);
            } else {
                dataDb.c.getLocalMovieDao().delete(localMovie);

                deleteLocalMovie(localMovie);
            }

            otherDb.c.getVODMovieDao().detachAll();
            detachVodMovieUrls();
        }
    }

    public final void removeAllHistory() {
        List<LocalMovie> list;

        h_2 queryBuilder = dataDb.c.getLocalMovieDao().queryBuilder();
        queryBuilder.a.a(LocalMovieDao.Properties.IsHis.a(true), new j_2[0]);
        list = queryBuilder.e();

        // An empty result leaves everything unchanged, including the detach at the end.
        if (null != list && list.size() > 0) {

            for (LocalMovie cur : list) {
                removeHistory(cur);

                if (!cur.getIsFav()) {
                    deleteLocalMovie(cur);
                }
            }

            detachVodMovieUrls();
        }
    }

    public final void removeAllFavorites() {
        List<LocalMovie> list;

        h_2 queryBuilder = dataDb.c.getLocalMovieDao().queryBuilder();
        queryBuilder.a.a(LocalMovieDao.Properties.IsFav.a(true), new j_2[0]);
        list = queryBuilder.e();

        if (null != list && list.size() > 0) {

            for (LocalMovie cur : list) {
                removeFavorite(cur);

                if (!cur.isHis()) {
                    deleteLocalMovie(cur);
                }
            }

            detachVodMovieUrls();
        }
    }

    public final void deleteLocalMovie(final LocalMovie removeData) {
        dataDb.c.getLocalMovieDao().delete(removeData);

        detachVodMovieUrls();
    }

    public final int countHistory() {
        h_2 queryBuilder = dataDb.c.getLocalMovieDao().queryBuilder();
        queryBuilder.a.a(LocalMovieDao.Properties.IsHis.a(true), new j_2[0]);
        // The count is narrowed from long to int.
        return (int) queryBuilder.c();
    }

    /**
     * Unlike queryMovieListByKind, pageIndex is 0-based here: page 2 gives 20 with 10 per page.
     */
    public final List<LocalMovie> queryHistoryPage(int pageIndex) {
        h_2 queryBuilder = dataDb.c.getLocalMovieDao().queryBuilder();
        queryBuilder.a.a(LocalMovieDao.Properties.IsHis.a(true), new j_2[0]);

        queryBuilder.g(" DESC", LocalMovieDao.Properties.InsertTs);
        queryBuilder.f(10 * pageIndex);
        queryBuilder.d(10);
        return queryBuilder.e();
    }

    public final int countFavorites() {
        final h_2 queryBuilder = dataDb.c.getLocalMovieDao().queryBuilder();
        queryBuilder.a.a(LocalMovieDao.Properties.IsFav.a(true), new j_2[0]);
        return (int)queryBuilder.c();
    }

    public final List<LocalMovie> queryFavoritesPage(int pageIndex) {
        h_2 queryBuilder = dataDb.c.getLocalMovieDao().queryBuilder();
        queryBuilder.a.a(LocalMovieDao.Properties.IsFav.a(true), new j_2[0]);

        queryBuilder.g(" DESC", LocalMovieDao.Properties.InsertTs);
        queryBuilder.f(10 * pageIndex);
        queryBuilder.d(10);
        return queryBuilder.e();
    }

    public final LocalMovie findLocalMovie(long vodId) {
        h_2 queryBuilder = dataDb.c.getLocalMovieDao().queryBuilder();
        queryBuilder.a.a(LocalMovieDao.Properties.Vod_id.a(vodId), new j_2[0]);

        return (LocalMovie) queryBuilder.h();
    }

    // save vod_kind

    public final VODKind findVodKind(int pid, int id) {
        h_2 queryBuilder = dataDb.c.getVODKindDao().queryBuilder();
        queryBuilder.a.a(VODKindDao.Properties.Pid.a(pid), new j_2[]{VODKindDao.Properties.Kid.a(id)});
        List<VODKind> kinds = queryBuilder.e();
        // Returns the first row matching both pid and kid, or null when there is none.
        if (kinds != null && !kinds.isEmpty()) {
            return kinds.get(0);
        }

        return null;
    }

    /**
     * Only updates a stored kind, and copies just these six fields. When none is stored, localKind
     * is null and the NullPointerException is swallowed, so nothing is inserted; any other failure
     * is swallowed too.
     */
    public final void updateVodKind(VODKind vodKind) {

        try {
            VODKind localKind = findVodKind(vodKind.getPid(), vodKind.getKid());

            localKind.setUiPageIndex(vodKind.getUiPageIndex());
            localKind.setCachePageIndex(vodKind.getCachePageIndex());
            localKind.setTotalMovieNum(vodKind.getTotalMovieNum());
            localKind.setUiPageTotalNum(vodKind.getUiPageTotalNum());
            localKind.setCachePageTotalNum(vodKind.getCachePageTotalNum());
            localKind.setName(vodKind.getName());

            dataDb.c.getVODKindDao().update(localKind);

            detachVodKinds();
        } catch (Exception e) {
            // ignored, e.g. when the kind is not stored yet
        }
    }

    // save vod_movie

    public final void detachVodMovieUrls() {
        otherDb.c.getVODMovieUrlDao().detachAll();
    }

    public final void detachVodKinds() {
        dataDb.c.getVODKindDao().detachAll();
    }

    /**
     * Only the data.db table; the oth.db VODMovie table is detached separately in removeHistory
     * and removeFavorite.
     */
    public final void detachVodMovies() {
        dataDb.c.getVODMovieDao().detachAll();
    }

    /**
     * pageIndex is 0-based: page 2 gives 24 with 12 per page. The pid 2147483646 check comes
     * first, so that pid gets 14 per page even when dataIndex is -1.
     */
    public final List<VODMovie> queryVodMovies(int pid, int dataIndex, int pageIndex) {
        int movieNumInPage = 12;
        if (pid == 2147483646) {
            // reserved pid uses a larger page
            movieNumInPage = 14;
        } else if (dataIndex == -1){
            // home page
            movieNumInPage = 8;
        }

        h_2 queryBuilder = dataDb.c.getVODMovieDao().queryBuilder();
        queryBuilder.a.a(VODMovieDao.Properties.Pid.a(pid), new j_2[]{VODMovieDao.Properties.Kid.a(dataIndex)});
        queryBuilder.f(movieNumInPage * pageIndex);
        queryBuilder.d(movieNumInPage);
        return queryBuilder.e();
    }

}
