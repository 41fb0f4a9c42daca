/*
 * Shows a dialog that cannot be cancelled, with an optional description and install and cancel
 * buttons that share one click listener. Install passes apkFile to Utils.installAPKF with the
 * application context and a file-provider authority. Cancel calls onBackPressed on the owning
 * MainActivity, if the context is one, then dismisses. onStop detaches the listener and drops the
 * view and context references.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.skytv.R;
import com.rendara.utils.Utils;
import com.renbevia.MainActivity;
import com.utils.AppMain;

import java.io.File;
import java.lang.ref.WeakReference;

public final class UpdateDialog extends FocusDialog {

    public static final class UpdateClickListener implements View.OnClickListener {

        /**
         * A weak reference, so the listener does not keep the dialog reachable; a collected dialog
         * makes clicks do nothing.
         */
        public final WeakReference<UpdateDialog> dialogRef;

        public UpdateClickListener(UpdateDialog dialog) {
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public final void onClick(View v) {
            UpdateDialog dialog = dialogRef.get();
            if (null == dialog) {
                return;
            }
            switch (v.getId()) {
                case R.id.download_update_install:
                    // apkFile is a public field that is not set in this class, so the caller must
                    // assign it before install can be pressed.
                    Utils.installAPKF(AppMain.ctx(), "com.android.skytv.fileprovider", dialog.apkFile);
                    break;
                case R.id.download_update_cancel:
                    // Any other context skips the back call but still dismisses.
                    if (null != dialog.context && (dialog.context instanceof MainActivity)) {
                        MainActivity mainActivity = (MainActivity) dialog.context;
                        mainActivity.onBackPressed();
                    }
                    dialog.dismiss();
                    break;
            }
        }
    }

    public Button installButton, cancelButton;
    public UpdateClickListener clickListener;

    public Context context;
    public File apkFile;

    public UpdateDialog(Context context, String desc) {
        super(context, R.style.Dialog);
        setContentView(R.layout.download_update_view);
        this.context = context;
        // Back and outside touches do not dismiss, so only the two buttons close the dialog.
        this.setCancelable(false);
        clickListener = new UpdateClickListener(this);
        // A null or empty desc keeps the tip text that the layout defines.
        if (!TextUtils.isEmpty(desc)) {
            TextView textView = (TextView) findViewById(R.id.download_update_tips);
            textView.setText(desc);
        }
        installButton = (Button) findViewById(R.id.download_update_install);
        cancelButton = (Button) findViewById(R.id.download_update_cancel);
        installButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
    }

    @Override
    public final void onStop() {
        super.onStop();

        // Unhooks both buttons from the listener and drops the references. The dialog is only
        // usable again if it is constructed anew.
        clickListener = null;
        installButton.setOnClickListener(null);
        cancelButton.setOnClickListener(null);
        cancelButton = null;
        installButton = null;

        context = null;
    }
}
