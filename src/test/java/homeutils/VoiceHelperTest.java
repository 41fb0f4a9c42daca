/*
 * Checks that VoiceHelper treats recognition results whose best match is only whitespace as a
 * cancel. The Listener records each callback as text, so the test can see that onCancel fired once
 * and onVoiceResult not at all, even though a usable second match follows.
 */
package homeutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.Bundle;
import android.speech.SpeechRecognizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VoiceHelperTest {

    @Test
    public void blankBestMatchIsACancelNotAResult() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<String> got = new ArrayList<>();
        VoiceHelper helper = new VoiceHelper(activity, new VoiceHelper.Listener() {
            @Override
            public void onVoiceResult(String result) {
                got.add("result:" + result);
            }

            @Override
            public void onCancel() {
                got.add("cancel");
            }
        });
        // The helper is put in the listening state first so the test can see onResults clear it.
        helper.listening = true;
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("  ", "live")));

        helper.onResults(results);

        assertEquals(Arrays.asList("cancel"), got);
        assertFalse(helper.listening);
    }
}
