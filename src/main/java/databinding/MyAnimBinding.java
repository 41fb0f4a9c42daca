package databinding;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.android.skytv.R;
import com.widget.media.LiveIjkVideoView;

/**
 * Binding of layout my_anim, the live screen's content: a merge layout, so it is bound from the
 * several root views it adds. Its views are looked up under each root in turn.
 */
public class MyAnimBinding extends ViewDataBinding {
    public final LiveIjkVideoView videoView;
    public final TextView numText;
    public final ViewStubProxy loginStub;

    public MyAnimBinding(DataBindingComponent bindingComponent, View[] roots) {
        super(bindingComponent, roots[0]);
        videoView = find(roots, R.id.video_view);
        numText = find(roots, R.id.num_text);
        loginStub = new ViewStubProxy((ViewStub) find(roots, R.id.login_stub));
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View[] roots, int id) {
        for (View root : roots) {
            View view = root.findViewById(id);
            if (view != null) {
                return (T) view;
            }
        }
        return null;
    }
}
