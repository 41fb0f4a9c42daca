package homeact;

import android.content.Intent;

import com.renbevia.MainActivity;
import com.renbevia.live.LiveAct;
import com.vallarex.live.Chal;
import com.melmeria.datas.CmdDatas;

import io.reactivex.functions.Consumer;

import com.android.skytv.R;

import helper.LiveHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies a voice result on the home screen. A parsed command is dispatched
 * (MainActivity.dispatchCmd). An index, from a launch that asked to play, opens the live screen on
 * that entry of the loaded channel list; an index outside the list does nothing.
 */
public final class CmdResultConsumer implements Consumer<Object> {
    public final MainActivity activity;

    public CmdResultConsumer(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Object result) throws Exception {
        if (result instanceof CmdDatas) {
            MainActivity.dispatchCmd(activity, (CmdDatas) result);
        } else if (result instanceof Integer) {
            int index = (Integer) result;
            List<Chal> chals = LiveHelper.getInstance().getChals(activity.getString(R.string.all_tv));
            if (index >= 0 && index < chals.size()) {
                ArrayList<Chal> one = new ArrayList<>();
                one.add(chals.get(index));
                Intent intent = new Intent(activity, LiveAct.class);
                intent.putParcelableArrayListExtra("extra.action.op.data", one);
                activity.startActivity(intent);
            }
        }
    }
}
