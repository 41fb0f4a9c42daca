/*
 * Calls MainActivity.clearActDialog for the stored activity whenever the dialog is dismissed,
 * whether by a button, the back key or code.
 */
package app.main;

import android.content.DialogInterface;

import com.renbevia.MainActivity;

public final class MainDismissListener implements DialogInterface.OnDismissListener {
    public final MainActivity activity;
    public MainDismissListener(MainActivity activity) { this.activity = activity; }
    @Override
    public void onDismiss(DialogInterface dialog) {
        MainActivity.clearActDialog(activity);
    }
}
