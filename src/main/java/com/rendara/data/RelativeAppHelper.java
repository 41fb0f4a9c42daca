package com.rendara.data;

/**
 * The shared helper for the related apps the launcher opens; release() drops it when the
 * launcher tears down, so the next Ins() starts afresh.
 */
public class RelativeAppHelper {
    private static RelativeAppHelper ins;

    public static synchronized RelativeAppHelper Ins() {
        if (ins == null) {
            ins = new RelativeAppHelper();
        }
        return ins;
    }

    private RelativeAppHelper() {
    }

    public void release() {
        synchronized (RelativeAppHelper.class) {
            if (ins == this) {
                ins = null;
            }
        }
    }
}
