package app.db;

import com.vellanex.data.db.GoSearchMovieDao;
import com.vellanex.data.db.GoVODKindDao;
import com.vellanex.data.db.GoVODMovieDao;
import com.vellanex.data.db.GoVODMovieUrlDao;
import com.rendara.utils.MLog;
import com.models.skygo.datas.GoSearchMovie;
import com.models.skygo.datas.GoVODKind;
import com.models.skygo.datas.GoVODMovie;
import com.models.skygo.datas.GoVODMovieUrl;

import java.util.ArrayList;
import java.util.List;

import entity.EpisodeList;
import na.QueryBuilder;
import na.WhereCondition;

/**
 * Entry point for two greenDAO files. dataDb is read for kinds, movies, play URLs and search
 * results, while otherDb keeps history and favorite records and the URLs saved for them.
 */
public final class DatabaseManager {
    public static DatabaseManager instance;

    /**
     * Created on first call. Building it opens both database files on the calling thread.
     */
    public static DatabaseManager getInstance() {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager();
                }
            }
        }
        return instance;
    }

    public GreenDaoDatabase dataDb = new GreenDaoDatabase("go_data.db");
    public GreenDaoDatabase otherDb = new GreenDaoDatabase("go_oth.db");

    public final GoVODKind findKind(int pid, int kid) {
        QueryBuilder queryBuilder = dataDb.session.getGoVODKindDao().queryBuilder();
        queryBuilder.a.a(GoVODKindDao.Properties.Pid.a(pid),
                new WhereCondition[]{GoVODKindDao.Properties.Kid.a(kid)});
        return (GoVODKind) queryBuilder.h();
    }

    public final GoVODKind findKindById(int pid) {
        QueryBuilder queryBuilder = dataDb.session.getGoVODKindDao().queryBuilder();
        queryBuilder.a.a(GoVODKindDao.Properties.Pid.a(pid), new WhereCondition[0]);
        return (GoVODKind) queryBuilder.h();
    }

    public final GoVODKind findKindByPid(int pid) {
        QueryBuilder queryBuilder = dataDb.session.getGoVODKindDao().queryBuilder();
        queryBuilder.a.a(GoVODKindDao.Properties.Pid.a(pid), new WhereCondition[0]);
        return (GoVODKind) queryBuilder.h();
    }

    public final ArrayList<GoVODKind> listKindsSorted() {
        QueryBuilder queryBuilder = dataDb.session.getGoVODKindDao().queryBuilder();
        queryBuilder.g(" DESC", GoVODKindDao.Properties.Sort);
        return (ArrayList<GoVODKind>) queryBuilder.e();
    }

    public final ArrayList<GoVODKind> listKindsByPid(int pid) {
        QueryBuilder queryBuilder = dataDb.session.getGoVODKindDao().queryBuilder();
        queryBuilder.a.a(GoVODKindDao.Properties.Pid.a(pid), new WhereCondition[0]);
        queryBuilder.g(" DESC", GoVODKindDao.Properties.Sort);
        return (ArrayList) queryBuilder.e();
    }

    public final List<GoVODMovie> listMoviesByKid(int kid) {
        QueryBuilder queryBuilder = dataDb.session.getGoVODMovieDao().queryBuilder();
        queryBuilder.a.a(GoVODMovieDao.Properties.Kid.a(kid), new WhereCondition[0]);
        return queryBuilder.e();
    }

    /**
     * The pid condition is fixed at -4, and only kid comes from the caller.
     */
    public final ArrayList listKindsByKid(int kid) {
        QueryBuilder queryBuilder = dataDb.session.getGoVODKindDao().queryBuilder();
        queryBuilder.a.a(GoVODKindDao.Properties.Pid.a(-4),
                new WhereCondition[]{GoVODKindDao.Properties.Kid.a(kid)});
        queryBuilder.g(" DESC", GoVODKindDao.Properties.Sort);
        return (ArrayList) queryBuilder.e();
    }

    /**
     * Null or empty results give null; otherwise the first row returned is used.
     */
    public final EpisodeList findFirstMovieDetail() {
        List<EpisodeList> details = dataDb.session.getGoVODMovieDetailDao().queryBuilder()
                .e();
        if (details == null || details.size() <= 0) {
            return null;
        }
        return details.get(0);
    }

    /**
     * Both pid and kid must match. startPos picks one row from that match, and null comes back
     * when nothing is found there.
     */
    public final GoVODMovie findMovieAt(int pid, int kid, int startPos) {
        QueryBuilder queryBuilder = dataDb.session.getGoVODMovieDao().queryBuilder();
        queryBuilder.a.a(GoVODMovieDao.Properties.Pid.a(pid),
                new WhereCondition[]{GoVODMovieDao.Properties.Kid.a(kid)});
        queryBuilder.f(startPos);
        queryBuilder.d(1);
        List list = queryBuilder.e();
        if (list != null && list.size() > 0) {
            return (GoVODMovie) list.get(0);
        }
        return null;
    }

    public final int countMoviesByPidKid(int pid, int kid) {
        QueryBuilder queryBuilder = dataDb.session.getGoVODMovieDao().queryBuilder();
        queryBuilder.a.a(GoVODMovieDao.Properties.Pid.a(pid),
                new WhereCondition[]{GoVODMovieDao.Properties.Kid.a(kid)});
        return (int) queryBuilder.c();
    }

    /**
     * Looks in otherDb, where a record is identified by kid, pid and mid together. History and
     * favorite operations all go through this lookup.
     */
    public final GoVODMovie findMovie(GoVODMovie movie) {
        QueryBuilder queryBuilder = otherDb.session.getGoVODMovieDao().queryBuilder();
        queryBuilder.a.a(GoVODMovieDao.Properties.Kid.a(movie.kid), new WhereCondition[]{
                GoVODMovieDao.Properties.Pid.a(movie.pid),
                GoVODMovieDao.Properties.Mid.a(movie.mid)});
        return (GoVODMovie) queryBuilder.h();
    }

    /**
     * Unlike findMovie, this reads the catalog URLs in dataDb. The movie's playPos selects which
     * of its URLs is returned, or null when there is none.
     */
    public final GoVODMovieUrl findMovieUrl(GoVODMovie movie) {
        MLog.d("a", String.format("queryVodMovieUrl playPos=%d", Integer.valueOf(movie.playPos)));
        QueryBuilder queryBuilder = dataDb.session.getGoVODMovieUrlDao().queryBuilder();
        queryBuilder.a.a(GoVODMovieUrlDao.Properties.Kid.a(movie.kid), new WhereCondition[]{
                GoVODMovieUrlDao.Properties.Pid.a(movie.pid),
                GoVODMovieUrlDao.Properties.Mid.a(movie.mid)});
        queryBuilder.f(movie.playPos);
        queryBuilder.d(1);
        List list = queryBuilder.e();
        if (list != null && list.size() > 0) {
            return (GoVODMovieUrl) list.get(0);
        }
        return null;
    }

    public final int countFavorites() {
        QueryBuilder queryBuilder = otherDb.session.getGoVODMovieDao().queryBuilder();
        queryBuilder.a.a(GoVODMovieDao.Properties.IsFav.a(Boolean.TRUE), new WhereCondition[0]);
        return (int) queryBuilder.c();
    }

    public final int countHistory() {
        QueryBuilder queryBuilder = otherDb.session.getGoVODMovieDao().queryBuilder();
        queryBuilder.a.a(GoVODMovieDao.Properties.IsHistory.a(Boolean.TRUE), new WhereCondition[0]);
        return (int) queryBuilder.c();
    }

    /**
     * pagePos is multiplied by the page size before use: page 3 passes 30 at 10 per page, 42 at
     * 14, and 24 for search pages.
     */
    public final ArrayList loadMoviePage(int pid, int kid, int pagePos) {
        QueryBuilder queryBuilder;
        int perPage;
        // This pid pages by 14; kid -1 reads search results; everything else pages by 10
        if (pid == 2147483646) {
            perPage = 14;
        } else if (kid == -1) {
            queryBuilder = dataDb.session.getGoSearchMovieDao().queryBuilder();
            queryBuilder.a.a(GoSearchMovieDao.Properties.Pid.a(pid),
                    new WhereCondition[]{GoSearchMovieDao.Properties.Kid.a(kid)});
            queryBuilder.f(pagePos * 8);
            queryBuilder.d(8);
            return (ArrayList) queryBuilder.e();
        } else {
            perPage = 10;
        }
        queryBuilder = dataDb.session.getGoVODMovieDao().queryBuilder();
        queryBuilder.a.a(GoVODMovieDao.Properties.Pid.a(pid),
                new WhereCondition[]{GoVODMovieDao.Properties.Kid.a(kid)});
        queryBuilder.f(pagePos * perPage);
        queryBuilder.d(perPage);
        return (ArrayList) queryBuilder.e();
    }

    /**
     * Filters on pid alone, across every kid, at 10 per page.
     */
    public final List<GoVODMovie> loadMoviesByPidPage(int pid, int pagePos) {
        QueryBuilder queryBuilder = dataDb.session.getGoVODMovieDao().queryBuilder();
        queryBuilder.a.a(GoVODMovieDao.Properties.Pid.a(pid), new WhereCondition[0]);
        queryBuilder.f(pagePos * 10);
        queryBuilder.d(10);
        return queryBuilder.e();
    }

    public final List<GoVODMovie> listFavoritesPage(int pagePos) {
        QueryBuilder queryBuilder = otherDb.session.getGoVODMovieDao().queryBuilder();
        queryBuilder.a.a(GoVODMovieDao.Properties.IsFav.a(Boolean.TRUE), new WhereCondition[0]);
        queryBuilder.f(pagePos * 10);
        queryBuilder.d(10);
        return queryBuilder.e();
    }

    public final List<GoVODMovie> listHistoryPage(int pagePos) {
        QueryBuilder queryBuilder = otherDb.session.getGoVODMovieDao().queryBuilder();
        queryBuilder.a.a(GoVODMovieDao.Properties.IsHistory.a(Boolean.TRUE), new WhereCondition[0]);
        queryBuilder.f(pagePos * 10);
        queryBuilder.d(10);
        return queryBuilder.e();
    }

    public final List<GoSearchMovie> listSearchMoviesPage(int pid, int pagePos) {
        QueryBuilder queryBuilder = dataDb.session.getGoSearchMovieDao().queryBuilder();
        queryBuilder.a.a(GoSearchMovieDao.Properties.Pid.a(pid), new WhereCondition[0]);
        queryBuilder.f(pagePos * 8);
        queryBuilder.d(8);
        return queryBuilder.e();
    }

    /**
     * A URL counts as existing only when kid, pid, mid, url and urlIndex all match. Any difference
     * leads saveMovieUrl to insert a new row.
     */
    public final GoVODMovieUrl findExistingMovieUrl(GoVODMovieUrl urlx) {
        QueryBuilder queryBuilder = otherDb.session.getGoVODMovieUrlDao().queryBuilder();
        queryBuilder.a.a(GoVODMovieUrlDao.Properties.Kid.a(urlx.kid), new WhereCondition[]{
                GoVODMovieUrlDao.Properties.Pid.a(urlx.pid),
                GoVODMovieUrlDao.Properties.Mid.a(urlx.mid),
                GoVODMovieUrlDao.Properties.Url.a(urlx.url),
                GoVODMovieUrlDao.Properties.UrlIndex
                        .a(urlx.urlIndex)});
        return (GoVODMovieUrl) queryBuilder.h();
    }

    public final List<GoVODMovieUrl> listMovieUrls(GoVODMovie movie) {
        QueryBuilder queryBuilder = otherDb.session.getGoVODMovieUrlDao().queryBuilder();
        queryBuilder.a.a(GoVODMovieUrlDao.Properties.Kid.a(movie.kid), new WhereCondition[]{
                GoVODMovieUrlDao.Properties.Pid.a(movie.pid),
                GoVODMovieUrlDao.Properties.Mid.a(movie.mid)});
        return queryBuilder.e();
    }

    public final void saveMovieUrl(GoVODMovieUrl url) {
        GoVODMovieUrl old = findExistingMovieUrl(url);
        if (old != null) {
            // Only i and j are copied onto the stored row; its other columns keep their saved
            // values.
            old.i = url.i;
            old.j = url.j;
            otherDb.session.getGoVODMovieUrlDao().update(old);
        } else {
            otherDb.session.getGoVODMovieUrlDao().insert(url);
        }
        // detachAll clears the DAO's identity cache, so later queries build fresh entities from
        // the rows just written.
        detachMovieUrls();
    }

    /**
     * Marks a movie as watched in otherDb, creating the record if needed.
     */
    public final void addHistory(GoVODMovie movie) {
        GoVODMovie newVodMovie;
        GoVODMovie old = findMovie(movie);
        // An existing record keeps its favorite flag and other fields and only takes the new
        // playPos.
        if (old != null) {
            newVodMovie = old;
            newVodMovie.playPos = movie.playPos;
            newVodMovie.isHistory = true;
            otherDb.session.getGoVODMovieDao().update(newVodMovie);
        } else {
            // The caller's own object is flagged and inserted, so the caller sees isHistory set
            // afterwards.
            newVodMovie = movie;
            newVodMovie.isHistory = true;
            otherDb.session.getGoVODMovieDao().insert(newVodMovie);
        }
        detachOtherMovies();
    }

    /**
     * Same flow as addHistory, but playPos on an existing record is left untouched.
     */
    public final void addFavorite(GoVODMovie movie) {
        GoVODMovie old = findMovie(movie);
        if (old != null) {
            old.isFav = true;
            otherDb.session.getGoVODMovieDao().update(old);
        } else {
            movie.isFav = true;
            otherDb.session.getGoVODMovieDao().insert(movie);
        }
        detachOtherMovies();
    }

    public final void deleteMovieUrls(List<GoVODMovieUrl> urls) {
        otherDb.session.getGoVODMovieUrlDao().deleteInTx(urls);
        detachMovieUrls();
    }

    /**
     * Does nothing when no record matches.
     */
    public final void removeHistory(GoVODMovie movie) {
        GoVODMovie old = findMovie(movie);
        if (old != null) {
            // A favorite keeps its record and only loses the history flag
            if (old.isFav) {
                old.isHistory = false;
                otherDb.session.getGoVODMovieDao().update(old);
            } else {
                // Deleting a non-favorite also deletes its saved URLs, looked up by the same kid,
                // pid and mid.
                otherDb.session.getGoVODMovieDao().delete(old);
                deleteMovieUrls(listMovieUrls(old));
            }
            detachOtherMovies();
            detachMovieUrls();
        }
    }

    /**
     * The list is read once up front, and each removeHistory call looks the row up again by kid,
     * pid and mid. A null or empty list changes nothing.
     */
    public final void clearHistory() {
        QueryBuilder queryBuilder = otherDb.session.getGoVODMovieDao().queryBuilder();
        queryBuilder.a.a(GoVODMovieDao.Properties.IsHistory.a(Boolean.TRUE), new WhereCondition[0]);
        List<GoVODMovie> list = queryBuilder.e();
        int cnt = list == null ? 0 : list.size();
        if (cnt > 0) {
            for (int i = 0; i < cnt; i++) {
                GoVODMovie movie = (GoVODMovie) list.get(i);
                removeHistory(movie);
                if (!movie.isFav) {
                    deleteMovieUrls(listMovieUrls(movie));
                }
            }
            detachMovieUrls();
        }
    }

    /**
     * Does nothing when no record matches.
     */
    public final void removeFavorite(GoVODMovie movie) {
        GoVODMovie old = findMovie(movie);
        if (old != null) {
            // A history entry keeps its record and only loses the favorite flag
            if (old.isHistory) {
                old.isFav = false;
                otherDb.session.getGoVODMovieDao().update(old);
            } else {
                otherDb.session.getGoVODMovieDao().delete(old);
                deleteMovieUrls(listMovieUrls(old));
            }
            detachOtherMovies();
            detachMovieUrls();
        }
    }

    /**
     * Same flow as clearHistory, with the favorite and history roles swapped.
     */
    public final void clearFavorites() {
        QueryBuilder queryBuilder = otherDb.session.getGoVODMovieDao().queryBuilder();
        queryBuilder.a.a(GoVODMovieDao.Properties.IsFav.a(Boolean.TRUE), new WhereCondition[0]);
        List<GoVODMovie> list = queryBuilder.e();
        int cnt = list == null ? 0 : list.size();
        if (cnt > 0) {
            for (int i = 0; i < cnt; i++) {
                GoVODMovie movie = (GoVODMovie) list.get(i);
                removeFavorite(movie);
                if (!movie.isHistory) {
                    deleteMovieUrls(listMovieUrls(movie));
                }
            }
            detachMovieUrls();
        }
    }

    /**
     * Works on the catalog in dataDb. All rows with this pid, across every kid, are removed
     * through one deleteInTx call.
     */
    public final void deleteMoviesByPid(int pid) {
        QueryBuilder queryBuilder = dataDb.session.getGoVODMovieDao().queryBuilder();
        queryBuilder.a.a(GoVODMovieDao.Properties.Pid.a(pid), new WhereCondition[0]);
        List<GoVODMovie> list = queryBuilder.e();
        list.toString();
        dataDb.session.getGoVODMovieDao().deleteInTx(list);
        detachVodMovies();
    }

    /**
     * Each detach method clears one DAO's identity cache. Every mutator calls the one for the
     * table it changed, so cached entities are not reused.
     */
    public final void detachVodMovies() {
        dataDb.session.getGoVODMovieDao().detachAll();
    }

    public final void detachKinds() {
        dataDb.session.getGoVODKindDao().detachAll();
    }

    public final void detachSearchMovies() {
        dataDb.session.getGoSearchMovieDao().detachAll();
    }

    public final void detachOtherMovies() {
        otherDb.session.getGoVODMovieDao().detachAll();
    }

    public final void detachMovieUrls() {
        otherDb.session.getGoVODMovieUrlDao().detachAll();
    }

    /**
     * Looks the kind up by pid alone and copies six fields onto it. Any exception from the lookup,
     * the copy or the update is swallowed, so callers get no signal of failure.
     */
    public final void updateKind(GoVODKind kind) {
        try {
            GoVODKind vodKind = findKindById(kind.pid);
            vodKind.h = kind.h;
            vodKind.i = kind.i;
            vodKind.j = kind.j;
            vodKind.f = kind.f;
            vodKind.g = kind.g;
            vodKind.n = kind.n;
            dataDb.session.getGoVODKindDao().update(vodKind);
            detachKinds();
        } catch (Exception e) {
        }
    }
}
