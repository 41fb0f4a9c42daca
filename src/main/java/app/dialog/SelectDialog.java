/*
 * Lets the user choose between two image buttons, live and vod, owned by a MainActivity. Clicking
 * either one passes the clicked view to mainActivity.jumpToOthPage and dismisses. A key listener
 * on both buttons calls ViewUtils.setFocusState on left and right key down, and vod starts in the
 * selected state. onStop cuts the listeners off from the dialog by nulling their dialog fields.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.android.skytv.R;
import com.renbevia.MainActivity;

import app.utils.ViewUtils;

public final class SelectDialog extends FocusDialog {

    public static final class SelectClickListener implements View.OnClickListener {

        public SelectDialog dialog;

        public SelectClickListener(SelectDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void onClick(View v) {
            // dialog is null after onStop, so a late click does nothing.
            if (null != dialog && null != dialog.mainActivity) {
                dialog.mainActivity.jumpToOthPage(v);
                dialog.dismiss();
            }
        }
    }

    public static final class SelectKeyListener implements View.OnKeyListener {

        public SelectDialog dialog;

        public SelectKeyListener(SelectDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only key down is handled. Returning false lets the framework still move focus with
            // the same key.
            if (KeyEvent.ACTION_DOWN == event.getAction()) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT ://左
                        // Left passes true as the last argument for liveButton and false for
                        // vodButton; right swaps them.
                        ViewUtils.setFocusState(dialog.liveButton, true, true);
                        ViewUtils.setFocusState(dialog.vodButton, true, false);
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT ://右
                        ViewUtils.setFocusState(dialog.liveButton, true, false);
                        ViewUtils.setFocusState(dialog.vodButton, true, true);
                        break;
                }
            }
            return false;
        }
    }

    public SelectClickListener clickListener;
    public SelectKeyListener keyListener;

    public ImageButton vodButton;
    public ImageButton liveButton;

    public MainActivity mainActivity;

    public SelectDialog(Context context) {
        super(context, R.style.Dialog);
        // The context must be a MainActivity, or this cast throws ClassCastException.
        mainActivity = (MainActivity) context;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cr_sel_dialog_layout);

        clickListener = new SelectClickListener(this);
        keyListener = new SelectKeyListener(this);

        liveButton = (ImageButton) findViewById(R.id.cr_live);
        vodButton = (ImageButton) findViewById(R.id.cr_vod);
        vodButton.setOnClickListener(clickListener);
        liveButton.setOnClickListener(clickListener);
        vodButton.setOnKeyListener(keyListener);
        liveButton.setOnKeyListener(keyListener);

        // Puts vod in the selected state when the dialog opens.
        ViewUtils.setFocusState(vodButton, true, true);
    }

    @Override
    public final void onStop() {
        super.onStop();

        // The null checks keep a second stop from failing once the listeners are already gone.
        if (null != clickListener) {
            clickListener.dialog = null;
            clickListener = null;
        }
        if (null != keyListener) {
            keyListener.dialog = null;
            keyListener = null;
        }
    }
}
