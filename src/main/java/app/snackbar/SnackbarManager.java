/*
 * Lazily creates one shared manager whose main-thread Handler callback takes message code 0 and
 * inspects the PendingMessage it carries while holding a lock on a shared object.
 */
package app.snackbar;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Objects;

public final class SnackbarManager {
    public static SnackbarManager instance;

    public final Object lock = new Object();
    public final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public final boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    PendingMessage pendingmessage = (PendingMessage) msg.obj;
                    synchronized (SnackbarManager.this.lock) {
                        // A message without a pending record fails here
                        if (pendingmessage == null || pendingmessage == null) {
                            Objects.requireNonNull(pendingmessage);
                            throw null;
                        }
                    }
                    return true;
            }
            // Codes other than 0 return false, so this callback leaves the message unhandled and
            // the Handler's own handleMessage runs.
            return false;
        }
    });

    public static SnackbarManager getInstance() {
        if (instance == null) {
            instance = new SnackbarManager();
        }
        return instance;
    }

    public static final class PendingMessage {

    }
}
