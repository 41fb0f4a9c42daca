// Stand-in for com.chad.library.adapter.base.viewholder.BaseViewHolder of
// BaseRecyclerViewAdapterHelper (com.github.CymChad), which no registry here serves. Only what our
// code uses: a RecyclerView holder over an item view that finds the item's child views by id.
package com.chad.library.adapter.base.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View view) {
        super(view);
    }

    public <T extends View> T findView(int viewId) {
        return itemView.findViewById(viewId);
    }
}
