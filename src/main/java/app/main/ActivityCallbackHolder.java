/*
 * Holds the main activity's MessageHandler as the object registered for both card and activation
 * dialog callbacks; no callback method is overridden here.
 */
package app.main;

import com.renbevia.MainActivity;

import dialogs.ActivationDialog;
import dialogs.CardDialog;

public final class ActivityCallbackHolder implements CardDialog.Callback, ActivationDialog.Callback {
    public final MainActivity.MessageHandler state;
    public ActivityCallbackHolder(MainActivity.MessageHandler messageHandler) { state = messageHandler; }
}
