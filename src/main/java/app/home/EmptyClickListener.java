/*
 * Confirms clearing the selected kind. It shows a progress dialog, calls startUpdateFavorite with
 * null where a single delete passes a movie, clears the fragment's movieList and closes the
 * dialog; the handler receives the result.
 */
package app.home;

import android.content.DialogInterface;

import com.android.skytv.R;

import cyroto.VodLoader;

// 清空确认按钮点击侦听器
public final class EmptyClickListener implements DialogInterface.OnClickListener {
    public final DalreTixFragment fragment;

    public EmptyClickListener(DalreTixFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.showProgress(fragment.getString(R.string.emptying));
        VodLoader.getInstance().startUpdateFavorite(
                fragment.getContext(),
                fragment.kindAdapter.getSelectedKind(),
                null, false, false, fragment.handler);
        fragment.movieList.clear();
        dialog.dismiss();
    }
}
