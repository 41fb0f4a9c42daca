// Stand-in for androidx.databinding.DataBindingUtil (androidx.databinding:databinding-runtime,
// not served by any registry here). Only what this app's code uses: inflate a data-bound layout,
// or make it an activity's content, and return the binding generated for it.
package androidx.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {
    private static final DataBinderMapper mapper = new DataBinderMapperImpl();

    private DataBindingUtil() {
    }

    /**
     * Inflates the layout and binds it. When attached to parent, the views the layout added to
     * parent are bound.
     */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent) {
        boolean attached = parent != null && attachToParent;
        int childrenBefore = attached ? parent.getChildCount() : 0;
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (attached) {
            return bindAdded(parent, childrenBefore, layoutId);
        }
        return (T) mapper.getDataBinder(null, view, layoutId);
    }

    /**
     * Sets the layout as the activity's content and binds the views it added there.
     */
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        return bindAdded(content, 0, layoutId);
    }

    /**
     * Binds an already inflated layout root to the binding generated for layoutId.
     */
    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View root, int layoutId) {
        return (T) mapper.getDataBinder(bindingComponent, root, layoutId);
    }

    /**
     * One added view is bound as the layout's root; several (a merge layout) as its roots.
     */
    @SuppressWarnings("unchecked")
    private static <T extends ViewDataBinding> T bindAdded(ViewGroup parent, int childrenBefore, int layoutId) {
        int added = parent.getChildCount() - childrenBefore;
        if (added == 1) {
            return (T) mapper.getDataBinder(null, parent.getChildAt(childrenBefore), layoutId);
        }
        View[] roots = new View[added];
        for (int i = 0; i < added; i++) {
            roots[i] = parent.getChildAt(childrenBefore + i);
        }
        return (T) mapper.getDataBinder(null, roots, layoutId);
    }
}
