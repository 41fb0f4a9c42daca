package listeners;

import android.view.View;
import android.widget.AdapterView;

import com.renbevia.live.LiveAct;

/**
 * Click on a row of the live channel list: plays that channel (or applies that decoder).
 */
public final class ChalItemClickListener implements AdapterView.OnItemClickListener {
    public final LiveAct act;

    public ChalItemClickListener(LiveAct act) {
        this.act = act;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LiveAct.onChalItemClick(act, view, position);
    }
}
