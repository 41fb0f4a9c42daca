/*
 * Base class for all dialogs here except PayDialog. On Android 9 only, before each key event is
 * dispatched, it uses reflection to set mHasWindowFocus to true on the view root's attach info,
 * then dispatches normally. dispatchKeyEvent is final, so subclasses cannot replace it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.KeyEvent;
import android.view.ViewParent;
import android.view.Window;

import java.lang.reflect.Field;

public class FocusDialog extends Dialog {

    public FocusDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // On Android 9, force the view root's window-focus flag through reflection before dispatching keys
        if (Build.VERSION_CODES.P == Build.VERSION.SDK_INT) {
            try {
                final Window window = getWindow();
                // The decor view's parent is the view root, and that object holds the mAttachInfo
                // field.
                final ViewParent parent = window.getDecorView().getParent();
                Field attachInfoField = parent.getClass().getDeclaredField("mAttachInfo");
                attachInfoField.setAccessible(true);

                Object mAttachInfo = attachInfoField.get(parent);
                Field mHasWindowFocusField = mAttachInfo.getClass().getDeclaredField("mHasWindowFocus");
                mHasWindowFocusField.setAccessible(true);
                mHasWindowFocusField.set(mAttachInfo, true);

                boolean hasFocus = (boolean) mHasWindowFocusField.get(mAttachInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
