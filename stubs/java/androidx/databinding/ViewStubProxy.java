// Stand-in for androidx.databinding.ViewStubProxy (androidx.databinding:databinding-runtime,
// not served by any registry here). Only what this app's code uses: a bound ViewStub whose inflate
// listener can be set, which binds the inflated layout and tells whether it has been inflated.
package androidx.databinding;

import android.view.View;
import android.view.ViewStub;

public class ViewStubProxy {
    private final ViewStub viewStub;
    private View root;
    private ViewDataBinding binding;
    private ViewStub.OnInflateListener onInflateListener;

    public ViewStubProxy(ViewStub viewStub) {
        this.viewStub = viewStub;
        // The proxy's own listener records and binds the inflated view before the user's listener
        // hears of it.
        viewStub.setOnInflateListener((stub, inflated) -> {
            root = inflated;
            binding = DataBindingUtil.bind(null, inflated, stub.getLayoutResource());
            if (onInflateListener != null) {
                onInflateListener.onInflate(stub, inflated);
            }
        });
    }

    public void setOnInflateListener(ViewStub.OnInflateListener listener) {
        onInflateListener = listener;
    }

    public ViewStub getViewStub() {
        return viewStub;
    }

    /** True once the stub has been replaced by its layout. */
    public boolean isInflated() {
        return root != null;
    }

    /** The binding of the inflated layout, or null before inflation. */
    public ViewDataBinding getBinding() {
        return binding;
    }
}
