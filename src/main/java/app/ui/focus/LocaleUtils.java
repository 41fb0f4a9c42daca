package app.ui.focus;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.view.View;

import com.android.skytv.R;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.MLog;
import com.utils.AppMain;

import java.util.Locale;

/**
 * Helpers for focus state, the app's chosen locale and duration text.
 */
public final class LocaleUtils {
    public static final int defaultValue = 0;

    /**
     * Touch-mode focusability follows the same flag. Focus is requested only when both flags are
     * true, and a null view is ignored.
     */
    public static void setFocusState(View view, boolean focusable, boolean requestFocus) {
        if (view != null) {
            view.setFocusable(focusable);
            view.setFocusableInTouchMode(focusable);
            if (requestFocus && focusable) {
                view.requestFocus();
            }
        }
    }

    /**
     * An empty saved language tag falls back to the system default locale.
     */
    public static Locale getAppLocale() {
        String string = AppAdapter.getInstance().getStr(AppMain.res().getString(R.string.app_language));
        Locale locale = TextUtils.isEmpty(string) ? Locale.getDefault() : Locale.forLanguageTag(string);
        return locale;
    }

    /**
     * Only "zh" is mapped, to one of two resource codes; any other language returns its bare code,
     * for example "fr".
     */
    public static String getTranslationLanguage(Context context) {
        Locale locale = LocaleUtils.getAppLocale();
        String string = locale.getCountry().trim();
        String string2 = locale.getLanguage().trim();
        MLog.d("a", "getDstLang " + string + " " + string2);
        if (string2.equals("zh")) {
            Resources resources = context.getResources();
            string2 = resources.getString(R.string.google_translation_def_simplified_chinese_lang);
            String traditional = resources.getString(R.string.google_translation_def_traditional_chinese_lang);
            String string3 = locale.toString().trim();
            // a script tag follows "_#" in the locale string
            int n = string3.indexOf("_#") + 2;
            // A missing "_#" makes n equal 1, so n > 1 means it was found, and n < length means
            // something follows it. For example, "zh_CN_#Hant" yields "Hant".
            if (n > 1 && n < string3.length()) {
                string = string3.substring(n);
            }
            // A script, when present, replaces the country. "zh_TW_#Hans" therefore yields "Hans"
            // and simplified, while a plain "zh_TW" gives traditional.
            if (!TextUtils.isEmpty(string) && (string.equalsIgnoreCase("HK") || string.equalsIgnoreCase("TW") || string.equalsIgnoreCase("HANT"))) {
                return traditional;
            }
            return string2;
        }
        return string2;
    }

    /**
     * Seconds to HH:MM:SS, for example 3725 gives "01:02:05". Zero or negative gives all zeros.
     */
    public static String formatDuration(int n) {
        if (n <= 0) {
            return "00:00:00";
        }
        int n2 = n / 60;
        if (n2 < 60) {
            n = n % 60;
            return "00:" + twoDigits(n2) + ":" + LocaleUtils.twoDigits(n);
        }
        int n3 = n2 / 60;
        // Only more than 99 hours is clamped; exactly 99 hours still formats normally.
        if (n3 > 99) {
            return "99:59:59";
        }
        int n4 = n2 % 60;
        int n5 = n % 60;
        return LocaleUtils.twoDigits(n3) + ":" + LocaleUtils.twoDigits(n4) + ":" + LocaleUtils.twoDigits(n5);
    }

    public static String twoDigits(int n) {
        // Negative numbers get no padding.
        String string = n >= 0 && n < 10 ? "0%d" : "%d";
        return String.format(string, n);
    }

    /**
     * An empty tag means the system default. On API 24+ a new context is returned; below that, the
     * shared resources are changed in place and the same context comes back.
     */
    public static Context createLocalizedContext(Context context, String string) {
        Locale locale = TextUtils.isEmpty(string) ? Locale.getDefault() : Locale.forLanguageTag(string);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Configuration configuration = context.getResources().getConfiguration();
            configuration.setLocales(new LocaleList(locale));
            context = context.createConfigurationContext(configuration);
        } else {
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            resources.getDisplayMetrics();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                configuration.setLocales(new LocaleList(locale));
            } else {
                configuration.locale = locale;
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            }
        }
        return context;
    }

    /**
     * The tag is saved, or removed when empty, only if it differs from the stored one.
     */
    public static void setAppLanguage(Context context, String string) {
        AppAdapter appAdapter = AppAdapter.getInstance();
        String string2 = AppMain.res().getString(R.string.app_language);
        String string3 = appAdapter.getStr(string2);
        if (TextUtils.isEmpty(string)) {
            if (string3 == string) {
                return;
            }
            appAdapter.remove(string2);
        } else {
            if (!TextUtils.isEmpty(string3) && string3.equals(string)) {
                return;
            }
            appAdapter.saveStr(string2, string);
        }
        LocaleUtils.createLocalizedContext(context, string);
    }

    /**
     * A saved language that is absent or empty gives the system default locale.
     */
    public static Context applySavedLocale(Context context) {
        String string = AppMain.res().getString(R.string.app_language);
        String string2 = AppAdapter.getInstance().getStr(string);
        return LocaleUtils.createLocalizedContext(context, string2);
    }
}
