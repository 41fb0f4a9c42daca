/*
 * Handles the confirm button of the delete dialog opened by a long press in the grid. It shows a
 * progress dialog and takes the current kind and the movie at contentAdapter.focusedIndex. It
 * passes both, with loadHandler, to a DelLocalMovieTask run through CyroToManager.execTask.
 */
package app.dalretix;

import android.content.Context;
import android.content.DialogInterface;

import com.android.skytv.R;
import com.models.vod.datas.LocalMovie;
import com.models.vod.datas.VODKind;

import app.vod.CyroToManager;
import app.vod.ui.MoviesPageAdapter;

public final class DeleteClickListener implements DialogInterface.OnClickListener {

    public final DalreTixFragment fragment;

    public DeleteClickListener(final DalreTixFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.fragment.showProgress(this.fragment.getString(R.string.deling));
        CyroToManager cyroToManager = CyroToManager.getInstance();
        Context context = this.fragment.getContext();
        VODKind kind = this.fragment.kindLeftAdapter.getCurItem();
        MoviesPageAdapter adapter = this.fragment.contentAdapter;
        // An index outside the list, or no list, leaves movie null, and that null is passed to the
        // task.
        int index = adapter.focusedIndex;
        LocalMovie movie = null;
        try {
            movie = adapter.movies.get(index);
        } catch (Exception e) {
        }
        // cyroToManager.new creates the inner task class bound to this manager instance.
        cyroToManager.execTask(cyroToManager.new DelLocalMovieTask(
                context,
                kind,
                movie,
                this.fragment.loadHandler
        ));
        dialog.dismiss();
    }

}
