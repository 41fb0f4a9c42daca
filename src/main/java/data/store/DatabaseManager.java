/*
 * Keeps one shared access point to two greenDAO-backed stores and runs the app's VOD queries
 * against them. Kind, movie, local-movie, search-list, movie-list and label rows are all reached
 * through dataDb, and only the movie-URL DAO is reached through otherDb. Page queries turn a page
 * index into an offset and limit. VOD and local-movie pages count from zero, while search and
 * movie-list pages count from one. Local movies carry favorite and history flags, and a row is
 * removed once neither flag remains. After writes, the affected DAOs are detached so later reads
 * come from the tables rather than from cached entities.
 */
package data.store;

import android.content.Context;
import android.text.TextUtils;

import com.android.skytv.R;
import com.vellanex.data.db.LocalMovieDao;
import com.vellanex.data.db.Movie_listDao;
import com.vellanex.data.db.Primary_labelDao;
import com.vellanex.data.db.VODKindDao;
import com.vellanex.data.db.VODMovieDao;
import com.models.vod.datas.LocalMovie;
import com.models.vod.datas.Movie_list;
import com.models.vod.datas.Primary_label;
import com.models.vod.datas.Search_list;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import java.util.List;
import java.util.Objects;

import app.db.GreenDaoDatabase;

public final class DatabaseManager {

    /**
     * Set lazily by getInstance. It is volatile so a thread that skips the lock still sees a fully
     * built manager.
     */
    public static volatile DatabaseManager instance;

    public static DatabaseManager getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // building a manager.
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager();
                }
            }
        }
        return instance;
    }

    public GreenDaoDatabase dataDb;
    public GreenDaoDatabase otherDb;

    /**
     * Creates a new GreenDaoDatabase for each file name, so every manager built this way gets its
     * own pair of wrappers.
     */
    public DatabaseManager() {
        dataDb = new GreenDaoDatabase("data.db");
        otherDb = new GreenDaoDatabase("oth.db");
    }

    //---------------------vod

    public void detachVodKinds() {
        // detachAll empties the DAO's identity cache, so the next query builds fresh entities from
        // stored rows instead of returning ones held in memory.
        dataDb.daoSession.getVODKindDao().detachAll();
    }

    public void detachVodMovies() {
        dataDb.daoSession.getVODMovieDao().detachAll();
    }

    public void detachVodMovieUrls() {
        otherDb.daoSession.getVODMovieUrlDao().detachAll();
    }

    /**
     * Matches on both pid and kid and returns the first hit, or null when none match.
     */
    public VODKind findVodKind(int pid, int kid) {

        QueryBuilder<VODKind> queryBuilder = dataDb.daoSession.getVODKindDao().queryBuilder();
        queryBuilder.where(VODKindDao.Properties.Pid.eq(pid), new WhereCondition[]{VODKindDao.Properties.Kid.eq(kid)});

        List<VODKind> list = queryBuilder.list();
        if (list != null && !list.isEmpty()) {

            return list.get(0);
        }
        return null;
    }

    /**
     * Copies the paging counters and the name from the given kind onto the stored row with the
     * same pid and kid, then writes that row, so only these six fields change. If no row matches,
     * the null lookup throws inside the try, nothing is written and the caller gets no signal.
     */
    public void updateVodKind(VODKind vodKind) {

        try {

            VODKind originVodKind = findVodKind(vodKind.getPid(), vodKind.getKid());

            originVodKind.setUiPageIndex(vodKind.getUiPageIndex());
            originVodKind.setCachePageIndex(vodKind.getCachePageIndex());
            originVodKind.setTotalMovieNum(vodKind.getTotalMovieNum());
            originVodKind.setUiPageTotalNum(vodKind.getUiPageTotalNum());
            originVodKind.setCachePageTotalNum(vodKind.getCachePageTotalNum());
            originVodKind.setName(vodKind.getName());

            dataDb.daoSession.getVODKindDao().update(originVodKind);

            // Detaching afterwards makes the next findVodKind read the updated values from the
            // table.
            detachVodKinds();
        } catch (Exception e) {
        }
    }

    /**
     * page2queryIndexUI counts from zero. Page size is 8 when kid is -1 and 12 otherwise, and it
     * is 14 for pid 2147483646 whatever the kid. For example, kid 5 and page 2 give offset 24 and
     * at most 12 rows, items 25 to 36.
     */
    public List<VODMovie> queryVodMovies(int pid, int kid, int page2queryIndexUI) {

        int pageSize = kid == -1 ? 8 : 12;
        if (pid == 2147483646) {
            pageSize = 14;
        }

        QueryBuilder<VODMovie> queryBuilder = dataDb.daoSession.getVODMovieDao().queryBuilder();
        queryBuilder.where(VODMovieDao.Properties.Pid.eq(pid), new WhereCondition[]{VODMovieDao.Properties.Kid.eq(kid)});

        //limit = 1: 取1个item; offset = 1: 忽略前一项，从序号1开始取
        queryBuilder.offset(page2queryIndexUI * pageSize);
        queryBuilder.limit(pageSize);

        List<VODMovie> list = queryBuilder.list();

        return list;
    }

    /**
     * Drops the cached VoiceVodMovie entities after rows were deleted or inserted around the DAO's
     * own bookkeeping, so later queries read the table again.
     */
    public void notifyChanged() {
        dataDb.daoSession.getVoiceVodMovieDao().detachAll();
    }

    //---------------- local

    public void clearFavorites() {

        QueryBuilder<LocalMovie> queryBuilder = dataDb.daoSession.getLocalMovieDao().queryBuilder();
        queryBuilder.where(LocalMovieDao.Properties.IsFav.eq(Boolean.TRUE), new WhereCondition[0]);

        List<LocalMovie> list = queryBuilder.list();
        int size = list == null ? 0 : list.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {

                LocalMovie localMovie = list.get(i);

                removeFavorite(localMovie);

                if (!localMovie.isHis()) {
                    deleteLocalMovie(localMovie);
                }
            }

            detachVodMovieUrls();
        }
    }

    public void clearHistories() {

        QueryBuilder<LocalMovie> queryBuilder = dataDb.daoSession.getLocalMovieDao().queryBuilder();
        queryBuilder.where(LocalMovieDao.Properties.IsHis.eq(Boolean.TRUE), new WhereCondition[0]);

        List<LocalMovie> list = queryBuilder.list();
        int size = list == null ? 0 : list.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {

                LocalMovie localMovie = list.get(i);

                removeHistory(localMovie);

                if (!localMovie.getIsFav()) {
                    deleteLocalMovie(localMovie);
                }
            }

            detachVodMovieUrls();
        }
    }

    public void saveLocalMovie(LocalMovie localMovie) {

        // Stamping the current time here sets the order used by queryFavorites and queryHistories,
        // newest first.
        localMovie.setInsertTs(System.currentTimeMillis());

        // insertOrReplace overwrites a stored row with the same key, so saving a movie again gives
        // it a fresh timestamp and moves it to the front of those pages.
        dataDb.daoSession.getLocalMovieDao().insertOrReplace(localMovie);
    }

    /**
     * Same timestamp and insertOrReplace as saveLocalMovie.
     */
    public void replaceLocalMovie(LocalMovie localMovie) {

        localMovie.setInsertTs(System.currentTimeMillis());
        dataDb.daoSession.getLocalMovieDao().insertOrReplace(localMovie);
    }

    /**
     * Deletes by the entity's key, then detaches the URL cache held in otherDb.
     */
    public void deleteLocalMovie(LocalMovie localMovie) {

        dataDb.daoSession.getLocalMovieDao().delete(localMovie);

        detachVodMovieUrls();
    }

    /**
     * count() returns a long, and the cast keeps only the int range.
     */
    public int countFavorites() {

        QueryBuilder<LocalMovie> queryBuilder = dataDb.daoSession.getLocalMovieDao().queryBuilder();
        queryBuilder.where(LocalMovieDao.Properties.IsFav.eq(Boolean.TRUE), new WhereCondition[0]);

        return (int) queryBuilder.count();

    }

    /**
     * page2QueryIndexUI counts from zero with 10 rows a page, newest insertTs first. For example,
     * page 1 skips 10 rows and returns rows 11 to 20.
     */
    public List<LocalMovie> queryFavorites(int page2QueryIndexUI) {

        QueryBuilder<LocalMovie> queryBuilder = dataDb.daoSession.getLocalMovieDao().queryBuilder();
        queryBuilder.where(LocalMovieDao.Properties.IsFav.eq(Boolean.TRUE), new WhereCondition[0]);
        queryBuilder.orderDesc(LocalMovieDao.Properties.InsertTs);

        int pageSize = 10;

        //limit = 1: 取1个item; offset = 1: 忽略前一项，从序号1开始取
        queryBuilder.offset(page2QueryIndexUI * pageSize);
        queryBuilder.limit(pageSize);

        return queryBuilder.list();
    }

    public int countHistories() {

        QueryBuilder<LocalMovie> queryBuilder = dataDb.daoSession.getLocalMovieDao().queryBuilder();
        queryBuilder.where(LocalMovieDao.Properties.IsHis.eq(Boolean.TRUE), new WhereCondition[0]);

        return (int) queryBuilder.count();
    }

    /**
     * Same zero-based, 10-row, newest-first paging as queryFavorites, applied to rows flagged as
     * history.
     */
    public List<LocalMovie> queryHistories(int page2QueryIndexUI) {

        QueryBuilder<LocalMovie> queryBuilder = dataDb.daoSession.getLocalMovieDao().queryBuilder();
        queryBuilder.where(LocalMovieDao.Properties.IsHis.eq(Boolean.TRUE), new WhereCondition[0]);
        queryBuilder.orderDesc(LocalMovieDao.Properties.InsertTs);

        int pageSize = 10;

        //limit = 1: 取1个item; offset = 1: 忽略前一项，从序号1开始取
        queryBuilder.offset(page2QueryIndexUI * pageSize);
        queryBuilder.limit(pageSize);

        return queryBuilder.list();
    }

    /**
     * Looks the row up again by vod_id so the stored copy, not the caller's object, is changed. A
     * row that is also history keeps living with only the favorite flag cleared, otherwise the row
     * is removed. An unknown vod_id does nothing.
     */
    public void removeFavorite(LocalMovie localMovie) {

        LocalMovie originLocalMovie = findLocalMovie(localMovie.getVod_id());
        if (originLocalMovie != null) {

            if (originLocalMovie.isHis()) {
                originLocalMovie.setIsFav(false);
                dataDb.daoSession.getLocalMovieDao().update(originLocalMovie);
            } else {
                dataDb.daoSession.getLocalMovieDao().delete(originLocalMovie);
                deleteLocalMovie(originLocalMovie);
            }
            // Both the VOD movie and URL caches are detached so later reads see the change.
            dataDb.daoSession.getVODMovieDao().detachAll();

            detachVodMovieUrls();
        }
    }

    /**
     * Mirror of removeFavorite: a row still marked favorite keeps living with the history flag
     * cleared, and any other matching row is removed.
     */
    public void removeHistory(LocalMovie localMovie) {

        LocalMovie originLocalMovie = findLocalMovie(localMovie.getVod_id());
        if (originLocalMovie != null) {

            if (originLocalMovie.getIsFav()) {
                originLocalMovie.setIsHis(false);
                dataDb.daoSession.getLocalMovieDao().update(originLocalMovie);
            } else {
                dataDb.daoSession.getLocalMovieDao().delete(originLocalMovie);
                deleteLocalMovie(localMovie);
            }

            dataDb.daoSession.getVODMovieDao().detachAll();
            detachVodMovieUrls();
        }
    }

    /**
     * unique() gives null when no row has this vod_id and throws if more than one does.
     */
    public LocalMovie findLocalMovie(long vodId) {

        QueryBuilder<LocalMovie> queryBuilder = dataDb.daoSession.getLocalMovieDao().queryBuilder();
        queryBuilder.where(LocalMovieDao.Properties.Vod_id.eq(vodId), new WhereCondition[0]);

        return queryBuilder.unique();
    }

    //--------------------search_list

    public void saveSearchLists(List<Search_list> list) {

        // insertOrReplaceInTx writes the whole list in one transaction, replacing rows with
        // matching keys. The detach makes later page reads load them afresh.
        dataDb.daoSession.getSearch_listDao().insertOrReplaceInTx(list);

        dataDb.daoSession.getSearch_listDao().detachAll();
    }

    /**
     * pageIndex counts from one, unlike the VOD and local pages. Tab -1 uses 8 rows a page and any
     * other tab uses 10, so tab -1 and page 3 give offset 16. tab sets only the size, and no
     * filter or ordering is applied.
     */
    public List<Search_list> querySearchListPage(int tab, int pageIndex) {

        int pageSize = 10;
        if (tab == -1) {
            pageSize = 8;
        }

        QueryBuilder<Search_list> queryBuilder = dataDb.daoSession.getSearch_listDao().queryBuilder();
        queryBuilder.offset((pageIndex - 1) * pageSize);
        queryBuilder.limit(pageSize);

        return queryBuilder.list();
    }

    public void clearMovieAndSearchLists() {
        dataDb.daoSession.getMovie_listDao().deleteAll();
        dataDb.daoSession.getSearch_listDao().deleteAll();
    }

    //--------------------movie_list

    public void saveMovieLists(List<Movie_list> list) {

        // list must not be null, since isEmpty is called on it first.
        if (!list.isEmpty()) {
            Objects.toString(list.get(0));
        }

        // Writes all rows in one transaction, replacing by key, then detaches so reads reload.
        dataDb.daoSession.getMovie_listDao().insertOrReplaceInTx(list);

        dataDb.daoSession.getMovie_listDao().detachAll();
    }

    /**
     * Returns page pageIndex, counting from one, of 8 rows when tab is -1 and 12 otherwise. tab is
     * compared as text with tag strings from resources, and type must not be null. For example,
     * tab 3, any type and page 2 give offset 12 and limit 12.
     */
    public List<Movie_list> queryMovieListPage(int tab, String type, int pageIndex, Context context) {

        int pageSize = 12;
        if (tab == -1) {
            pageSize = 8;
        }

        // isDbKind may query Primary_label, so it runs once up front even when an earlier tag
        // branch wins.
        final boolean isDB = isDbKind(tab, context);
        final String str_db_vod_class = context.getString(R.string.home_kind_tag_db_vod_class);

        QueryBuilder<Movie_list> queryBuilder = null;

        // a specific type narrows the query by vod_class; "all" and "last" do not
        if (!type.equals(context.getString(R.string.all)) && !type.equals(context.getString(R.string.last))) {

            // The tag checks run in this order, so a tab equal to one of these tags never reaches
            // the Dolby or Type_id_1 branches. The yy, netflix and dsn filters ignore type.
            if (String.valueOf(tab).equals(context.getString(R.string.home_kind_tag_yy))) {

                queryBuilder = dataDb.daoSession.getMovie_listDao().queryBuilder();
                queryBuilder.where(Movie_listDao.Properties.Vod_lang.like("%" + context.getString(R.string.home_kind_tag_yy_vod_lang) + "%"), new WhereCondition[0]);

                queryBuilder.offset(pageSize * (pageIndex - 1));
                queryBuilder.limit(pageSize);

                return queryBuilder.list();

            } else if (String.valueOf(tab).equals(context.getString(R.string.home_kind_tag_netflix))) {

                queryBuilder = dataDb.daoSession.getMovie_listDao().queryBuilder();
                queryBuilder.where(Movie_listDao.Properties.Vod_class.like("%" + context.getString(R.string.home_kind_tag_netflix_vod_class) + "%"), new WhereCondition[0]);

                queryBuilder.offset(pageSize * (pageIndex - 1));
                queryBuilder.limit(pageSize);

                return queryBuilder.list();

            } else if (String.valueOf(tab).equals(context.getString(R.string.home_kind_tag_dsn))) {

                queryBuilder = dataDb.daoSession.getMovie_listDao().queryBuilder();
                queryBuilder.where(Movie_listDao.Properties.Vod_class.like("%" + context.getString(R.string.home_kind_tag_dsn_vod_class) + "%"), new WhereCondition[0]);

                queryBuilder.offset(pageSize * (pageIndex - 1));
                queryBuilder.limit(pageSize);

                return queryBuilder.list();

            } else if (String.valueOf(tab).equals(context.getString(R.string.home_kind_tag_bdx))) {

                // Here the given type stands in place of the bdx class string used when type is
                // all or last.
                queryBuilder = dataDb.daoSession.getMovie_listDao().queryBuilder();
                queryBuilder.where(Movie_listDao.Properties.Vod_class.like("%" + type + "%"), new WhereCondition[0]);

                queryBuilder.offset(pageSize * (pageIndex - 1));
                queryBuilder.limit(pageSize);

                return queryBuilder.list();

            } else if (isDB) {
                // Both like conditions must hold: vod_class contains the Dolby class string and
                // also contains type.
                queryBuilder = dataDb.daoSession.getMovie_listDao().queryBuilder();
                queryBuilder.where(Movie_listDao.Properties.Vod_class.like("%" + str_db_vod_class + "%"),
                        new WhereCondition[]{Movie_listDao.Properties.Vod_class.like("%" + type + "%")});

                queryBuilder.offset(pageSize * (pageIndex - 1));
                queryBuilder.limit(pageSize);

                return queryBuilder.list();
            } else {
                // Default case: rows whose Type_id_1 equals tab and whose vod_class contains type.
                // This branch and its twin below fall through to the shared return at the end.
                queryBuilder = dataDb.daoSession.getMovie_listDao().queryBuilder();
                queryBuilder.where(Movie_listDao.Properties.Type_id_1.eq(tab),
                        new WhereCondition[]{Movie_listDao.Properties.Vod_class.like("%" + type + "%")});

                queryBuilder.offset(pageSize * (pageIndex - 1));
                queryBuilder.limit(pageSize);
            }

        } else {

            if (String.valueOf(tab).equals(context.getString(R.string.home_kind_tag_yy))) {

                queryBuilder = dataDb.daoSession.getMovie_listDao().queryBuilder();
                queryBuilder.where(Movie_listDao.Properties.Vod_lang.like("%" + context.getString(R.string.home_kind_tag_yy_vod_lang) + "%"), new WhereCondition[0]);

                queryBuilder.offset(pageSize * (pageIndex - 1));
                queryBuilder.limit(pageSize);

                return queryBuilder.list();

            } else if (String.valueOf(tab).equals(context.getString(R.string.home_kind_tag_netflix))) {

                queryBuilder = dataDb.daoSession.getMovie_listDao().queryBuilder();
                queryBuilder.where(Movie_listDao.Properties.Vod_class.like("%" + context.getString(R.string.home_kind_tag_netflix_vod_class) + "%"), new WhereCondition[0]);

                queryBuilder.offset(pageSize * (pageIndex - 1));
                queryBuilder.limit(pageSize);

                return queryBuilder.list();

            } else if (String.valueOf(tab).equals(context.getString(R.string.home_kind_tag_dsn))) {

                queryBuilder = dataDb.daoSession.getMovie_listDao().queryBuilder();
                queryBuilder.where(Movie_listDao.Properties.Vod_class.like("%" + context.getString(R.string.home_kind_tag_dsn_vod_class) + "%"), new WhereCondition[0]);

                queryBuilder.offset(pageSize * (pageIndex - 1));
                queryBuilder.limit(pageSize);

                return queryBuilder.list();

            } else if (String.valueOf(tab).equals(context.getString(R.string.home_kind_tag_bdx))) {

                queryBuilder = dataDb.daoSession.getMovie_listDao().queryBuilder();
                queryBuilder.where(Movie_listDao.Properties.Vod_class.like("%" + context.getString(R.string.home_kind_tag_bdx_vod_class) + "%"), new WhereCondition[0]);

                queryBuilder.offset(pageSize * (pageIndex - 1));
                queryBuilder.limit(pageSize);

                return queryBuilder.list();

            } else if (isDB) {
                queryBuilder = dataDb.daoSession.getMovie_listDao().queryBuilder();
                queryBuilder.where(Movie_listDao.Properties.Vod_class.like("%" + str_db_vod_class + "%"), new WhereCondition[0]);

                queryBuilder.offset(pageSize * (pageIndex - 1));
                queryBuilder.limit(pageSize);

                return queryBuilder.list();
            } else {

                queryBuilder = dataDb.daoSession.getMovie_listDao().queryBuilder();
                queryBuilder.where(Movie_listDao.Properties.Type_id_1.eq(tab), new WhereCondition[0]);

                queryBuilder.offset(pageSize * (pageIndex - 1));
                queryBuilder.limit(pageSize);
            }
        }

        return queryBuilder.list();
    }

    // a Dolby kind is either the configured tag or a label whose type name names Dolby
    public boolean isDbKind(int tab, Context context) {

        Primary_label primary_label = null;
        // The resource tag is tried first, and findPrimaryLabel runs only when it does not match.
        boolean isDB = String.valueOf(tab).equals(context.getString(R.string.home_kind_tag_db));
        // A label counts when its type name contains the fixed Chinese term or equals Dolby in any
        // letter case. A missing label or an empty name gives false.
        return isDB || ((primary_label = findPrimaryLabel(tab)) != null && (!TextUtils.isEmpty(primary_label.getTypeName()))
                && (primary_label.getTypeName().contains("杜比") || primary_label.getTypeName().equalsIgnoreCase("Dolby")));
    }

    /**
     * Same unique() rule as findLocalMovie: null on no match and an exception on several.
     */
    public Primary_label findPrimaryLabel(long tab) {

        Primary_label primary_label = null;
        QueryBuilder<Primary_label> queryBuilder = dataDb.daoSession.getPrimary_labelDao().queryBuilder();
        queryBuilder.where(Primary_labelDao.Properties.Type_id.eq(tab), new WhereCondition[0]);
        primary_label = queryBuilder.unique();
        return primary_label;
    }

}
