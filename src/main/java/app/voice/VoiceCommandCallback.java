/*
 * Turns recognised speech into command execution. Each result string is parsed by the activity's
 * command parser, and every CmdDatas it yields is handed to a mode 0 CommandHandler through
 * g8.b_2.d. Cancelling the voice dialog does nothing.
 */
package app.voice;

import com.models.vod.newvod.MainActivity;
import com.melmeria.datas.CmdDatas;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import voiceui.VoiceDialog;

public final class VoiceCommandCallback implements VoiceDialog.VoiceCallback {
    public final MainActivity activity;

    public VoiceCommandCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // voiceui.VoiceDialog.VoiceCallback
    public final void onVoiceCancel() {
    }

    @Override // voiceui.VoiceDialog.VoiceCallback
    public final void onVoiceResult(String input) {
        MainActivity.getCmdParser(this.activity).parse(this.activity, new ArrayList<>(Collections.singletonList(input))).j(f8.b_2.b()).h(new j8.c_2() {
            @Override // j8.c_2
            public final Object apply(Object obj) {
                CmdDatas cmdDatas = (CmdDatas) obj;
                Objects.toString(Thread.currentThread());

                MainActivity mainActivity = activity;
                int flag = MainActivity.initFlag;
                Objects.requireNonNull(mainActivity);

                // Mode 0 makes CommandHandler cast to com.models.vod.newvod.MainActivity, the type
                // held here. A null CmdDatas is passed through, and the handler ends on it without
                // a value.
                return g8.b_2.d(new CommandHandler(mainActivity, cmdDatas, 0));
            }
        }).k();
    }
}
