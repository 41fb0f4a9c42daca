package texttools;

/**
 * Spoken or typed text as a search key for the voice search requests.
 */
public final class TextConverter {

    /**
     * The text without punctuation and symbols (the way VoiceItem's cleaned title variant drops
     * them); with dropSpaces, whitespace goes too, so "周星 驰。" gives "周星驰".
     */
    public static String toSearchKey(String text, boolean dropSpaces) {
        String key = text.replaceAll("\\p{P}|\\p{S}", "");
        if (dropSpaces) {
            key = key.replaceAll("\\s+", "");
        }
        return key;
    }
}
