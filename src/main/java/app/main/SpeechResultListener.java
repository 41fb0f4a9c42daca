/*
 * Voice callback that turns one recognized phrase into a command. onSpeech wraps the phrase in a
 * single-element list for VoiceHelper.parseCommand and chains j, h and k on the result. The
 * function passed to h receives a CmdDatas and returns activity.buildSpeechResultSource for it.
 */
package app.main;

import com.renbevia.MainActivity;
import com.melmeria.datas.CmdDatas;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import homeutils.VoiceHelper;

public final class SpeechResultListener implements VoiceHelper.SpeechCallback {
    public final MainActivity activity;
    public SpeechResultListener(MainActivity activity) { this.activity = activity; }
    @Override
    public void onSpeech(String speech) {
        MainActivity.getVoiceHelper(activity).parseCommand(activity, new ArrayList<>(Collections.singletonList(speech)))
            .j(e8.b_2.b())
            .h(new i8.c_2() {
                @Override
                public final Object apply(Object obj) {
                    // The incoming object must be a CmdDatas, or the cast throws
                    // ClassCastException.
                    CmdDatas data = (CmdDatas) obj;
                    Thread cur = Thread.currentThread();
                    Objects.toString(cur);
                    data.toString();
                    MainActivity mainActivity = SpeechResultListener.this.activity;
                    int i = MainActivity.ZERO;
                    return mainActivity.buildSpeechResultSource(data);
                }
            })
            .k();
    }
    /**
     * Cancelled recognition needs no work, so this override is empty.
     */
    @Override
    public void onCancel() {}
}
