/*
 * Resolves seven views of list_layout by id under the root, once, at construction. These are three
 * panel and list pairs plus an empty-state text view, exposed as final fields.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.R;

/**
 * Binding of layout list_layout, the live screen's kind, channel and programme lists.
 */
public class ListLayoutBinding extends ViewDataBinding {
    public final LinearLayout kindPanel;
    public final ListView kindList;
    public final LinearLayout chalPanel;
    public final ListView chalList;
    public final TextView emptyView;
    public final LinearLayout foreshowPanel;
    /**
     * Unlike kindList and chalList, which are ListViews, this is a RecyclerView. It needs a layout
     * manager and a RecyclerView adapter.
     */
    public final RecyclerView foreshowList;

    public ListLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // findViewById gives null for an id absent from the layout, so a field is left null here
        // instead of throwing.
        kindPanel = root.findViewById(R.id.kind_panel);
        kindList = root.findViewById(R.id.kind_list);
        chalPanel = root.findViewById(R.id.chal_panel);
        chalList = root.findViewById(R.id.chal_list);
        emptyView = root.findViewById(R.id.empty_view);
        foreshowPanel = root.findViewById(R.id.foreshow_panel);
        foreshowList = root.findViewById(R.id.foreshow_list);
    }
}
