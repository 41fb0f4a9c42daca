package app.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.skytv.R;

import app.ui.focus.LocaleUtils;

import java.util.Locale;
import java.util.Random;

/**
 * Static helpers of the pages: focus state, tip toasts, the app's locale and time text. The focus,
 * locale and time rules are app.ui.focus.LocaleUtils'.
 */
public final class ViewUtils {
    /**
     * How many movies randomIndices picks.
     */
    private static final int RANDOM_PICKS = 10;

    private static final Random random = new Random();

    private ViewUtils() {
    }

    /**
     * Sets whether the view can take focus, and requests focus when both flags are true. A null
     * view is ignored.
     */
    public static void setFocusState(View view, boolean focusable, boolean requestFocus) {
        LocaleUtils.setFocusState(view, focusable, requestFocus);
    }

    // The same as setFocusState, under the names other pages call it by.

    public static void setFocus(View view, boolean focusable, boolean requestFocus) {
        setFocusState(view, focusable, requestFocus);
    }

    public static void setFocusable(View view, boolean focusable, boolean requestFocus) {
        setFocusState(view, focusable, requestFocus);
    }

    public static void setViewFocus(View view, boolean focusable, boolean requestFocus) {
        setFocusState(view, focusable, requestFocus);
    }

    public static void requestFocus(View view, boolean focusable, boolean requestFocus) {
        setFocusState(view, focusable, requestFocus);
    }

    public static void setVisibleAndFocus(View view, boolean focusable, boolean requestFocus) {
        setFocusState(view, focusable, requestFocus);
    }

    public static void changeFocus(View view, boolean focusable, boolean requestFocus) {
        setFocusState(view, focusable, requestFocus);
    }

    public static void changeViewFocus(View view, boolean focusable, boolean requestFocus) {
        setFocusState(view, focusable, requestFocus);
    }

    public static void applyFocus(View view, boolean focusable, boolean requestFocus) {
        setFocusState(view, focusable, requestFocus);
    }

    /**
     * A short toast of the text at the given gravity and offsets, with the text size in pixels
     * (the loaders pass getDimension values).
     */
    public static void showToast(Context context, String text, int gravity, int xOffset, int yOffset, int textSizePx) {
        if (context == null) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
        TextView textView = view.findViewById(R.id.toast_text);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        Toast toast = new Toast(context);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    public static void showTip(Context context, String text, int gravity, int xOffset, int yOffset, int textSizePx) {
        showToast(context, text, gravity, xOffset, yOffset, textSizePx);
    }

    /**
     * The language the user picked in the app, or the system's when none is saved.
     */
    public static Locale getLocale() {
        return LocaleUtils.getAppLocale();
    }

    /**
     * Seconds as HH:MM:SS, for example 3725 gives "01:02:05".
     */
    public static String formatTime(int seconds) {
        return LocaleUtils.formatDuration(seconds);
    }

    /**
     * Puts the app's language on the context's resources, so strings read from it afterwards,
     * on any thread, come in that language.
     */
    public static void init(Context context) {
        Locale locale = getLocale();
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        if (!locale.equals(configuration.locale)) {
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }

    /**
     * Picks RANDOM_PICKS different indices below count, or all of them when count is smaller,
     * in random order: the pick at key i is the i-th one.
     */
    public static SparseIntArray randomIndices(int count) {
        int picks = Math.min(RANDOM_PICKS, Math.max(count, 0));
        SparseIntArray result = new SparseIntArray(picks);
        // A partial Fisher-Yates shuffle over the indices 0..count-1, kept sparse so a large count
        // costs no more than the picks.
        SparseIntArray swapped = new SparseIntArray();
        for (int i = 0; i < picks; i++) {
            int j = i + random.nextInt(count - i);
            int atJ = swapped.get(j, j);
            swapped.put(j, swapped.get(i, i));
            result.put(i, atJ);
        }
        return result;
    }
}
