/*
 * Static helpers for view focus and app locale handling. The chosen language tag is kept in the
 * AppAdapter store under a key named by a string resource, and is read back as a Locale. It is
 * then mapped to a translation language code or applied to a Context, either through a new
 * configuration context or, below Android N, by updating the Resources configuration in place. It
 * also formats second counts as HH:MM:SS.
 */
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

public final class LocaleUtils {
    public static final int defaultValue = 0;

    /**
     * A null view is ignored, and focus is requested only when the view is made focusable as well
     * as asked to take focus.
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

    public static Locale getAppLocale() {
        String languageTag = AppAdapter.getInstance().getStr(AppMain.res().getString(R.string.app_language));
        // A missing or empty stored tag falls back to the device default locale.
        Locale locale = TextUtils.isEmpty(languageTag) ? Locale.getDefault() : Locale.forLanguageTag(languageTag);
        return locale;
    }

    /**
     * Returns the locale's language code. Only "zh" is remapped, to one of two resource strings
     * chosen by region or script.
     */
    public static String getTranslationLanguage(Context context) {
        Locale locale = LocaleUtils.getAppLocale();
        String region = locale.getCountry().trim();
        String language = locale.getLanguage().trim();
        MLog.d("a", "getDstLang " + region + " " + language);
        if (language.equals("zh")) {
            Resources resources = context.getResources();
            language = resources.getString(R.string.google_translation_def_simplified_chinese_lang);
            String traditional = resources.getString(R.string.google_translation_def_traditional_chinese_lang);
            String localeText = locale.toString().trim();
            // a script tag follows "_#" in the locale string
            int n = localeText.indexOf("_#") + 2;
            if (n > 1 && n < localeText.length()) {
                region = localeText.substring(n);
            }
            // "HK" or "TW" as country, or a "Hant" script in any case, selects the traditional
            // code; anything else, including an empty region, gives the simplified one.
            if (!TextUtils.isEmpty(region) && (region.equalsIgnoreCase("HK") || region.equalsIgnoreCase("TW") || region.equalsIgnoreCase("HANT"))) {
                return traditional;
            }
            return language;
        }
        return language;
    }

    public static String formatDuration(int n) {
        // Zero and negative counts both give all zeros.
        if (n <= 0) {
            return "00:00:00";
        }
        int totalMinutes = n / 60;
        if (totalMinutes < 60) {
            n = n % 60;
            // Under an hour: 125 seconds gives 2 minutes and 5 seconds, so "00:02:05".
            return "00:" + twoDigits(totalMinutes) + ":" + LocaleUtils.twoDigits(n);
        }
        int hours = totalMinutes / 60;
        // Counts of 100 hours or more, from 360000 seconds up, are capped at "99:59:59".
        if (hours > 99) {
            return "99:59:59";
        }
        int minutes = totalMinutes % 60;
        int seconds = n % 60;
        // For 3725 seconds, totalMinutes is 62, hours 1, minutes 2 and seconds 5, giving
        // "01:02:05".
        return LocaleUtils.twoDigits(hours) + ":" + LocaleUtils.twoDigits(minutes) + ":" + LocaleUtils.twoDigits(seconds);
    }

    public static String twoDigits(int n) {
        // Only 0 to 9 get a leading zero; negative values and values of 10 or more print as they
        // are.
        String format = n >= 0 && n < 10 ? "0%d" : "%d";
        return String.format(format, n);
    }

    public static Context createLocalizedContext(Context context, String string) {
        Locale locale = TextUtils.isEmpty(string) ? Locale.getDefault() : Locale.forLanguageTag(string);
        // From Android N the locale goes into a configuration context that is returned. Older
        // releases update the shared Resources in place and return the same context.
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

    public static void setAppLanguage(Context context, String languageTag) {
        AppAdapter appAdapter = AppAdapter.getInstance();
        String key = AppMain.res().getString(R.string.app_language);
        String saved = appAdapter.getStr(key);
        // With an empty tag the stored key is removed, unless the saved value is the identical
        // reference, for example when both are null.
        if (TextUtils.isEmpty(languageTag)) {
            if (saved == languageTag) {
                return;
            }
            appAdapter.remove(key);
        } else {
            // An unchanged non-empty tag returns early, without saving or touching the context.
            if (!TextUtils.isEmpty(saved) && saved.equals(languageTag)) {
                return;
            }
            appAdapter.saveStr(key, languageTag);
        }
        LocaleUtils.createLocalizedContext(context, languageTag);
    }

    /**
     * Rebuilds a context from the stored tag, or from the device default locale when none is
     * stored.
     */
    public static Context applySavedLocale(Context context) {
        String key = AppMain.res().getString(R.string.app_language);
        String languageTag = AppAdapter.getInstance().getStr(key);
        return LocaleUtils.createLocalizedContext(context, languageTag);
    }
}
