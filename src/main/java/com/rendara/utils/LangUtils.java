package com.rendara.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The languages sent to the server: the language the app shows (of the context given) and the
 * device's own language.
 */
public class LangUtils {

    /** Language code ("en", "ms", "zh" ...) of the context's configuration. */
    public static String getDstLang(Context context) {
        return localeOf(context.getResources().getConfiguration()).getLanguage();
    }

    /** The device's language tag ("zh-CN", "en-US" ...), whatever the app shows. */
    public static String getSysLangParams(Context context) {
        return localeOf(Resources.getSystem().getConfiguration()).toLanguageTag();
    }

    private static Locale localeOf(Configuration configuration) {
        if (configuration.getLocales().isEmpty()) {
            return Locale.getDefault();
        }
        return configuration.getLocales().get(0);
    }
}
