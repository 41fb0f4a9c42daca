package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout palyback_kind_item; no view of it is used by name.
 */
public class PalybackKindItemBinding extends ViewDataBinding {
    public PalybackKindItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
