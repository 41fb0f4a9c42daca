/*
 * Confirms a single delete. It shows a progress dialog, asks VodLoader.startUpdateFavorite to act
 * on the movie at movieAdapter.selectedPosition in the selected kind, with the result going to the
 * fragment's handler, and then closes the dialog.
 */
package app.home;

import android.content.DialogInterface;

import com.android.skytv.R;

import cyroto.VodLoader;

// 删除确认按钮点击侦听器
public final class DeleteClickListener implements DialogInterface.OnClickListener {
    public final DalreTixFragment fragment;

    public DeleteClickListener(DalreTixFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.showProgress(fragment.getString(R.string.deling));
        VodLoader.getInstance().startUpdateFavorite(
                fragment.getContext(),
                fragment.kindAdapter.getSelectedKind(),
                fragment.movieAdapter.getItem(fragment.movieAdapter.selectedPosition),
                false, false, fragment.handler);
        dialog.dismiss();
    }
}
