package app.dalretix;

/**
 * Posted after the choices of a settings row were put in the submenu: the choice stored for that
 * row is marked and scrolled into view. A row with no choice marks nothing.
 */
public final class SubMenuScrollTask implements Runnable {
    public final MovieDetailsPage page;
    public final int row;

    public SubMenuScrollTask(final MovieDetailsPage page, final int row) {
        this.page = page;
        this.row = row;
    }

    @Override
    public final void run() {
        if (page.settingAdapter == null) {
            return;
        }
        Integer chosen = page.settingValues == null || row >= page.settingValues.length ? null : page.settingValues[row];
        int position = chosen == null ? -1 : chosen;
        page.settingAdapter.setSelectedIndex(position);
        if (position >= 0 && position < page.settingAdapter.getItemCount()) {
            page.subMenuGrid.scrollToPosition(position);
        }
    }
}
