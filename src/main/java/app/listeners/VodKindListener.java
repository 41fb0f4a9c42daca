package app.listeners;

/**
 * A listener that cyroto.VodLoader keeps in its kind-listener list (addVodKindListener /
 * delVodKindListener).
 */
public interface VodKindListener {
}
