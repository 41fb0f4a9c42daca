/*
 * Popup keypad for the search fragment with five labelled cells (center, left, up, right and down)
 * driven by the D-pad. A key press reads the matching cell's label and highlights that direction
 * through the background. If the label is non-empty, the code looks it up in the fragment's
 * pinyinKeys or zhuyinKeys, chosen by inputMode, and passes it with its index to handleKeyContent.
 * It then sends message 14 to the fragment's handler after 300 ms. The content view takes focus in
 * a posted runnable so that key events reach the listener.
 */
package app.ui2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.home.VodSearchFragment;
import app.utils.ViewUtils;

import com.android.skytv.R;
import com.rendara.utils.Utils;

public final class T9Window {
    public T9Window(VodSearchFragment fragment){
        Context context = fragment.getActivity();
        this.fragment = fragment;
        contentView = LayoutInflater.from(context).inflate(R.layout.go_t9_window, null);

        leftOffset = (int) context.getResources().getDimension(R.dimen.t9_window_lOffset);
        topOffset = (int) context.getResources().getDimension(R.dimen.t9_window_tOffset);

        // The index order matters, because the key cases below rely on it: 0 is center, 1 left, 2
        // up, 3 right and 4 down.
        digitViews = new TextView[5];
        digitViews[0] = contentView.findViewById(R.id.t9_center_v);
        digitViews[1] = contentView.findViewById(R.id.t9_left_v);
        digitViews[2] = contentView.findViewById(R.id.t9_up_v);
        digitViews[3] = contentView.findViewById(R.id.t9_right_v);
        digitViews[4] = contentView.findViewById(R.id.t9_down_v);
        keyListener = new T9KeyListener(this);
        contentView.setOnKeyListener(keyListener);
        Resources resources = fragment.getResources();
        popup = new PopupWindow(contentView,
                (int) resources.getDimension(R.dimen.t9_window_width),
                (int) resources.getDimension(R.dimen.t9_window_height));
        popup.setTouchable(true);
        popup.setFocusable(true);
        // Giving the popup a non-null background lets it close on outside touches and the back
        // key.
        popup.setBackgroundDrawable(new BitmapDrawable());

        // Focus is requested after the view is laid out, so the popup's content view receives the
        // D-pad keys.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                ViewUtils.requestFocus(contentView, true, true);
            }
        });
    }
    public VodSearchFragment fragment;
    public PopupWindow popup;
    public View contentView;
    public int leftOffset;
    public int topOffset;
    public TextView[] digitViews;
    public T9KeyListener keyListener;
    public static final class T9KeyListener implements View.OnKeyListener{
        public T9KeyListener(T9Window window) {
            this.window = window;
        }

        public T9Window window;
        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            if(window == null){
                return false;
            }
            // Only ACTION_DOWN is acted on, so each press is handled once and key-up events fall
            // through.
            if(event.getAction() == KeyEvent.ACTION_DOWN){
                String content = "";
                switch (keyCode){
                    case KeyEvent.KEYCODE_DPAD_UP:
                        content = window.digitViews[2].getText().toString();
                        window.contentView.setBackgroundResource(R.drawable.bg_t9_up);
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        content = window.digitViews[4].getText().toString();
                        // Only the down cell checks for an empty label before highlighting; the
                        // other directions highlight even when their cell is empty.
                        if(!TextUtils.isEmpty(content)){
                            window.contentView.setBackgroundResource(R.drawable.bg_t9_down);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        content = window.digitViews[1].getText().toString();
                        window.contentView.setBackgroundResource(R.drawable.bg_t9_left);
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        content = window.digitViews[3].getText().toString();
                        window.contentView.setBackgroundResource(R.drawable.bg_t9_right);
                        break;
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        content = window.digitViews[0].getText().toString();
                        window.contentView.setBackgroundResource(R.drawable.bg_t9_middle);
                        break;
                }
                // An empty label, or a key outside the switch, skips both the lookup and the
                // delayed message.
                if(!TextUtils.isEmpty(content)){
                    // An inputMode of 0 selects pinyinKeys, and any other value selects
                    // zhuyinKeys.
                    String[] keys = window.fragment.inputMode == 0? window.fragment.pinyinKeys : window.fragment.zhuyinKeys;
                    int index = 0;
                    // index counts the entries before the first equal key, so content "b" in
                    // ["a","b","c"] gives 1. If nothing matches, handleKeyContent is skipped, but
                    // message 14 is still sent.
                    for(String key : keys){
                        if(key.equals(content)){
                            window.fragment.handleKeyContent(null, content, index);
                            break;
                        }
                        index++;
                    }
                    Utils.sendMsg(window.fragment.handler, 14, 300L);
                }
            }
            // The listener always returns false, so the key also goes on to default handling.
            return false;
        }
    }
}
