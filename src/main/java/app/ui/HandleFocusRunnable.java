/*
 * Posted by KindAdapter2.resumeFocusV so the held kind item takes focus on a later pass of its
 * view's message queue.
 */
package app.ui;

public final class HandleFocusRunnable implements Runnable {

    public final KindAdapter2.KindViewHolder holder;

    public HandleFocusRunnable(KindAdapter2.KindViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        holder.handleFocus(true);
    }

}
