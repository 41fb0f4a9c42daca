package helper;

import com.vallarex.live.Chal;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Finds a channel by the number typed or spoken for it: emits the position in the list of the
 * channel whose id is that number, then completes. Text that is no number, or a number no channel
 * has, ends in an error instead.
 */
public final class ChalIndexFinder implements ObservableOnSubscribe<Integer> {
    private final String numKey;
    private final List<Chal> chals;

    public ChalIndexFinder(String numKey, List<Chal> chals) {
        this.numKey = numKey;
        // A copy, since the search runs on a worker thread while the list may change.
        this.chals = chals == null ? new ArrayList<>() : new ArrayList<>(chals);
    }

    @Override
    public void subscribe(ObservableEmitter<Integer> emitter) {
        int number;
        try {
            number = Integer.parseInt(numKey == null ? "" : numKey.trim());
        } catch (NumberFormatException e) {
            emitter.tryOnError(e);
            return;
        }
        for (int i = 0; i < chals.size(); i++) {
            if (chals.get(i).getId() == number) {
                emitter.onNext(i);
                emitter.onComplete();
                return;
            }
        }
        emitter.tryOnError(new NoSuchElementException("no channel numbered " + number));
    }
}
