package cache;

import java.util.ArrayList;

/**
 * Lists the CR VOD screen keeps while it is open: the entries of its home page (mainList) and
 * the extra entries shown beside them (extraList). The screen empties and drops both when it
 * finishes for good (com.models.crvod.newvod.MainActivity.execExDestroy).
 */
public final class CacheHolder {
    private static volatile CacheHolder instance;

    public ArrayList mainList = new ArrayList();
    public ArrayList extraList = new ArrayList();

    public static CacheHolder getInstance() {
        if (instance == null) {
            synchronized (CacheHolder.class) {
                if (instance == null) {
                    instance = new CacheHolder();
                }
            }
        }
        return instance;
    }

    private CacheHolder() {
    }
}
