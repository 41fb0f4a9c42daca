package homeutils;

/**
 * Broadcast that forwards a remote-control key to the home screen; the KeyEvent travels in the
 * "keyevent" extra.
 */
public final class KeyAction {
    public static final String ACTION = "com.android.skytv.action.KEY";

    private KeyAction() {
    }
}
