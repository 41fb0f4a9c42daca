package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout epg_item; no view of it is used by name.
 */
public class EpgItemBinding extends ViewDataBinding {
    public EpgItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
