/*
 * Runs the video-on-demand loading work as background Runnables on the single shared instance.
 * Each task reads or refreshes the local store through DatabaseManager, may query the server
 * through genCommonREGClsForMethod and getRegClsVal, and reports to the caller's Handler through
 * Utils.sendMsg with an integer message code. Most tasks are stored with their Future in paired
 * fields. Their start method first stops the old pair, which clears the task's references and
 * cancels its Future with interrupt, and then submits the new task. Page loading is a chain:
 * ScanMoviePageTask reads a page from the store, and when that page is empty and allowEmpty is
 * false it starts ScanMoviesForServerTask. That task fetches and parses server pages and then
 * starts ScanMoviePageTask again with allowEmpty true, so the second pass sends whatever the store
 * holds and never fetches again.
 */
package cyroto;

import android.content.Context;
import android.content.res.Resources;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Gravity;

import app.base.LinkManager;
import app.db.DatabaseManager;
import entity.EpisodeList;
import app.listeners.VodKindListener;
import app.listeners.VodMovieListener;
import app.parser.FilterParser;
import app.parser.KindParser;
import app.parser.MovieDetailParser;
import app.parser.MovieListParser;
import app.utils.ViewUtils;
import com.android.skytv.R;
import com.rendara.data.ConditionsItem;
import com.rendara.data.OrderbyItem;
import com.rendara.data.Params;
import com.rendara.data.REGCls;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.models.skygo.datas.GoVODKind;
import com.models.skygo.datas.GoVODMovie;
import com.models.skygo.datas.GoVODMovieUrl;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Future;

public final class VodLoader extends LinkManager {
	/**
	 * Volatile so a thread that passes the unlocked null check in getInstance sees a fully
	 * constructed object.
	 */
	public static volatile VodLoader instance = null;
	
	/**
	 * Double-checked locking: the outer check skips the lock once the instance exists, and the
	 * inner check under the class lock makes sure two racing first callers create only one object.
	 */
	public static VodLoader getInstance() {
		if (instance == null) {
			synchronized (VodLoader.class) { if (instance == null) instance = new VodLoader(); }
		}
		return instance;
	}
	
	/**
	 * Each task field is paired with the Future returned when it was submitted. The stop methods
	 * clear the task, which nulls its owner in most tasks so a task that has not started yet
	 * returns at its owner check, and cancel the Future with interrupt.
	 */
	public ScanMediaKindsTask mediaKindsTask;
	public Future<?> mediaKindsFuture;
	public InitKindMoviesTask initKindMoviesTask;
	public Future<?> initKindMoviesFuture;
	public ScanMoviePageTask pageMoviesTask;
	public Future<?> pageMoviesFuture;
	public ScanMoviesForServerTask serverMoviesTask;
	public Future<?> serverMoviesFuture;
	public ScanMovieDetailsTask movieDetailsTask;
	public Future<?> movieDetailsFuture;
	public LoadMovieUrlTask movieUrlTask;
	public Future<?> movieUrlFuture;
	public SpeedTask speedTask;
	public Future<?> speedFuture2;
	public DalreTixPageTask dalreTixTask;
	public Future<?> dalreTixFuture;
	public LoadFilterDataTask filterTask;
	public Future<?> filterFuture;
	public ScanMoviesTask moviesTask;
	public Future<?> moviesFuture;
	
	/**
	 * Raw lists that only the add and delete methods at the end touch; those methods keep each
	 * listener in a list at most once.
	 */
	public ArrayList vodKindListeners = new ArrayList();
	public ArrayList vodMovieListeners = new ArrayList();
	
	/**
	 * Pages through the favorites list or the history list, chosen by whether the kind's name
	 * equals the fav_jl string. Unless skipEdgeCheck is set, it moves the kind's uiPageIndex one
	 * page back or forward. At either end it sends a tip instead of a page.
	 */
	public static final class DalreTixPageTask implements Runnable {
		public VodLoader owner;
		public Handler handler;
		public GoVODKind kind;
		public boolean prev, skipEdgeCheck;
		public Context context;
		public final void clear() {
			kind = null;
			owner = null;
			handler = null;
			context = null;
		}
		public DalreTixPageTask(VodLoader owner, Context context, GoVODKind kind, Handler handler, boolean prev, boolean skipEdgeCheck) {
			this.owner = owner;
			this.handler = handler;
			this.kind = kind;
			this.prev = prev;
			this.skipEdgeCheck = skipEdgeCheck;
			this.context = context;
		}
		@Override
		public final void run() {
			// A task cleared by stopDalreTix before it started finds owner null and does no work.
			if (owner == null) return;
			try {
				Resources rm = context.getResources();
				int pageIndex = 0, rCount;
				DatabaseManager defaultInstance = DatabaseManager.getInstance();
				boolean fav = this.kind.name.equals(context.getString(R.string.fav_jl));
				rCount = fav ? defaultInstance.countFavorites() : defaultInstance.countHistory();
				// 10 movies per page
				int pageCount = rCount / 10;
				// Ceiling division: 23 records give 23/10 = 2 plus 1 for the remainder, so 3
				// pages, while 20 records give exactly 2.
				if (rCount % 10 != 0) { pageCount++; }
				// The stored totals are rewritten only when the count changed. The page text below
				// reads kind.pageCount, while the edge checks use the local pageCount.
				if (kind.movieCount != rCount) { kind.movieCount = rCount; kind.pageCount = pageCount; }
				pageIndex = kind.uiPageIndex;
				if (rCount > 0) {
					if (!skipEdgeCheck) {
						// Example with 3 pages: index 0 and prev gives -1, so the first-page tip
						// is sent. Index 2 and forward gives 3, which is at least 3, so the
						// last-page tip is sent. In both cases kind.uiPageIndex is left as it was.
						pageIndex += prev ? -1 : 1;
						if (pageIndex < 0 && prev) {
							MLog.e("a", "first page, needn't load data again");
							Bundle data = new Bundle();
							data.putString(context.getString(R.string.info_key), context.getString(R.string.first_page_tips));
							// Toast layout array: gravity, x offset, y offset and text size.
							// getDimension returns pixels as a float, and the int casts drop the
							// fraction.
							int[] params = new int[4];
							params[0] = Gravity.TOP | Gravity.RIGHT;
							params[1] = (int) (rm.getDimension(R.dimen.main_movie_first_page_tips_xoffset));
							params[2] = (int) (rm.getDimension(R.dimen.main_movie_first_page_tips_yoffset));
							params[3] = (int) (rm.getDimension(R.dimen.main_movie_page_tips_textsize));
							data.putIntArray(context.getString(R.string.toast_params_key), params);
							// Edge tips go out under code 6 with 200L as the extra argument. The
							// page tasks use the same code and remove pending code 6 messages
							// before they load.
							Utils.sendMsg(handler, data, 6, 200L);
							return;
						}
						else if (pageIndex >= pageCount && !prev) {
							MLog.e("a", "last page, needn't load data again");
							Bundle data = new Bundle();
							data.putString(context.getString(R.string.info_key), context.getString(R.string.last_page_tips));
							int[] params = new int[4];
							params[0] = Gravity.BOTTOM | Gravity.RIGHT;
							params[1] = (int) (rm.getDimension(R.dimen.main_movie_last_page_tips_xoffset));
							params[2] = (int) (rm.getDimension(R.dimen.main_movie_last_page_tips_yoffset));
							params[3] = (int) (rm.getDimension(R.dimen.main_movie_page_tips_textsize));
							data.putIntArray(context.getString(R.string.toast_params_key), params);
							Utils.sendMsg(handler, data, 6, 200L);
							return;
						}
					}
					// With skipEdgeCheck the stored index is only clamped. After records are
					// removed so that 3 pages shrink to 2, index 2 becomes 1. With no records the
					// index becomes 0.
					if (pageIndex < 0) { pageIndex = 0; }
					else if (pageIndex >= pageCount) { pageIndex = pageCount-1; }
				} else { pageIndex = 0; }
				kind.uiPageIndex = pageIndex;
				
				ArrayList<GoVODMovie> datas = (ArrayList<GoVODMovie>) (fav ? defaultInstance.listFavoritesPage(pageIndex) : defaultInstance.listHistoryPage(pageIndex));
				// A null page becomes an empty list, so the bundle always carries a list under
				// load_datas.
				if (datas == null) datas = new ArrayList<GoVODMovie>();

				Bundle data = new Bundle();
				data.putParcelableArrayList(context.getString(R.string.load_datas), datas);
				data.putString(context.getString(R.string.kind_info_key), context.getString(R.string.fav_history_kind_fmt, kind.name, rCount));
				// The page text is 1-based, for example index 1 shows as 2. It shows 0 when there
				// are no pages.
				data.putString(context.getString(R.string.page_info_key), context.getString(R.string.main_page_fmt, (pageCount == 0 ? 0 : kind.uiPageIndex+1), kind.pageCount));
				data.putBoolean("isFavList", fav);
				Utils.sendMsg(handler, data, 3);
				// The sleep is a point where an interrupt from cancel raises InterruptedException;
				// the catch logs it and finally still clears the task.
				Thread.sleep(1);
			} catch (Exception e) { e.printStackTrace(); }
			finally { clear(); }
		}
	}
	/**
	 * Synchronized together with stopDalreTix so the task and Future pair is replaced under one
	 * lock. UpdateFavoriteTask calls this from a worker thread while callers may also call it.
	 */
	public final synchronized void startDalreTix(Context context, Handler handler, GoVODKind kind, boolean prev, boolean skipEdgeCheck) {
		stopDalreTix();
		dalreTixFuture = submitTask(dalreTixTask = new DalreTixPageTask(this, context, kind, handler, prev, skipEdgeCheck)); 
	}
	public final synchronized void stopDalreTix() {
		if (dalreTixTask != null) {
			dalreTixTask.clear();
			dalreTixTask = null;
		}
		if (dalreTixFuture != null) {
			dalreTixFuture.cancel(true);
			dalreTixFuture = null;
		}
	}
	
	/**
	 * Changes the favorites or history store, depending on the kind name or, when kind is null, on
	 * favDefault. A null movie empties the whole list; otherwise the movie is added or removed
	 * according to add. When a handler is given it then reloads the page through startDalreTix
	 * with skipEdgeCheck true, so the current index is clamped rather than moved.
	 */
	public static final class UpdateFavoriteTask implements Runnable {
		public VodLoader owner;
		public GoVODKind kind;
		public Handler handler;
		public boolean add;
		public GoVODMovie movie;
		public boolean favDefault;
		public Context context;
		public UpdateFavoriteTask(VodLoader owner, Context context, GoVODKind kind, GoVODMovie movie, boolean add, boolean favDefault, Handler handler) {
			this.owner = owner;
			this.kind = kind;
			this.handler = handler;
			this.add = add;
			this.movie = movie;
			this.favDefault = favDefault;
			this.context = context;
		}
		public final void clear() {
			kind = null;
			owner = null;
			movie = null;
			handler = null;
			context = null;
		}
		@Override
		public final void run() {
			try {
				DatabaseManager defaultInstance = DatabaseManager.getInstance();
				boolean fav = kind != null ? kind.name.equals(context.getString(R.string.fav_jl)) : favDefault;
				if (movie == null) {
					if (fav) { defaultInstance.clearFavorites(); }
					else { defaultInstance.clearHistory(); }
				} else {
					if (fav) { if (add) defaultInstance.addFavorite(movie); else defaultInstance.removeFavorite(movie); }
					else { if (add) defaultInstance.addHistory(movie); else defaultInstance.removeHistory(movie); }
				}
				if (handler != null) {
					owner.startDalreTix(context, handler, kind, false, true);
				}
			} catch (Exception e) { e.printStackTrace(); }
			finally { clear(); }
		}
	}
	/**
	 * The task is not kept in a field, so it cannot be stopped, and several updates may run at the
	 * same time.
	 */
	public final void startUpdateFavorite(Context context, GoVODKind kind, GoVODMovie movie, boolean add, boolean favDefault, Handler handler) {
		submitTask(new UpdateFavoriteTask(this, context, kind, movie, add, favDefault, handler)); 
	}
	
	/**
	 * Reports the device-wide receive rate once per second under message code 10 until clear sets
	 * running false or the Future is interrupted.
	 */
	public static final class SpeedTask implements Runnable {
		public boolean running;
		public Handler handler;
		public SpeedTask(Handler handler) {
			this.handler = handler;
		}
		public final void clear() {
			running = false;
			handler = null;
		}
		@Override
		public final void run() {
			running = true;
			// The previous readings start at 0, so the first pass compares against zero rather
			// than against a reading taken one second earlier.
			long totalSize = 0, totalTime = 0, preSize = 0, preTime = 0;
			StringBuilder sb = new StringBuilder();
			try {
				while (running) {
					totalSize = TrafficStats.getTotalRxBytes();
					totalTime = System.currentTimeMillis();
					// When no bytes arrived or no time passed, 0KB/S is sent.
					if (0 != totalSize-preSize && 0 != totalTime-preTime) {
						sb.setLength(0);
						// Bytes times 1000 over the milliseconds gives bytes per second, and
						// dividing by 1024 gives KB/s. Example: 2,048,000 bytes in 1000 ms give
						// 2,048,000 B/s, which is 2000 KB/s and shows as "1.95MB/S".
						long sd = (totalSize-preSize) * 1000 / (totalTime-preTime);
		    			sd = sd / 1024;
						// From 1000 KB/s upward the value is shown in MB with up to two decimals;
						// below that it is shown as whole KB.
						if (sd >= 1000) {
							sb.append(new DecimalFormat("#.##").format(sd/1024.0)).append("MB/S");
						} else {
							sb.append(sd).append("KB/S");
						}
					} else {
						sb.setLength(0);
						sb.append("0KB/S");
					}
					// The current reading becomes the baseline for the next pass. Each value
					// therefore covers the time since the last pass, which is about the one-second
					// sleep plus the work done in the loop.
					preSize = totalSize;
					preTime = totalTime;
					MLog.d("a", "SpeedTask "+sb);
					Utils.sendMsg(handler, sb.toString(), 10);
					// cancel(true) interrupts this sleep. The InterruptedException leaves the loop
					// through the catch, and finally clears the task.
					Thread.sleep(1000);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally { clear(); }
		}
	}
	/**
	 * Stops the speed loop in two ways: clear makes the while condition false after the current
	 * pass, and cancel interrupts the sleep.
	 */
	public final void stopSpeed() {
		if (speedTask != null) { speedTask.clear(); speedTask = null; }
		if (speedFuture2 != null) { speedFuture2.cancel(true); speedFuture2 = null; }
	}
	
	
	/**
	 * Builds the three filter lists from the store: languages stored under kid -3, areas under kid
	 * -2, and top categories under pid 0. Each non-null list gets an entry named with the all
	 * string inserted at index 0, carrying the matching pid and kid. A list that is null is put
	 * into the bundle as null. The bundle goes out under code 23.
	 */
	public static final class LoadFilterDataTask implements Runnable {
		public Handler handler;
		public Context context;
		public LoadFilterDataTask(Context context, Handler handler) {
			this.handler = handler;
			this.context = context;
		}
		public final void clear() {
			handler = null;
			context = null;
		}
		@Override
		public final void run() {
			try {
				DatabaseManager defaultInstance = DatabaseManager.getInstance();
				ArrayList<GoVODKind> languageDatas = defaultInstance.listKindsByKid(-3);
				ArrayList<GoVODKind> areaDatas = defaultInstance.listKindsByKid(-2);
				ArrayList<GoVODKind> categoryDatas = defaultInstance.listKindsByPid(0);
				ViewUtils.init(context);
				String All = context.getString(R.string.all);
				if (languageDatas != null) {
					GoVODKind all = new GoVODKind(); 
					all.name = All; all.pid = -4; all.kid = -3;
					languageDatas.add(0, all);
				}
				if (areaDatas != null) {
					GoVODKind all = new GoVODKind(); 
					all.name = All; all.pid = -4; all.kid = -2;
					areaDatas.add(0, all);
				}
				if (categoryDatas != null) {
					GoVODKind all = new GoVODKind(); 
					all.name = All; all.pid = 0; all.kid = 0;
					categoryDatas.add(0, all);
				}
				Bundle data = new Bundle();
				data.putParcelableArrayList(context.getString(R.string.load_filter_area_datas), areaDatas);
				data.putParcelableArrayList(context.getString(R.string.load_filter_language_datas), languageDatas);
				data.putParcelableArrayList(context.getString(R.string.load_filter_category_datas), categoryDatas);
				Utils.sendMsg(handler, data, 23);
			} catch (Exception e) { e.printStackTrace(); }
			finally { clear(); }
		}
	}
	
	/**
	 * Finds the play URL for the movie's current episode, restores saved play progress when it
	 * lies inside the total, and sends the URL under code 8. After sending, it records the movie
	 * in history and saves the URL.
	 */
	public static final class LoadMovieUrlTask implements Runnable {
		public GoVODMovie movie;
		public Handler handler;
		public EpisodeList episodeList;
		public Context context;
		public LoadMovieUrlTask(Context context, GoVODMovie movie, EpisodeList episodeList, Handler handler) {
			this.movie = movie;
			this.handler = handler;
			this.episodeList = episodeList;
			this.context = context;
		}
		public final void clear() {
			episodeList = null;
			handler = null;
			movie = null;
			context = null;
		}
		@Override
		public final void run() {
			try {
				GoVODMovieUrl url = null, dbUrl = null;
				DatabaseManager defaultInstance = DatabaseManager.getInstance();
				// A negative playPos means no episode is chosen. It becomes 0, the first episode,
				// only when the episode list has at least one play URL; otherwise it stays
				// negative.
				if (movie.playPos < 0) {
					if (episodeList.playUrlNum > 0) movie.playPos = 0;
				}
				
				url = defaultInstance.findMovieUrl(movie);
				dbUrl = defaultInstance.findExistingMovieUrl(url);
				// Saved progress is kept only while it is above 0 and below the total. Example:
				// 300 of 1200 stays 300, while 1200 of 1200 and a missing stored row both give 0.
				int pageIndex = dbUrl == null ? 0 : dbUrl.playProgress;
				pageIndex = pageIndex > 0 ? (pageIndex < dbUrl.playTotalProgress ? pageIndex : 0) : 0;
				url.playProgress = pageIndex;
				if (pageIndex != (dbUrl == null ? 0 : dbUrl.playProgress)) {
					defaultInstance.saveMovieUrl(url);
				}
				
				Bundle data = new Bundle();
				data.putParcelable(context.getString(R.string.load_datas), url);
				Utils.sendMsg(handler, data, 8);
				defaultInstance.addHistory(movie);
				defaultInstance.saveMovieUrl(url);
				Thread.sleep(1);
			} catch (Exception e) { e.printStackTrace(); }
			finally { clear(); }
		}
	}
	/**
	 * Stops any earlier URL task first, so only the newest request can reach its handler.
	 */
	public final void startLoadMovieUrl(Context context, GoVODMovie movie, EpisodeList episodeList, Handler handler) { 
		stopMovieUrl();
		movieUrlTask = new LoadMovieUrlTask(context, movie, episodeList, handler);
		movieUrlFuture = submitTask(movieUrlTask); 
	}
	
	/**
	 * Loads one given page index of a kind from the store. It always uses prev false, allowEmpty
	 * false and filterType 3. An empty page is handed to the server scan; otherwise it sends the
	 * page, the two info texts and the 1-based page number under code 3.
	 */
	public static final class ScanMoviesTask implements Runnable {
		public VodLoader owner;
		public GoVODKind kind;
		public boolean prev, allowEmpty;
		public Handler handler;
		public int filterType;
		public String category;
		public Context context;
		public int pageIndex;
		
		public final void clear() {
			handler = null;
			kind = null;
			owner = null;
			context = null;
		}
		public ScanMoviesTask(VodLoader owner, GoVODKind kind, Context context, Handler handler, String category, int pageIndex) {
			this.owner = owner;
			this.kind = kind;
			this.prev = false;
			this.allowEmpty = false;
			this.handler = handler;
			this.filterType = 3;
			this.category = category;
			this.context = context;
			this.pageIndex = pageIndex;
		}
		@Override
		public final void run() {
			if (owner == null) return;
			try {
				context.getResources();
				// Drops pending code 6 messages, the code the page tasks use for edge tips, so a
				// late tip does not appear over the new page.
				Utils.removeMsg(handler, 6);
				DatabaseManager defaultInstance = DatabaseManager.getInstance();
				long startTime = System.currentTimeMillis();
				// The local names are crossed: pid holds kind.kid and kid holds kind.pid, and
				// findKind receives them in the order (kid, pid).
				int pid = kind.kid, kid = kind.pid;
				GoVODKind parent = defaultInstance.findKind(kid, pid);
				// With no stored kind this throws NullPointerException. The outer catch logs it
				// and no message is sent.
				Objects.requireNonNull(parent);
				ArrayList<GoVODMovie> datas = defaultInstance.loadMoviePage(kid, pid, pageIndex);
				// Because allowEmpty is always false here, an empty page always starts the server
				// scan. That scan later calls startLoadMoviePageData, not this task.
				if (datas.size() == 0 && !allowEmpty) {
					owner.startLoadMoviesForServer(kind, context, prev, handler, filterType, category);
				} else {
					// The new index is stored on both the kind and its parent, and the parent is
					// written back so later page steps begin from it.
					parent.uiPageIndex = kind.uiPageIndex = pageIndex;
					defaultInstance.updateKind(parent);
					int pCnt = parent.movieCount;
					int pageNo;
					GoVODKind parentParent = defaultInstance.findKindByPid(kid);
					String pageKindInfo = null, mainKindInfo = null;
					if (pid == -1) { // search results
						if (kind.name.equals(context.getString(R.string.hot_search))) {
							pageKindInfo = context.getString(R.string.hot_search_fmt, pCnt);
						} else {
							pageKindInfo = context.getString(R.string.search_kind_fmt, 
								TextUtils.isEmpty(category) ? kind.name : category, pCnt);
						}
						// Page text: the parent's index plus 1, or 0 when the parent counts no
						// movies because (-1)+1 is 0.
						mainKindInfo = context.getString(R.string.main_page_fmt, (pCnt > 0 ? parent.uiPageIndex : -1)+1, parent.pageCount);
					} else if (pid == -4) { // filter -> movies
						ArrayList<String> fliters = new ArrayList<>();
						String filterAll = context.getString(R.string.all);
						// The regex [|] matches a literal pipe. Parts equal to the all string are
						// dropped and the others are joined with '|'. Example: "A|All|B|All"
						// becomes "A|B", and a name made only of all parts shows the all string.
						String[] rKinds = kind.name.split("[|]");
						for (int i=0,sz=rKinds.length;i<sz;i++) {
							String rKind = rKinds[i];
							if (!rKind.equals(filterAll)) {
								fliters.add(rKind);
							}
						}
						StringBuilder filters = new StringBuilder();
						for (String str : fliters) {
							filters.append(str);
							filters.append("|");
						}
						if (filters.length() == 0) {
							filters.append(context.getString(R.string.all));
						} else {
							// Removes the trailing '|' left by the join loop.
							int pos = filters.lastIndexOf("|");
							if (pos > 0) {
								filters.deleteCharAt(pos);
							}
						}
						
						pageKindInfo = context.getString(R.string.filter_kind_fmt, filters, pCnt);
						mainKindInfo = context.getString(R.string.main_page_fmt, (pCnt > 0 ? parent.uiPageIndex : -1)+1, parent.pageCount);
					} else {
						pageKindInfo = context.getString(R.string.go_main_kind_fmt, parentParent.name);
						mainKindInfo = context.getString(R.string.main_page_fmt, (pCnt > 0 ? parent.uiPageIndex : -1)+1, parent.pageCount);
					}
					// Sent under the key from R.string.page, while ScanMoviePageTask uses the
					// literal key "PAGE".
					pageNo = (pCnt > 0 ? parent.uiPageIndex : -1)+1;

					Bundle data = new Bundle();
					data.putParcelableArrayList(context.getString(R.string.load_datas), datas);
					data.putString(context.getString(R.string.page_info_key), mainKindInfo);
					data.putString(context.getString(R.string.kind_info_key), pageKindInfo);
					data.putInt(context.getString(R.string.page), pageNo);
					Utils.sendMsg(handler, data, 3);
				}
				MLog.d("a", String.format("ScanMoviesTask cost %d ms", (System.currentTimeMillis()-startTime)));
				Thread.sleep(1);
			} catch (Exception e) { e.printStackTrace(); }
			finally { clear(); }
		}
	}
	/**
	 * Cancels the old Future before clearing the old task, and submits through getInstance(),
	 * which returns this same shared instance.
	 */
	public final void startScanMovies(GoVODKind kind, Context context, Handler handler, String category, int pageIndex) {
		if (moviesFuture != null) {
			moviesFuture.cancel(true);
			moviesFuture = null;
		}
		if (moviesTask != null) {
			moviesTask.clear();
			moviesTask = null;
		}
		moviesTask = new ScanMoviesTask(this, kind, context, handler, category, pageIndex);
		moviesFuture = getInstance().submitTask(moviesTask);
	}
	/**
	 * Stops the URL task by cancelling its Future with interrupt and clearing its references.
	 */
	public final void stopMovieUrl() {
		if (movieUrlFuture != null) {
			movieUrlFuture.cancel(true);
			movieUrlFuture = null;
		}
		if (movieUrlTask != null) {
			movieUrlTask.clear();
			movieUrlTask = null;
		}
	}
	
	/**
	 * Wipes every stored movie detail and URL, and fetches the movie's details by uuid with up to
	 * four tries until a non-empty reply. It parses the reply, copies the favorite, history and
	 * play-position state from the stored movie, and sends code 7. Next it makes sure movies with
	 * the same pid and kid exist, fetching a list when none are stored, and sends up to ten of
	 * them as recommendations under code 3.
	 */
	public static final class ScanMovieDetailsTask implements Runnable {
		public VodLoader owner;
		public GoVODMovie movie;
		public Handler handler;
		public Context context;
		public final void clear() {
			handler = null;
			movie = null;
			owner = null;
			context = null;
		}
		public ScanMovieDetailsTask(VodLoader owner, Context context, GoVODMovie movie, Handler handler) {
			this.owner = owner;
			this.movie = movie;
			this.handler = handler;
			this.context = context;
		}
		@Override
		public final void run() {
			try {
				long startTime = System.currentTimeMillis();
				DatabaseManager defaultInstance = DatabaseManager.getInstance();
				// delete all data
				defaultInstance.dataDb.daoSession.getGoVODMovieDetailDao().deleteAll();
				// detachAll empties the greenDAO session cache for that DAO, so later reads do not
				// return entities whose rows were just deleted.
				defaultInstance.dataDb.daoSession.getGoVODMovieDetailDao().detachAll();
				defaultInstance.dataDb.daoSession.getGoVODMovieUrlDao().deleteAll();
				defaultInstance.dataDb.daoSession.getGoVODMovieUrlDao().detachAll();
				// load data
				REGCls reg = owner.genCommonREGClsForMethod("1-1-30");
				Params params = reg.getParams();
				params.setGet("videos");
				params.setItem_uuid(movie.uuid);
				
				String rVal = null;
				int i=0;
				// Stops at the first non-empty reply. After four empty replies, rVal is still
				// empty when it reaches the parser.
				for (; i<4; i++) {
					if (!TextUtils.isEmpty(rVal = owner.getRegClsVal("1-1-30", reg))) {
						break;
					}
				}
				MovieDetailParser detailParser = new MovieDetailParser();
				detailParser.parse(context, movie, rVal);
				detailParser.result = null;
				GoVODMovie dbMovie = defaultInstance.findMovie(movie);
				if (dbMovie != null) {
					// The parsed movie keeps the user state held in the stored copy, so opening
					// details does not lose the favorite, history or play position.
					movie.isFav = dbMovie.isFav;
					movie.isHistory = dbMovie.isHistory;
					movie.playPos = dbMovie.playPos;
				}
				Utils.sendMsg(handler, 7);
				
				// get recommend datas
				int cnt = 0;
				cnt = defaultInstance.countMoviesByPidKid(movie.pid, movie.kid);
				// Only when no movies are stored for this pid and kid is a list of up to 100
				// requested, newest mtime first, using the same params object with get switched to
				// list. A negative kid is sent as category 0.
				if (cnt == 0) {
					params.setGet("list");
					params.setCategory(Math.max(movie.kid, 0));
					params.setNumber(100);
					params.addOrderBy(new OrderbyItem("mtime", "desc"));
					params.setPage(1);
					rVal = owner.getRegClsVal("1-1-13", reg);
					// recommend movies
					GoVODKind kind = new GoVODKind();
					kind.pid = movie.pid; kind.kid = movie.kid;
					MovieListParser parser400 = new MovieListParser();
					parser400.parse(context, rVal, kind, true);
					parser400.finish();
					cnt = defaultInstance.countMoviesByPidKid(movie.pid, movie.kid);
				}
				List<GoVODMovie> datas = null;
				// Ten or fewer stored movies are all listed by kid. Above ten, ten positions are
				// taken from randomIndices(cnt). SparseIntArray.get returns 0 for a missing key,
				// so any position the array lacks reads as 0.
				if (cnt <= 10) {
					datas = defaultInstance.listMoviesByKid(movie.kid);
				} else {
					datas = new ArrayList<GoVODMovie>(10);
					SparseIntArray array = ViewUtils.randomIndices(cnt);
					for (i=0;i<10;i++) {
						datas.add(defaultInstance.findMovieAt(movie.pid, movie.kid, array.get(i)));
					}
				}
				
				Bundle data = new Bundle();
				data.putParcelableArrayList(context.getString(R.string.load_datas), (ArrayList<GoVODMovie>) datas);
				Utils.sendMsg(handler, data, 3);
				MLog.d("a", String.format("ScanMovieDetailsTask cost %d ms", (System.currentTimeMillis()-startTime)));
				Thread.sleep(1);
			} catch (Exception e) { e.printStackTrace(); }
			finally { clear(); }
		}
	}
	/**
	 * Stops any earlier details task first, so only the newest movie's details reach the handler.
	 */
	public final void startLoadMovieDetails(Context context, GoVODMovie movie, Handler handler) {
		stopMovieDetails();
		movieDetailsTask = new ScanMovieDetailsTask(this, context, movie, handler);
		movieDetailsFuture = submitTask(movieDetailsTask); 
	}
	public final void stopMovieDetails() {
		if (movieDetailsTask != null) {
			movieDetailsTask.clear();
			movieDetailsTask = null;
		}
		if (movieDetailsFuture != null) {
			movieDetailsFuture.cancel(true);
			movieDetailsFuture = null;
		}
	}

	/**
	 * Steps one page back or forward through a kind's movies held in the store. At the first or
	 * last page it sends an edge tip instead. An empty page with allowEmpty false is handed to the
	 * server scan. Otherwise it saves the new index on the kind and parent and sends the page with
	 * its info texts.
	 */
	public static final class ScanMoviePageTask implements Runnable {
		public VodLoader owner;
		public GoVODKind kind;
		public boolean prev, allowEmpty;
		public Handler handler;
		public int filterType;
		public String category;
		public Context context;
		public final void clear() {
			handler = null;
			kind = null;
			owner = null;
			context = null;
		}
		public ScanMoviePageTask(VodLoader owner, GoVODKind kind, Context context, boolean prev, boolean allowEmpty, Handler handler, int filterType, String category) {
			this.owner = owner;
			this.kind = kind;
			this.prev = prev;
			this.allowEmpty = allowEmpty;
			this.handler = handler;
			this.filterType = filterType;
			this.category = category;
			this.context = context;
		}
		@Override
		public final void run() {
			if (owner == null) return;
			try {
				Resources rm = context.getResources();
				Utils.removeMsg(handler, 6);
				DatabaseManager defaultInstance = DatabaseManager.getInstance();
				long startTime = System.currentTimeMillis();
				int pid = kind.kid, kid = kind.pid;
				// Writes the passed kind into the kind table, replacing a stored row with the same
				// key, before its parent is read.
				defaultInstance.dataDb.daoSession.getGoVODKindDao().insertOrReplace(kind);
				GoVODKind parent = defaultInstance.findKindByPid(kid);
				int pCnt = parent.movieCount;
				int pageNo = parent.uiPageIndex;
				// Edge checks run only when the parent counts movies. Example with pageCount 5:
				// index 0 with prev sends the first-page tip, and index 4 going forward sends the
				// last-page tip because 4+1 equals 5.
				if (pCnt > 0) {
					if (pageNo == 0 && prev) {
						MLog.e("a", "first page, needn't load data again");
						Bundle data = new Bundle();
						data.putString(context.getString(R.string.info_key), context.getString(R.string.first_page_tips));
						int[] params = new int[4];
						params[0] = Gravity.TOP | Gravity.RIGHT;
						params[1] = (int) (rm.getDimension(R.dimen.main_movie_first_page_tips_xoffset));
						params[2] = (int) (rm.getDimension(R.dimen.main_movie_first_page_tips_yoffset));
						params[3] = (int) (rm.getDimension(R.dimen.main_movie_page_tips_textsize));
						data.putIntArray(context.getString(R.string.toast_params_key), params);
						Utils.sendMsg(handler, data, 6, 200L);
						return;
					} else if (pageNo+1 == parent.pageCount && !prev) {
						MLog.e("a", "last page, needn't load data again");
						Bundle data = new Bundle();
						data.putString(context.getString(R.string.info_key), context.getString(R.string.last_page_tips));
						int[] params = new int[4];
						params[0] = Gravity.BOTTOM | Gravity.RIGHT;
						params[1] = (int) (rm.getDimension(R.dimen.main_movie_last_page_tips_xoffset));
						params[2] = (int) (rm.getDimension(R.dimen.main_movie_last_page_tips_yoffset));
						params[3] = (int) (rm.getDimension(R.dimen.main_movie_page_tips_textsize));
						data.putIntArray(context.getString(R.string.toast_params_key), params);
						Utils.sendMsg(handler, data, 6, 200L);
						return;
					}
				}
				// With no movies counted the step is taken without checks, so a stored index of -1
				// would become 0.
				pageNo += prev ? -1 : 1;
				ArrayList<GoVODMovie> datas = new ArrayList<GoVODMovie>();
				if (kid == -1) {
					// kid -1 reads the search table, copied into a new list. Other kinds read the
					// movie table by pid, cast to ArrayList.
					datas = new ArrayList<GoVODMovie>(defaultInstance.listSearchMoviesPage(kid, pageNo));
				} else {
					datas = (ArrayList<GoVODMovie>) defaultInstance.loadMoviesByPidPage(kid, pageNo);
				}
				// A null or empty page starts the server scan only when allowEmpty is false. The
				// scan comes back with allowEmpty true, so the second pass sends even an empty
				// page and does not fetch again.
				if ((datas == null ? 0 : datas.size()) == 0 && !allowEmpty) {
					owner.startLoadMoviesForServer(kind, context, prev, handler, filterType, category);
				} else {
					// Both the kind and its parent get the new index, and the parent is saved so
					// the next step and the server scan begin from it.
					kind.uiPageIndex = pageNo;
					parent.uiPageIndex = pageNo;
					defaultInstance.updateKind(parent);
					pCnt = parent.movieCount;
					defaultInstance.findKindById(parent.pid);

					String pageKindInfo = null, mainKindInfo = null;
					if (pid == -1) { // search results
						if (kind.name.equals(context.getString(R.string.hot_search))) {
							pageKindInfo = context.getString(R.string.hot_search_fmt, pCnt);
						} else {
							pageKindInfo = context.getString(R.string.search_kind_fmt, 
								TextUtils.isEmpty(category) ? kind.name : category, pCnt);
						}
						mainKindInfo = context.getString(R.string.main_page_fmt, (pCnt > 0 ? parent.uiPageIndex : -1)+1, parent.pageCount);
					} else if (pid == -4) { // filter -> movies
						ArrayList<String> fliters = new ArrayList<>();
						String filterAll = context.getString(R.string.all);
						String[] rKinds = kind.name.split("[|]");
						for (int i=0,sz=rKinds.length;i<sz;i++) {
							String rKind = rKinds[i];
							if (!rKind.equals(filterAll)) {
								fliters.add(rKind);
							}
						}
						StringBuilder filters = new StringBuilder();
						for (String str : fliters) {
							filters.append(str);
							filters.append("|");
						}
						if (filters.length() == 0) {
							filters.append(context.getString(R.string.all));
						} else {
							int pos = filters.lastIndexOf("|");
							if (pos > 0) {
								filters.deleteCharAt(pos);
							}
						}
						pageKindInfo = context.getString(R.string.filter_kind_fmt, filters, pCnt);
						mainKindInfo = context.getString(R.string.main_page_fmt, (pCnt > 0 ? parent.uiPageIndex : -1)+1, parent.pageCount);
					} else {
						if (parent.pid == 0) {
							pageKindInfo = context.getString(R.string.go_main_kind_fmt, parent.name);
						} else {
							pageKindInfo = context.getString(R.string.go_main_kind_fmt, parent.name);
						}
						mainKindInfo = context.getString(R.string.main_page_fmt, (pCnt > 0 ? parent.uiPageIndex : -1)+1, parent.pageCount);
					}

					Bundle data = new Bundle();
					data.putParcelableArrayList(context.getString(R.string.load_datas), datas);
					data.putString(context.getString(R.string.page_info_key), mainKindInfo);
					data.putString(context.getString(R.string.kind_info_key), pageKindInfo);
					// The literal key "PAGE" differs from the R.string.page key used by
					// ScanMoviesTask, so receivers must read the key that matches the task that
					// sent the message.
					data.putInt("PAGE", (pCnt > 0 ? parent.uiPageIndex : -1)+1);
					// && binds tighter than ||, so code 32 is chosen for a parent named "Trending
					// Hot" or for the kid 38 with pid 31 pair, and code 3 for every other page.
					if (parent.name.equals("Trending Hot") || kid == 38 && pid == 31) {
						Utils.sendMsg(handler, data, 32);
					} else {
						Utils.sendMsg(handler, data, 3);
					}
				}
				MLog.d("a", String.format("ScanMoviesTask cost %d ms", (System.currentTimeMillis()-startTime)));
				Thread.sleep(1);
			} catch (Exception e) { e.printStackTrace(); }
			finally { clear(); }
		}
	}
	/**
	 * Stops the previous page task first, which makes a newer page request replace an older one
	 * still running.
	 */
	public final void startLoadMoviePageData(GoVODKind kind, Context context, boolean prev, boolean allowEmpty, Handler handler, int filterType, String category) {
		stopPageMovies();
		pageMoviesTask = new ScanMoviePageTask(this, kind, context, prev, allowEmpty, handler, filterType, category);
		pageMoviesFuture = submitTask(pageMoviesTask); 
	}
	public final void stopPageMovies() {
		if (pageMoviesFuture != null) {
			pageMoviesFuture.cancel(true);
			pageMoviesFuture = null;
		}
		if (pageMoviesTask != null) {
			pageMoviesTask.clear();
			pageMoviesTask = null;
		}
	}

	/**
	 * Fetches server pages one after another into the store, starting from the stored
	 * serverPageIndex and moving in the prev direction, for as long as the parser reports more. It
	 * then saves the kind and reloads the page from the store with allowEmpty true.
	 */
	public static final class ScanMoviesForServerTask implements Runnable {
		public VodLoader owner;
		public GoVODKind kind;
		public boolean prev;
		public int filterType;
		public Handler handler;
		public String category;
		public Context context;
		public final void clear() {
			handler = null;
			kind = null;
			owner = null;
			context = null;
		}
		public ScanMoviesForServerTask(VodLoader owner, GoVODKind kind, Context context, boolean prev, Handler handler, int filterType, String category) {
			this.owner = owner;
			this.kind = kind;
			this.prev = prev;
			this.filterType = filterType;
			this.handler = handler;
			this.category = category;
			this.context = context;
		}
		@Override
		public final void run() {
			try {
				long startTime = System.currentTimeMillis();
				DatabaseManager defaultInstance = DatabaseManager.getInstance();
				int kid = kind.pid;
				ViewUtils.init(context);
				MovieListParser parserXml = new MovieListParser();
				String rVal = null;
				GoVODKind dbKind = null;
				// the retry counter is shared by all pages of this scan
				int i = 0;
				do {
					// The kind is read again on each pass. A stored serverPageIndex below 1 counts
					// as 0, so going forward the first request is for page 1.
					dbKind = defaultInstance.findKindById(kid);
					int currentPage = dbKind.serverPageIndex;
					currentPage = currentPage > 0 ? currentPage : 0;
					currentPage += prev ? -1 : 1;
					// A step past serverPageCount sends no request. The loop condition then reads
					// hasMore as left by the last parse.
					if (currentPage <= dbKind.serverPageCount) {
						int pageSize = 100;
						if (kid == -1) { // search
							pageSize = 80;
						}
						
						REGCls reg = owner.genCommonREGClsForMethod("1-1-30");
						Params params = reg.getParams();
						params.setGet("list");
						if (kid == -1) { // search
							if (!dbKind.name.equals(context.getString(R.string.hot_search))) {
								// Search filter types 0 and 1 add a letter condition matching
								// %name%, and type 2 sets the title. Other types and the
								// hot-search kind send no search term.
								switch (filterType) {
								case 0: case 1:
									ConditionsItem condition = new ConditionsItem();
									condition.setField("letter");
									condition.setOperator("like");
									condition.setValue("%" + kind.name + "%");
									params.addCondition(condition);
									break;
								case 2:
									params.setTitle(kind.name);
									break;
								default:
									break;
								}
							}
						} else if (kind.pid == -4) {
							String All = context.getString(R.string.all);
							// Integer.valueOf throws on a null or non-numeric category. The outer
							// catch then reloads the stored page.
							params.setCategory(Integer.valueOf(category));
							// Part 0 of the name is not read. A name with fewer than four parts
							// throws here, and the outer catch logs it and reloads the stored page
							// so the handler still gets a message.
							String rKinds[] = kind.name.split("[|]");// [1] area, [2] language, [3] year
							String area = rKinds[1], language = rKinds[2], year = rKinds[3];
							boolean isAllArea = area.equals(All);
							boolean isAllLanguage = language.equals(All);
							boolean isAllYear = year.equals(All);
							// A part equal to the all string is sent as an empty value for that
							// field.
							params.setArea(isAllArea ? "" : area);
							params.setLanguage(isAllLanguage ? "" : language);
							params.setYear(isAllYear ? "" : year);
						} else {
							ArrayList<Integer> tag_ids = new ArrayList<>();
							tag_ids.add(dbKind.pid);
							params.setTag_ids(tag_ids);
						}
						params.setPage(currentPage);
						params.setNumber(pageSize);
						// Repeats the request until the reply is non-empty. A reply containing the
						// fixed marker text makes the request be rebuilt from scratch with the
						// same settings and counts as empty. Once four empty replies have been
						// counted in this scan, each later page gets a single try.
						while (true) {
							rVal = owner.getRegClsVal("1-1-30", reg);
							if (!TextUtils.isEmpty(rVal) && rVal.contains("token\u9519\u8bef")) {
								reg = owner.genCommonREGClsForMethod("1-1-30");
								params = reg.getParams();
								params.setGet("list");
								if (kid == -1) { // search
									if (!dbKind.name.equals(context.getString(R.string.hot_search))) {
										switch (filterType) {
										case 0: case 1:
											ConditionsItem condition = new ConditionsItem();
											condition.setField("letter");
											condition.setOperator("like");
											condition.setValue("%" + kind.name + "%");
											params.addCondition(condition);
											break;
										case 2:
											params.setTitle(kind.name);
											break;
										default:
											break;
										}
									}
								} else if (kind.pid == -4) {
									String All = context.getString(R.string.all);
									params.setCategory(Integer.valueOf(category));
									String rKinds[] = kind.name.split("[|]");// [1] area, [2] language, [3] year
									String area = rKinds[1], language = rKinds[2], year = rKinds[3];
									boolean isAllArea = area.equals(All);
									boolean isAllLanguage = language.equals(All);
									boolean isAllYear = year.equals(All);
									params.setArea(isAllArea ? "" : area);
									params.setLanguage(isAllLanguage ? "" : language);
									params.setYear(isAllYear ? "" : year);
								} else {
									ArrayList<Integer> tag_ids = new ArrayList<>();
									tag_ids.add(dbKind.pid);
									params.setTag_ids(tag_ids);
								}
								params.setPage(currentPage);
								params.setNumber(pageSize);
								rVal = null;
							}
							if (!TextUtils.isEmpty(rVal)) {
								break;
							}
							if (i++ >= 3) {
								break;
							}
						}
						
						// Parses even an empty reply. The new page number is recorded on dbKind
						// only after its parse.
						parserXml.parse(context, rVal, dbKind, false);
						dbKind.serverPageIndex = currentPage;
					}
				} while (parserXml.hasMore);
				parserXml.finish();
				GoVODKind newDbKind = defaultInstance.findKindById(kid);
				// newDbKind is read before dbKind is saved. The page reload runs only when their
				// uiPageIndex values match; otherwise this task sends nothing.
				defaultInstance.updateKind(dbKind);
				if (newDbKind.uiPageIndex == dbKind.uiPageIndex) {
					owner.startLoadMoviePageData(kind, context, prev, true, handler, filterType, category);
				}
				Thread.sleep(1);
			} catch (Exception e) {
				e.printStackTrace();
				// A failed scan still shows what is stored, unless the task was stopped.
				if (owner != null && !(e instanceof InterruptedException) && !Thread.currentThread().isInterrupted()) {
					owner.startLoadMoviePageData(kind, context, prev, true, handler, filterType, category);
				}
			}
			finally { clear(); }
		}
	}
	/**
	 * Stops any earlier server scan first, so two scans never page through the server at the same
	 * time through this instance.
	 */
	public final void startLoadMoviesForServer(GoVODKind kind, Context context, boolean prev, Handler handler, int filterType, String category) {
		stopServerMovies();
		serverMoviesTask = new ScanMoviesForServerTask(this, kind, context, prev, handler, filterType, category);
		serverMoviesFuture = submitTask(serverMoviesTask);
	}
	public final void stopServerMovies() {
		if (serverMoviesFuture != null) {
			serverMoviesFuture.cancel(true);
			serverMoviesFuture = null;
		}
		if (serverMoviesTask != null) {
			serverMoviesTask.clear();
			serverMoviesTask = null;
		}
	}
	
	/**
	 * Reloads a kind from the server, requesting page kind.uiPageIndex. It then replaces the
	 * stored movies with that pid, and for kid -1 also every stored search movie, with the parsed
	 * reply. Afterwards it starts the page load going forward with allowEmpty false.
	 */
	public static final class InitKindMoviesTask implements Runnable {
		public VodLoader owner;
		public GoVODKind kind;
		public Handler handler;
		public int filterType;
		public String category;
		public Context context;
		public InitKindMoviesTask(VodLoader owner, GoVODKind kind, Context context, Handler handler, int filterType, String category) {
			this.owner = owner;
			this.kind = kind;
			this.handler = handler;
			this.filterType = filterType;
			this.category = category;
			this.context = context;
		}
		public final void clear() {
			handler = null;
			kind = null;
			owner = null;
			context = null;
		}
		@Override
		public final void run() {
			if (owner == null) return;
			try {
				long startTime = System.currentTimeMillis();
				DatabaseManager defaultInstance = DatabaseManager.getInstance();
				int pid = kind.kid; // parent ID
				int kid = kind.pid; // kind ID
				defaultInstance.findKindById(kid);
				String rVal = null;
				
				int pageSize = 100;
				// The hot-search kind sends no search term, so its request lists without a filter.
				boolean isHotSearch = kind.name.equals(context.getString(R.string.hot_search));
				if (pid == -1) {  // search kinds
					pageSize = 80;
				}
				
				ViewUtils.init(context);
				REGCls reg = owner.genCommonREGClsForMethod("1-1-30");
				Params params = reg.getParams();
				params.setGet("list");
				if (pid == -1) { // search
					if (!isHotSearch) {
						switch (filterType) {
						case 0: case 1:
							ConditionsItem condition = new ConditionsItem();
							condition.setField("letter");
							condition.setOperator("like");
							condition.setValue("%" + kind.name + "%");
							params.addCondition(condition);
							break;
						case 2:
							params.setTitle(kind.name);
							break;
						default:
							break;
						}
					}
				} else if (kind.pid == -4) {
					String All = context.getString(R.string.all);
					params.setCategory(Integer.valueOf(category));
					String rKinds[] = kind.name.split("[|]");// [1] area, [2] language, [3] year
					String area = rKinds[1], language = rKinds[2], year = rKinds[3];
					boolean isAllArea = area.equals(All);
					boolean isAllLanguage = language.equals(All);
					boolean isAllYear = year.equals(All);
					params.setArea(isAllArea ? "" : area);
					params.setLanguage(isAllLanguage ? "" : language);
					params.setYear(isAllYear ? "" : year);
				} else {
					ArrayList<Integer> tag_ids = new ArrayList<>();
					tag_ids.add(kind.pid);
					params.setTag_ids(tag_ids);
				}
				params.setPage(kind.uiPageIndex);
				params.setNumber(pageSize);
				int i=0;
				// Up to four requests. A reply with the marker text makes the request be rebuilt
				// and counts as empty. Unlike the server scan, this counter belongs to this
				// request alone.
				for (; i<4; i++) {
					rVal = owner.getRegClsVal("1-1-30", reg);
					if (!TextUtils.isEmpty(rVal) && rVal.contains("token\u9519\u8bef")) {
						reg = owner.genCommonREGClsForMethod("1-1-30");
						params = reg.getParams();
						params.setGet("list");
						if (pid == -1) { // search
							if (!isHotSearch) {
								switch (filterType) {
								case 0: case 1:
									ConditionsItem condition = new ConditionsItem();
									condition.setField("letter");
									condition.setOperator("like");
									condition.setValue("%" + kind.name + "%");
									params.addCondition(condition);
									break;
								case 2:
									params.setTitle(kind.name);
									break;
								default:
									break;
								}
							}
						} else if (kind.pid == -4) {
							String All = context.getString(R.string.all);
							params.setCategory(Integer.valueOf(category));
							String rKinds[] = kind.name.split("[|]");// [1] area, [2] language, [3] year
							String area = rKinds[1], language = rKinds[2], year = rKinds[3];
							boolean isAllArea = area.equals(All);
							boolean isAllLanguage = language.equals(All);
							boolean isAllYear = year.equals(All);
							params.setArea(isAllArea ? "" : area);
							params.setLanguage(isAllLanguage ? "" : language);
							params.setYear(isAllYear ? "" : year);
						} else {
							ArrayList<Integer> tag_ids = new ArrayList<>();
							tag_ids.add(kind.pid);
							params.setTag_ids(tag_ids);
						}
						params.setPage(kind.uiPageIndex);
						params.setNumber(pageSize);
						rVal = null;
					}
					if (!TextUtils.isEmpty(rVal)) {
						break;
					}
				}
				// The old rows are deleted after the fetch, whether or not a reply arrived, so a
				// failed fetch leaves the kind with no stored movies.
				defaultInstance.deleteMoviesByPid(kind.pid);
				defaultInstance.detachVodMovies();
				if (kid == -1) {
					defaultInstance.dataDb.daoSession.getGoSearchMovieDao().deleteAll();
					defaultInstance.detachSearchMovies();
				}
				MovieListParser parserXml = new MovieListParser();
				parserXml.parse(context, rVal, kind, true);
				parserXml.finish();
				
				// allowEmpty false means a parse that stored nothing makes the page task start a
				// server scan.
				owner.startLoadMoviePageData(kind, context, false, false, handler, filterType, category);
				MLog.d("a", String.format("InitCkindMoviesTask cost %d ms", (System.currentTimeMillis()-startTime)));
				Thread.sleep(1);
			} catch (Exception e) {
				e.printStackTrace();
				// A failed scan still shows what is stored, unless the task was stopped.
				if (owner != null && !(e instanceof InterruptedException) && !Thread.currentThread().isInterrupted()) {
					// On failure the stored page is shown with allowEmpty true, so no server scan
					// follows from here.
					owner.startLoadMoviePageData(kind, context, false, true, handler, filterType, category);
				}
			}
			finally { clear(); }
		}
	}
	public final void startInitKindMovies(GoVODKind kind, Context context, Handler handler, int filterType, String category) {
		stopInitKindMovies();
		initKindMoviesTask = new InitKindMoviesTask(this, kind, context, handler, filterType, category);
		initKindMoviesFuture = submitTask(initKindMoviesTask);
	}
	public final void stopInitKindMovies() {
		if (initKindMoviesFuture != null) {
			initKindMoviesFuture.cancel(true);
			initKindMoviesFuture = null;
		}
		if (initKindMoviesTask != null) {
			initKindMoviesTask.clear();
			initKindMoviesTask = null;
		}
	}

	/**
	 * Rebuilds the kind list: it wipes every stored kind and movie, requests the tag list sorted
	 * ascending with up to four tries, and passes the reply to KindParser, then reads the kinds
	 * back sorted. It then sends the same tag request again and feeds that reply to FilterParser.
	 * The kinds read earlier go to the handler under code 1.
	 */
	public static final class ScanMediaKindsTask implements Runnable {
		public VodLoader owner;
		public Handler handler;
		public Context context;
		public ScanMediaKindsTask(VodLoader owner, Context context, Handler handler) {
			this.owner = owner;
			this.handler = handler;
			this.context = context;
		}
		public final void clear() {
			handler = null;
			context = null;
			owner = null;
		}
		@Override
		public final void run() {
			if (owner == null) return;
			try {
				DatabaseManager defaultInstance = DatabaseManager.getInstance();
				defaultInstance.dataDb.daoSession.getGoVODKindDao().deleteAll();
				defaultInstance.detachKinds();
				defaultInstance.dataDb.daoSession.getGoVODMovieDao().deleteAll();
				defaultInstance.detachVodMovies();
				
				REGCls reg = owner.genCommonREGClsForMethod("1-1-30");
				Params params = reg.getParams();
				params.setGet("tags");
				params.setOrder("sort:asc");
				String rVal = null;
				int i = 0;
				for (; i<4; i++) {
					rVal = owner.getRegClsVal("1-1-30", reg);
					if (!TextUtils.isEmpty(rVal)) {
						break;
					}
				}
				
				MLog.d("a", String.format("ScanMediaKindsForServerTask rVal=%s", rVal));
				KindParser parserXml = new KindParser();
				parserXml.parse(context, rVal);
				defaultInstance.listKindsByPid(0);
				// Read after KindParser and before the second request, so the list holds what the
				// store contains at that point.
				ArrayList<GoVODKind> dbKinds = defaultInstance.listKindsSorted();
				
				reg = owner.genCommonREGClsForMethod("1-1-30");
				params = reg.getParams();
				params.setGet("tags");
				params.setOrder("sort:asc");
				rVal = null;
				for (i=0; i<4; i++) {
					rVal = owner.getRegClsVal("1-1-30", reg);
					if (!TextUtils.isEmpty(rVal)) {
						break;
					}
				}
				
				MLog.d("a", "ScanMediaKindsForServerTask filter " + rVal);
				// analyse filter data
				FilterParser parser50 = new FilterParser();
				parser50.parse(context, rVal);
				
				// update view
				Bundle data = new Bundle();
				data.putParcelableArrayList(context.getString(R.string.load_datas), dbKinds);
				Utils.sendMsg(handler, data, 1);
				Thread.sleep(1);
			} catch (Exception e) { e.printStackTrace(); }
			finally { clear(); }
		}
	}
	/**
	 * Clears the old task before cancelling its Future, then submits a fresh scan.
	 */
	public final void startLoadMediaKinds(Context context, Handler handler) {
		if (mediaKindsTask != null) {
			mediaKindsTask.clear();
			mediaKindsTask = null;
		}
		if (mediaKindsFuture != null) {
			mediaKindsFuture.cancel(true);
			mediaKindsFuture = null;
		}
		mediaKindsTask = new ScanMediaKindsTask(this, context, handler);
		mediaKindsFuture = submitTask(mediaKindsTask);
	}
	/**
	 * Ignores null and any listener already present; indexOf compares with equals.
	 */
	public void addVodKindListener(VodKindListener listener) {
		if (listener != null && vodKindListeners != null &&
				vodKindListeners.indexOf(listener) < 0) {
			vodKindListeners.add(listener);
		}
	}
	/**
	 * Ignores null and any listener already in the movie list.
	 */
	public void addVodMovieListener(VodMovieListener listener) {
		if (listener != null && vodKindListeners != null &&
				vodMovieListeners.indexOf(listener) < 0) {
			vodMovieListeners.add(listener);
		}
	}
	/**
	 * Removes only a listener that is present. Since adding skips duplicates, there is at most one
	 * occurrence to remove.
	 */
	public void delVodKindListener(VodKindListener listener) {
		if (listener != null && vodKindListeners != null &&
				vodKindListeners.indexOf(listener) >= 0) {
			vodKindListeners.remove(listener);
		}
	}
	/**
	 * Removes the listener from the movie list only when it is present.
	 */
	public void delVodMovieListener(VodMovieListener listener) {
		if (listener != null && vodKindListeners != null &&
				vodMovieListeners.indexOf(listener) >= 0) {
			vodMovieListeners.remove(listener);
		}
	}
}
