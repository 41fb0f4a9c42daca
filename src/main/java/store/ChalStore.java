package store;

import com.vallarex.live.Chal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The live channels of each kind, by kind name. get hands out the stored list itself, so a
 * change made to it (a favourite added, say) is the kind's new content.
 */
public final class ChalStore {
    private final Map<String, List<Chal>> chalsByKind = new HashMap<>();

    public synchronized void put(String kindName, List<Chal> chals) {
        chalsByKind.put(kindName, chals);
    }

    /** The kind's channels; a kind not stored gets an empty list of its own, kept from then on. */
    public synchronized List<Chal> get(String kindName) {
        List<Chal> chals = chalsByKind.get(kindName);
        if (chals == null) {
            chals = new ArrayList<>();
            chalsByKind.put(kindName, chals);
        }
        return chals;
    }

    public synchronized void clear() {
        chalsByKind.clear();
    }
}
