/*
 * Shows a dialog with four single-entry boxes. One shared PasswordWatcher appends each non-empty
 * entry to enteredText and moves focus to the next box. After the fourth entry it compares the
 * collected text with password. A match calls handlePs(true) on the owning CRLiveAct and
 * dismisses; a mismatch posts ResetRunnable after 500 ms, which clears the boxes, shows the error
 * tip and refocuses the first box. onStop releases the views and the builder.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.skytv.R;
import com.renbevia.crlive.CRLiveAct;

import java.lang.ref.WeakReference;
import java.util.Objects;

import tasks.PsShowRunnable;

public final class PasswordDialog extends FocusDialog {

    public static final class PasswordWatcher implements TextWatcher {
        /**
         * A weak reference, so the watcher attached to the views does not keep the dialog
         * reachable.
         */
        public WeakReference<PasswordDialog> dialogRef;

        public PasswordWatcher(PasswordDialog dialog) {
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence text, int start, int before, int count) {
            Objects.toString(text);
        }

        @Override
        public final void afterTextChanged(Editable text) {
            // Clearing a box, as ResetRunnable does, calls this with empty text. The empty text is
            // ignored so it is not counted as an entry.
            if (TextUtils.isEmpty(text)) {
                return;
            }
            PasswordDialog dialog = dialogRef.get();
            if (null != dialog) {
                // Any new entry hides the error tip left by a failed attempt.
                if (dialog.errorTips.isShown()) {
                    dialog.errorTips.setVisibility(View.INVISIBLE);
                }
                // enteredCount is both the number of boxes filled and the index of the next box.
                // For example, after the first box it is 1, so focus moves to inputs[1].
                dialog.enteredCount++;
                dialog.enteredText.append(text);
                if (dialog.enteredCount != 4) {
                    EditText input = dialog.inputs[dialog.enteredCount];
                    input.setFocusable(true);
                    input.setFocusableInTouchMode(true);
                    input.requestFocus();
                    return;
                }
                // Runs only once all four boxes are filled. The comparison is exact, so the whole
                // code must match.
                if (dialog.enteredText.toString().equals(dialog.password)) {
                    if (null != dialog.liveAct) {
                        dialog.liveAct.handlePs(true);
                    }
                    dialog.dismiss();
                    return;
                }
                // On a mismatch the boxes keep their text for 500 ms, and then ResetRunnable
                // clears them.
                dialog.errorTips.postDelayed(new ResetRunnable(dialog), 500);
            }
        }
    }

    /**
     * Resets the entry state after a failed attempt. It holds the dialog strongly until it runs.
     */
    private static final class ResetRunnable implements Runnable {
        private final PasswordDialog dialog;

        public ResetRunnable(PasswordDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void run() {
            // inputs is null once onStop has run, so a reset posted before the dialog stopped does
            // nothing.
            if (null == dialog.inputs) {
                return;
            }
            dialog.enteredText.setLength(0);
            dialog.enteredCount = 0;
            dialog.errorTips.setVisibility(View.VISIBLE);
            // These clears trigger the watcher with empty text, which it ignores, so enteredCount
            // stays 0.
            dialog.inputs[0].setText("");
            dialog.inputs[1].setText("");
            dialog.inputs[2].setText("");
            dialog.inputs[3].setText("");
            View input = dialog.inputs[0];
            input.setFocusable(true);
            input.setFocusableInTouchMode(true);
            input.requestFocus();
        }
    }

    public static final String TAG = PasswordDialog.class.getSimpleName();

    public PasswordWatcher watcher;
    /**
     * The code that enteredText must equal after four entries.
     */
    public String password = "1818";
    public EditText[] inputs;
    public TextView errorTips;

    public StringBuilder enteredText;
    public int enteredCount;

    public CRLiveAct liveAct;

    public PasswordDialog(Context context) {
        super(context, R.style.PS_DIALOG_STYLE);
        // The context must be a CRLiveAct, or this cast throws ClassCastException.
        liveAct = (CRLiveAct) context;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.crlive_ps_layout);
        watcher = new PasswordWatcher(this);
        inputs = new EditText[4];
        inputs[0] = (EditText) findViewById(R.id.ps_one);
        inputs[1] = (EditText) findViewById(R.id.ps_two);
        inputs[2] = (EditText) findViewById(R.id.ps_three);
        inputs[3] = (EditText) findViewById(R.id.ps_four);
        inputs[0].addTextChangedListener(watcher);
        inputs[1].addTextChangedListener(watcher);
        inputs[2].addTextChangedListener(watcher);
        inputs[3].addTextChangedListener(watcher);
        errorTips = (TextView) findViewById(R.id.ps_tips_err);
        enteredText = new StringBuilder();
        enteredCount = 0;
        errorTips.post(new PsShowRunnable(this, 1));
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on this dialog also makes the activity handle back and finish, and then the
        // dialog's own back handling runs through super.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (null != liveAct) {
                liveAct.onBackPressed();
                liveAct.finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onStop() {
        super.onStop();

        // Releases the builder, the watcher and the views. After this, only a pending
        // ResetRunnable still holds the dialog, and it returns early.
        enteredText.setLength(0);
        enteredText = null;

        watcher = null;
        inputs[0] = null;
        inputs[1] = null;
        inputs[2] = null;
        inputs[3] = null;
        inputs = null;
        errorTips = null;
    }
}
