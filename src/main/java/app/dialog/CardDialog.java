/*
 * Builds the card-registration dialog: an id field, a Ps field, and submit and cancel buttons. The
 * constructor inflates the layout, gives both hints a small text size and attaches focus, touch
 * and click listeners that all share this dialog's inputTouched and confirmed flags. Each touch
 * listener acts on the first touch event of its view, and the paired click listener acts only when
 * no touch came before it. Submit, cancel and back only set confirmed and dismiss. onStop then
 * hands the trimmed texts and that flag to the result listener and clears both fields.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.android.skytv.R;

import homeact.CardResultHandler;

public final class CardDialog extends FocusDialog implements View.OnFocusChangeListener {

    public interface CardResultListener {
    }

    /**
     * Set by the touch listeners so the click that follows a touch is skipped. It is cleared at
     * construction and by the two input click listeners after each click.
     */
    public boolean inputTouched;
    /**
     * Becomes the third argument in onStop. Only the submit listeners set it true; cancel, back
     * and construction set it false.
     */
    public boolean confirmed;

    public EditText cardIdInput, cardPsInput;
    public Button submitButton, cancelButton;

    public InputMethodManager inputManager;
    /**
     * onStop casts this to CardResultHandler, so any other implementation of the empty interface
     * throws ClassCastException there.
     */
    public CardResultListener resultListener;

    public Context context;

    public CardDialog(Context context) {
        super(context, R.style.DialogMenu);
        inputTouched = false;
        confirmed = false;
        // Keeps the soft keyboard hidden when the window opens; the input listeners toggle it
        // explicitly instead.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.register_card_layout);
        this.context = context;
        cardIdInput = (EditText) findViewById(R.id.card_id_input);
        cardPsInput = (EditText) findViewById(R.id.card_ps_input);
        submitButton = (Button) findViewById(R.id.card_input_submit);
        cancelButton = (Button) findViewById(R.id.card_input_cancel);
        SpannableString string = new SpannableString(this.context.getResources().getString(R.string.input_card_num_tips));
        float size = this.context.getResources().getDimension(R.dimen.card_id_input_hint_textsize);
        // One span is shared by both hints. The span reads the value as pixels, as getDimension returns.
        AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan((int) size, false);
        string.setSpan(textSizeSpan, 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        cardIdInput.setHint(new SpannedString(string));
        SpannableString sps = new SpannableString(this.context.getResources().getString(R.string.input_card_ps_tips));
        sps.setSpan(textSizeSpan, 0, sps.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        cardPsInput.setHint(new SpannedString(sps));
        inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        cardIdInput.setOnFocusChangeListener(this);
        cardPsInput.setOnFocusChangeListener(this);
        submitButton.setOnFocusChangeListener(this);
        cancelButton.setOnFocusChangeListener(this);
        // Listeners come in pairs on each view: the touch listener reacts to a touch, and the
        // click listener handles clicks without a touch, such as those from the key pad.
        cardIdInput.setOnTouchListener(new CardIdTouchListener(this));
        cardPsInput.setOnTouchListener(new CardPsTouchListener(this));
        cardIdInput.setOnClickListener(new CardIdClickListener(this));
        cardPsInput.setOnClickListener(new CardPsClickListener(this));
        submitButton.setOnClickListener(new SubmitClickListener(this));
        submitButton.setOnTouchListener(new SubmitTouchListener(this));
        cancelButton.setOnClickListener(new CancelClickListener(this));
        cancelButton.setOnTouchListener(new CancelTouchListener(this));
    }

    @Override
    public final void onBackPressed() {
        // Back counts as cancel, so onStop reports false.
        confirmed = false;
        super.onBackPressed();
    }

    /**
     * Both input cases hide the keyboard, whether focus arrives or leaves. Each uses cardPsInput's
     * window token, which is the same window as the id field's. The buttons switch text color with
     * focus.
     */
    public final void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.card_id_input:
                inputManager.hideSoftInputFromWindow(cardPsInput.getWindowToken(), 0);
                break;
            case R.id.card_ps_input:
                inputManager.hideSoftInputFromWindow(cardPsInput.getWindowToken(), 0);
                break;
            case R.id.card_input_submit:
                if (hasFocus) {
                    // The focused color is the first argument in each branch, and the unfocused
                    // color is the second.
                    submitButton.setTextColor(Color.parseColor("#ff000000"));
                } else {
                    submitButton.setTextColor(Color.parseColor("#ffffff"));
                }
                break;
            case R.id.card_input_cancel:
                if (hasFocus) {
                    cancelButton.setTextColor(Color.parseColor("#ff000000"));
                } else {
                    cancelButton.setTextColor(Color.parseColor("#ffffff"));
                }
                break;
        }
    }

    @Override
    public final void onStop() {
        // Dismiss also brings the dialog to onStop, so results are delivered here rather than in
        // the button listeners.
        super.onStop();
        String idText = cardIdInput.getText().toString().trim();
        String psText = cardPsInput.getText().toString().trim();
        // Texts are sent even when confirmed is false, so the handler must check the flag. For
        // example, cancel with id " 12 " reports ("12", "", false).
        if (null != resultListener) {
            ((CardResultHandler) resultListener).onResult(idText, psText, confirmed);
        }
        // Clears the fields after reporting, so the next showing of this instance starts empty.
        cardIdInput.setText("");
        cardPsInput.setText("");
    }

    /**
     * Takes any CardResultListener, but onStop needs it to be a CardResultHandler.
     */
    public void setOnResultListener(CardResultListener listener) {
        this.resultListener = listener;
    }
}
