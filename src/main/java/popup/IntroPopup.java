package popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.skytv.R;

/**
 * Window with a title's full synopsis, opened from the details page's short intro. It is two
 * thirds as wide as the anchor's window and closes on BACK or a touch outside.
 */
public final class IntroPopup {
    public PopupWindow popupWindow;

    public IntroPopup(Context context, View anchor, String text) {
        View content = LayoutInflater.from(context).inflate(R.layout.vod_intro_popup, null);
        ((TextView) content.findViewById(R.id.intro_text_v)).setText(text);
        int width = anchor.getRootView().getWidth() * 2 / 3;
        popupWindow = new PopupWindow(content, width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xE6000000));
        popupWindow.setOutsideTouchable(true);
    }
}
