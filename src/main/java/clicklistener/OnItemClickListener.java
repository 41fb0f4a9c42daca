package clicklistener;

/**
 * Click on a row of the details page's settings menus (menu.MenuAdapter, menu.SubMenuAdapter),
 * with the row's adapter position.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
