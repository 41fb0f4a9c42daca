package menu;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * Choices of the setting row that has focus in the details page's full-screen menu. The chosen
 * choice is marked activated: setSelectedIndex marks one, and a rebind keeps the mark on the
 * selected position only.
 */
public class SubMenuAdapter extends MenuAdapter {
    public int selectedIndex = -1;

    public SubMenuAdapter(RecyclerView gridView) {
        super(gridView);
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        for (int i = 0; i < gridView.getChildCount(); i++) {
            View child = gridView.getChildAt(i);
            child.setActivated(gridView.getChildAdapterPosition(child) == index);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.itemView.setActivated(position == selectedIndex);
    }
}
