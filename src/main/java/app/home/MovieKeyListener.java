/*
 * D-pad key handler for RecommendFragment's movie tiles that hands focus back to the home screen
 * at the row's edges. Up on any tile moves focus to the home fragment's content and selected tab.
 * Right on movie05 is swallowed, and Left on movie01 focuses the home fragment's history button.
 * Every other key returns false, so the framework's default focus search runs.
 */
package app.home;

import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.models.skygo.HomeActivity;

import kotlin.jvm.internal.Intrinsics;

import home.HomeFragment;

public final class MovieKeyListener implements View.OnKeyListener {
    public final RecommendFragment owner;
    public MovieKeyListener(RecommendFragment owner) { this.owner = owner; }
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        RecommendFragment owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");

        // Checked for every action, so both the down and up events of Up are consumed.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            HomeFragment homeFragment = null;
            FragmentActivity act = owner.getActivity();
            // Outside a HomeActivity there is no home fragment to focus, but the key is still
            // consumed.
            HomeActivity homeAct = (act instanceof HomeActivity) ? (HomeActivity) act : null;
            if (homeAct != null) {
                homeFragment = homeAct.getHomeFragment();
            }
            if (homeFragment != null) {
                homeFragment.focusContent();
                homeFragment.focusSelectedTab();
            }
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // Throws if movie05 was never bound, even when v is another tile.
            if (owner.movie05 == null) { Intrinsics.throwUninitializedPropertyAccessException("movie05"); throw null; }
            // Consuming Right here keeps focus from leaving movie05 to the right.
            if (Intrinsics.areEqual(v, owner.movie05)) {
                return true;
            }
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (owner.movie01 == null) { Intrinsics.throwUninitializedPropertyAccessException("movie01"); throw null; }
            // Only the down event triggers the jump; the matching up event falls through and
            // returns false.
            if (Intrinsics.areEqual(v, owner.movie01) && event.getAction() == KeyEvent.ACTION_DOWN) {
                HomeActivity homeAct = null;
                FragmentActivity act = owner.getActivity();
                if (act instanceof HomeActivity) {
                    homeAct = (HomeActivity) act;
                }
                if (homeAct != null) {
                    HomeFragment homeFragment = homeAct.getHomeFragment();
                    if (homeFragment != null) {
                        homeFragment.focusContent();
                        View historyView = homeFragment.historyBtn;
                        if (historyView == null) { Intrinsics.throwUninitializedPropertyAccessException("historyBtn"); throw null; }
                        historyView.requestFocus();
                    }
                }
                // Returned even when the activity or home fragment is missing, so Left on movie01
                // never moves focus elsewhere.
                return true;
            }
        }

        return false;
    }
}
