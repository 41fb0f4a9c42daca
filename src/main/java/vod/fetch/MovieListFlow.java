package vod.fetch;

import android.content.Context;

import app.base.LinkManager;
import app.helper.MovieUrlLoader;
import app.ui.focus.VodFilterState;
import com.prinolix.db.datas.VoiceVodMovie;
import reactive.ObservableSource;
import reactive.functions.Mapper;
import reactive.operators.Emitter;
import reactive.operators.MappedObservable;
import reactive.schedulers.Schedulers;

import java.util.List;

// 影视获取流程
public final class MovieListFlow implements Mapper {

    // 筛选请求/安卓上下文/所属仓库
    public final VodFilterState query;
    public final Context context;
    public final MovieRepository owner;

    public MovieListFlow(MovieRepository _owner, LinkManager m, Context ctx, VodFilterState q) {
        this.owner = _owner;
        this.context = ctx;
        this.query = q;
    }

    /**
     * An empty cached list triggers a server fetch on the IO scheduler, mapped through
     * MovieUrlLoader. Otherwise the cached list is emitted unchanged.
     */
    @Override
    public Object apply(Object o) {
        // Input other than a List throws ClassCastException.
        List list = (List) o;
        ObservableSource com;
        // 没有已缓存的影视时从服务器加载
        if (list.isEmpty()) {
            VodMovieFetcher f = new VodMovieFetcher(query, context);
            Emitter<List<VoiceVodMovie>> e = new Emitter<>(f);
            MovieUrlLoader loader = new MovieUrlLoader();
            com = new MappedObservable<>(e, loader).subscribeOn(Schedulers.IO);
        } else {
            com = ObservableSource.just(list);
        }
        return com;
    }
}
