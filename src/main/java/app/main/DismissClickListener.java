/*
 * Stateless dialog button listener that only dismisses the dialog; because it holds no fields, the
 * shared INSTANCE can serve every caller.
 */
package app.main;

import android.content.DialogInterface;

import com.renbevia.MainActivity;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public static final DismissClickListener INSTANCE = new DismissClickListener();
    public DismissClickListener() {}
    @Override
    public void onClick(DialogInterface dialog, int which) {
        int i = MainActivity.ZERO;
        dialog.dismiss();
    }
}
