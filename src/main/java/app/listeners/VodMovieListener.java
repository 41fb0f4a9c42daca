package app.listeners;

/**
 * A listener that cyroto.VodLoader keeps in its movie-listener list (addVodMovieListener /
 * delVodMovieListener).
 */
public interface VodMovieListener {
}
