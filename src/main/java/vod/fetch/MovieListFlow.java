package vod.fetch;

import android.content.Context;

import app.base.LinkManager;
import query.MovieQueryConfig;
import com.prinolix.db.datas.VoiceVodMovie;
import com.prinolix.utils.VodTagHelper;
import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import stream.ErrorMapper;

import java.util.List;

// 影视获取流程
public final class MovieListFlow implements Function {

    // 筛选请求/安卓上下文/所属仓库
    public final MovieQueryConfig query;
    public final Context context;
    public final VodTagHelper owner;

    public MovieListFlow(VodTagHelper _owner, LinkManager m, Context ctx, MovieQueryConfig q) {
        this.owner = _owner;
        this.context = ctx;
        this.query = q;
    }

    /**
     * An empty cached list triggers a server fetch on the IO scheduler; a failed fetch gives an
     * empty list (ErrorMapper). Otherwise the cached list is emitted unchanged.
     */
    @Override
    public Object apply(Object o) {
        // Input other than a List throws ClassCastException.
        List list = (List) o;
        Observable com;
        // 没有已缓存的影视时从服务器加载
        if (list.isEmpty()) {
            VodMovieFetcher f = new VodMovieFetcher(query, context);
            Observable<List<VoiceVodMovie>> e = Observable.create(f);
            ErrorMapper loader = new ErrorMapper();
            com = e.onErrorReturn(loader).subscribeOn(Schedulers.io());
        } else {
            com = Observable.just(list);
        }
        return com;
    }
}
