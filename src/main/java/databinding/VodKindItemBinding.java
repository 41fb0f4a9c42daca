package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout vod_kind_item; no view of it is used by name.
 */
public class VodKindItemBinding extends ViewDataBinding {
    public VodKindItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
