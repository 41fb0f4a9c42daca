package com.garnonix.db.interfaces;

import java.util.Map;

/**
 * A translation service.
 */
public interface Translationer {
    /**
     * Translates text from srcLanguage into dstLanguage. translationId separates the pieces of a
     * text sent together; the map gives each piece's translation.
     */
    Map<String, String> translation(String text, String srcLanguage, String dstLanguage, String translationId);

    void release();
}
