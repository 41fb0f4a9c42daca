/*
 * Handles the confirm button of the clear dialog from the right pane. It shows a progress dialog
 * and asks CyroToManager.clearLocalMovie to clear the current kind, reporting to loadHandler,
 * whose message 92 closes the progress dialog and detaches the grid.
 */
package app.dalretix;

import android.content.DialogInterface;

import com.android.skytv.R;

import app.vod.CyroToManager;

public final class EmptyClickListener implements DialogInterface.OnClickListener {

    public final DalreTixFragment fragment;

    public EmptyClickListener(final DalreTixFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.fragment.showProgress(this.fragment.getString(R.string.emptying));
        CyroToManager.getInstance().clearLocalMovie(
                this.fragment.getContext(),
                this.fragment.kindLeftAdapter.getCurItem(),
                null,
                false,
                false,
                this.fragment.loadHandler
        );
        dialog.dismiss();
    }

}
