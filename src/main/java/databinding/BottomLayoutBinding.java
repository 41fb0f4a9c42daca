package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.android.skytv.R;

/**
 * Binding of layout bottom_layout, the live screen's bar with the channel playing and the load speed.
 */
public class BottomLayoutBinding extends ViewDataBinding {
    public final TextView headText;
    public final TextView nameText;
    public final TextView speedText;

    public BottomLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        headText = root.findViewById(R.id.head_text);
        nameText = root.findViewById(R.id.name_text);
        speedText = root.findViewById(R.id.speed_text);
    }
}
