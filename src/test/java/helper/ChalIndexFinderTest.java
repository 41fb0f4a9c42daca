/*
 * Checks ChalIndexFinder as an Observable source. Given typed text and a channel list, it emits
 * the list position of the channel whose id equals the number. It fails with
 * NoSuchElementException when no channel has that id, and with NumberFormatException when the text
 * is not a number.
 */
package helper;

import com.google.gson.Gson;
import com.vallarex.live.Chal;

import io.reactivex.Observable;

import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;

public class ChalIndexFinderTest {
    private static List<Chal> chals() {
        // The channels are built from JSON with only an id and a name, which is all the finder
        // reads here.
        Gson gson = new Gson();
        return List.of(gson.fromJson("{\"id\":5,\"name\":\"Five\"}", Chal.class),
                gson.fromJson("{\"id\":7,\"name\":\"Seven\"}", Chal.class));
    }

    @Test
    public void theNumberIsTheChannelIdAndThePositionIsEmitted() {
        // The leading space is ignored, and id 7 is the second channel, so the emitted position is
        // 1.
        Observable.create(new ChalIndexFinder(" 7", chals())).test().assertResult(1);
    }

    @Test
    public void aNumberNoChannelHasIsAnError() {
        Observable.create(new ChalIndexFinder("2", chals())).test().assertError(NoSuchElementException.class);
    }

    @Test
    public void textThatIsNoNumberIsAnError() {
        Observable.create(new ChalIndexFinder("", chals())).test().assertError(NumberFormatException.class);
    }
}
