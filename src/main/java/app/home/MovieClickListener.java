/*
 * Click listener that opens the movie at a fixed index of a list captured at construction, by
 * passing it to RecommendFragment.openMovie.
 */
package app.home;

import android.view.View;

import com.models.skygo.datas.GoVODMovie;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class MovieClickListener implements View.OnClickListener {
    public final RecommendFragment owner;
    public final List movieList;
    public final int index;
    public MovieClickListener(RecommendFragment owner, List movieList, int index) {
        this.owner = owner;
        this.movieList = movieList;
        this.index = index;
    }
    @Override
    public void onClick(View view) {
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(movieList, "$movieList");
        // The element is cast to GoVODMovie. An index past the list's end throws
        // IndexOutOfBoundsException at click time, not at construction.
        owner.openMovie((GoVODMovie) movieList.get(index));
    }
}
