/*
 * Runnable that pulls focus away from the new-VOD recommendation root view: it updates that view's
 * focus state, blocks its descendants from taking focus, then posts a second step that updates the
 * focus state of the home-continue root view.
 */
package com.renbevia;

import app.ui.focus.LocaleUtils;

public final class DescendantFocusTask
    implements Runnable
{

    public final MainActivity.RecommendDataCallback holder;

    public final void run()
    {
        LocaleUtils.setFocusState(MainActivity.getNewVodRecommendRootV(holder.activity), false, false);
        // 0x60000 = FOCUS_BLOCK_DESCENDANTS
        MainActivity.getNewVodRecommendRootV(holder.activity).setDescendantFocusability(0x60000);
        // Posting to the recommendation list defers this step until after run() returns, so the
        // home-continue update follows the blocking above.
        MainActivity.getNewVodRecommendRv(holder.activity).post(new Runnable() {

            public final void run()
            {
                LocaleUtils.setFocusState(MainActivity.getHomeContinueRootV(DescendantFocusTask.this.holder.activity), true, true);
            }
        });
    }

    public DescendantFocusTask(MainActivity.RecommendDataCallback callback)
    {
        holder = callback;
    }
}
