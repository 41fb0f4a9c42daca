package com.widget.subtitle.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * Subtitle storage of the VOD screen, opened in its onStart and released when it is destroyed:
 * the chosen subtitle language and the look of the subtitles (text size in sp, text colour) in
 * the preferences "subtitle", and the folder downloaded subtitle files go to. Until init() the
 * language is empty and nothing is saved.
 */
public final class SubStorager {
    public static final int DEFAULT_TEXT_SIZE = 24;
    public static final int DEFAULT_TEXT_COLOR = 0xFFFFFFFF;
    private static final String KEY_LANG = "sub_lang";
    private static final String KEY_TEXT_SIZE = "sub_text_size";
    private static final String KEY_TEXT_COLOR = "sub_text_color";
    private static volatile SubStorager instance;

    private SharedPreferences prefs;
    private File subDir;

    public static SubStorager Ins() {
        if (instance == null) {
            synchronized (SubStorager.class) {
                if (instance == null) {
                    instance = new SubStorager();
                }
            }
        }
        return instance;
    }

    public synchronized void init(Context context) {
        prefs = context.getSharedPreferences("subtitle", Context.MODE_PRIVATE);
        subDir = new File(context.getCacheDir(), "subtitles");
    }

    public synchronized void release() {
        prefs = null;
        subDir = null;
    }

    public synchronized void saveSubLang(String lang) {
        if (prefs != null) {
            prefs.edit().putString(KEY_LANG, lang).apply();
        }
    }

    public synchronized String getSubLang() {
        return prefs == null ? "" : prefs.getString(KEY_LANG, "");
    }

    public synchronized int getTextSize() {
        return prefs == null ? DEFAULT_TEXT_SIZE : prefs.getInt(KEY_TEXT_SIZE, DEFAULT_TEXT_SIZE);
    }

    public synchronized int getTextColor() {
        return prefs == null ? DEFAULT_TEXT_COLOR : prefs.getInt(KEY_TEXT_COLOR, DEFAULT_TEXT_COLOR);
    }

    public synchronized void saveTextStyle(int textSize, int textColor) {
        if (prefs != null) {
            prefs.edit().putInt(KEY_TEXT_SIZE, textSize).putInt(KEY_TEXT_COLOR, textColor).apply();
        }
    }

    /** The folder for downloaded subtitle files, or null before init(). */
    public synchronized File getSubDir() {
        return subDir;
    }
}
