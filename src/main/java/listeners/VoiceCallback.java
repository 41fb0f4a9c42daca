package listeners;

import com.renbevia.live.LiveAct;

import homeutils.VoiceHelper;

/**
 * Voice input of the live screen: the recognised text goes to LiveAct.recogSpeech. Nothing
 * recognised still unmutes the video that the voice key muted.
 */
public final class VoiceCallback implements VoiceHelper.Listener {
    public final LiveAct act;

    public VoiceCallback(LiveAct act) {
        this.act = act;
    }

    @Override
    public void onVoiceResult(String result) {
        LiveAct.recogSpeech(act, result);
    }

    @Override
    public void onCancel() {
        LiveAct.recogSpeech(act, null);
    }
}
