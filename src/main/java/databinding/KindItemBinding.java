package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout kind_item; no view of it is used by name.
 */
public class KindItemBinding extends ViewDataBinding {
    public KindItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
