/*
 * Caches VOD catalogue data and the viewer's history and favourites in two greenDAO databases,
 * reached through a lazily created shared instance. Movie and search lists are saved in bulk in
 * one transaction and read back page by page with LIMIT/OFFSET queries. Locally kept movies carry
 * history and favourite flags, and removing one flag deletes the row only when the other flag is
 * not set. Kind rows hold paging counters that are copied onto the stored row. After writes, the
 * DAO sessions' entity caches are detached so later queries reload rows from the database instead
 * of returning cached objects.
 */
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

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import app.db.GreenDaoDatabase;

public final class MovieCacheManager {
    /**
     * Holds the movie lists, search lists, local movies, kinds and VOD movies used in this class.
     */
    public GreenDaoDatabase dataDb;
    /**
     * Used here only to detach its VOD movie URL entity cache.
     */
    public GreenDaoDatabase otherDb;
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed manager.
     */
    public static volatile MovieCacheManager instance;

    public MovieCacheManager() {
        this.dataDb = new GreenDaoDatabase("data.db");
        this.otherDb = new GreenDaoDatabase("oth.db");
    }

    /**
     * Creates the shared manager on first use. The second null check inside the lock stops two
     * threads that both saw null from each building one.
     */
    public static MovieCacheManager getInstance() {
        if (instance == null) {
            synchronized (MovieCacheManager.class) {
                if (instance == null) {
                    instance = new MovieCacheManager();
                }
            }
        }
        return instance;
    }

    // save vod_list

    public final void clearMovieLists() {
        // Empties both list tables, so later saves start from no rows. insertOrReplace alone would
        // keep rows whose keys are not in the new data.
        dataDb.daoSession.getMovie_listDao().deleteAll();

        dataDb.daoSession.getSearch_listDao().deleteAll();
    }

    public final void saveMovieLists(final List<Movie_list> vodMovies) {
        // The result is discarded; the first element is only read when the list is not empty.
        if (!vodMovies.isEmpty()) {
            Objects.toString(vodMovies.get(0));
        }
        // insertOrReplaceInTx writes the whole list in one transaction and replaces rows that have
        // the same key. detachAll then drops cached entities, so queries return the stored rows.
        dataDb.daoSession.getMovie_listDao().insertOrReplaceInTx(vodMovies);
        dataDb.daoSession.getMovie_listDao().detachAll();
    }

    public final void saveSearchLists(final List<Search_list> vodMovies) {
        // Same bulk save and detach as saveMovieLists, for the search table.
        dataDb.daoSession.getSearch_listDao().insertOrReplaceInTx(vodMovies);
        dataDb.daoSession.getSearch_listDao().detachAll();
    }

    public final List<Movie_list> queryMovieListByKind(int typeId, String typeName, int pageIndex, Context context) {
        // Twelve movies per page within a kind, and eight for the home page row when typeId is -1.
        int movieNumInPage = 12;
        if (typeId == -1) {
            // home page
            movieNumInPage = 8;
        }

        // pageIndex counts from 1 here. Page 3 with 12 per page gives offset 24, which returns
        // rows 25 to 36.
        pageIndex = pageIndex - 1;
        // This outer branch only changes the final fallback. For 'all' or 'last' that fallback
        // filters by Type_id_1 alone; otherwise it also requires Vod_class to contain typeName.
        // The four tag branches are the same on both sides.
        if (typeName.equals(context.getString(R.string.all)) || typeName.equals(context.getString(R.string.last))) {

            // typeId is compared as text with the tag resources. A match filters by a substring of
            // Vod_lang or Vod_class taken from another resource, and Type_id_1 is not used at all.
            if (String.valueOf(typeId).equals(context.getString(R.string.home_kind_tag_yy))) {
                QueryBuilder queryBuilder = dataDb.daoSession.getMovie_listDao().queryBuilder();
                queryBuilder.where(Movie_listDao.Properties.Vod_lang.like("%" + context.getString(R.string.home_kind_tag_yy_vod_lang) + "%"), new WhereCondition[0]);
                queryBuilder.offset(movieNumInPage * pageIndex);
                queryBuilder.limit(movieNumInPage);
                return queryBuilder.list();
            } else if (String.valueOf(typeId).equals(context.getString(R.string.home_kind_tag_netflix))) {
                QueryBuilder queryBuilder = dataDb.daoSession.getMovie_listDao().queryBuilder();
                queryBuilder.where(Movie_listDao.Properties.Vod_class.like("%" + context.getString(R.string.home_kind_tag_netflix_vod_class) + "%"), new WhereCondition[0]);
                queryBuilder.offset(movieNumInPage * pageIndex);
                queryBuilder.limit(movieNumInPage);
                return queryBuilder.list();
            } else if (String.valueOf(typeId).equals(context.getString(R.string.home_kind_tag_dsn))) {
                QueryBuilder queryBuilder = dataDb.daoSession.getMovie_listDao().queryBuilder();
                queryBuilder.where(Movie_listDao.Properties.Vod_class.like("%" + context.getString(R.string.home_kind_tag_dsn_vod_class) + "%"), new WhereCondition[0]);
                queryBuilder.offset(movieNumInPage * pageIndex);
                queryBuilder.limit(movieNumInPage);
                return queryBuilder.list();
            } else if (String.valueOf(typeId).equals(context.getString(R.string.home_kind_tag_bdx))) {
                QueryBuilder queryBuilder = dataDb.daoSession.getMovie_listDao().queryBuilder();
                queryBuilder.where(Movie_listDao.Properties.Vod_class.like("%" + context.getString(R.string.home_kind_tag_bdx_vod_class) + "%"), new WhereCondition[0]);
                queryBuilder.offset(movieNumInPage * pageIndex);
                queryBuilder.limit(movieNumInPage);
                return queryBuilder.list();
            } else {
                QueryBuilder queryBuilder = dataDb.daoSession.getMovie_listDao().queryBuilder();
                // The empty condition array means Type_id_1 = typeId is the only filter.
                queryBuilder.where(Movie_listDao.Properties.Type_id_1.eq(typeId), new WhereCondition[0]);
                queryBuilder.offset(movieNumInPage * pageIndex);
                queryBuilder.limit(movieNumInPage);
                return queryBuilder.list();
            }
        } else {

            if (String.valueOf(typeId).equals(context.getString(R.string.home_kind_tag_yy))) {
                QueryBuilder queryBuilder = dataDb.daoSession.getMovie_listDao().queryBuilder();
                queryBuilder.where(Movie_listDao.Properties.Vod_lang.like("%" + context.getString(R.string.home_kind_tag_yy_vod_lang) + "%"), new WhereCondition[0]);
                queryBuilder.offset(movieNumInPage * pageIndex);
                queryBuilder.limit(movieNumInPage);
                return queryBuilder.list();
            } else if (String.valueOf(typeId).equals(context.getString(R.string.home_kind_tag_netflix))) {
                QueryBuilder queryBuilder = dataDb.daoSession.getMovie_listDao().queryBuilder();
                queryBuilder.where(Movie_listDao.Properties.Vod_class.like("%" + context.getString(R.string.home_kind_tag_netflix_vod_class) + "%"), new WhereCondition[0]);
                queryBuilder.offset(movieNumInPage * pageIndex);
                queryBuilder.limit(movieNumInPage);
                return queryBuilder.list();
            } else if (String.valueOf(typeId).equals(context.getString(R.string.home_kind_tag_dsn))) {
                QueryBuilder queryBuilder = dataDb.daoSession.getMovie_listDao().queryBuilder();
                queryBuilder.where(Movie_listDao.Properties.Vod_class.like("%" + context.getString(R.string.home_kind_tag_dsn_vod_class) + "%"), new WhereCondition[0]);
                queryBuilder.offset(movieNumInPage * pageIndex);
                queryBuilder.limit(movieNumInPage);
                return queryBuilder.list();
            } else if (String.valueOf(typeId).equals(context.getString(R.string.home_kind_tag_bdx))) {
                QueryBuilder queryBuilder = dataDb.daoSession.getMovie_listDao().queryBuilder();
                queryBuilder.where(Movie_listDao.Properties.Vod_class.like("%" + context.getString(R.string.home_kind_tag_bdx_vod_class) + "%"), new WhereCondition[0]);
                queryBuilder.offset(movieNumInPage * pageIndex);
                queryBuilder.limit(movieNumInPage);
                return queryBuilder.list();
            } else {
                QueryBuilder queryBuilder = dataDb.daoSession.getMovie_listDao().queryBuilder();
                // The array adds a condition joined to the first with AND. For example, typeId 5
                // with typeName 'Action' keeps rows where Type_id_1 = 5 and Vod_class contains
                // Action.
                queryBuilder.where(Movie_listDao.Properties.Type_id_1.eq(typeId), new WhereCondition[]{Movie_listDao.Properties.Vod_class.like("%" + typeName + "%")});
                queryBuilder.offset(movieNumInPage * pageIndex);
                queryBuilder.limit(movieNumInPage);
                return queryBuilder.list();
            }

        }
    }

    public final List<Search_list> querySearchList(int typeId, int pageIndex) {

        // Ten results per page, or eight for the home page. pageIndex counts from 1, as in
        // queryMovieListByKind.
        int movieNumInPage = 10;
        if (typeId == -1) {
            // home page
            movieNumInPage = 8;
        }

        pageIndex = pageIndex - 1;
        // The query has no where or order clause, so it pages over the whole search table.
        QueryBuilder<Search_list> queryBuilder = dataDb.daoSession.getSearch_listDao().queryBuilder();
        queryBuilder.offset(movieNumInPage * pageIndex);
        queryBuilder.limit(movieNumInPage);
        return queryBuilder.list();
    }

    // save LocalMovie

    public final void saveLocalMovie(LocalMovie movie) {
        // insertTs orders the history and favourite pages newest first, so saving a movie again
        // moves it to the top.
        movie.setInsertTs(System.currentTimeMillis());

        dataDb.daoSession.getLocalMovieDao().insertOrReplace(movie);
    }

    public final void insertOrReplaceLocalMovie(LocalMovie current) {
        // Does the same as saveLocalMovie: stamps the time, then inserts or replaces by key.
        current.setInsertTs(System.currentTimeMillis());

        dataDb.daoSession.getLocalMovieDao().insertOrReplace(current);
    }

    public final void removeHistory(final LocalMovie removeData) {
        // Looks up the stored row by vod_id, so the flags checked below are the stored ones and
        // not those carried by removeData.
        final LocalMovie localMovie = this.findLocalMovie(removeData.getVod_id());
        if (localMovie != null) {
            // A movie still marked as a favourite keeps its row with only the history flag
            // cleared. Otherwise the row is deleted.
            if (localMovie.getIsFav()) {
                localMovie.setIsHis(false);
                dataDb.daoSession.getLocalMovieDao().update(localMovie);
            } else {
                dataDb.daoSession.getLocalMovieDao().delete(localMovie);

                deleteLocalMovie(removeData);
            }

            // Detaching drops cached VOD movie and URL entities, so later reads see the change.
            dataDb.daoSession.getVODMovieDao().detachAll();
            detachVodMovieUrls();
        }
    }

    public final void removeFavorite(final LocalMovie removeData) {
        final LocalMovie localMovie = this.findLocalMovie(removeData.getVod_id());
        if (localMovie != null) {
            // Mirrors removeHistory: a movie still in history keeps its row with only the
            // favourite flag cleared.
            if (localMovie.isHis()) {
                localMovie.setIsFav(false);
                dataDb.daoSession.getLocalMovieDao().update(localMovie);
            } else {
                dataDb.daoSession.getLocalMovieDao().delete(localMovie);

                deleteLocalMovie(localMovie);
            }

            dataDb.daoSession.getVODMovieDao().detachAll();
            detachVodMovieUrls();
        }
    }

    public final void removeAllHistory() {
        List<LocalMovie> list;

        QueryBuilder queryBuilder = dataDb.daoSession.getLocalMovieDao().queryBuilder();
        // Loads every history row first, then removes each one through removeHistory, which keeps
        // rows that are still favourites.
        queryBuilder.where(LocalMovieDao.Properties.IsHis.eq(true), new WhereCondition[0]);
        list = queryBuilder.list();

        // When no row is in history, nothing is changed, and the detach is skipped as well.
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

        QueryBuilder queryBuilder = dataDb.daoSession.getLocalMovieDao().queryBuilder();
        // Loads every favourite row, then removes each one through removeFavorite, which keeps
        // rows that are still in history.
        queryBuilder.where(LocalMovieDao.Properties.IsFav.eq(true), new WhereCondition[0]);
        list = queryBuilder.list();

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
        // Deletes by the entity's key, then detaches the URL entity cache.
        dataDb.daoSession.getLocalMovieDao().delete(removeData);

        detachVodMovieUrls();
    }

    public final int countHistory() {
        QueryBuilder queryBuilder = dataDb.daoSession.getLocalMovieDao().queryBuilder();
        // Counts only rows flagged as history, the same set that queryHistoryPage pages over.
        queryBuilder.where(LocalMovieDao.Properties.IsHis.eq(true), new WhereCondition[0]);
        return (int) queryBuilder.count();
    }

    public final List<LocalMovie> queryHistoryPage(int pageIndex) {
        QueryBuilder queryBuilder = dataDb.daoSession.getLocalMovieDao().queryBuilder();
        queryBuilder.where(LocalMovieDao.Properties.IsHis.eq(true), new WhereCondition[0]);

        // Unlike the list queries, pageIndex counts from 0 here. Page 2 gives offset 20 and
        // returns rows 21 to 30, newest insertTs first.
        queryBuilder.orderDesc(LocalMovieDao.Properties.InsertTs);
        queryBuilder.offset(10 * pageIndex);
        queryBuilder.limit(10);
        return queryBuilder.list();
    }

    public final int countFavorites() {
        final QueryBuilder queryBuilder = dataDb.daoSession.getLocalMovieDao().queryBuilder();
        queryBuilder.where(LocalMovieDao.Properties.IsFav.eq(true), new WhereCondition[0]);
        return (int)queryBuilder.count();
    }

    public final List<LocalMovie> queryFavoritesPage(int pageIndex) {
        QueryBuilder queryBuilder = dataDb.daoSession.getLocalMovieDao().queryBuilder();
        queryBuilder.where(LocalMovieDao.Properties.IsFav.eq(true), new WhereCondition[0]);

        // Same paging as queryHistoryPage: ten per page, counted from 0, newest first.
        queryBuilder.orderDesc(LocalMovieDao.Properties.InsertTs);
        queryBuilder.offset(10 * pageIndex);
        queryBuilder.limit(10);
        return queryBuilder.list();
    }

    public final LocalMovie findLocalMovie(long vodId) {
        QueryBuilder queryBuilder = dataDb.daoSession.getLocalMovieDao().queryBuilder();
        // unique() returns null when no row has this vod_id and throws when more than one row has
        // it.
        queryBuilder.where(LocalMovieDao.Properties.Vod_id.eq(vodId), new WhereCondition[0]);

        return (LocalMovie) queryBuilder.unique();
    }

    // save vod_kind

    public final VODKind findVodKind(int pid, int id) {
        QueryBuilder queryBuilder = dataDb.daoSession.getVODKindDao().queryBuilder();
        // The array adds Kid = id, joined with AND to Pid = pid. When several rows match, the
        // first returned is used; when none match, the method returns null.
        queryBuilder.where(VODKindDao.Properties.Pid.eq(pid), new WhereCondition[]{VODKindDao.Properties.Kid.eq(id)});
        List<VODKind> kinds = queryBuilder.list();
        if (kinds != null && !kinds.isEmpty()) {
            return kinds.get(0);
        }

        return null;
    }

    public final void updateVodKind(VODKind vodKind) {

        try {
            // When the kind is not stored, findVodKind returns null and the first setter throws
            // into the catch, so nothing is written.
            VODKind localKind = findVodKind(vodKind.getPid(), vodKind.getKid());

            // Copies the values onto the row read from the database, so update() targets that
            // row's stored key whatever key vodKind carries.
            localKind.setUiPageIndex(vodKind.getUiPageIndex());
            localKind.setCachePageIndex(vodKind.getCachePageIndex());
            localKind.setTotalMovieNum(vodKind.getTotalMovieNum());
            localKind.setUiPageTotalNum(vodKind.getUiPageTotalNum());
            localKind.setCachePageTotalNum(vodKind.getCachePageTotalNum());
            localKind.setName(vodKind.getName());

            dataDb.daoSession.getVODKindDao().update(localKind);

            // Detaching makes the next findVodKind read the updated row from the database.
            detachVodKinds();
        } catch (Exception e) {
            // ignored, e.g. when the kind is not stored yet
        }
    }

    // save vod_movie

    public final void detachVodMovieUrls() {
        // The only method here that uses otherDb.
        otherDb.daoSession.getVODMovieUrlDao().detachAll();
    }

    public final void detachVodKinds() {
        dataDb.daoSession.getVODKindDao().detachAll();
    }

    public final void detachVodMovies() {
        dataDb.daoSession.getVODMovieDao().detachAll();
    }

    public final List<VODMovie> queryVodMovies(int pid, int dataIndex, int pageIndex) {
        int movieNumInPage = 12;
        // The pid check comes first, so pid 2147483646 gets 14 per page even when dataIndex is -1.
        if (pid == 2147483646) {
            // reserved pid uses a larger page
            movieNumInPage = 14;
        } else if (dataIndex == -1){
            // home page
            movieNumInPage = 8;
        }

        // pageIndex counts from 0 here. For pid 3, dataIndex 4 and page 2, the offset is 24 and
        // the query returns up to 12 movies with that pid and kid.
        QueryBuilder queryBuilder = dataDb.daoSession.getVODMovieDao().queryBuilder();
        queryBuilder.where(VODMovieDao.Properties.Pid.eq(pid), new WhereCondition[]{VODMovieDao.Properties.Kid.eq(dataIndex)});
        queryBuilder.offset(movieNumInPage * pageIndex);
        queryBuilder.limit(movieNumInPage);
        return queryBuilder.list();
    }

}
