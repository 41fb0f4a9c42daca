/*
 * Resolves the ten ImageView tiles of vod_activity_main by id under the given root, once, in the
 * constructor, and exposes them as final fields.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.android.skytv.R;

/**
 * Binding of layout vod_activity_main, the VOD screen's menu tiles.
 */
public class VodActivityMainBinding extends ViewDataBinding {
    public final ImageView movieImgV;
    public final ImageView dsjImgV;
    public final ImageView zyImgV;
    public final ImageView dmImgV;
    public final ImageView seImgV;
    public final ImageView jsImgV;
    public final ImageView yyImgV;
    /**
     * The last three fields are tiles too; all ten are typed as ImageView, so the layout must
     * declare them as ImageView or a subclass.
     */
    public final ImageView searchV;
    public final ImageView homeExFavV;
    public final ImageView homeExHistoryV;

    /**
     * root must be the inflated vod_activity_main view; each id is searched under it, including
     * the root itself.
     */
    public VodActivityMainBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // Each lookup yields null when the id is not in the layout, and nothing here checks for
        // that.
        movieImgV = root.findViewById(R.id.movie_img_v);
        dsjImgV = root.findViewById(R.id.dsj_img_v);
        zyImgV = root.findViewById(R.id.zy_img_v);
        dmImgV = root.findViewById(R.id.dm_img_v);
        seImgV = root.findViewById(R.id.se_img_v);
        jsImgV = root.findViewById(R.id.js_img_v);
        yyImgV = root.findViewById(R.id.yy_img_v);
        searchV = root.findViewById(R.id.search_v);
        homeExFavV = root.findViewById(R.id.home_ex_fav_v);
        homeExHistoryV = root.findViewById(R.id.home_ex_history_v);
    }
}
