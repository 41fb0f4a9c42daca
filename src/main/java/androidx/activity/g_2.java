/*
 * Packs many deferred actions into one Runnable. The constructor stores a target object and a
 * selector; run() switches on the selector, casts the target to the type that branch expects and
 * acts on it once, so a target of the wrong type fails with ClassCastException only when run
 * executes. Many branches hand focus back to a list or view by letting a container's children take
 * focus and then reapplying an adapter's saved selectedIndex or focusing a stored view. Others
 * refresh the activity menu, run a pending task, move a carousel, show a progress bar or flush the
 * error log.
 */
package androidx.activity;

import android.animation.AnimatorSet;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.r0_2;
import androidx.constraintlayout.helper.widget.Carousel;
import androidx.core.widget.ContentLoadingProgressBar;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.textfield.TextInputLayout;
import com.rendara.utils.Utils;

import app.logging.ErrorLogger;
import app.notify.ResultDelivery;
import app.vod.adapter.EpisodeAdapter;
import app.vod.main.BrowseFragment;
import app.vod.main.DetailFragment;
import app.vod.main.MainFragment;
import media.adapter.CategoryListAdapter;
import media.adapter.EpisodeListAdapter;
import media.main.BrowsePage;
import media.main.DetailPage;
import vod.adapter.PlayListAdapter;
import vod.adapter.SecondaryAdapter;
import vod.host.ListHost;
import vod.search.CategoryFragment;
import vod.search.MoviePlayerFragment;
import vod.search.PlaybackFragment;
import vod.search.VodSearchFragment;
import app.utils.ViewUtils;

import java.util.Objects;

public final class g_2 implements Runnable {
	
	/**
	 * Selector for run(): 0 to 28 each have a case, and any other value takes the default branch.
	 */
	public final int c;
	/**
	 * Target of the action; its runtime type must match the cast in the branch the selector picks.
	 */
	public final Object e;

	public g_2(Object e, int c) {
		this.c = c;
		this.e = e;
	}
	
	@Override
	public final void run() {
		switch(this.c){
			
			case 0:
				((ComponentActivity) this.e).invalidateMenu();
				break;
			case 1: {
				ComponentActivity.f_2 reporter = (ComponentActivity.f_2) this.e;
				// The pending task runs at most once per assignment: it is cleared after running,
				// so a later run of this Runnable does nothing until e is set again; if run()
				// throws, e stays set.
				Runnable pending = reporter.e;
				if (pending != null) {
					pending.run();
					reporter.e = null;
				}
				break;
			}
			case 2:
				((Toolbar) this.e).p();
				break;
			case 3:
				((r0_2) this.e).a();
				break;
			case 4: {
				Carousel carousel = (Carousel) this.e;
				// Sets duration G first, then picks the target by comparing F with s: F=1, s=2
				// moves to y, while F=2, s=2 moves to z.
				carousel.t.setTransitionDuration(carousel.G);
				if (carousel.F < carousel.s) {
					carousel.t.M(carousel.y, carousel.G);
				} else {
					carousel.t.M(carousel.z, carousel.G);
				}
				break;
			}
			case 5: {
				ContentLoadingProgressBar progressBar = (ContentLoadingProgressBar) this.e;
				int ignored = ContentLoadingProgressBar.f;
				Objects.requireNonNull(progressBar);
				System.currentTimeMillis();
				// Visibility 0 is View.VISIBLE, so the bar is shown.
				progressBar.setVisibility(0);
				break;
			}
			case 6:
				androidx.profileinstaller.c_2.c((Context) this.e, i.b_2.f, androidx.profileinstaller.c_2.a, false);
				break;
			case 7:
				((CarouselLayoutManager) this.e).C1();
				break;
			case 8: {
				ResultDelivery delivery = (ResultDelivery) this.e;
				ResultDelivery.Callback callback = delivery.callback;
				// With no callback set, the stored key and value are dropped; otherwise they are
				// passed along with the flag true.
				if (callback != null) {
					callback.onResult(delivery.key, delivery.value, true);
				}
				break;
			}
			case 9: {
				com.google.android.material.search.q_2 searchTransition = (com.google.android.material.search.q_2) this.e;
				// g(true) builds the animator set; the listener is added before start() so it is
				// registered for the whole run of the animation.
				AnimatorSet animatorSet = searchTransition.g(true);
				animatorSet.addListener(new com.google.android.material.search.m_2(searchTransition));
				animatorSet.start();
				break;
			}
			case 10:
				((TextInputLayout) this.e).g.requestLayout();
				break;
			case 11:
				((com.google.android.material.timepicker.a_2) this.e).t();
				break;
			case 12:
				ErrorLogger.flush((ErrorLogger) this.e);
				break;
			case 13: {
				BrowsePage.ListFocusHandler handler = (BrowsePage.ListFocusHandler) this.e;
				// 262144 is ViewGroup.FOCUS_AFTER_DESCENDANTS, so the category container's
				// children may take focus again before the adapter's saved selectedIndex is
				// reapplied.
				handler.page.categoryContainer.setDescendantFocusability(262144);
				CategoryListAdapter adapter = handler.page.categoryAdapter;
				adapter.setSelection(adapter.selectedIndex);
				break;
			}
			case 14:
				ViewUtils.changeViewFocus(((BrowsePage.ContentFocusHandler) this.e).page.contentView, true, true);
				break;
			case 15: {
				// Only reapplies the saved episode selection; the container's focusability is left
				// as it is.
				EpisodeListAdapter adapter = ((DetailPage) this.e).episodeAdapter;
				adapter.setSelection(adapter.selectedIndex);
				break;
			}
			case 16: {
				DetailPage.EpisodeFocusHandler handler = (DetailPage.EpisodeFocusHandler) this.e;
				handler.page.episodeContainer.setDescendantFocusability(262144);
				handler.page.episodeListView.resumeFocusV();
				break;
			}
			case 17:
				Utils.changeViewFocus(((MoviePlayerFragment) this.e).focusView, true, true);
				break;
			case 18: {
				MoviePlayerFragment moviePlayerFragment = ((MoviePlayerFragment.EpisodeFocusHandler) this.e).fragment;
				// 131072 is ViewGroup.FOCUS_BEFORE_DESCENDANTS, so here the container itself is
				// offered focus ahead of its children, unlike the FOCUS_AFTER_DESCENDANTS
				// branches.
				moviePlayerFragment.episodeContainer.setDescendantFocusability(131072);
				PlayListAdapter adapter = moviePlayerFragment.episodeAdapter;
				adapter.setSelection(adapter.selectedIndex);
				break;
			}
			case 19: {
				CategoryFragment.ListFocusHandler handler = (CategoryFragment.ListFocusHandler) this.e;
				handler.fragment.listContainer.setDescendantFocusability(262144);
				// Always selects row 0 rather than a saved index.
				handler.fragment.listView.setSelection(0);
				break;
			}
			case 20: {
				PlaybackFragment playbackFragment = (PlaybackFragment) this.e;
				PlaybackFragment.Companion companion = PlaybackFragment.Companion;
				d5.f_2.n(playbackFragment, "this$0");
				LinearLayout linearLayout = playbackFragment.fullScreenV;
				// If fullScreenV is still null, the branch calls y with the field name and then
				// throws, so focus moves only once the view exists.
				if (linearLayout == null) {
					d5.f_2.y("fullScreenV");
					throw null;
				}
				ViewUtils.changeViewFocus(linearLayout, true, true);
				break;
			}
			case 21:
				PlaybackFragment.ControlHandler.runDeferred((PlaybackFragment.ControlHandler) this.e);
				break;
			case 22:
				VodSearchFragment.VodKeyListener.handleItemKey((VodSearchFragment.VodKeyListener) this.e);
				break;
			
			case 23: {
				ListHost host = (ListHost) this.e;
				d5.f_2.n(host, "$host");
				ViewGroup viewGroup = host.secondaryContainer;
				// Container and adapter may each be null; each step is skipped on its own, so a
				// missing container still lets the selection be reapplied.
				if (viewGroup != null) {
					viewGroup.setDescendantFocusability(262144);
				}
				SecondaryAdapter adapter = host.secondaryAdapter;
				if (adapter != null) {
					adapter.setSelection(adapter.selectedIndex);
				}
				break;
			}
			case 24: {
				BrowseFragment.ListFocusHandler handler = (BrowseFragment.ListFocusHandler) this.e;
				handler.fragment.categoryContainer.setDescendantFocusability(262144);
				Objects.requireNonNull(handler.fragment);
				Objects.requireNonNull(handler.fragment);
				// As in case 13: the saved category selection is reapplied.
				handler.fragment.categoryAdapter.setSelection(handler.fragment.categoryAdapter.selectedIndex);
				break;
			}
			case 25:
				ViewUtils.changeViewFocus(((BrowseFragment.ContentFocusHandler) this.e).fragment.contentView, true, true);
				break;
			case 26: {
				DetailFragment detailFragment = (DetailFragment) this.e;
				detailFragment.contentContainer.setDescendantFocusability(262144);
				ViewUtils.changeViewFocus(detailFragment.focusView, true, true);
				break;
			}
			case 27: {
				DetailFragment.EpisodeFocusHandler handler = (DetailFragment.EpisodeFocusHandler) this.e;
				handler.fragment.episodeContainer.setDescendantFocusability(131072);
				EpisodeAdapter adapter = handler.fragment.episodeAdapter;
				adapter.setSelection(adapter.selectedIndex);
				break;
			}
			case 28: {
				DetailFragment.ContentFocusHandler handler = (DetailFragment.ContentFocusHandler) this.e;
				// Clears the episode highlight first, then makes the content container
				// FOCUS_BEFORE_DESCENDANTS before moving focus to focusView.
				handler.fragment.episodeAdapter.setHighlighted(false);
				handler.fragment.contentContainer.setDescendantFocusability(131072);
				ViewUtils.changeViewFocus(handler.fragment.focusView, true, true);
				break;
			}
			default: {
				// Reached for 29 and any other unlisted selector, so the target must be a
				// MainFragment.TypeListener whatever the value.
				MainFragment.TypeListener listener = (MainFragment.TypeListener) this.e;
				listener.fragment.typeContainer.setDescendantFocusability(262144);
				listener.fragment.typeListView.resumeFocusV();
			}
		}
	}
}
