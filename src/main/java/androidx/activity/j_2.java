/*
 * Bundles many deferred actions behind one Runnable: run() switches on the stored selector, casts
 * the stored target to the type its branch expects and acts on it once. Most branches return focus
 * to a list or view, letting a container's children take focus and then reapplying an adapter's
 * saved selectedIndex or focusing a remembered view. Others settle a side sheet, upload and
 * reschedule error logs, hide an overlay, play a logo video or update live-channel screens. Any
 * selector other than 0 to 28 takes the default branch, and a target of the wrong type surfaces as
 * ClassCastException only when run executes.
 */
package androidx.activity;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.R;
import com.vallarex.live.Chal;
import com.vallarex.live.RecomAdapter;
import com.google.android.material.search.SearchView;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.models.crvod.newvod.MainActivity;
import com.renbevia.live.LiveAct;
import com.utils.AppMain;

import app.logging.ErrorLogger;
import app.vod.adapter.EpisodeAdapter;
import app.vod.adapter.SubCategoryAdapter;
import app.vod.dialog.FilterDialog;
import app.vod.main.BrowseFragment;
import app.vod.main.DetailFragment;
import app.vod.main.MainFragment;
import media.adapter.SubCategoryListAdapter;
import media.main.BrowsePage;
import media.main.DetailPage;
import vod.adapter.MovieAdapter;
import vod.adapter.PlayListAdapter;
import vod.adapter.PrimaryAdapter;
import vod.host.ListHost;
import vod.search.MoviePlayerFragment;
import vod.search.ResultListFragment;
import vod.search.VodSearchFragment;
import app.utils.ViewUtils;

import java.util.Objects;

public final class j_2 implements Runnable {
	
	/**
	 * Selector for run(): each of 0 to 28 has its own case; any other value goes to the default
	 * branch.
	 */
	public final int c;
	/**
	 * Target object; it must have the runtime type that the selected branch casts to.
	 */
	public final Object e;

	public j_2(Object e, int c) {
		this.c = c;
		this.e = e;
	}
	
	@Override
	public final void run() {
		switch(this.c){
			
			case 0:
				k_2.a((k_2) this.e);
				break;
			case 1:
				((Toolbar) this.e).c();
				break;
			case 2:
				RecomAdapter.runDeferred((RecomAdapter) this.e);
				break;
			case 3:
				((SearchView) this.e).j();
				break;
			case 4: {
				SideSheetBehavior.c_2 settleTask = (SideSheetBehavior.c_2) this.e;
				settleTask.b = false;
				n0.c_2 dragHelper = settleTask.this$0.l;
				// If the drag helper exists and i() is true, a is called again with the same
				// target; otherwise z is called with it only when the behavior's k equals 2, and
				// nothing happens for other k.
				if (dragHelper != null && dragHelper.i()) {
					settleTask.a(settleTask.a);
				} else {
					SideSheetBehavior behavior = settleTask.this$0;
					if (behavior.k == 2) {
						behavior.z(settleTask.a);
					}
				}
				break;
			}
			case 5:
				((com.google.android.material.textfield.d_2) this.e).t(true);
				break;
			case 6: {
				ErrorLogger errorLogger = (ErrorLogger) this.e;
				Objects.requireNonNull(errorLogger);
				// Any RuntimeException from reviving, uploading or reading the timestamp jumps to
				// the catch, which records now as the last-modified time and retries in 30000 ms.
				try {
					errorLogger.reviveStuckLogs();
					errorLogger.uploader.upload();
					
					// The delay is computed under the logger's lock; a null timestamp schedules
					// nothing.
					synchronized (errorLogger) {
						Long lastModifiedNullable = errorLogger.db.getLastModified();
						if (lastModifiedNullable != null) {
							long delay = lastModifiedNullable - System.currentTimeMillis();
							// A past timestamp gives a negative delay that is clamped to 0: a
							// stored time 1000 ms before now gives -1000, so scheduleFlush(0); one
							// 5000 ms ahead gives scheduleFlush(5000).
							errorLogger.scheduleFlush(Math.max(0L, delay));
						}
					}
				} catch (RuntimeException e) {
					// Writing the timestamp may fail too; that failure is swallowed so the retry
					// below is still scheduled.
					try {
						errorLogger.db.setLastModified(System.currentTimeMillis());
					} catch (RuntimeException ignored) {
					}
					
					// Retry in 30 seconds
					errorLogger.scheduleFlush(30000L);
				}
				break;
			}
			case 7: {
				BrowsePage.ListFocusHandler handler = (BrowsePage.ListFocusHandler) this.e;
				BrowsePage page = handler.page;
				// Falls back to defaultFocusView when none was remembered and stores it, so later
				// runs reuse the same view.
				if (page.lastFocusedView == null) {
					page.lastFocusedView = page.defaultFocusView;
				}
				// 262144 is ViewGroup.FOCUS_AFTER_DESCENDANTS, letting the item container's
				// children take focus before the remembered view is focused.
				page.itemContainer.setDescendantFocusability(262144);
				ViewUtils.changeViewFocus(handler.page.lastFocusedView, true, true);
				break;
			}
			case 8: {
				BrowsePage.SubCategoryFocusHandler handler = (BrowsePage.SubCategoryFocusHandler) this.e;
				handler.page.subCategoryContainer.setDescendantFocusability(262144);
				SubCategoryListAdapter adapter = handler.page.subCategoryAdapter;
				adapter.setSelection(adapter.selectedIndex);
				break;
			}
			case 9: {
				DetailPage.SourceFocusHandler handler = (DetailPage.SourceFocusHandler) this.e;
				handler.page.sourceContainer.setDescendantFocusability(262144);
				// Always selects row 0, not a saved index.
				handler.page.sourceListView.setSelection(0);
				break;
			}
			case 10: {
				MainActivity.HideTask task = (MainActivity.HideTask) this.e;
				// Visibility 8 is View.GONE; the stored overlay is then set to null.
				MainActivity.getOverlayView(task.activity).setVisibility(8);
				MainActivity.setOverlayView(task.activity, null);
				break;
			}
			case 11:
				ViewUtils.changeViewFocus(((MoviePlayerFragment) this.e).playerView, true, true);
				break;
			case 12: {
				MoviePlayerFragment moviePlayerFragment = ((MoviePlayerFragment.EpisodeFocusHandler) this.e).fragment;
				// 131072 is ViewGroup.FOCUS_BEFORE_DESCENDANTS: the container is offered focus
				// ahead of its children.
				moviePlayerFragment.episodeContainer.setDescendantFocusability(131072);
				PlayListAdapter adapter = moviePlayerFragment.episodeAdapter;
				adapter.setSelection(adapter.selectedIndex);
				break;
			}
			case 13: {
				ResultListFragment resultListFragment = (ResultListFragment) this.e;
				int ignored = ResultListFragment.MODE;
				d5.f_2.n(resultListFragment, "this$0");
				View view = null;
				// Focuses the view that v(0) returns from the layout manager; with no layout
				// manager or no such view, nothing is focused.
				RecyclerView.LayoutManager layoutManager = resultListFragment.getResultList().getLayoutManager();
				if (layoutManager != null) {
					view = layoutManager.v(0);
				}
				if (view != null) {
					view.requestFocus();
				}
				break;
			}
			case 14: {
				VodSearchFragment.MovieSearchHandler handler = (VodSearchFragment.MovieSearchHandler) this.e;
				int ignored = VodSearchFragment.MovieSearchHandler.MODE;
				d5.f_2.n(handler, "this$0");
				VodSearchFragment searchFragment = handler.fragment;
				d5.f_2.j(searchFragment);
				ViewGroup movieRootV = searchFragment.movieRootV;
				if (movieRootV == null) {
					d5.f_2.y("movieRootV");
					throw null;
				}
				// The selection is reapplied only while movieRootV lets its children take focus;
				// each null field makes the branch call y with the field name and throw.
				if (movieRootV.getDescendantFocusability() == 262144) {
					VodSearchFragment targetFragment = handler.fragment;
					d5.f_2.j(targetFragment);
					MovieAdapter movieAdapter = targetFragment.movieAdapter;
					if (movieAdapter == null) {
						d5.f_2.y("movieAdapter");
						throw null;
					}
					VodSearchFragment sourceFragment = handler.fragment;
					d5.f_2.j(sourceFragment);
					// Both reads hit the same fragment field, so the adapter's own selectedIndex
					// is reapplied.
					MovieAdapter selectionSource = sourceFragment.movieAdapter;
					if (selectionSource == null) {
						d5.f_2.y("movieAdapter");
						throw null;
					}
					movieAdapter.setSelection(selectionSource.selectedIndex);
				}
				break;
			}
			case 15: {
				ListHost host = (ListHost) this.e;
				d5.f_2.n(host, "$host");
				ViewGroup viewGroup = host.primaryContainer;
				// Container and adapter are each optional; a missing one skips only its own step.
				if (viewGroup != null) {
					viewGroup.setDescendantFocusability(262144);
				}
				PrimaryAdapter adapter = host.primaryAdapter;
				if (adapter != null) {
					adapter.setSelection(adapter.selectedIndex);
				}
				break;
			}
			case 16: {
				BrowseFragment.ListFocusHandler handler = (BrowseFragment.ListFocusHandler) this.e;
				BrowseFragment browseFragment = handler.fragment;
				if (browseFragment.lastFocusedView == null) {
					browseFragment.lastFocusedView = browseFragment.defaultFocusView;
				}
				browseFragment.itemContainer.setDescendantFocusability(262144);
				ViewUtils.changeViewFocus(handler.fragment.lastFocusedView, true, true);
				break;
			}
			case 17: {
				BrowseFragment.SubCategoryFocusHandler handler = (BrowseFragment.SubCategoryFocusHandler) this.e;
				handler.fragment.subCategoryContainer.setDescendantFocusability(262144);
				SubCategoryAdapter adapter = handler.fragment.subCategoryAdapter;
				adapter.setSelection(adapter.selectedIndex);
				break;
			}
			case 18:
				ViewUtils.changeViewFocus(((DetailFragment) this.e).focusView, true, true);
				break;
			case 19: {
				DetailFragment.EpisodeFocusHandler handler = (DetailFragment.EpisodeFocusHandler) this.e;
				handler.fragment.episodeContainer.setDescendantFocusability(131072);
				EpisodeAdapter adapter = handler.fragment.episodeAdapter;
				adapter.setSelection(adapter.selectedIndex);
				break;
			}
			case 20: {
				MainFragment.AreaListener listener = (MainFragment.AreaListener) this.e;
				listener.fragment.areaContainer.setDescendantFocusability(262144);
				listener.fragment.areaListView.resumeFocusV();
				break;
			}
			case 21: {
				MainFragment.SearchKeyListener listener = (MainFragment.SearchKeyListener) this.e;
				listener.fragment.searchContainer.setDescendantFocusability(262144);
				// Both the search and result containers reopen to their children before the first
				// key cell takes focus.
				listener.fragment.resultContainer.setDescendantFocusability(262144);
				// Needs keyGrid to have a child; with none, getChildAt(0) returns null and
				// requestFocus throws NullPointerException.
				listener.fragment.keyGrid.getChildAt(0).requestFocus();
				break;
			}
			case 22: {
				MainFragment.YearListener listener = (MainFragment.YearListener) this.e;
				listener.fragment.yearContainer.setDescendantFocusability(262144);
				listener.fragment.yearListView.resumeFocusV();
				break;
			}
			case 23:
				com.models.vod.newvod.MainActivity.runDeferred((com.models.vod.newvod.MainActivity) this.e);
				break;
			case 24: {
				FilterDialog.ListFocusHandler handler = (FilterDialog.ListFocusHandler) this.e;
				handler.dialog.listContainer.setDescendantFocusability(262144);
				SubCategoryAdapter adapter = handler.dialog.subCategoryAdapter;
				adapter.setSelection(adapter.selectedIndex);
				break;
			}
			case 25:
				com.renbevia.MainActivity.playLogoVideo((com.renbevia.MainActivity) this.e);
				break;
			case 26: {
				com.renbevia.MainActivity.MainHandler handler = (com.renbevia.MainActivity.MainHandler) this.e;
				// Passes the activity's current state, read through getState, to the handler's
				// target.
				handler.target.update(com.renbevia.MainActivity.getState(handler.this$0));
				break;
			}
			case 27:
				LiveAct.runDeferred((LiveAct) this.e);
				break;
			case 28: {
				Chal channel = (Chal) this.e;
				int ignored = LiveAct.ChannelHandler.MODE;
				// The toast text comes from toSer, given the channel name and the fav_add string
				// resource.
				LiveAct.showToast(AppMain.toSer(channel.getName(), AppMain.res().getString(R.string.fav_add)));
				break;
			}
			default: {
				// Default, for 29 and any unlisted value: selects the row at the saved
				// channelIndex in the channel list.
				LiveAct.ChannelHandler handler = (LiveAct.ChannelHandler) this.e;
				LiveAct.getViews(handler.this$0).channelList.setSelection(LiveAct.getState(handler.this$0).channelIndex);
			}
		}
	}
}
