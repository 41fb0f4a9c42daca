package listeners;

import android.view.View;
import android.widget.AdapterView;

import com.renbevia.live.LiveAct;

/**
 * Long press on a row of the live channel list: adds the channel to the favourites, or takes it
 * out when it is one, on a thread of its own.
 */
public final class ChalItemLongClickListener implements AdapterView.OnItemLongClickListener {
    public final LiveAct act;

    public ChalItemLongClickListener(LiveAct act) {
        this.act = act;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        act.new FavTask(position).start();
        return true;
    }
}
