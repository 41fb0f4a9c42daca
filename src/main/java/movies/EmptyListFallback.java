/*
 * Chooses where a movie list comes from. A non-empty list is passed on as is through g8.b_2.i. An
 * empty one is replaced by a MovieListFetcher request run through n8.b_2, wrapped with ErrorMapper
 * and passed to m(t8.a_2.b).
 */
package movies;

import android.content.Context;

import app.activation.ActManager;
import query.MovieQueryConfig;
import stream.ErrorMapper;

import java.util.List;
import java.util.Objects;

import n8.j_2;

public final class EmptyListFallback implements j8.c_2 {
    public final MovieSource source;
    public final Context context;
    public final MovieQueryConfig query;

    public EmptyListFallback(MovieSource movieSource, ActManager actManager, Context context, MovieQueryConfig vodQuery) {
        this.source = movieSource;
        this.context = context;
        this.query = vodQuery;
    }

    @Override // j8.c_2
    public final Object apply(Object obj) {
        List list = (List) obj;
        Objects.requireNonNull(this.source);
        g8.b_2 result;
        // A null input throws NullPointerException. The fetch is created only when the list has no
        // elements, so even one cached movie skips the server.
        if (list.isEmpty()) {
            // nothing cached: load the list from the server
            MovieListFetcher fetcher = new MovieListFetcher(this.query, this.context);
            n8.b_2 created = new n8.b_2<>(fetcher);
            ErrorMapper errorMapper = new ErrorMapper();
            result = new j_2<>(created, errorMapper).m(t8.a_2.b);
        } else {
            result = g8.b_2.i(list);
        }
        return result;
    }
}
