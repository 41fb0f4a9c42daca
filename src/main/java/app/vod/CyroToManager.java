/*
 * Runs the video-on-demand screens' background work as Runnable tasks. A singleton manager starts
 * each kind of task on an executor, either its own submitTask or UpdateManager's, keeps the task
 * and its Future in fields, and cancels the previous task of the same kind before starting the
 * next. Tasks read and write the MovieCacheManager database and SharedPreferences page counters,
 * call the server through LinkManager request methods with a few retries, parse the JSON with
 * fastjson, and report back by posting numbered messages, mostly with a Bundle, to the caller's
 * Handler. Some tasks chain: a cache miss in ScanMoviesTask starts a ServerMoviesTask, which
 * restarts the scan with its reload flag set, and list edits restart LocalListTask at page 0. Most
 * tasks drop their Context, Handler and owner references in release or a finally block once run
 * ends.
 */
package app.vod;

import android.content.Context;
import android.content.res.Resources;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;

import com.android.skytv.R;
import com.blankj.utilcode.util.SPUtils;
import com.rendara.data.ConditionsItem;
import com.rendara.data.NewVodParams;
import com.rendara.data.NewVodRoot;
import com.rendara.data.OrderbyItem;
import com.rendara.data.Params;
import com.rendara.data.REGCls;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.models.vod.datas.Data;
import com.models.vod.datas.DetailData;
import com.models.vod.datas.LocalMovie;
import com.models.vod.datas.MovieData;
import com.models.vod.datas.MovieDetail;
import com.models.vod.datas.Movie_list;
import com.models.vod.datas.Primary_label;
import com.models.vod.datas.Root;
import com.models.vod.datas.SearchData;
import com.models.vod.datas.Search_list;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import com.utils.AppMain;

import app.base.LinkManager;
import app.cache.MovieCacheManager;
import fetch.DataHelper;
import filter.ExcludeFieldFilter;
import vod.parser.VodMovieParser;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.SerializerFeature;
import app.update.UpdateManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Future;

/**
 * Gets submitTask, genNewVodRoot and getOthMethodVal, which the tasks reach through their owner
 * field, from LinkManager. Each task field and its Future field hold at most one task of that
 * kind: a start method overwrites the pair, and a cancel method cancels the Future with
 * interruption and sets both fields back to null.
 */
public final class CyroToManager extends LinkManager {
    /**
     * Written only by getInstance. Because the field is volatile, a thread that reads it as
     * non-null also sees the fully constructed manager.
     */
    public static volatile CyroToManager instance;
    public ScanMoviesTask moviesTask; // 扫描任务
    public MovieDetailsTask movieDetailsTask;
    public HistoryRecordTask historyTask;
    public SpeedTask speedTask;
    public LocalListTask localListTask;
    public SearchTask searchTask;
    public StubTask stubTask;
    public LoadTypeTagsTask typeTagsTask;
    /**
     * Pairs with moviesTask, the cache-first page scan started by startServerMovies and cancelled
     * by cancelTasks.
     */
    public Future<?> moviesFuture; // 扫描任务
    /**
     * Pairs with serverMoviesTask. ScanMoviesTask sets both of these fields directly when a cached
     * page is empty, so cancelServerMovies can later stop that fetch.
     */
    public Future<?> serverMoviesFuture;
    public Future<?> movieDetailsFuture;
    public Future<?> historyFuture;
    /**
     * Pairs with speedTask. cancelSpeedTest clears it together with the task.
     */
    public Future<?> speedFuture3;
    public Future<?> localListFuture;
    public Future<?> searchFuture;
    public Future<?> stubFuture;
    public ServerMoviesTask serverMoviesTask;
    public Future<?> typeTagsFuture;
    /**
     * The only field kept for ScanMoviesListTask. The task object itself is not stored, so
     * cancelMoviesList can only cancel through this Future.
     */
    public Future<?> moviesListFuture;

    public DataHelper dataHelper = new DataHelper();
    public ArrayList pendingItems = new ArrayList<>();
    public ArrayList pendingMovies = new ArrayList<>();

    /**
     * Lazily creates the single manager. The second null check inside the class lock stops two
     * threads that both saw null from each building an instance. The first, unlocked check keeps
     * later calls from taking the lock.
     */
    public static CyroToManager getInstance() {
        if (instance == null) {
            synchronized (CyroToManager.class) {
                if (instance == null) {
                    instance = new CyroToManager();
                }
            }
        }

        return instance;
    }

    /**
     * Submits on this manager's own executor, not UpdateManager's. The previous list scan is
     * cancelled through its Future first. If several start calls come in a row, only the latest
     * scan's Future is kept.
     */
    public final void startMoviesList(int typeId, String typeClass, Context context, Handler handler, int sortOrder, String[] filters) {
        cancelMoviesList();
        this.moviesListFuture = this.submitTask(new ScanMoviesListTask(this, typeId, typeClass, context, handler, sortOrder, filters));
    }

    /**
     * Does the same work as cancelSearch, then starts a fresh SearchTask. The task is stored so
     * that the next call or cancelSearch can release it.
     */
    public final void startSearch(String keyword, Context context, Handler handler, int pageSize) {
        if (this.searchFuture != null) {
            this.searchFuture.cancel(true);
            this.searchFuture = null;
        }

        if (this.searchTask != null) {
            this.searchTask.release();
            this.searchTask = null;
        }

        this.searchTask = new SearchTask(this, keyword, context, handler, pageSize);
        this.searchFuture = this.submitTask(this.searchTask);
    }

    /**
     * DelLocalMovieTask and FavoriteUpdateTask also call this with page 0 to redraw the list after
     * an edit. In every case the LocalListTask that is still running is cancelled first.
     */
    public final void startLocalList(Context context, Handler handler, VODKind kind, int page) {
        this.cancelLocalList();
        this.localListTask = new LocalListTask(this, context, kind, handler, page);
        this.localListFuture = UpdateManager.getInstance().submitTask(this.localListTask);
    }

    public final void startMovieDetails(Context context, Movie_list movieList, Handler handler) {
        this.cancelMovieDetails();
        this.movieDetailsTask = new MovieDetailsTask(this, context, movieList, handler);
        this.movieDetailsFuture = UpdateManager.getInstance().submitTask(this.movieDetailsTask);
    }

    /**
     * Starts a ScanMoviesTask. That task reads the cached page first and starts a ServerMoviesTask
     * only on a miss. isRefresh becomes the task's reload flag. ServerMoviesTask passes true here,
     * so the rescan shows the cached page and does not start another fetch.
     */
    public final void startServerMovies(VODKind kind, Context context, boolean isPrev, boolean isRefresh, Handler handler, int searchMode, String keyword) {
        // A running ServerMoviesTask is left alone here. ServerMoviesTask itself calls this method
        // at its end, and cancelling it from inside would interrupt the very thread making the
        // call.
        if (this.moviesFuture != null) {
            this.moviesFuture.cancel(true);
            this.moviesFuture = null;
        }

        if (this.moviesTask != null) {
            this.moviesTask.release();
            this.moviesTask = null;
        }

        this.moviesTask = new ScanMoviesTask(this, kind, context, isPrev, isRefresh, handler, searchMode, keyword);
        this.moviesFuture = UpdateManager.getInstance().submitTask(this.moviesTask);
    }

    /**
     * Stops any running sampler first, so at most one SpeedTask posts rates to a handler at a
     * time.
     */
    public final void startSpeedTest(Handler handler) {
        this.cancelSpeedTest();
        this.speedTask = new SpeedTask(handler);
        this.speedFuture3 = UpdateManager.getInstance().submitTask(this.speedTask);
    }

    /**
     * The history task gets no owner reference because it never starts another task. It only
     * touches the cache and the handler.
     */
    public final void startHistoryRecord(Context context, MovieDetail detail, Handler handler) {
        this.cancelHistoryRecord();
        this.historyTask = new HistoryRecordTask(context, detail, handler);
        this.historyFuture = UpdateManager.getInstance().submitTask(this.historyTask);
    }

    /**
     * Cancels with interruption. A scan that has not started yet will not run, and a running one
     * may stop at its next interruptible call.
     */
    public final void cancelMoviesList() {
        if (this.moviesListFuture != null) {
            this.moviesListFuture.cancel(true);
            this.moviesListFuture = null;
        }
    }

    /**
     * Cancels the Future before releasing the task. A search that has already started then finds
     * its fields cleared, and its catch block and finally handle the resulting failure.
     */
    public final void cancelSearch() {
        if (this.searchFuture != null) {
            this.searchFuture.cancel(true);
            this.searchFuture = null;
        }

        if (this.searchTask != null) {
            this.searchTask.release();
            this.searchTask = null;
        }
    }

    /**
     * Cancels every running list request of this manager (server pages, search, local lists) except
     * the movie list, which cancelMoviesList cancels.
     */
    public final void cancelTasks() {
        // Stops the cache-page scan the same way startServerMovies does, before the server fetch
        // it may have started is stopped as well.
        if (this.moviesFuture != null) {
            this.moviesFuture.cancel(true);
            this.moviesFuture = null;
        }

        if (this.moviesTask != null) {
            this.moviesTask.release();
            this.moviesTask = null;
        }

        // The server fetch is cancelled separately because ScanMoviesTask starts it on
        // UpdateManager's executor and stores it in its own field pair.
        this.cancelServerMovies();
        this.cancelSearch();
        this.cancelLocalList();
    }

    /**
     * Exposes this manager's executor for any Runnable. The returned Future is not kept in a
     * field, so no cancel method here reaches it.
     */
    public final Future<?> execTask(Runnable task) {
        return this.submitTask(task);
    }

    /**
     * Releases the task before cancelling its Future. A list load that is already running can fail
     * on the cleared fields, and its own catch block takes that failure.
     */
    public final void cancelLocalList() {
        if (this.localListTask != null) {
            this.localListTask.release();
            this.localListTask = null;
        }

        if (this.localListFuture != null) {
            this.localListFuture.cancel(true);
            this.localListFuture = null;
        }
    }

    public final void cancelStubTask() {
        if (this.stubFuture != null) {
            this.stubFuture.cancel(true);
            this.stubFuture = null;
        }

        if (this.stubTask != null) {
            this.stubTask.release();
            this.stubTask = null;
        }
    }

    /**
     * Also called by startMovieDetails, so a detail request for a new movie replaces the one still
     * in flight.
     */
    public final void cancelMovieDetails() {
        if (this.movieDetailsTask != null) {
            this.movieDetailsTask.release();
            this.movieDetailsTask = null;
        }

        if (this.movieDetailsFuture != null) {
            this.movieDetailsFuture.cancel(true);
            this.movieDetailsFuture = null;
        }
    }

    /**
     * Used by ScanMoviesTask before it starts a new server fetch, and by cancelTasks.
     */
    public final void cancelServerMovies() {
        if (this.serverMoviesFuture != null) {
            this.serverMoviesFuture.cancel(true);
            this.serverMoviesFuture = null;
        }

        if (this.serverMoviesTask != null) {
            this.serverMoviesTask.release();
            this.serverMoviesTask = null;
        }
    }

    /**
     * release sets running to false, so the sampling loop ends at its next check. cancel(true)
     * interrupts the one-second sleep, which ends the loop at once through the catch block.
     */
    public final void cancelSpeedTest() {
        if (this.speedTask != null) {
            this.speedTask.release();
            this.speedTask = null;
        }

        if (this.speedFuture3 != null) {
            this.speedFuture3.cancel(true);
            this.speedFuture3 = null;
        }
    }

    /**
     * Called before each new history write, so only the latest detail is recorded by a live task.
     */
    public final void cancelHistoryRecord() {
        if (this.historyFuture != null) {
            this.historyFuture.cancel(true);
            this.historyFuture = null;
        }

        if (this.historyTask != null) {
            this.historyTask.release();
            this.historyTask = null;
        }
    }

    /**
     * The task is not stored in a field, so it cannot be cancelled. defaultIsFavorite becomes the
     * task's fallback flag and is used when kind is null.
     */
    public final void clearLocalMovie(Context context, VODKind kind, VODMovie movie, boolean isFavorite, boolean defaultIsFavorite, Handler handler) {
        UpdateManager.getInstance().submitTask(new ClearLocalMovieTask(context, kind, movie, defaultIsFavorite, handler));
    }

    /**
     * Moves the UI one page forward or back through the cached movies of a kind. At the first or
     * last page it posts a tip (message 33). When the cached target page is empty it hands over to
     * a ServerMoviesTask. Otherwise it posts the page's movies with page and kind text as message
     * 30.
     */
    public static final class ScanMoviesTask implements Runnable {
        public Context context;
        public VODKind kind;
        public boolean prev;
        public boolean reload;
        public Handler handler;
        /**
         * Not used by the scan itself. It is passed on as the server fetch's searchMode, which
         * chooses the letter or title condition.
         */
        public int filterMode;
        public String keyword;
        public CyroToManager owner;

        public ScanMoviesTask(CyroToManager owner,
                              VODKind kind,
                              Context context,
                              boolean prev,
                              boolean reload,
                              Handler handler,
                              int filterMode,
                              String keyword) {
            this.owner = owner;
            this.kind = kind;
            this.prev = prev;
            this.reload = reload;
            this.handler = handler;
            this.filterMode = filterMode;
            this.keyword = keyword;
            this.context = context;
        }

        /**
         * Clears every reference except keyword. run checks owner for null, so a task released
         * before it starts returns at once.
         */
        public final void release() {
            this.handler = null;
            this.kind = null;
            this.owner = null;
            this.context = null;
        }

        public final void run() {
            // owner is null only after release, which happens when the task was cancelled before
            // the executor ran it.
            if (this.owner == null) {
                return;
            }

            try {
                Resources resources = this.context.getResources();
                Utils.removeMsg(this.handler, 33);
                MovieCacheManager cacheManager = MovieCacheManager.getInstance();
                long costStart = System.currentTimeMillis();
                int kindPid = this.kind.getPid();
                int kindKid = this.kind.getKid();
                // uiKind is the cached copy that carries the paging state: total movie count,
                // current UI page and page total. this.kind is the caller's object, and both get
                // the new page index once a page is shown.
                VODKind uiKind = cacheManager.findVodKind(kindPid, kindKid);
                int totalMovieNum = uiKind.getTotalMovieNum();
                int uiPageIndex = uiKind.getUiPageIndex();
                ArrayList<VODMovie> dbVodMovies;
                // The boundary checks run only when the cache already knows the kind's size. With
                // a total of 0 the scan goes straight to the page query.
                if (totalMovieNum > 0) {
                    Bundle bundle;
                    // Going back from page index 0 leaves the page as it is. A first-page tip is
                    // posted after 200 ms instead.
                    if (uiPageIndex == 0 && this.prev) {
                        MLog.e("a", "first page, needn't load data again");
                        bundle = new Bundle();
                        bundle.putString(this.context.getString(R.string.info_key), this.context.getString(R.string.first_page_tips));
                        // The receiver reads these four values by position: gravity, x offset, y
                        // offset, text size. The last-page tip below uses the same order with
                        // bottom gravity.
                        int[] travelParams = {
                                Gravity.RIGHT | Gravity.TOP,
                                (int) resources.getDimension(R.dimen.vod_main_movie_first_page_tips_xoffset),
                                (int) resources.getDimension(R.dimen.vod_main_movie_first_page_tips_yoffset),
                                (int) resources.getDimension(R.dimen.vod_main_movie_page_tips_textsize),
                        };
                        bundle.putIntArray(this.context.getString(R.string.toast_params_key), travelParams);
                        Utils.sendMsg(this.handler, bundle, 33, 200L);
                        return;
                    }

                    // The page index is 0-based. With 5 pages, index 4 is the last, so 4 + 1 == 5
                    // stops a forward move and posts the last-page tip.
                    if (uiPageIndex + 1 == uiKind.getUiPageTotalNum() && !this.prev) {
                        MLog.e("a", "last page, needn't load data again");
                        bundle = new Bundle();
                        bundle.putString(this.context.getString(R.string.info_key), this.context.getString(R.string.last_page_tips));
                        int[] travelParams = {
                                Gravity.RIGHT | Gravity.BOTTOM,
                                (int) resources.getDimension(R.dimen.vod_main_movie_last_page_tips_xoffset),
                                (int) resources.getDimension(R.dimen.vod_main_movie_last_page_tips_yoffset),
                                (int) resources.getDimension(R.dimen.vod_main_movie_page_tips_textsize),
                        };
                        bundle.putIntArray(this.context.getString(R.string.toast_params_key), travelParams);
                        Utils.sendMsg(this.handler, bundle, 33, 200L);
                        return;
                    }
                }

                // The move is worked out before anything is stored. For example, index 2 with prev
                // set queries page 1. On the server branch below, the index is not saved, and the
                // rescan recomputes it.
                uiPageIndex += this.prev ? -1 : 1;
                dbVodMovies = (ArrayList) cacheManager.queryVodMovies(kindPid, kindKid, uiPageIndex);
                MLog.d("a", String.format("dbVodMovies=%s", dbVodMovies.toString()));
                // A reload scan shows the page even when it is empty. ServerMoviesTask restarts
                // the scan with reload true, so an empty result does not start another fetch and
                // loop without end.
                if (dbVodMovies.size() == 0 && !this.reload) {
                    this.owner.cancelServerMovies();
                    // The new task is assigned to the owner's field inside the call. That way both
                    // the task and its Future are recorded for the next cancelServerMovies.
                    this.owner.serverMoviesFuture = UpdateManager.getInstance().submitTask(this.owner.serverMoviesTask = new ServerMoviesTask(this.owner, this.kind, this.context, this.prev, this.handler, this.filterMode, this.keyword));
                } else {
                    // Both copies get the new index, and the cached one is written back. This lets
                    // the next scan start from the page now on screen.
                    this.kind.setUiPageIndex(uiPageIndex);
                    uiKind.setUiPageIndex(uiPageIndex);
                    cacheManager.updateVodKind(uiKind);
                    int totalQuantity = uiKind.getTotalMovieNum();
                    String pageInfo;
                    Bundle bundle;
                    String kindInfo;
                    String parentName;
                    VODKind parent;
                    // When the kind's pid equals Integer.MAX_VALUE - 1, the parent is looked up by
                    // the kind's own kid. Otherwise it is looked up by pid. Either way the parent
                    // is stored under pid 0.
                    if (Integer.MAX_VALUE - 1 == kindPid) {
                        parent = cacheManager.findVodKind(0, kindKid);
                    } else {
                        parent = cacheManager.findVodKind(0, kindPid);
                    }

                    // A kid of -1 uses the hot-search format when the kind's name is that string.
                    // Otherwise it uses the search format, naming the keyword or, if the keyword
                    // is empty, the kind's name.
                    if (kindKid == -1) {
                        if (this.kind.getName().equals(this.context.getString(R.string.hot_search))) {
                            kindInfo = this.context.getString(R.string.hot_search_fmt, totalQuantity);
                        } else {
                            parentName = TextUtils.isEmpty(this.keyword) ? this.kind.getName() : this.keyword;
                            kindInfo = this.context.getString(R.string.search_kind_fmt, parentName, totalQuantity);
                        }

                        // Shows the page 1-based, or 0 when the total is 0. For example, index 0
                        // of 3 pages gives page 1 of 3, and an empty kind gives 0 of its page
                        // total.
                        pageInfo = this.context.getString(R.string.main_page_fmt, totalQuantity > 0 ? uiKind.getUiPageIndex() + 1 : 0, uiKind.getUiPageTotalNum());
                    } else if (kindKid == -4) {
                        // A kid of -4 has a name made of '|'-separated filter values. The values
                        // equal to the "all" string are dropped. For example, "X|all|Y" builds
                        // "X|Y|", then the last '|' is removed to give "X|Y".
                        parentName = this.context.getString(R.string.all);
                        StringBuilder name = new StringBuilder();
                        for (String value : this.kind.getName().split("[|]")) {
                            if (value.equals(parentName)) {
                                continue;
                            }

                            name.append(value).append("|");
                        }

                        // When every value was "all", the text falls back to the "all" string
                        // itself.
                        if (name.length() == 0) {
                            name.append(this.context.getString(R.string.all));
                        } else {
                            // The index > 0 check skips deletion only when the builder is exactly
                            // "|", which is what an empty value before the first separator leaves
                            // behind.
                            int index = name.lastIndexOf("|");
                            if (index > 0) {
                                name.deleteCharAt(index);
                            }
                        }

                        kindInfo = this.context.getString(R.string.filter_kind_fmt, name, totalQuantity);
                        pageInfo = this.context.getString(R.string.main_page_fmt, totalQuantity > 0 ? uiKind.getUiPageIndex() + 1 : 0, uiKind.getUiPageTotalNum());
                    } else {
                        // An ordinary kind shows its parent's name, its own name and the total
                        // count.
                        kindInfo = this.context.getString(R.string.main_kind_fmt, parent.getName(), uiKind.getName(), totalQuantity);
                        pageInfo = this.context.getString(R.string.main_page_fmt, totalQuantity > 0 ? uiKind.getUiPageIndex() + 1 : 0, uiKind.getUiPageTotalNum());
                    }

                    // The page's movies and the two display strings go out together as message 30.
                    // The handler gets the list and its labels in one message.
                    bundle = new Bundle();
                    bundle.putParcelableArrayList(this.context.getString(R.string.load_datas), dbVodMovies);
                    bundle.putString(this.context.getString(R.string.page_info_key), pageInfo);
                    bundle.putString(this.context.getString(R.string.kind_info_key), kindInfo);
                    Utils.sendMsg(this.handler, bundle, 30);
                }

                MLog.d("a", String.format("ScanMoviesTask cost %d ms", System.currentTimeMillis() - costStart));
                // Gives cancel(true) an interruption point. The InterruptedException it raises is
                // caught and printed like any other failure.
                Thread.sleep(1L);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs after success, early return or failure. A task object therefore serves one
                // run only, and a new scan needs a new task.
                this.release();
            }

        }
    }

    /**
     * Samples the device's total received bytes (TrafficStats.getTotalRxBytes) about once a
     * second. On each pass it posts the download rate as text in message 37, until release or an
     * interruption ends the loop.
     */
    public static final class SpeedTask implements Runnable {
        public Handler handler;
        /**
         * Set true when run starts and false by release. It is the loop's only exit apart from an
         * exception.
         */
        public boolean running;

        public SpeedTask(Handler handler) {
            this.handler = handler;
        }

        public final void release() {
            this.running = false;
            this.handler = null;
        }

        public final void run() {
            this.running = true;
            StringBuilder builder = new StringBuilder();

            long totalBytes;
            long curTotalBytes;
            long curTime;
            try {
                // On the first pass the baseline is 0 bytes at time 0. That rate divides every
                // byte received so far by the full clock value. Later passes use the previous
                // sample.
                totalBytes = 0;
                curTime = 0;
                while (this.running) {
                    curTotalBytes = TrafficStats.getTotalRxBytes();
                    long now = System.currentTimeMillis();
                    // When no new bytes arrived, the rate is sent as 0KB/S.
                    if (curTotalBytes - totalBytes != 0 && now - curTime != 0) {
                        builder.setLength(0);
                        // Bytes per second, truncated to whole KB. For example, 2,097,152 bytes
                        // over 1000 ms gives 2,097,152 B/s, which is 2048 KB/s and is shown as
                        // "2MB/S". 512,000 bytes over 1000 ms gives 500 KB/s, shown as "500KB/S".
                        long speed = (curTotalBytes - totalBytes) * 1000L / (now - curTime);
                        speed /= 1024;
                        if (speed >= 1000L) {
                            // From 1000 KB/s up, the value is shown in MB with at most two
                            // decimals and no trailing zeros. For example, 1000 KB/s gives
                            // 1000/1024 = 0.9765…, shown as "0.98MB/S", and 2048 gives "2MB/S".
                            builder.append(new DecimalFormat("#.##").format((double) speed / 1024.0));
                            builder.append("MB/S");
                        } else {
                            builder.append(speed);
                            builder.append("KB/S");
                        }
                    } else {
                        builder.setLength(0);
                        builder.append("0KB/S");
                    }

                    MLog.d("a", "SpeedTask " + builder);
                    Utils.sendMsg(this.handler, builder.toString(), 37);
                    // An interruption during this sleep throws. It leaves the loop through the
                    // catch block, and then release runs.
                    Thread.sleep(1000L);
                    // The baseline moves after the sleep. The next difference therefore covers the
                    // sleep plus the time taken to format and post.
                    totalBytes = curTotalBytes;
                    curTime = now;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                this.release();
            }

        }
    }

    /**
     * Records that a movie was opened. It finds the movie's local record or builds a new history
     * entry, posts it as message 35, and then writes it to the cache database.
     */
    public static final class HistoryRecordTask implements Runnable {
        public MovieDetail detail;
        public Handler handler;
        public Context context;

        public HistoryRecordTask(Context context, MovieDetail detail, Handler handler) {
            this.context = context;
            this.detail = detail;
            this.handler = handler;
        }

        public final void release() {
            this.detail = null;
            this.handler = null;
            this.context = null;
        }

        public final void run() {
            try {
                MovieCacheManager cacheManager = MovieCacheManager.getInstance();
                // An existing record is reused as it is, with its favourite flag, play progress
                // and URL index unchanged. Only a missing record is built from the detail.
                LocalMovie localMovie = cacheManager.findLocalMovie(this.detail.getVod_id());
                if (null == localMovie) {
                    localMovie = new LocalMovie();
                    localMovie.setIsFav(false);
                    localMovie.setIsHis(true);
                    localMovie.setUrlIndex(0);
                    localMovie.setVod_id(detail.getVod_id());
                    localMovie.setVod_pic(detail.getVod_pic());
                    localMovie.setName(detail.getName());
                    localMovie.setPlayProgress(0);
                    // A new record starts at the first play URL. An empty play_url list throws
                    // here, so nothing is posted or saved for that detail.
                    localMovie.setPlayUrl(detail.getPlay_url().get(0).getPlay_url());
                }

                localMovie.toString();
                Bundle bundle = new Bundle();
                bundle.putParcelable(this.context.getString(R.string.load_datas), localMovie);
                // The handler gets the record before it is written. The write that follows is
                // insertOrReplace, so it replaces a stored record or adds a new one.
                Utils.sendMsg(this.handler, bundle, 35);

                cacheManager.insertOrReplaceLocalMovie(localMovie);
                Thread.sleep(1L);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                this.release();
            }

        }
    }

    /**
     * Loads one movie's detail from the server into the cache database and posts message 34. It
     * then requests five related movies of the same type and posts them as message 30. Both
     * requests are built from one request root made by genNewVodRoot.
     */
    public static final class MovieDetailsTask implements Runnable {
        public Movie_list movieList;
        public Handler handler;
        public CyroToManager owner;
        public Context context;

        public MovieDetailsTask(CyroToManager owner, Context context, Movie_list movieList, Handler handler) {
            this.owner = owner;
            this.movieList = movieList;
            this.handler = handler;
            this.context = context;
        }

        public final void release() {
            this.owner = null;
            this.movieList = null;
            this.handler = null;
            this.context = null;
        }

        public final void run() {
            try {
                long limit = System.currentTimeMillis();

                MovieCacheManager movieCacheManager = MovieCacheManager.getInstance();
                // The same root object is modified for the second request later. Fields set for
                // the detail call, such as vod_id, stay set and are left out again by that
                // request's exclude list.
                NewVodRoot root = this.owner.genNewVodRoot(context);
                NewVodParams params = root.getParams();
                params.setVod_id(movieList.getVod_id());
                params.setVod_name(movieList.getName());
                // The filter leaves out the listed params fields. WriteMapNullValue makes the
                // remaining fields appear in the JSON even when they are null.
                String fieldNames = JSON.toJSONString(root, new ExcludeFieldFilter("recommend", "year", "area", "earlier_year", "page", "number", "sortType", "vod_language", "type_class", "sortord", "searchType", "searchValue", "type_id", "vod_name"), SerializerFeature.WriteMapNullValue);

                // One counter serves both retry loops of this task. If every detail attempt comes
                // back empty, cumulant ends at 4 and the related-list loop gets a single attempt.
                // A detail answer on the first try leaves it at 0.
                int cumulant = 0;
                String msg;
                // Up to four attempts: the request is made, then cumulant 0, 1 and 2 pass the
                // check, and 3 does not. The break leaves as soon as a non-empty answer arrives.
                do {
                    msg = this.owner.getOthMethodVal(fieldNames, "/d9camca7/mac/api/getVideoDetails");
                    if (!TextUtils.isEmpty(msg)) {
                        break;
                    }
                } while (cumulant++ < 3);

                Root<DetailData> rt = JSON.parseObject(msg, new MovieDetailJsonType());
                Objects.toString(rt);
                // A missing result or missing data skips the cache write. Message 34 is still
                // sent, so the handler always hears that the detail step is over.
                if (rt != null && rt.getData() != null) {
                    MovieDetail detail = rt.getData().getMovieDetail();
                    ArrayList<String> pageTitels = new ArrayList<>();
                    // Episodes are grouped 40 to a page. For example, 95 URLs give pageCount 2 and
                    // pageNum 3, with titles "1-40", "41-80" and "81-95". 80 URLs give "1-40" and
                    // "41-80" only, and 0 URLs give an empty list.
                    int pageCount = detail.getPlay_url().size() / 40;
                    int pageNum = detail.getPlay_url().size() % 40 == 0 ? pageCount : pageCount + 1;

                    for (int i = 0; i < pageCount; i++) {
                        int start = i * 40;
                        int end = start + 40;
                        if (end > detail.getPlay_url().size()) {
                            end = detail.getPlay_url().size();
                        }
                        pageTitels.add(String.format("%d-%d", start + 1, end));
                    }

                    // pageNum - pageCount is 0 or 1, so this adds at most one title, the one for
                    // the partial last page. Its end is clamped to the URL count.
                    for (int i = 0; i < pageNum - pageCount; i++) {
                        int start = pageCount * 40;
                        int end = pageCount * 40 + 40;
                        if (end > detail.getPlay_url().size()) {
                            end = detail.getPlay_url().size();
                        }
                        pageTitels.add(String.format("%d-%d", start + 1, end));
                    }

                    detail.setPageTitles(pageTitels);
                    // Stored through the DAO with insertOrReplace. A detail fetched again for the
                    // same movie overwrites the earlier row along with its page titles.
                    movieCacheManager.dataDb.daoSession.getMovieDetailDao().insertOrReplace(detail);
                }

                Utils.sendMsg(this.handler, 34);
                // Second request: page 1 of five items of the listed movie's type_id_1, with
                // sortType 2. vod_id and vod_name are in this exclude list, so the detail
                // parameters do not reach it.
                params = root.getParams();
                params.setPage(1);
                params.setNumber(5);
                params.setType_id(movieList.getType_id_1());
                params.setSortType(2);
                params.setRecommend("1");
                fieldNames = JSON.toJSONString(root, new ExcludeFieldFilter("recommend", "year", "area", "earlier_year", "vod_language", "sortord", "searchType", "searchValue", "vod_id", "vod_name"), SerializerFeature.WriteMapNullValue);

                // Retries only while the answer is empty and the shared counter allows it. See the
                // counter note above for how many attempts are left.
                do {
                    msg = this.owner.getOthMethodVal(fieldNames, "/d9camca7/mac/api/getVideoList");
                } while (TextUtils.isEmpty(msg) && cumulant++ < 3);

                // If rt2 is non-null but has no data, getData throws. The catch block prints the
                // error and no related list is posted.
                Root<MovieData> rt2 = JSON.parseObject(msg, new RelatedListJsonType());
                if (rt2 != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList(this.context.getString(R.string.load_datas), (ArrayList) rt2.getData().getData_list());
                    Utils.sendMsg(this.handler, bundle, 30);
                }

                MLog.d("a", String.format("ScanMovieDetailsTask cost %d ms", System.currentTimeMillis() - limit));
                Thread.sleep(1L);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                this.release();
            }

        }

        /**
         * Subclassing TypeReference keeps the generic type Root<DetailData> at run time. fastjson
         * needs that type to build the nested data objects instead of plain maps.
         */
        public static final class MovieDetailJsonType extends TypeReference<Root<DetailData>> {
        }

        public static final class RelatedListJsonType extends TypeReference<Root<MovieData>> {
        }
    }

    /**
     * Shows one page of the locally stored favourites or watch history. It counts the chosen list,
     * works out pages of 10, updates the kind's totals, and posts the page with kind and page text
     * as message 30.
     */
    public static final class LocalListTask implements Runnable {
        public VODKind kind;
        public Handler handler;
        public CyroToManager owner;
        public Context context;
        public int page;

        public LocalListTask(CyroToManager owner, Context context, VODKind kind, Handler handler, int page) {
            this.owner = owner;
            this.context = context;
            this.kind = kind;
            this.handler = handler;
            this.page = page;
        }

        public final void release() {
            this.owner = null;
            this.handler = null;
            this.kind = null;
            this.context = null;
        }

        public final void run() {
            if (this.owner == null) {
                return;
            }

            try {
                this.kind.toString();
                Bundle bundle = null;
                MovieCacheManager cacheManager = MovieCacheManager.getInstance();
                // The list is chosen by comparing the kind's display name with the favourites
                // string. Any other name means history.
                boolean isFav = this.kind.getName().equals(this.context.getString(R.string.fav_jl));
                int total = isFav ? cacheManager.countFavorites() : cacheManager.countHistory();
                // Ten items per page, rounded up. For example, 23 items give 3 pages, 20 give 2,
                // and 0 give 0.
                int pageNum = total / 10;
                if (total % 10 != 0) {
                    pageNum += 1;
                }

                // Only the caller's kind object is updated, not the database. When the total is
                // unchanged, the page total it already holds is reused in the page text.
                if (this.kind.getTotalMovieNum() != total) {
                    this.kind.setTotalMovieNum(total);
                    this.kind.setUiPageTotalNum(pageNum);
                }

                // page is the 0-based page index passed to startLocalList. Edits always reload
                // page 0.
                ArrayList<LocalMovie> localMovies = isFav ? (ArrayList<LocalMovie>) MovieCacheManager.getInstance().queryFavoritesPage(this.page) : (ArrayList<LocalMovie>) cacheManager.queryHistoryPage(this.page);
                bundle = new Bundle();
                // A null query result is sent as an empty list, so the receiver always finds a
                // list under the data key.
                bundle.putParcelableArrayList(this.context.getString(R.string.load_datas), localMovies == null ? new ArrayList<LocalMovie>() : localMovies);
                String kindInfo = this.context.getString(R.string.fav_history_kind_fmt, this.kind.getName(), total);
                bundle.putString(this.context.getString(R.string.kind_info_key), kindInfo);
                // Page text is 1-based, and 0 when the list is empty. For example, page index 0
                // with 3 pages shows 1 of 3.
                int page = pageNum == 0 ? 0 : this.page + 1;
                String pageInfo = this.context.getString(R.string.main_page_fmt, page, this.kind.getUiPageTotalNum());
                bundle.putString(this.context.getString(R.string.page_info_key), pageInfo);
                // Lets the receiver tell a favourites page from a history page without repeating
                // the name check.
                bundle.putBoolean("isFavList", isFav);

                Utils.sendMsg(this.handler, bundle, 30);
                Thread.sleep(1L);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                this.release();
            }

        }
    }

    /**
     * Empties the whole favourites list or the whole history when given no movie, then posts
     * message 92. The same message is posted when the work throws.
     */
    public static final class ClearLocalMovieTask implements Runnable {
        public VODKind kind;
        public Handler handler;
        public VODMovie movie;
        public boolean flag;
        public Context context;

        public ClearLocalMovieTask(Context context, VODKind kind, VODMovie movie, boolean flag, Handler handler) {
            this.kind = kind;
            this.handler = handler;
            this.movie = movie;
            this.flag = flag;
            this.context = context;
        }

        public final void release() {
            this.handler = null;
            this.kind = null;
            this.movie = null;
            this.context = null;
        }

        public final void run() {
            try {
                MovieCacheManager cached = MovieCacheManager.getInstance();
                // With a kind, the name comparison against the favourites string decides. Without
                // one, the flag passed to the constructor decides.
                boolean isFav = this.kind != null ? this.kind.getName().equals(this.context.getString(R.string.fav_jl)) : this.flag;
                if (null == this.movie) {
                    if (isFav) {
                        cached.removeAllFavorites();
                    } else {
                        cached.removeAllHistory();
                    }

                    Utils.sendMsg(handler, 92);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Posting 92 on failure too means the caller gets the same reply whether the clear
                // worked or not.
                Utils.sendMsg(this.handler, 92);
            } finally {
                this.release();
            }

        }
    }

    /**
     * Removes one movie from the favourites or the history (chosen by the kind's name, as in
     * LocalListTask) and then reloads page 0 of that list to the handler. A null movie removes
     * nothing; the list is reloaded all the same.
     */
    public final class DelLocalMovieTask implements Runnable {
        public Context context;
        public VODKind kind;
        public LocalMovie movie;
        public Handler handler;

        public DelLocalMovieTask(Context context, VODKind kind, LocalMovie movie, Handler handler) {
            this.context = context;
            this.kind = kind;
            this.movie = movie;
            this.handler = handler;
        }

        public final void run() {
            try {
                MovieCacheManager cacheManager = MovieCacheManager.getInstance();
                boolean isFav = this.kind.getName().equals(this.context.getString(R.string.fav_jl));
                if (null != this.movie) {
                    if (isFav) {
                        cacheManager.removeFavorite(this.movie);
                    } else {
                        cacheManager.removeHistory(this.movie);
                    }
                }

                // A non-static inner class, so it calls the enclosing manager's startLocalList.
                // That cancels any list load still running and starts a fresh one at page 0.
                startLocalList(this.context, this.handler, this.kind, 0);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // This class has no release method. The fields are cleared here instead, so the
                // Context and Handler are not held after the run.
                this.context = null;
                this.kind = null;
                this.movie = null;
                this.handler = null;
            }
        }
    }

    /**
     * Adds or removes one movie from the favourites or history, or clears the whole list when
     * movie is null. It then reloads page 0 of the list if a handler was given. isAdd and
     * defaultFlag start false, and callers set the public fields before submitting.
     */
    public static final class FavoriteUpdateTask implements Runnable {
        public LocalMovie movie;
        public Handler handler;
        public CyroToManager owner;
        public boolean isAdd;
        public VODKind kind;
        public boolean defaultFlag;
        public Context context;

        public FavoriteUpdateTask(CyroToManager owner, Context context, VODKind kind, LocalMovie movie, Handler handler) {
            this.owner = owner;
            this.kind = kind;
            this.handler = handler;
            this.isAdd = false;
            this.movie = movie;
            this.defaultFlag = false;
            this.context = context;
        }

        public final void release() {
            this.handler = null;
            this.owner = null;
            this.kind = null;
            this.movie = null;
            this.context = null;
        }

        public final void run() {
            boolean isFav = false;
            try {
                MovieCacheManager cacheManager = MovieCacheManager.getInstance();
                // As in ClearLocalMovieTask: the kind's name decides when a kind is present,
                // otherwise defaultFlag does.
                isFav = this.kind != null ? this.kind.getName().equals(this.context.getString(R.string.fav_jl)) : this.defaultFlag;
                if (null == this.movie) {
                    if (isFav) {
                        cacheManager.removeAllFavorites();
                    } else {
                        cacheManager.removeAllHistory();
                    }
                } else if (isFav) {
                    // Adding to favourites goes through saveLocalMovie, while adding to history
                    // uses insertOrReplaceLocalMovie. Removal uses the list-specific remove call.
                    if (this.isAdd) {
                        cacheManager.saveLocalMovie(this.movie);
                    } else {
                        cacheManager.removeFavorite(this.movie);
                    }
                } else if (this.isAdd) {
                    cacheManager.insertOrReplaceLocalMovie(this.movie);
                } else {
                    cacheManager.removeHistory(this.movie);
                }

                // Without a handler nothing would show the list, so the reload is skipped. The
                // cache change above has already been made.
                if (this.handler != null) {
                    owner.startLocalList(context,this.handler, this.kind, 0);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                this.release();
            }

        }
    }

    public static final class StubTask implements Runnable {
        public final void run() {
            this.release();

            try {
                Thread.sleep(1L);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        public final void release() {
            throw null;
        }
    }

    /**
     * Pages through search results. It serves them from the cache when it can, and otherwise
     * fetches the next server page of 80 matches, stores it and reads the cache again. It posts
     * the rows with the page total as message 30. Progress is kept in the "NEW_VOD_SP" preferences
     * file.
     */
    public static final class SearchTask implements Runnable {
        public String keyword;
        public Context context;
        public Handler handler;
        public CyroToManager owner;
        public int pageSize;
        /**
         * Fixed at -1 by the constructor and passed as the first argument of each querySearchList
         * call.
         */
        public int searchIndex;

        public SearchTask(CyroToManager owner, String keyword, Context context, Handler handler, int pageSize) {
            this.owner = owner;
            this.handler = handler;
            this.context = context;
            this.searchIndex = -1;
            this.keyword = keyword;
            this.pageSize = pageSize;
        }

        public final void release() {
            this.handler = null;
            this.owner = null;
            this.context = null;
        }

        public final void run() {
            if (this.owner == null) {
                return;
            }

            try {
                MovieCacheManager cacheManager = MovieCacheManager.getInstance();
                List cached = new ArrayList();
                cached = cacheManager.querySearchList(this.searchIndex, this.pageSize);
                SPUtils sp = SPUtils.getInstance("NEW_VOD_SP");
                // SEARCH_TOTAL is the page total from the last fetch, 0 before any. SEARCH_CACHE
                // is the next server page to ask for, starting at 1.
                int total = sp.getInt("SEARCH_TOTAL", 0);
                int cache = sp.getInt("SEARCH_CACHE", 1);
                // && binds tighter than ||. The rule reads as: fetch when there are no cached rows
                // and pages remain, or whenever no total is known yet. For example, a first search
                // with total 0 always fetches page 1.
                if ((cached == null || cached.isEmpty()) && cache < total || total == 0) {
                    NewVodRoot root = this.owner.genNewVodRoot(this.context);
                    NewVodParams params = root.getParams();
                    params.setPage(cache);
                    params.setSortord(2);
                    params.setSearchType(2);
                    params.setNumber(80);
                    // The search value is the lower-cased keyword. A null keyword throws here and
                    // the catch block prints it, so nothing is posted.
                    params.setSearchValue(this.keyword.toLowerCase());
                    String fieldNames = JSON.toJSONString(root, new ExcludeFieldFilter("recommend", "year", "area", "earlier_year", "type_id", "sortType", "type_class", "vod_name", "vod_id", "vod_language"), SerializerFeature.WriteMapNullValue);

                    String msg;
                    int cumulant = 0;
                    do {
                        // At most four attempts, stopping at the first non-empty answer. The
                        // counter is local, so each search run starts with a full budget.
                        msg = this.owner.getOthMethodVal(fieldNames, "/d9camca7/mac/api/videoSearch");
                    } while (TextUtils.isEmpty(msg) && cumulant++ < 3);

                    Root<SearchData> rt = JSON.parseObject(msg, new SearchJsonType());
                    if (rt != null) {
                        List<Search_list> data_list = rt.getData().getData_list();
                        Objects.toString(data_list);
                        cacheManager.saveSearchLists(data_list);
                        cached = cacheManager.querySearchList(this.searchIndex, this.pageSize);
                        if (cached != null && !cached.isEmpty()) {
                            Objects.toString(cached.get(0));
                        }
                        // Pages are counted in tens of the server's total, rounded up. For
                        // example, 245 matches give 25, and that is the value posted under
                        // LOAD_DATA_2.
                        total = (int) Math.ceil(rt.getData().getTotal_quantity() / 10.0);
                        sp.put("SEARCH_TOTAL", total);
                        // Stored only after a parsed answer. A failed fetch leaves the counters as
                        // they were, so the same page is asked for next time.
                        sp.put("SEARCH_CACHE", cache + 1);
                    }
                }

                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList(this.context.getString(R.string.load_datas), (ArrayList) cached);
                // Carries the page total, or the stored value when no fetch happened, or 0 before
                // any search has been stored.
                bundle.putInt("LOAD_DATA_2", total);
                Utils.sendMsg(this.handler, bundle, 30);
                Thread.sleep(1L);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                this.release();
            }

        }

        public static final class SearchJsonType extends TypeReference<Root<SearchData>> {
        }
    }

    /**
     * Loads a type's movie list. It serves it from the cache when it can, and otherwise fetches
     * the next server page of 120 and stores it. The request parameters are built from the type,
     * class and optional area/year filters. The result is posted as message 30 with the page
     * total.
     */
    public static final class ScanMoviesListTask implements Runnable {
        public int typeId;
        public String typeClass;
        public Handler handler;
        public CyroToManager owner;
        public Context context;
        public int sortOrder;
        public String[] filters;

        public ScanMoviesListTask(CyroToManager owner, int typeId, String typeClass, Context context, Handler handler, int sortOrder, String[] filters) {
            this.owner = owner;
            this.handler = handler;
            this.context = context;
            this.typeId = typeId;
            this.typeClass = typeClass;
            this.sortOrder = sortOrder;
            this.filters = filters;
        }

        public final void release() {
            this.handler = null;
            this.owner = null;
            this.context = null;
            this.filters = null;
        }

        public final void run() {
            if (this.owner == null) {
                return;
            }

            try {
                MovieCacheManager cacheManager = MovieCacheManager.getInstance();
                List cached = new ArrayList();
                cached = cacheManager.queryMovieListByKind(this.typeId, this.typeClass, this.sortOrder, this.context);
                SPUtils sp = SPUtils.getInstance();
                // Preference keys are built from type and class. For example, typeId 2 with class
                // "X" uses "2_X_total" and "2_X_cache". Filtered requests use "_filter_" keys, so
                // their paging is counted apart from the plain list.
                int total = sp.getInt(this.typeId + "_" + this.typeClass + "_total", 0);
                int cache = sp.getInt(this.typeId + "_" + this.typeClass + "_cache", 1);
                if (this.filters != null) {
                    total = sp.getInt(this.typeId + "_" + this.typeClass + "_filter_total", 0);
                    cache = sp.getInt(this.typeId + "_" + this.typeClass + "_filter_cache", 1);
                    String area = this.filters[0];
                    String year = this.filters[1];
                }

                // Same rule as the search task. && binds tighter than ||, so a missing total
                // always fetches, and otherwise a fetch happens only when the cache is empty and
                // pages remain.
                if ((cached == null || cached.isEmpty()) && cache < total || total == 0) {
                    NewVodRoot root = this.owner.genNewVodRoot(this.context);
                    NewVodParams params = root.getParams();
                    params.setPage(cache);
                    params.setNumber(120);
                    params.setType_id(this.typeId);
                    params.setSortType(1);
                    params.setType_class(this.typeClass);
                    // The starting exclude list. The exclude and include calls below edit this
                    // filter's field list before the request is serialized.
                    ExcludeFieldFilter filterFieldNames = new ExcludeFieldFilter("recommend", "search_name_director_actor", "requestType", "recommend", "vod_language", "sortord", "searchType", "searchValue", "vod_name", "vod_id");
                    String fieldNames;
                    // filters[0] is the area and filters[1] the year. "all" drops that field. The
                    // "earlier" year sends earlier_year "2007" in place of year, and any other
                    // year drops earlier_year. Without filters, all three fields are dropped.
                    if (this.filters != null) {
                        params.setArea(this.filters[0]);
                        if (this.filters[0].equals(this.context.getString(R.string.all))) {
                            filterFieldNames.exclude("area");
                        }

                        if (this.filters[1].equals(this.context.getString(R.string.earlier))) {
                            filterFieldNames.exclude("year");
                            params.setEarlier_year("2007");
                        } else {
                            params.setYear(this.filters[1]);
                            if (this.filters[1].equals(this.context.getString(R.string.all))) {
                                filterFieldNames.exclude("year");
                            }

                            filterFieldNames.exclude("earlier_year");
                        }
                    } else {
                        filterFieldNames.exclude("area");
                        filterFieldNames.exclude("year");
                        filterFieldNames.exclude("earlier_year");
                    }

                    // The "all" class sends no type_class. The "last" class also drops it and
                    // switches sortType to 2.
                    if (this.typeClass.equals(this.context.getString(R.string.all))) {
                        filterFieldNames.exclude("type_class");
                    }

                    if (this.typeClass.equals(this.context.getString(R.string.last))) {
                        filterFieldNames.exclude("type_class");
                        params.setSortType(2);
                    }

                    // The type id is compared as text with tag resources, and each matching tag
                    // changes the request. This one sends vod_language instead of type_id. When
                    // typeClass appears in kind_name_arr, the entry at the same index of
                    // kind_type_id_arr becomes type_id, so the two arrays must line up by
                    // position.
                    if (String.valueOf(params.getType_id()).equals(this.context.getString(R.string.home_kind_tag_yy))) {
                        params.setVod_language(this.context.getString(R.string.home_kind_tag_yy_vod_lang));
                        filterFieldNames.exclude("type_id");
                        filterFieldNames.include("vod_language");
                        List idList = Arrays.asList(this.context.getResources().getStringArray(R.array.kind_type_id_arr));
                        List nameList = Arrays.asList(this.context.getResources().getStringArray(R.array.kind_name_arr));
                        if (nameList.contains(this.typeClass)) {
                            int pos = nameList.indexOf(this.typeClass);
                            filterFieldNames.include("type_id");
                            filterFieldNames.exclude("type_class");
                            params.setType_id(Integer.parseInt((String) idList.get(pos)));
                        }
                    } else if (String.valueOf(params.getType_id()).equals(this.context.getString(R.string.home_kind_tag_netflix))) {
                        filterFieldNames.exclude("type_id");
                        filterFieldNames.include("type_class");
                        params.setType_class(this.context.getString(R.string.home_kind_tag_netflix_vod_class));
                        if (this.typeClass.equals(this.context.getString(R.string.kind_val_netflix_movie))) {
                            filterFieldNames.include("type_id");
                            params.setType_id(Integer.parseInt(this.context.getString(R.string.home_kind_tag_dy)));
                            params.setType_class(this.typeClass);
                        } else if (this.typeClass.equals(this.context.getString(R.string.kind_val_netflix_episode))) {
                            filterFieldNames.include("type_id");
                            params.setType_id(Integer.parseInt(this.context.getString(R.string.home_kind_tag_dsj)));
                            params.setType_class(this.typeClass);
                        }
                    } else if (String.valueOf(params.getType_id()).equals(this.context.getString(R.string.home_kind_tag_dsn))) {
                        filterFieldNames.exclude("type_id");
                        filterFieldNames.include("type_class");
                        params.setType_class(this.context.getString(R.string.home_kind_tag_dsn_vod_class));
                        if (this.typeClass.equals(this.context.getString(R.string.kind_val_dsn_movie))) {
                            filterFieldNames.include("type_id");
                            params.setType_id(Integer.parseInt(this.context.getString(R.string.home_kind_tag_dy)));
                            params.setType_class(this.typeClass);
                        } else if (this.typeClass.equals(this.context.getString(R.string.kind_val_dsn_episode))) {
                            filterFieldNames.include("type_id");
                            params.setType_id(Integer.parseInt(this.context.getString(R.string.home_kind_tag_dsj)));
                            params.setType_class(this.typeClass);
                        }
                    } else if (String.valueOf(params.getType_id()).equals(this.context.getString(R.string.home_kind_tag_bdx))) {
                        filterFieldNames.exclude("type_id");
                        filterFieldNames.include("type_class");
                        params.setType_class(this.context.getString(R.string.home_kind_tag_bdx_vod_class));
                        if (!this.typeClass.equals(this.context.getString(R.string.all))) {
                            params.setType_class(this.typeClass);
                        }
                    }

                    fieldNames = JSON.toJSONString(root, filterFieldNames, SerializerFeature.WriteMapNullValue);

                    String msg;
                    int cumulant = 0;
                    // At most four attempts, each breaking out on the first non-empty answer.
                    do {
                        msg = this.owner.getOthMethodVal(fieldNames, "/d9camca7/mac/api/getVideoList");
                        if (!TextUtils.isEmpty(msg)) {
                            break;
                        }
                    } while (cumulant++ < 3);

                    Root<MovieData> rt = JSON.parseObject(msg, new MovieListJsonType());
                    if (rt != null) {
                        // The raw answer is written to vod_log.txt before it is used.
                        Utils.saveDataToSD(AppMain.ctx(), "vod_log.txt", msg);
                        List<Movie_list> data_list = rt.getData().getData_list();
                        cacheManager.saveMovieLists(data_list);
                        cached = cacheManager.queryMovieListByKind(this.typeId, this.typeClass, this.sortOrder, this.context);
                        // The page total counts twelves of the server's quantity, rounded up. For
                        // example, 250 gives 21. cache then moves to the next server page to
                        // request.
                        total = (int) Math.ceil(rt.getData().getTotal_quantity() / 12.0);
                        ++cache;
                        if (this.filters != null) {
                            sp.put(this.typeId + "_" + this.typeClass + "_filter_total", total);
                            sp.put(this.typeId + "_" + this.typeClass + "_filter_cache", cache);
                            // Only filtered requests also store the raw quantity, under the
                            // "_filter_size" key.
                            sp.put(this.typeId + "_" + this.typeClass + "_filter_size", rt.getData().getTotal_quantity());
                        } else {
                            sp.put(this.typeId + "_" + this.typeClass + "_total", total);
                            sp.put(this.typeId + "_" + this.typeClass + "_cache", cache);
                        }
                    }
                }

                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList(this.context.getString(R.string.load_datas), (ArrayList) cached);
                bundle.putInt("LOAD_DATA_2", total);
                Utils.sendMsg(this.handler, bundle, 30);
                Thread.sleep(1L);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                this.release();
            }

        }

        public static final class MovieListJsonType extends TypeReference<Root<MovieData>> {
        }
    }

    /**
     * Rebuilds the catalogue's top level. It empties the cached kind and movie tables, fetches the
     * type tags and stores their primary labels, posting message 28. It then fetches the first ten
     * movies of type 1 and posts them as message 30.
     */
    public static final class LoadTypeTagsTask implements Runnable {
        public Context context;
        public CyroToManager owner;
        public Handler handler;

        public LoadTypeTagsTask(CyroToManager owner, Context context, Handler handler) {
            this.owner = owner;
            this.context = context;
            this.handler = handler;
        }

        public final void release() {
            this.handler = null;
            this.context = null;
            this.owner = null;
        }

        public final void run() {
            if (this.owner == null) {
                return;
            }

            try {
                MovieCacheManager cacheManager = MovieCacheManager.getInstance();
                // Each table delete is followed by the cache manager's detach call for the same
                // entity type, before any new data arrives.
                cacheManager.dataDb.daoSession.getVODKindDao().deleteAll();
                cacheManager.detachVodKinds();
                cacheManager.dataDb.daoSession.getVODMovieDao().deleteAll();
                cacheManager.detachVodMovies();
                NewVodRoot root = this.owner.genNewVodRoot(this.context);
                String fieldNames = JSON.toJSONString(root, new ExcludeFieldFilter("recommend", "year", "area", "earlier_year", "page", "number", "sortType", "vod_language", "type_class", "sortord", "searchType", "searchValue", "vod_name", "vod_id"), SerializerFeature.WriteMapNullValue);

                String msg;
                // As in MovieDetailsTask, this counter is shared. Failed tag attempts reduce the
                // retries left for the video list request below.
                int cumulant = 0;
                do {
                    msg = this.owner.getOthMethodVal(fieldNames, "/d9camca7/mac/api/getTypeTags");
                    if (!TextUtils.isEmpty(msg)) {
                        break;
                    }
                } while (cumulant++ < 3);

                // The answer is logged before parsing, including an empty one after the retries
                // run out.
                Utils.saveDataToSD(AppMain.ctx(), "vod_log.txt", msg);
                Root<Data> rt = JSON.parseObject(msg, new TypeTagsJsonType());
                if (rt != null) {
                    MLog.d("a", rt.toString());
                    cacheManager = MovieCacheManager.getInstance();
                    List<Primary_label> primary_labelList = rt.getData().getPrimary_label();
                    // The labels are written in one transaction. Message 28 is posted only after
                    // they are stored, so the receiver can read them from the database.
                    cacheManager.dataDb.daoSession.getPrimary_labelDao().insertOrReplaceInTx(primary_labelList);
                    Utils.sendMsg(this.handler, 28);
                    // The same root is reused: page 1, ten items, type_id 1, sortType 1. The tag
                    // request's exclusions of page, number and sortType do not apply to this
                    // second request.
                    NewVodParams params = root.getParams();
                    params.setPage(1);
                    params.setNumber(10);
                    params.setType_id(1);
                    params.setSortType(1);
                    fieldNames = JSON.toJSONString(root, new ExcludeFieldFilter("recommend", "year", "area", "earlier_year", "vod_language", "type_class", "sortord", "searchType", "searchValue", "vod_name", "vod_id"), SerializerFeature.WriteMapNullValue);

                    do {
                        msg = this.owner.getOthMethodVal(fieldNames, "/d9camca7/mac/api/getVideoList");
                    } while (TextUtils.isEmpty(msg) && cumulant++ < 3);

                    Root<MovieData> listRt = JSON.parseObject(msg, new VideoListJsonType());
                    if (listRt != null) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList(this.context.getString(R.string.load_datas), (ArrayList) listRt.getData().getData_list());
                        Utils.sendMsg(this.handler, bundle, 30);
                    }
                }

                Thread.sleep(1L);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                this.release();
            }

        }

        public static final class TypeTagsJsonType extends TypeReference<Root<Data>> {
        }

        public static final class VideoListJsonType extends TypeReference<Root<MovieData>> {
        }
    }

    /**
     * Fetches server pages for a kind into the cache. It moves the kind's cache page index forward
     * or back and asks again while the parser reports pageChanged. It then saves the kind and
     * restarts the cache-page scan with reload set, or restarts it from the catch block on
     * failure.
     */
    public static final class ServerMoviesTask implements Runnable {
        public Context context;
        public VODKind kind;
        public boolean reverse;
        public Handler handler;
        public int searchMode;
        public String keyword;
        public CyroToManager owner;

        public ServerMoviesTask(CyroToManager owner,
                                VODKind kind,
                                Context context,
                                boolean reverse,
                                Handler handler,
                                int searchMode,
                                String keyword) {
            this.owner = owner;
            this.kind = kind;
            this.reverse = reverse;
            this.searchMode = searchMode;
            this.handler = handler;
            this.keyword = keyword;
            this.context = context;
        }

        public final void release() {
            this.handler = null;
            this.kind = null;
            this.owner = null;
            this.context = null;
        }

        public final void run() {
            try {
                long limit = System.currentTimeMillis();
                MovieCacheManager cacheManager = MovieCacheManager.getInstance();

                VODKind uiKind;
                int pid, kid;
                pid = this.kind.getPid();
                kid = this.kind.getKid();
                VodMovieParser jsonParser = new VodMovieParser();
                LinkManager taskManager = UpdateManager.getInstance();
                // retry budget shared by every page request of this task
                int cumulant = 0;

                do {
                    uiKind = cacheManager.findVodKind(pid, kid);
                    // Next cache page: a negative index counts as 0, then 1 is added, or 1 is
                    // taken away when reverse is set. For example, index -1 going forward asks for
                    // page 1, and index 3 in reverse asks for page 2.
                    int cachePageIndex = Math.max(uiKind.getCachePageIndex(), 0) + (this.reverse ? -1 : 1);
                    // Past the cache page total no request is made. The loop then depends only on
                    // the parser's last pageChanged value.
                    if (cachePageIndex <= uiKind.getCachePageTotalNum()) {
                        REGCls regCls = taskManager.genCommonREGClsForMethod("1-1-13");
                        Params requestParams = regCls.getParams();
                        requestParams.setGet("list");

                        // For a kid of -1, search modes 0 and 1 match the kind's name against
                        // letter, and mode 2 against title, using "%name%". The hot-search kind
                        // sends no condition. Each page asks for 80 rows.
                        if (kid == -1) {
                            if (!uiKind.getName().equals(this.context.getString(R.string.hot_search))) {
                                if (this.searchMode == 0 || this.searchMode == 1) {
                                    String letters = this.kind.getName();
                                    requestParams.addCondition(new ConditionsItem("letter", "like", "%" + letters + "%"));
                                } else if (searchMode == 2) {
                                    String keyword = this.kind.getName();
                                    requestParams.addCondition(new ConditionsItem("title", "like", "%" + keyword + "%"));
                                }
                            }

                            requestParams.setNumber(80);
                        } else {
                            // For a pid of -4, keyword must parse as an integer category, and the
                            // second '|' part of the name is the year filter unless it is "all".
                            // For example, "X|Y" filters year Y. A name without '|' throws, and
                            // the catch block restarts the scan.
                            if (this.kind.getPid() == -4) {
                                String filterName = this.context.getString(R.string.all);
                                requestParams.setCategory(Integer.valueOf(this.keyword));
                                String name = this.kind.getName().split("[|]")[1];
                                if (!name.equals(filterName)) {
                                    requestParams.addCondition(new ConditionsItem("year", "in", name));
                                }

                                requestParams.setNumber(120);
                            } else {
                                // An ordinary kind asks for its own kid as the category: 120 rows,
                                // newest ctime first.
                                requestParams.setCategory(uiKind.getKid());
                                requestParams.setNumber(120);
                                requestParams.addOrderBy(new OrderbyItem("ctime", "desc"));
                            }
                        }

                        requestParams.setPage(cachePageIndex);

                        String msg;
                        do {
                            msg = taskManager.getRegClsVal("1-1-13", regCls);
                            if (!TextUtils.isEmpty(msg)) {
                                break;
                            }
                        } while (cumulant++ < 3);

                        // The parser gets the answer and uiKind, and its pageChanged flag decides
                        // whether the outer loop fetches another page. The page index is recorded
                        // only after parsing returns.
                        jsonParser.parseMovies(this.context, msg, uiKind, false);
                        uiKind.setCachePageIndex(cachePageIndex);
                    }

                } while (jsonParser.pageChanged);

                jsonParser.jsonParser = null;
                jsonParser.movies = null;
                // Read again before uiKind is written back. If the UI page index is the same in
                // both, ScanMoviesTask is restarted with reload true, so it shows the newly cached
                // page without starting another fetch.
                VODKind newUiKind = cacheManager.findVodKind(pid, kid);
                MLog.d("a", String.format("uiPageIndex=%d new uiPageIndex=%d", uiKind.getUiPageIndex(), newUiKind.getUiPageIndex()));
                cacheManager.updateVodKind(uiKind);
                if (newUiKind.getUiPageIndex() == uiKind.getUiPageIndex()) {
                    owner.startServerMovies(this.kind, context, this.reverse, true, this.handler, this.searchMode, this.keyword);
                }

                MLog.d("a", String.format("ScanMoviesForServerTask cost %d ms", System.currentTimeMillis() - limit));
                Thread.sleep(1L);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed scan still shows what is cached, unless the task was stopped.
                if (owner != null && !(e instanceof InterruptedException) && !Thread.currentThread().isInterrupted()) {
                    // The restart is skipped when this task was interrupted, which is how its
                    // Future's cancel(true) stops it. That keeps a cancelled fetch from starting a
                    // new scan.
                    owner.startServerMovies(this.kind, context, this.reverse, true, this.handler, this.searchMode, this.keyword);
                }
            } finally {
                this.release();
            }

        }
    }
}
