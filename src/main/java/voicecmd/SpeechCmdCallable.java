package voicecmd;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.android.skytv.R;
import com.melmeria.datas.CmdDatas;
import com.renbevia.MainActivity;

import java.util.concurrent.Callable;

/**
 * Carries out one voice command on the home screen and tells whether it did anything.
 * Type 2 opens a page or an app: 直播 the live screen, 回看 playback, 点播 VOD, and an app name
 * with its package (two texts) that app. Type 1 (what to watch, no channel matched) opens VOD with
 * the command in its launch extras. Every other type, and a null command, does nothing here.
 * mode tells where the command came from (1: the home screen).
 */
public final class SpeechCmdCallable implements Callable<Boolean> {
    public final MainActivity activity;
    public final CmdDatas cmdDatas;
    public final int mode;

    public SpeechCmdCallable(MainActivity activity, CmdDatas cmdDatas, int mode) {
        this.activity = activity;
        this.cmdDatas = cmdDatas;
        this.mode = mode;
    }

    @Override
    public Boolean call() {
        if (cmdDatas == null || cmdDatas.getCmdTexts() == null || cmdDatas.getCmdTexts().length == 0) {
            return false;
        }
        String[] texts = cmdDatas.getCmdTexts();
        switch (cmdDatas.getCmdType()) {
            case 2:
                if (texts.length > 1 && !TextUtils.isEmpty(texts[1])) {
                    Intent launch = activity.getPackageManager().getLaunchIntentForPackage(texts[1]);
                    if (launch == null) {
                        return false;
                    }
                    activity.startActivity(launch);
                    return true;
                }
                if (texts[0].contains("直播")) {
                    return open(R.id.home_live_v);
                }
                if (texts[0].contains("回看")) {
                    return open(R.id.home_playback_v);
                }
                if (texts[0].contains("点播")) {
                    return open(R.id.home_vod_v);
                }
                return false;
            case 1: {
                Intent intent = new Intent(activity, com.models.vod.newvod.MainActivity.class);
                intent.putExtra("extra.action.op.data.type", "extra.action.op.data.type.cmd");
                intent.putExtra("extra.action.op.data", cmdDatas);
                activity.startActivity(intent);
                return true;
            }
            default:
                return false;
        }
    }

    /** Opens a page the way its home screen button does. */
    private boolean open(int buttonId) {
        View button = activity.findViewById(buttonId);
        if (button == null) {
            return false;
        }
        activity.jumpToOthPage(button);
        return true;
    }
}
