/*
 * Gives every subclass dialog the app's Dialog style through its constructor.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;

import com.android.skytv.R;

public abstract class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        super(context, R.style.Dialog);
    }
}
