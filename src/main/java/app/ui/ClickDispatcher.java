/*
 * Turns a view click into one of three actions, chosen by the kind code given at construction.
 * Kind 0 passes the movie in extra to the movie adapter's click listener, and kind 1 hands a tab
 * to the home fragment's tab selection. Any other kind dismisses a dialog and tears down the main
 * activity. Target and extra are cast for each kind, so a mismatched pair throws
 * ClassCastException only when the click happens.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.models.skygo.datas.GoVODMovie;
import com.models.vod.base.BaseActivity;
import com.renbevia.MainActivity;

import home.HomeFragment;

public final class ClickDispatcher implements android.view.View.OnClickListener {
    public final Object target;
    public final Object extra;
    public final int kind;

    public ClickDispatcher(Object target, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                MovieAdapter movieAdapter = (MovieAdapter) target;
                GoVODMovie movie = (GoVODMovie) extra;
                movieAdapter.movieClickListener.onMovieClick(movie);
                break;
            }
            case 1: {
                HomeFragment home = (HomeFragment) target;
                TabLayout.Tab tab = (TabLayout.Tab) extra;
                home.onTabSelected(tab);
                break;
            }
            // Every kind other than 0 or 1 ends here. The dialog is dismissed first, then the
            // network receiver is unregistered, then the activity runs its destroy handling.
            default: {
                BaseActivity activity = (MainActivity) target;
                Dialog dialog = (Dialog) extra;
                dialog.dismiss();
                activity.unregisterNetworkReceiver();
                activity.handleDestroy();
                break;
            }
        }
    }
}
