/*
 * Smoothly scrolls the main activity's scroll view so that its y offset equals the given view's
 * top.
 */
package app.main;

import android.view.View;

import com.renbevia.MainActivity;

public final class ScrollToViewTask implements Runnable {
    public final MainActivity activity;
    public final View view;
    public ScrollToViewTask(MainActivity activity, View view) { this.activity = activity; this.view = view; }
    @Override
    public void run() {
        // getTop returns 0 until the view has been laid out, so running this earlier scrolls to
        // the start.
        MainActivity.getScrollView(activity).smoothScrollTo(0, view.getTop());
    }
}
