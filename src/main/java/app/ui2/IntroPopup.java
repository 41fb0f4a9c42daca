/*
 * Builds a PopupWindow sized by intro_popup_w and intro_popup_h that holds the synopsis text, and
 * keeps anchor for the caller.
 */
package app.ui2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.skytv.R;

/**
 * Popup with a movie's synopsis; the caller shows popupWindow. It takes focus, so back or a touch
 * outside closes it.
 */
public final class IntroPopup {
    public PopupWindow popupWindow;
    public final View anchor;

    public IntroPopup(Context context, View anchor, String text) {
        this.anchor = anchor;
        // Inflated with no parent, as a popup has none, so the root's layout parameters from the
        // XML are not applied.
        View content = LayoutInflater.from(context).inflate(R.layout.go_intro_popup, null);
        TextView textView = content.findViewById(R.id.intro_popup_text_v);
        textView.setText(text);
        android.content.res.Resources res = context.getResources();
        // getDimension returns pixels as a float, and the casts truncate them to whole pixels.
        popupWindow = new PopupWindow(content, (int) res.getDimension(R.dimen.intro_popup_w),
                (int) res.getDimension(R.dimen.intro_popup_h), true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

}
