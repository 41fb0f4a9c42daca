/*
 * Reads and writes video data through two greenDAO databases: dataDb holds the catalog (kinds,
 * movies, movie URLs, search results, detail rows) and otherDb holds favorites, history and
 * per-URL playback progress. Queries filter on pid, kid and mid, and use offset and limit to pick
 * single rows and fixed-size pages. Writes to otherDb look up a matching row, then update or
 * insert it, and end by detaching that DAO's cached entities so later queries reload rows. A movie
 * row in otherDb stays while its favorite or history flag is set; clearing the last flag deletes
 * the row and its saved URLs.
 */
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
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public final class DatabaseManager {
    public static volatile DatabaseManager instance;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads that both saw null from
     * each building one.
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

    /**
     * Both databases open in field initializers, so the first getInstance call opens both files on
     * the calling thread.
     */
    public GreenDaoDatabase dataDb = new GreenDaoDatabase("go_data.db");
    public GreenDaoDatabase otherDb = new GreenDaoDatabase("go_oth.db");

    /**
     * Matches both pid and kid. greenDAO's unique() returns null when nothing matches and throws a
     * DaoException when more than one row does.
     */
    public final GoVODKind findKind(int pid, int kid) {
        QueryBuilder queryBuilder = dataDb.daoSession.getGoVODKindDao().queryBuilder();
        queryBuilder.where(GoVODKindDao.Properties.Pid.eq(pid),
                new WhereCondition[]{GoVODKindDao.Properties.Kid.eq(kid)});
        return (GoVODKind) queryBuilder.unique();
    }

    /**
     * Filters on pid alone, so it returns a row only when that pid has at most one kind; several
     * matches make unique() throw.
     */
    public final GoVODKind findKindById(int pid) {
        QueryBuilder queryBuilder = dataDb.daoSession.getGoVODKindDao().queryBuilder();
        queryBuilder.where(GoVODKindDao.Properties.Pid.eq(pid), new WhereCondition[0]);
        return (GoVODKind) queryBuilder.unique();
    }

    /**
     * Same pid-only lookup as findKindById, with the same single-row requirement.
     */
    public final GoVODKind findKindByPid(int pid) {
        QueryBuilder queryBuilder = dataDb.daoSession.getGoVODKindDao().queryBuilder();
        queryBuilder.where(GoVODKindDao.Properties.Pid.eq(pid), new WhereCondition[0]);
        return (GoVODKind) queryBuilder.unique();
    }

    /**
     * Returns all kinds regardless of pid, highest Sort first. The cast requires greenDAO's list
     * to be an ArrayList, or it throws ClassCastException.
     */
    public final ArrayList<GoVODKind> listKindsSorted() {
        QueryBuilder queryBuilder = dataDb.daoSession.getGoVODKindDao().queryBuilder();
        queryBuilder.orderDesc(GoVODKindDao.Properties.Sort);
        return (ArrayList<GoVODKind>) queryBuilder.list();
    }

    /**
     * Returns the kinds under one pid, highest Sort first.
     */
    public final ArrayList<GoVODKind> listKindsByPid(int pid) {
        QueryBuilder queryBuilder = dataDb.daoSession.getGoVODKindDao().queryBuilder();
        queryBuilder.where(GoVODKindDao.Properties.Pid.eq(pid), new WhereCondition[0]);
        queryBuilder.orderDesc(GoVODKindDao.Properties.Sort);
        return (ArrayList) queryBuilder.list();
    }

    /**
     * Matches kid across every pid, with no ordering or paging.
     */
    public final List<GoVODMovie> listMoviesByKid(int kid) {
        QueryBuilder queryBuilder = dataDb.daoSession.getGoVODMovieDao().queryBuilder();
        queryBuilder.where(GoVODMovieDao.Properties.Kid.eq(kid), new WhereCondition[0]);
        return queryBuilder.list();
    }

    /**
     * The pid is fixed at -4, so only kinds with that pid and the given kid are returned, highest
     * Sort first.
     */
    public final ArrayList listKindsByKid(int kid) {
        QueryBuilder queryBuilder = dataDb.daoSession.getGoVODKindDao().queryBuilder();
        queryBuilder.where(GoVODKindDao.Properties.Pid.eq(-4),
                new WhereCondition[]{GoVODKindDao.Properties.Kid.eq(kid)});
        queryBuilder.orderDesc(GoVODKindDao.Properties.Sort);
        return (ArrayList) queryBuilder.list();
    }

    /**
     * Loads every detail row and keeps the first in query order; an empty table gives null.
     */
    public final EpisodeList findFirstMovieDetail() {
        List<EpisodeList> details = dataDb.daoSession.getGoVODMovieDetailDao().queryBuilder()
                .list();
        if (details == null || details.size() <= 0) {
            return null;
        }
        return details.get(0);
    }

    /**
     * Offset plus a limit of one picks the movie at zero-based position startPos among the pid/kid
     * matches: startPos 3 skips three rows and returns the fourth, or null if there are only
     * three.
     */
    public final GoVODMovie findMovieAt(int pid, int kid, int startPos) {
        QueryBuilder queryBuilder = dataDb.daoSession.getGoVODMovieDao().queryBuilder();
        queryBuilder.where(GoVODMovieDao.Properties.Pid.eq(pid),
                new WhereCondition[]{GoVODMovieDao.Properties.Kid.eq(kid)});
        queryBuilder.offset(startPos);
        queryBuilder.limit(1);
        List list = queryBuilder.list();
        if (list != null && list.size() > 0) {
            return (GoVODMovie) list.get(0);
        }
        return null;
    }

    /**
     * The long count from greenDAO is narrowed to int.
     */
    public final int countMoviesByPidKid(int pid, int kid) {
        QueryBuilder queryBuilder = dataDb.daoSession.getGoVODMovieDao().queryBuilder();
        queryBuilder.where(GoVODMovieDao.Properties.Pid.eq(pid),
                new WhereCondition[]{GoVODMovieDao.Properties.Kid.eq(kid)});
        return (int) queryBuilder.count();
    }

    /**
     * Looks in otherDb, not dataDb. Kid, pid and mid together identify a saved movie, and every
     * favorite and history write below finds its row through this key.
     */
    public final GoVODMovie findMovie(GoVODMovie movie) {
        QueryBuilder queryBuilder = otherDb.daoSession.getGoVODMovieDao().queryBuilder();
        queryBuilder.where(GoVODMovieDao.Properties.Kid.eq(movie.kid), new WhereCondition[]{
                GoVODMovieDao.Properties.Pid.eq(movie.pid),
                GoVODMovieDao.Properties.Mid.eq(movie.mid)});
        return (GoVODMovie) queryBuilder.unique();
    }

    /**
     * Reads the catalog URLs in dataDb and uses the movie's playPos as the row offset: playPos 2
     * skips two matching URL rows and returns the third, or null if fewer exist.
     */
    public final GoVODMovieUrl findMovieUrl(GoVODMovie movie) {
        MLog.d("a", String.format("queryVodMovieUrl playPos=%d", Integer.valueOf(movie.playPos)));
        QueryBuilder queryBuilder = dataDb.daoSession.getGoVODMovieUrlDao().queryBuilder();
        queryBuilder.where(GoVODMovieUrlDao.Properties.Kid.eq(movie.kid), new WhereCondition[]{
                GoVODMovieUrlDao.Properties.Pid.eq(movie.pid),
                GoVODMovieUrlDao.Properties.Mid.eq(movie.mid)});
        queryBuilder.offset(movie.playPos);
        queryBuilder.limit(1);
        List list = queryBuilder.list();
        if (list != null && list.size() > 0) {
            return (GoVODMovieUrl) list.get(0);
        }
        return null;
    }

    /**
     * Favorites and history are flags on the same otherDb movie rows, so one movie can be counted
     * both here and by countHistory.
     */
    public final int countFavorites() {
        QueryBuilder queryBuilder = otherDb.daoSession.getGoVODMovieDao().queryBuilder();
        queryBuilder.where(GoVODMovieDao.Properties.IsFav.eq(Boolean.TRUE), new WhereCondition[0]);
        return (int) queryBuilder.count();
    }

    public final int countHistory() {
        QueryBuilder queryBuilder = otherDb.daoSession.getGoVODMovieDao().queryBuilder();
        queryBuilder.where(GoVODMovieDao.Properties.IsHistory.eq(Boolean.TRUE), new WhereCondition[0]);
        return (int) queryBuilder.count();
    }

    /**
     * Only the search branch reads GoSearchMovie rows and returns early; the other two set perPage
     * and share the movie query below. Because the pid test comes first, that pid with kid -1
     * still pages movies by 14.
     */
    public final ArrayList loadMoviePage(int pid, int kid, int pagePos) {
        QueryBuilder queryBuilder;
        int perPage;
        // This pid pages by 14; kid -1 reads search results; everything else pages by 10
        if (pid == 2147483646) {
            perPage = 14;
        } else if (kid == -1) {
            // In the search branch, pagePos 2 gives offset 16 and up to 8 rows, positions 17 to
            // 24.
            queryBuilder = dataDb.daoSession.getGoSearchMovieDao().queryBuilder();
            queryBuilder.where(GoSearchMovieDao.Properties.Pid.eq(pid),
                    new WhereCondition[]{GoSearchMovieDao.Properties.Kid.eq(kid)});
            queryBuilder.offset(pagePos * 8);
            queryBuilder.limit(8);
            return (ArrayList) queryBuilder.list();
        } else {
            perPage = 10;
        }
        // pagePos is zero-based: with perPage 10, pagePos 2 gives offset 20 and rows 21 to 30. A
        // page past the end yields an empty list.
        queryBuilder = dataDb.daoSession.getGoVODMovieDao().queryBuilder();
        queryBuilder.where(GoVODMovieDao.Properties.Pid.eq(pid),
                new WhereCondition[]{GoVODMovieDao.Properties.Kid.eq(kid)});
        queryBuilder.offset(pagePos * perPage);
        queryBuilder.limit(perPage);
        return (ArrayList) queryBuilder.list();
    }

    /**
     * Works like loadMoviePage's default branch but matches pid only, so movies of every kid under
     * that pid are paged together, 10 at a time.
     */
    public final List<GoVODMovie> loadMoviesByPidPage(int pid, int pagePos) {
        QueryBuilder queryBuilder = dataDb.daoSession.getGoVODMovieDao().queryBuilder();
        queryBuilder.where(GoVODMovieDao.Properties.Pid.eq(pid), new WhereCondition[0]);
        queryBuilder.offset(pagePos * 10);
        queryBuilder.limit(10);
        return queryBuilder.list();
    }

    /**
     * Pages otherDb favorites 10 at a time, with pagePos 0 as the first page.
     */
    public final List<GoVODMovie> listFavoritesPage(int pagePos) {
        QueryBuilder queryBuilder = otherDb.daoSession.getGoVODMovieDao().queryBuilder();
        queryBuilder.where(GoVODMovieDao.Properties.IsFav.eq(Boolean.TRUE), new WhereCondition[0]);
        queryBuilder.offset(pagePos * 10);
        queryBuilder.limit(10);
        return queryBuilder.list();
    }

    /**
     * Uses the same paging as listFavoritesPage, over rows with the history flag set.
     */
    public final List<GoVODMovie> listHistoryPage(int pagePos) {
        QueryBuilder queryBuilder = otherDb.daoSession.getGoVODMovieDao().queryBuilder();
        queryBuilder.where(GoVODMovieDao.Properties.IsHistory.eq(Boolean.TRUE), new WhereCondition[0]);
        queryBuilder.offset(pagePos * 10);
        queryBuilder.limit(10);
        return queryBuilder.list();
    }

    /**
     * Filters on pid only, unlike the search branch of loadMoviePage, which also requires kid -1;
     * it pages the same 8 rows at a time.
     */
    public final List<GoSearchMovie> listSearchMoviesPage(int pid, int pagePos) {
        QueryBuilder queryBuilder = dataDb.daoSession.getGoSearchMovieDao().queryBuilder();
        queryBuilder.where(GoSearchMovieDao.Properties.Pid.eq(pid), new WhereCondition[0]);
        queryBuilder.offset(pagePos * 8);
        queryBuilder.limit(8);
        return queryBuilder.list();
    }

    /**
     * All five fields must match, so the same movie URL at a different urlIndex is a separate row.
     * saveMovieUrl uses this to choose between update and insert.
     */
    public final GoVODMovieUrl findExistingMovieUrl(GoVODMovieUrl urlx) {
        QueryBuilder queryBuilder = otherDb.daoSession.getGoVODMovieUrlDao().queryBuilder();
        queryBuilder.where(GoVODMovieUrlDao.Properties.Kid.eq(urlx.kid), new WhereCondition[]{
                GoVODMovieUrlDao.Properties.Pid.eq(urlx.pid),
                GoVODMovieUrlDao.Properties.Mid.eq(urlx.mid),
                GoVODMovieUrlDao.Properties.Url.eq(urlx.url),
                GoVODMovieUrlDao.Properties.UrlIndex
                        .eq(urlx.urlIndex)});
        return (GoVODMovieUrl) queryBuilder.unique();
    }

    /**
     * Returns every saved URL row for the movie in otherDb; it is used to delete a movie's
     * progress when its row is removed.
     */
    public final List<GoVODMovieUrl> listMovieUrls(GoVODMovie movie) {
        QueryBuilder queryBuilder = otherDb.daoSession.getGoVODMovieUrlDao().queryBuilder();
        queryBuilder.where(GoVODMovieUrlDao.Properties.Kid.eq(movie.kid), new WhereCondition[]{
                GoVODMovieUrlDao.Properties.Pid.eq(movie.pid),
                GoVODMovieUrlDao.Properties.Mid.eq(movie.mid)});
        return queryBuilder.list();
    }

    /**
     * When a row exists, only the two progress fields are copied onto it and the other fields of
     * url are ignored; otherwise url itself is inserted.
     */
    public final void saveMovieUrl(GoVODMovieUrl url) {
        GoVODMovieUrl old = findExistingMovieUrl(url);
        if (old != null) {
            old.playProgress = url.playProgress;
            old.playTotalProgress = url.playTotalProgress;
            otherDb.daoSession.getGoVODMovieUrlDao().update(old);
        } else {
            otherDb.daoSession.getGoVODMovieUrlDao().insert(url);
        }
        detachMovieUrls();
    }

    /**
     * An existing row keeps its favorite flag and other fields; only playPos and the history flag
     * change. A new movie is inserted as passed in, after isHistory is set on the caller's object.
     */
    public final void addHistory(GoVODMovie movie) {
        GoVODMovie newVodMovie;
        GoVODMovie old = findMovie(movie);
        if (old != null) {
            newVodMovie = old;
            newVodMovie.playPos = movie.playPos;
            newVodMovie.isHistory = true;
            otherDb.daoSession.getGoVODMovieDao().update(newVodMovie);
        } else {
            newVodMovie = movie;
            newVodMovie.isHistory = true;
            otherDb.daoSession.getGoVODMovieDao().insert(newVodMovie);
        }
        detachOtherMovies();
    }

    /**
     * Unlike addHistory, this leaves the stored playPos alone; a new movie is inserted with isFav
     * set on the caller's object.
     */
    public final void addFavorite(GoVODMovie movie) {
        GoVODMovie old = findMovie(movie);
        if (old != null) {
            old.isFav = true;
            otherDb.daoSession.getGoVODMovieDao().update(old);
        } else {
            movie.isFav = true;
            otherDb.daoSession.getGoVODMovieDao().insert(movie);
        }
        detachOtherMovies();
    }

    /**
     * deleteInTx removes all the given rows in one transaction; an empty list deletes nothing.
     */
    public final void deleteMovieUrls(List<GoVODMovieUrl> urls) {
        otherDb.daoSession.getGoVODMovieUrlDao().deleteInTx(urls);
        detachMovieUrls();
    }

    /**
     * Does nothing when the movie isn't saved. A movie that is not a favorite is deleted together
     * with all its saved URLs, so its playback progress is lost.
     */
    public final void removeHistory(GoVODMovie movie) {
        GoVODMovie old = findMovie(movie);
        if (old != null) {
            // A favorite keeps its record and only loses the history flag
            if (old.isFav) {
                old.isHistory = false;
                otherDb.daoSession.getGoVODMovieDao().update(old);
            } else {
                otherDb.daoSession.getGoVODMovieDao().delete(old);
                deleteMovieUrls(listMovieUrls(old));
            }
            detachOtherMovies();
            detachMovieUrls();
        }
    }

    /**
     * Each history row goes through removeHistory, so favorites keep their row and URLs while the
     * rest are deleted.
     */
    public final void clearHistory() {
        QueryBuilder queryBuilder = otherDb.daoSession.getGoVODMovieDao().queryBuilder();
        queryBuilder.where(GoVODMovieDao.Properties.IsHistory.eq(Boolean.TRUE), new WhereCondition[0]);
        List<GoVODMovie> list = queryBuilder.list();
        int cnt = list == null ? 0 : list.size();
        if (cnt > 0) {
            for (int i = 0; i < cnt; i++) {
                GoVODMovie movie = list.get(i);
                removeHistory(movie);
                // isFav is read from the row loaded before the loop, so URL rows of a favorite are
                // not touched here.
                if (!movie.isFav) {
                    deleteMovieUrls(listMovieUrls(movie));
                }
            }
            detachMovieUrls();
        }
    }

    /**
     * Mirrors removeHistory: the row survives only if it is still in history.
     */
    public final void removeFavorite(GoVODMovie movie) {
        GoVODMovie old = findMovie(movie);
        if (old != null) {
            // A history entry keeps its record and only loses the favorite flag
            if (old.isHistory) {
                old.isFav = false;
                otherDb.daoSession.getGoVODMovieDao().update(old);
            } else {
                otherDb.daoSession.getGoVODMovieDao().delete(old);
                deleteMovieUrls(listMovieUrls(old));
            }
            detachOtherMovies();
            detachMovieUrls();
        }
    }

    /**
     * Mirrors clearHistory over favorites; rows still in history keep their URLs.
     */
    public final void clearFavorites() {
        QueryBuilder queryBuilder = otherDb.daoSession.getGoVODMovieDao().queryBuilder();
        queryBuilder.where(GoVODMovieDao.Properties.IsFav.eq(Boolean.TRUE), new WhereCondition[0]);
        List<GoVODMovie> list = queryBuilder.list();
        int cnt = list == null ? 0 : list.size();
        if (cnt > 0) {
            for (int i = 0; i < cnt; i++) {
                GoVODMovie movie = list.get(i);
                removeFavorite(movie);
                if (!movie.isHistory) {
                    deleteMovieUrls(listMovieUrls(movie));
                }
            }
            detachMovieUrls();
        }
    }

    /**
     * Removes every catalog movie under pid from dataDb in one transaction, then drops all cached
     * movie entities.
     */
    public final void deleteMoviesByPid(int pid) {
        QueryBuilder queryBuilder = dataDb.daoSession.getGoVODMovieDao().queryBuilder();
        queryBuilder.where(GoVODMovieDao.Properties.Pid.eq(pid), new WhereCondition[0]);
        List<GoVODMovie> list = queryBuilder.list();
        list.toString();
        dataDb.daoSession.getGoVODMovieDao().deleteInTx(list);
        detachVodMovies();
    }

    /**
     * Each detach method empties one DAO's identity scope, so entities already returned are no
     * longer shared and the next query builds fresh objects from the database.
     */
    public final void detachVodMovies() {
        dataDb.daoSession.getGoVODMovieDao().detachAll();
    }

    public final void detachKinds() {
        dataDb.daoSession.getGoVODKindDao().detachAll();
    }

    public final void detachSearchMovies() {
        dataDb.daoSession.getGoSearchMovieDao().detachAll();
    }

    public final void detachOtherMovies() {
        otherDb.daoSession.getGoVODMovieDao().detachAll();
    }

    public final void detachMovieUrls() {
        otherDb.daoSession.getGoVODMovieUrlDao().detachAll();
    }

    /**
     * Looks the kind up by pid and kid and copies six fields onto it. Any exception from the lookup,
     * the copy or the update is swallowed, so callers get no signal of failure.
     */
    public final void updateKind(GoVODKind kind) {
        try {
            // findKind returns null for an unknown pid/kid pair, which makes the next line throw;
            // the catch below turns that into a silent no-op.
            GoVODKind vodKind = findKind(kind.pid, kind.kid);
            vodKind.uiPageIndex = kind.uiPageIndex;
            vodKind.serverPageIndex = kind.serverPageIndex;
            vodKind.movieCount = kind.movieCount;
            vodKind.pageCount = kind.pageCount;
            vodKind.serverPageCount = kind.serverPageCount;
            vodKind.name = kind.name;
            dataDb.daoSession.getGoVODKindDao().update(vodKind);
            detachKinds();
        } catch (Exception e) {
        }
    }
}
