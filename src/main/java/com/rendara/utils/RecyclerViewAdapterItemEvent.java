package com.rendara.utils;

/**
 * The item events an adapter passes on to its OnAdapterItemListeners.
 */
public enum RecyclerViewAdapterItemEvent {
    CLICK,
    SELECTED,
    KEYCODE,
    LONG_CLICK
}
