/*
 * Starts one marquee scroll pass on a MarqueeTextView: it moves from the view's current scroll
 * position by startX pixels over duration milliseconds, redraws, then clears the view's waiting
 * flag.
 */
package app.glide;

import com.views.MarqueeTextView;

public final class MarqueeScrollTask implements Runnable {
    public final MarqueeTextView view;
    public final int startX, duration;

    public MarqueeScrollTask(MarqueeTextView view, int startX, int duration) {
        this.view = view;
        this.startX = startX;
        this.duration = duration;
    }

    @Override
    public void run() {
        view.scroller.startScroll(view.currentScrollX, 0, startX, 0, duration);
        view.invalidate();
        view.waiting = false;
    }
}
