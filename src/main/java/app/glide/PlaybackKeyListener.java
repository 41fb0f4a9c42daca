/*
 * Lets a LanguageWindow change the playback acceleration setting from the keys. On key release,
 * center or enter flips the AppMain setting, right turns it on and left turns it off. Each change
 * is mirrored in the window's switch.
 */
package app.glide;

import android.view.KeyEvent;
import android.view.View;

import com.utils.AppMain;

public final class PlaybackKeyListener implements View.OnKeyListener {

    public final LanguageWindow callback;

    public PlaybackKeyListener(LanguageWindow callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        LanguageWindow window = this.callback;
        int action = event.getAction();
        // Only key release is handled, so one press changes the setting once; key-down events and
        // other keys return false and stay unconsumed.
        if (action == KeyEvent.ACTION_UP) {
            // center / enter toggles acceleration
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                boolean enabled = !AppMain.isPlaybackAccelerationEnabled();
                AppMain.setPlaybackAccelerationEnabled(enabled);
                window.updateAccelerationSwitch(enabled);
                return true;
            }

            // right turns acceleration on, left turns it off
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                boolean enabled = false;
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    enabled = true;
                }

                AppMain.setPlaybackAccelerationEnabled(enabled);
                window.updateAccelerationSwitch(enabled);
                return true;
            }
        }

        return false;
    }
}
