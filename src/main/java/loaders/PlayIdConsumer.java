package loaders;

import com.prinolix.db.datas.VoiceVodMovie;
import com.prinolix.utils.VodTagHelper;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

import query.MovieQueryConfig;

/**
 * First step of a movie-list load: emits the movies cached for the query
 * (VodTagHelper.queryCachedMovies), which also sets the query's cache key that the server fetch
 * stores its rows under.
 */
public final class PlayIdConsumer implements ObservableOnSubscribe<List<VoiceVodMovie>> {
    public final MovieQueryConfig query;

    public PlayIdConsumer(MovieQueryConfig query) {
        this.query = query;
    }

    @Override
    public void subscribe(ObservableEmitter<List<VoiceVodMovie>> emitter) {
        VodTagHelper.queryCachedMovies(query, emitter);
    }
}
