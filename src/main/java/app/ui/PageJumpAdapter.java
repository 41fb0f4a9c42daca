/*
 * Shows one row per Integer in pages, each with the number as its text. Every bind gives the row a
 * new PageJumpClickListener that holds the row position, and that listener reports clicks through
 * itemClickListener. The RecyclerView is passed in at construction, not taken at attach time, so
 * code outside the adapter can look up holders from it before any attach callback.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.R;
import com.coorchice.library.SuperTextView;

import java.util.List;

import app.listeners.PageJumpListener;

public final class PageJumpAdapter extends RecyclerView.Adapter {
    public PageJumpListener itemClickListener;
    public RecyclerView recyclerView;
    /**
     * Set directly from outside; a null list means zero rows.
     */
    public List<java.lang.Integer> pages;
    public LayoutInflater inflater;

    public final class PageJumpViewHolder extends RecyclerView.ViewHolder {
        public SuperTextView pageNoView;
        public PageJumpViewHolder(View view) {
            super(view);
            pageNoView = (SuperTextView) view.findViewById(R.id.page_no);
        }
    }

    public PageJumpAdapter(RecyclerView rv) {
        recyclerView = rv;
        inflater = LayoutInflater.from(rv.getContext());
    }

    @Override
    public final int getItemCount() {
        List list = pages;
        return (list == null) ? 0 : list.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.go_page_jump_item, parent, false);
        return new PageJumpViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PageJumpViewHolder pvh = (PageJumpViewHolder) holder;
        String label = String.valueOf(pages.get(position));
        // The text is the number's decimal string.
        pvh.pageNoView.setText("" + label);
        // The listener stores the row position, not the page value; e.g. with pages [5, 6, 7], row
        // 1 shows "6" but reports 1.
        pvh.pageNoView.setOnClickListener(new PageJumpClickListener(this, position));
    }

    public void setOnItemClickListener(PageJumpListener listener) {
        itemClickListener = listener;
    }
}
