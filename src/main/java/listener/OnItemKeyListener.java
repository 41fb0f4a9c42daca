package listener;

/**
 * Key-down on a row of the details page's settings menus, with the row's adapter position and the
 * key code.
 */
public interface OnItemKeyListener {
    void onItemKey(int position, int keyCode);
}
