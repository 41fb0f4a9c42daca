/*
 * Gives one unit of database work its own set of the fifteen DAOs. The constructor takes the
 * config map that a DaoMaster filled and clones each DaoConfig, so entity caches are never shared
 * between sessions. It scopes each clone with the requested identity type, builds the DAOs over
 * the clones, and registers each one under its entity class so the base session's generic calls
 * can find it. The getters return those same DAO objects for the whole life of the session.
 */
package com.vellanex.data.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.models.skygo.datas.GoSearchMovie;
import com.models.skygo.datas.GoVODKind;
import com.models.skygo.datas.GoVODMovie;
import com.models.skygo.datas.GoVODMovieUrl;
import com.models.vod.datas.LocalMovie;
import com.models.vod.datas.Movie_list;
import com.models.vod.datas.Primary_label;
import com.models.vod.datas.Search_list;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.MovieDetail;
import com.models.vod.datas.VODMovie;
import com.models.vod.datas.VODMovieUrl;
import com.models.vod.datas.VODMovieDetail;
import com.prinolix.db.datas.VoiceVodMovie;
import entity.EpisodeList;

/**
 * One session on a data database: a DAO for each entity, sharing the session's identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * These are per-session copies of the master's configs. Each one carries this session's
     * identity scope, so two sessions do not see each other's cached entities.
     */
    private final DaoConfig goSearchMovieDaoConfig;
    private final DaoConfig goVODKindDaoConfig;
    private final DaoConfig goVODMovieDaoConfig;
    private final DaoConfig goVODMovieDetailDaoConfig;
    private final DaoConfig goVODMovieUrlDaoConfig;
    private final DaoConfig localMovieDaoConfig;
    private final DaoConfig movie_listDaoConfig;
    private final DaoConfig primary_labelDaoConfig;
    private final DaoConfig search_listDaoConfig;
    private final DaoConfig vODKindDaoConfig;
    private final DaoConfig vODMovieDaoConfig;
    private final DaoConfig movieDetailDaoConfig;
    private final DaoConfig vODMovieUrlDaoConfig;
    private final DaoConfig vODMovieDetailDaoConfig;
    private final DaoConfig voiceVodMovieDaoConfig;

    /**
     * Each DAO is created once, in the constructor, and bound to this session. Every getter call
     * therefore returns the same instance.
     */
    private final GoSearchMovieDao goSearchMovieDao;
    private final GoVODKindDao goVODKindDao;
    private final GoVODMovieDao goVODMovieDao;
    private final GoVODMovieDetailDao goVODMovieDetailDao;
    private final GoVODMovieUrlDao goVODMovieUrlDao;
    private final LocalMovieDao localMovieDao;
    private final Movie_listDao movie_listDao;
    private final Primary_labelDao primary_labelDao;
    private final Search_listDao search_listDao;
    private final VODKindDao vODKindDao;
    private final VODMovieDao vODMovieDao;
    private final MovieDetailDao movieDetailDao;
    private final VODMovieUrlDao vODMovieUrlDao;
    private final VODMovieDetailDao vODMovieDetailDao;
    private final VoiceVodMovieDao voiceVodMovieDao;

    /**
     * daoConfigMap must hold an entry for every DAO class used below, as DaoMaster's constructor
     * provides. For a missing class, get returns null and the following clone throws
     * NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // clone makes initIdentityScope change only this session's copy, leaving the master's map
        // as an unscoped template for later sessions. With type Session the copy gets a cache
        // keyed by entity id; with None it gets no cache.
        goSearchMovieDaoConfig = daoConfigMap.get(GoSearchMovieDao.class).clone();
        goSearchMovieDaoConfig.initIdentityScope(type);

        goVODKindDaoConfig = daoConfigMap.get(GoVODKindDao.class).clone();
        goVODKindDaoConfig.initIdentityScope(type);

        goVODMovieDaoConfig = daoConfigMap.get(GoVODMovieDao.class).clone();
        goVODMovieDaoConfig.initIdentityScope(type);

        goVODMovieDetailDaoConfig = daoConfigMap.get(GoVODMovieDetailDao.class).clone();
        goVODMovieDetailDaoConfig.initIdentityScope(type);

        goVODMovieUrlDaoConfig = daoConfigMap.get(GoVODMovieUrlDao.class).clone();
        goVODMovieUrlDaoConfig.initIdentityScope(type);

        localMovieDaoConfig = daoConfigMap.get(LocalMovieDao.class).clone();
        localMovieDaoConfig.initIdentityScope(type);

        movie_listDaoConfig = daoConfigMap.get(Movie_listDao.class).clone();
        movie_listDaoConfig.initIdentityScope(type);

        primary_labelDaoConfig = daoConfigMap.get(Primary_labelDao.class).clone();
        primary_labelDaoConfig.initIdentityScope(type);

        search_listDaoConfig = daoConfigMap.get(Search_listDao.class).clone();
        search_listDaoConfig.initIdentityScope(type);

        vODKindDaoConfig = daoConfigMap.get(VODKindDao.class).clone();
        vODKindDaoConfig.initIdentityScope(type);

        vODMovieDaoConfig = daoConfigMap.get(VODMovieDao.class).clone();
        vODMovieDaoConfig.initIdentityScope(type);

        movieDetailDaoConfig = daoConfigMap.get(MovieDetailDao.class).clone();
        movieDetailDaoConfig.initIdentityScope(type);

        vODMovieUrlDaoConfig = daoConfigMap.get(VODMovieUrlDao.class).clone();
        vODMovieUrlDaoConfig.initIdentityScope(type);

        vODMovieDetailDaoConfig = daoConfigMap.get(VODMovieDetailDao.class).clone();
        vODMovieDetailDaoConfig.initIdentityScope(type);

        voiceVodMovieDaoConfig = daoConfigMap.get(VoiceVodMovieDao.class).clone();
        voiceVodMovieDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its scope, because each DAO takes its
        // identity scope from the config it receives. Passing this links each DAO back to the
        // session.
        goSearchMovieDao = new GoSearchMovieDao(goSearchMovieDaoConfig, this);
        goVODKindDao = new GoVODKindDao(goVODKindDaoConfig, this);
        goVODMovieDao = new GoVODMovieDao(goVODMovieDaoConfig, this);
        goVODMovieDetailDao = new GoVODMovieDetailDao(goVODMovieDetailDaoConfig, this);
        goVODMovieUrlDao = new GoVODMovieUrlDao(goVODMovieUrlDaoConfig, this);
        localMovieDao = new LocalMovieDao(localMovieDaoConfig, this);
        movie_listDao = new Movie_listDao(movie_listDaoConfig, this);
        primary_labelDao = new Primary_labelDao(primary_labelDaoConfig, this);
        search_listDao = new Search_listDao(search_listDaoConfig, this);
        vODKindDao = new VODKindDao(vODKindDaoConfig, this);
        vODMovieDao = new VODMovieDao(vODMovieDaoConfig, this);
        movieDetailDao = new MovieDetailDao(movieDetailDaoConfig, this);
        vODMovieUrlDao = new VODMovieUrlDao(vODMovieUrlDaoConfig, this);
        vODMovieDetailDao = new VODMovieDetailDao(vODMovieDetailDaoConfig, this);
        voiceVodMovieDao = new VoiceVodMovieDao(voiceVodMovieDaoConfig, this);

        // registerDao maps an entity class to the DAO that handles it. AbstractDaoSession's
        // generic insert, update, delete and load choose the DAO by the entity's class through
        // this map, so only classes registered here can be passed to them.
        registerDao(GoSearchMovie.class, goSearchMovieDao);
        registerDao(GoVODKind.class, goVODKindDao);
        registerDao(GoVODMovie.class, goVODMovieDao);
        registerDao(EpisodeList.class, goVODMovieDetailDao);
        registerDao(GoVODMovieUrl.class, goVODMovieUrlDao);
        registerDao(LocalMovie.class, localMovieDao);
        registerDao(Movie_list.class, movie_listDao);
        registerDao(Primary_label.class, primary_labelDao);
        registerDao(Search_list.class, search_listDao);
        registerDao(VODKind.class, vODKindDao);
        registerDao(VODMovie.class, vODMovieDao);
        registerDao(MovieDetail.class, movieDetailDao);
        registerDao(VODMovieUrl.class, vODMovieUrlDao);
        registerDao(VODMovieDetail.class, vODMovieDetailDao);
        registerDao(VoiceVodMovie.class, voiceVodMovieDao);
    }

    /**
     * The getters do no work and never return null: each returns a final field that the
     * constructor assigned from a new DAO.
     */
    public GoSearchMovieDao getGoSearchMovieDao() {
        return goSearchMovieDao;
    }

    public GoVODKindDao getGoVODKindDao() {
        return goVODKindDao;
    }

    public GoVODMovieDao getGoVODMovieDao() {
        return goVODMovieDao;
    }

    public GoVODMovieDetailDao getGoVODMovieDetailDao() {
        return goVODMovieDetailDao;
    }

    public GoVODMovieUrlDao getGoVODMovieUrlDao() {
        return goVODMovieUrlDao;
    }

    public LocalMovieDao getLocalMovieDao() {
        return localMovieDao;
    }

    public Movie_listDao getMovie_listDao() {
        return movie_listDao;
    }

    public Primary_labelDao getPrimary_labelDao() {
        return primary_labelDao;
    }

    public Search_listDao getSearch_listDao() {
        return search_listDao;
    }

    public VODKindDao getVODKindDao() {
        return vODKindDao;
    }

    public VODMovieDao getVODMovieDao() {
        return vODMovieDao;
    }

    public MovieDetailDao getMovieDetailDao() {
        return movieDetailDao;
    }

    public VODMovieUrlDao getVODMovieUrlDao() {
        return vODMovieUrlDao;
    }

    public VODMovieDetailDao getVODMovieDetailDao() {
        return vODMovieDetailDao;
    }

    public VoiceVodMovieDao getVoiceVodMovieDao() {
        return voiceVodMovieDao;
    }
}
