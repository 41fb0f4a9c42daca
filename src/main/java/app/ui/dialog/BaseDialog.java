/*
 * Base class for app dialogs, each one built with the Dialog style resource.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import com.android.skytv.R;

public abstract class BaseDialog extends Dialog {
    public BaseDialog(final Context context) {
        super(context, R.style.Dialog);
    }
}
