package homeadapter;

/**
 * Key callback of the home screen's movie rows: the adapter position of the item that had focus
 * and the key code, for every key-down on an item.
 */
public interface OnItemKeyListener {
    void onItemKey(int position, int keyCode);
}
