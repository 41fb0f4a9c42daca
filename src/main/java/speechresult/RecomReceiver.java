package speechresult;

import com.renbevia.live.LiveAct;
import com.vallarex.live.Chal;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

/**
 * Takes the channels a spoken search found to the live screen, which plays the first and offers
 * the others.
 */
public final class RecomReceiver implements Consumer<ArrayList<Chal>> {
    public final LiveAct act;

    public RecomReceiver(LiveAct act) {
        this.act = act;
    }

    @Override
    public void accept(ArrayList<Chal> list) {
        act.showRecommend(list);
    }
}
