/*
 * Dialog with the KeyBoardDialog style. On API 28 only, it sets the window's focus flag through
 * reflection before each key dispatch. On every other version, key events go straight to the
 * default dispatch.
 */
package app.ui2;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;

import com.android.skytv.R;

import java.lang.reflect.Field;

public class KeyboardDialog extends Dialog {
    @Override
    public final boolean dispatchKeyEvent(final KeyEvent event) {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (Build.VERSION_CODES.P != sdkVersion){
            return super.dispatchKeyEvent(event);
        }
        // On API 28, mark the view root's attach info as having window focus before dispatching
        try {
            final View decorView = getWindow().getDecorView();
            // The decor view's parent is the view root. Its mAttachInfo field holds the object
            // whose mHasWindowFocus flag is set to true here.
            Class<?> decorViewClazz = decorView.getParent().getClass();
            Field attachInfoField = decorViewClazz.getDeclaredField("mAttachInfo");
            attachInfoField.setAccessible(true);
            Object attachInfo = attachInfoField.get(decorView.getParent());
            Class<?> attachInfoClazz = attachInfo.getClass();
            Field hasWindowFocusField = attachInfoClazz.getDeclaredField("mHasWindowFocus");
            hasWindowFocusField.setAccessible(true);
            hasWindowFocusField.set(attachInfo,true);
            boolean b = (boolean) hasWindowFocusField.get(attachInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.dispatchKeyEvent(event);
    }
    public KeyboardDialog(Context context) {
        super(context, R.style.KeyBoardDialog);
    }
}
