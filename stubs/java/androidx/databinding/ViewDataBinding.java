// Stand-in for androidx.databinding.ViewDataBinding (androidx.databinding:databinding-runtime,
// not served by any registry here). Only what this app's code uses: the base of the generated
// bindings, holding the root view they were bound to.
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {
    private final View root;

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root) {
        this.root = root;
    }

    /**
     * The outermost view of the bound layout; for a layout with several roots, the first.
     */
    public View getRoot() {
        return root;
    }
}
