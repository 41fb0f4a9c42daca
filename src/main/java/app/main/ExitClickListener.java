/*
 * Dialog button listener that ends the whole process with System.exit(0); INSTANCE is shared
 * because the class keeps no state.
 */
package app.main;

import android.content.DialogInterface;

import com.renbevia.MainActivity;

public final class ExitClickListener implements DialogInterface.OnClickListener {
    public static final ExitClickListener INSTANCE = new ExitClickListener();
    public ExitClickListener() {}
    @Override
    public void onClick(DialogInterface dialog, int which) {
        int defaultWhat = MainActivity.MessageHandler.DEFAULT_WHAT;
        // Exits without dismissing the dialog or finishing any activity.
        System.exit(0);
    }
}
