package homeutils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

/**
 * Push-to-talk voice input through the platform SpeechRecognizer. startListening() opens the
 * microphone and stopListening() closes it when the talk key is released; the recognizer then
 * delivers its best match to the listener, or onCancel() when it heard nothing usable.
 * available is false when the device has no recognition service, and then nothing starts.
 */
public final class VoiceHelper implements RecognitionListener {
    public final boolean available;
    public boolean listening;
    private Listener listener;
    private SpeechRecognizer recognizer;

    public VoiceHelper(Activity activity, Listener listener) {
        this.listener = listener;
        available = SpeechRecognizer.isRecognitionAvailable(activity);
        if (available) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(activity);
            recognizer.setRecognitionListener(this);
        }
    }

    public void startListening() {
        if (recognizer == null || listening) {
            return;
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
        listening = true;
        recognizer.startListening(intent);
    }

    /** Ends the recording; the result still arrives afterwards through onResults. */
    public void stopListening() {
        listening = false;
        if (recognizer != null) {
            recognizer.stopListening();
        }
    }

    public void release() {
        listening = false;
        listener = null;
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
    }

    @Override
    public void onResults(Bundle results) {
        listening = false;
        ArrayList<String> texts = results == null ? null : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (listener == null) {
            return;
        }
        if (texts != null && !texts.isEmpty() && texts.get(0) != null && !texts.get(0).trim().isEmpty()) {
            listener.onVoiceResult(texts.get(0).trim());
        } else {
            listener.onCancel();
        }
    }

    @Override
    public void onError(int error) {
        listening = false;
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }

    /** Receives the recognized text (the best match, trimmed) or a cancel. */
    public interface Listener {
        void onVoiceResult(String result);

        void onCancel();
    }
}
