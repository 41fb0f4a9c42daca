package listener;

/**
 * Focus change of a row of the details page's settings menus, with the row's adapter position.
 */
public interface OnItemFocusListener {
    void onItemFocus(int position, boolean hasFocus);
}
