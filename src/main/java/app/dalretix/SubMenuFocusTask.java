package app.dalretix;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.focus.LocaleUtils;

/**
 * Posted when UP opens the choices of a settings row in the full-screen menu: focus goes to the
 * choice stored for that row, or to the first choice when the row has none yet.
 */
public final class SubMenuFocusTask implements Runnable {
    public final MovieDetailsPage page;
    public final int row;

    public SubMenuFocusTask(final MovieDetailsPage page, final int row) {
        this.page = page;
        this.row = row;
    }

    @Override
    public final void run() {
        if (page.settingAdapter == null || page.settingAdapter.getItemCount() == 0) {
            return;
        }
        Integer chosen = page.settingValues == null || row >= page.settingValues.length ? null : page.settingValues[row];
        int position = chosen == null || chosen < 0 || chosen >= page.settingAdapter.getItemCount() ? 0 : chosen;
        RecyclerView.ViewHolder holder = page.subMenuGrid.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            LocaleUtils.setFocusState(holder.itemView, true, true);
        } else {
            page.subMenuGrid.scrollToPosition(position);
            page.subMenuGrid.post(() -> {
                RecyclerView.ViewHolder late = page.subMenuGrid.findViewHolderForAdapterPosition(position);
                if (late != null) {
                    LocaleUtils.setFocusState(late.itemView, true, true);
                }
            });
        }
    }
}
