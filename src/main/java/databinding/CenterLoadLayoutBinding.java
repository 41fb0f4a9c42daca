/*
 * Looks up the two views of center_load_layout by id under the given root once, in the
 * constructor, and exposes them as final fields.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.android.skytv.R;

/**
 * Binding of layout center_load_layout, the loading spinner with the load speed.
 */
public class CenterLoadLayoutBinding extends ViewDataBinding {
    public final ImageView loadImg;
    public final TextView speedText;

    public CenterLoadLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        loadImg = root.findViewById(R.id.load_img);
        speedText = root.findViewById(R.id.speed_text);
    }
}
