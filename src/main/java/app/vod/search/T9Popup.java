/*
 * The constructor inflates the layout, gathers the five cell views into charViews in cell order,
 * sizes a focusable PopupWindow from dimension resources and hangs a T9KeyListener on the content
 * view. While the window shows, each D-pad press reaches that listener. The listener reads the
 * chosen cell's current text and hands it to the page, so the text in charViews at the moment of a
 * press decides what gets typed.
 */
package app.vod.search;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.skytv.R;
import com.rendara.utils.Utils;

import app.dalretix.VodSearchFragment;
import app.ui.focus.LocaleUtils;

/**
 * Candidate window of a T9 key on the search page: the key's letters sit around a centre cell
 * (0 centre, 1 left, 2 up, 3 right, 4 down) and the D-pad picks one. The picked letter is typed
 * through the page's handleKeyInput with its position in the page's full key array (pinyin or
 * zhuyin, after the input type), and message 41 closes the window 300 ms later.
 */
public final class T9Popup {
    public VodSearchFragment fragment;
    public View contentView;
    public PopupWindow popupWindow;
    /**
     * Indexed by cell number: onKey uses its cell value directly as the index, so the order filled
     * in the constructor must match the cell numbers.
     */
    public TextView[] charViews;
    public T9KeyListener listener;
    public int offsetX;
    public int offsetY;

    public T9Popup(VodSearchFragment fragment) {
        Context context = fragment.getActivity();
        this.fragment = fragment;
        Resources resources = fragment.getResources();
        contentView = LayoutInflater.from(context).inflate(R.layout.vod_t9_popup, null);
        // getDimension returns pixels as a float, and the cast drops the fraction, so 12.75
        // becomes 12.
        offsetX = (int) resources.getDimension(R.dimen.vod_t9_popup_x_offset);
        offsetY = (int) resources.getDimension(R.dimen.vod_t9_popup_y_offset);
        charViews = new TextView[5];
        charViews[0] = contentView.findViewById(R.id.t9_center_v);
        charViews[1] = contentView.findViewById(R.id.t9_left_v);
        charViews[2] = contentView.findViewById(R.id.t9_up_v);
        charViews[3] = contentView.findViewById(R.id.t9_right_v);
        charViews[4] = contentView.findViewById(R.id.t9_down_v);
        listener = new T9KeyListener(this);
        contentView.setOnKeyListener(listener);
        popupWindow = new PopupWindow(contentView,
                (int) resources.getDimension(R.dimen.vod_t9_popup_width),
                (int) resources.getDimension(R.dimen.vod_t9_popup_height));
        popupWindow.setTouchable(true);
        // Focusable, so while it is shown the window receives the D-pad keys that onKey handles.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Posted rather than called here, so it runs on the UI thread after the constructor has
        // returned.
        contentView.post(() -> LocaleUtils.setFocusState(contentView, true, true));
    }

    public static final class T9KeyListener implements View.OnKeyListener {
        public T9Popup owner;

        public T9KeyListener(T9Popup owner) {
            this.owner = owner;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only key-down events are handled. Key-up returns false, so one press is not handled
            // twice.
            if (owner == null || event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }
            int cell;
            // Maps the key to a cell; for example, DPAD_UP gives 2, which reads charViews[2]. Any
            // other key, such as Back, returns false and goes on to other handlers.
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    cell = 0;
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    cell = 1;
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    cell = 2;
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    cell = 3;
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    cell = 4;
                    break;
                default:
                    return false;
            }
            String content = owner.charViews[cell].getText().toString();
            // An empty cell consumes the key but types nothing and sends no message 41.
            if (TextUtils.isEmpty(content)) {
                return true;
            }
            VodSearchFragment fragment = owner.fragment;
            // An inputType of 1 selects the zhuyin keys, and any other value selects pinyin.
            String[] keys = fragment.inputType == 1 ? fragment.zhuyinKeys : fragment.pinyinKeys;
            // The first key equal to the text gives the index, so a match at keys[5] passes 5. If
            // nothing matches, nothing is typed, but message 41 is still sent.
            for (int index = 0; index < keys.length; index++) {
                if (keys[index].equals(content)) {
                    fragment.handleKeyInput(v, content, index);
                    break;
                }
            }
            Utils.sendMsg(fragment.h, 41, 300L);
            return true;
        }
    }
}
