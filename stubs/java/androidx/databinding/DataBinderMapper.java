// Stand-in for androidx.databinding.DataBinderMapper (androidx.databinding:databinding-runtime,
// not served by any registry here). Only what this app's code uses: the lookup from a layout and
// its inflated root view(s) to the binding class generated for that layout.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {
    /**
     * The binding for a layout inflated under one root view, or null when this mapper does not
     * know the layout.
     */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    /**
     * The binding for a layout whose roots are several views (a merge layout), or null.
     */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId);

    /**
     * The layout id for a root view's tag ("layout/name_0"), or 0 when unknown.
     */
    public abstract int getLayoutId(String tag);

    /**
     * Mappers of the libraries whose layouts this mapper does not cover.
     */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
