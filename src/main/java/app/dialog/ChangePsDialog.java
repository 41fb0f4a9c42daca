/*
 * Builds a dialog with id and Ps fields and submit and cancel buttons, set up like the card dialog
 * but with click listeners only and a submitted flag. Submit sets submitted and dismisses; cancel
 * and back clear it. onStop then works out the result: true only when the dialog was submitted and
 * both trimmed fields are non-empty, false otherwise. It passes the result with the texts to the
 * result listener, then clears the fields and the flag.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.android.skytv.R;

import homeact.CardResultHandler;

public final class ChangePsDialog extends FocusDialog implements View.OnFocusChangeListener {

    public interface ChangeResultListener {
    }

    /**
     * Read in onStop and reset there, so the next showing starts as not submitted.
     */
    public boolean submitted;

    public EditText changeIdInput, changePsInput;
    public Button submitButton, cancelButton;

    public InputMethodManager inputManager;
    /**
     * onStop casts this to CardResultHandler, so it must be one.
     */
    public ChangeResultListener resultListener;

    public Context context;

    public ChangePsDialog(Context context) {
        super(context, R.style.DialogMenu);
        submitted = false;
        // Keeps the soft keyboard hidden when the window opens; the field click listeners toggle
        // it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.change_ps_layout);
        this.context = context;
        changeIdInput = (EditText) findViewById(R.id.change_id_input);
        changePsInput = (EditText) findViewById(R.id.change_ps_input);
        submitButton = (Button) findViewById(R.id.change_ps_submit);
        cancelButton = (Button) findViewById(R.id.change_ps_cancel);
        SpannableString string0 = new SpannableString(this.context.getResources().getString(R.string.input_usr_id_tips));
        float size = this.context.getResources().getDimension(R.dimen.card_id_input_hint_textsize);
        // One span is shared by both hints. The false flag makes the span read the value as pixels.
        AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan((int) size, false);
        string0.setSpan(textSizeSpan, 0, string0.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        changeIdInput.setHint(new SpannedString(string0));
        SpannableString string1 = new SpannableString(this.context.getResources().getString(R.string.input_usr_ps_tips));
        string1.setSpan(textSizeSpan, 0, string1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        changePsInput.setHint(new SpannedString(string1));
        inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        changeIdInput.setOnFocusChangeListener(this);
        changePsInput.setOnFocusChangeListener(this);
        submitButton.setOnFocusChangeListener(this);
        cancelButton.setOnFocusChangeListener(this);
        // There are no touch listeners here, so every tap or key click reaches these click
        // listeners.
        changeIdInput.setOnClickListener(new ChangeIdClickListener(this));
        changePsInput.setOnClickListener(new ChangePsClickListener(this));
        submitButton.setOnClickListener(new ChangeSubmitClickListener(this));
        cancelButton.setOnClickListener(new ChangeCancelClickListener(this));
    }

    @Override
    public final void onBackPressed() {
        // Back counts as not submitted, so onStop reports false.
        submitted = false;
        super.onBackPressed();
    }

    /**
     * Focus arriving at or leaving either input hides the keyboard, using the shared window token.
     * The buttons switch text color with focus.
     */
    public final void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.change_id_input:
                inputManager.hideSoftInputFromWindow(changePsInput.getWindowToken(), 0);//强制隐藏键盘
                break;
            case R.id.change_ps_input:
                inputManager.hideSoftInputFromWindow(changePsInput.getWindowToken(), 0);//强制隐藏键盘
                break;
            case R.id.change_ps_submit:
                if (hasFocus) {
                    // The focused color is the first argument in each branch, and white is used
                    // when focus leaves.
                    submitButton.setTextColor(Color.parseColor("#fef4a4"));
                } else {
                    submitButton.setTextColor(Color.parseColor("#ffffff"));
                }
                break;
            case R.id.change_ps_cancel:
                if (hasFocus) {
                    cancelButton.setTextColor(Color.parseColor("#fef4a4"));
                } else {
                    cancelButton.setTextColor(Color.parseColor("#ffffff"));
                }
                break;
        }
    }

    @Override
    public final void onStop() {
        // Dismiss brings the dialog here, so the result is decided after submit or cancel has set
        // the flag.
        super.onStop();
        String idText = changeIdInput.getText().toString().trim();
        String psText = changePsInput.getText().toString().trim();
        if (null != resultListener) {
            // Example: submit with id " 42 " and Ps " " trims to "42" and "", so the empty Ps
            // gives false; submit with "a" and "b" gives true.
            if (submitted) {
                if (!TextUtils.isEmpty(idText) && !TextUtils.isEmpty(psText)) {
                    ((CardResultHandler) resultListener).onResult(idText, psText, true);
                } else {
                    ((CardResultHandler) resultListener).onResult(idText, psText, false);
                }
            } else {
                ((CardResultHandler) resultListener).onResult(idText, psText, false);
            }
        }
        // Resets both fields and the flag so this instance can be shown again from a clean state.
        changeIdInput.setText("");
        changePsInput.setText("");
        submitted = false;
    }

    /**
     * Takes any ChangeResultListener, but onStop needs a CardResultHandler.
     */
    public void setOnResultListener(ChangeResultListener listener) {
        this.resultListener = listener;
    }
}
