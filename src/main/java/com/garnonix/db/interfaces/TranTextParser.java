package com.garnonix.db.interfaces;

import android.content.Context;

import androidx.collection.ArrayMap;

/**
 * Reads a translation service's reply into translations of the text that was sent.
 */
public interface TranTextParser {
    /**
     * Parses srcContent, the reply for srcText; separator splits srcText and the translation
     * into matching pieces.
     */
    void parse(Context context, String srcText, String srcLang, String srcContent, String dstLang, String separator);

    void release();

    int getTranTextNum();

    /** source piece to its translation */
    ArrayMap<String, String> getTranTextMap();
}
