package homeact;

import android.util.Log;

import com.renbevia.MainActivity;

import homeutils.VoiceHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;

import speech.SpeechParser;

import java.util.Collections;

/**
 * Push-to-talk result of the home screen: the text is parsed into a command, which is applied on
 * the main thread, the same way as a result from the recognizer activity (request 65534).
 */
public final class VoiceResultListener implements VoiceHelper.Listener {
    public final MainActivity activity;

    public VoiceResultListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVoiceResult(String result) {
        SpeechParser.getIns().parse(activity, Collections.singletonList(result))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CmdResultConsumer(activity), e -> Log.w("VoiceResult", "voice command failed", e));
    }

    @Override
    public void onCancel() {
    }
}
