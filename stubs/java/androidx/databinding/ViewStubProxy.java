// Stand-in for androidx.databinding.ViewStubProxy (androidx.databinding:databinding-runtime,
// not served by any registry here). Only what this app's code uses: a bound ViewStub whose inflate
// listener can be set.
package androidx.databinding;

import android.view.ViewStub;

public class ViewStubProxy {
    private final ViewStub viewStub;

    public ViewStubProxy(ViewStub viewStub) {
        this.viewStub = viewStub;
    }

    public void setOnInflateListener(ViewStub.OnInflateListener listener) {
        viewStub.setOnInflateListener(listener);
    }

    public ViewStub getViewStub() {
        return viewStub;
    }
}
