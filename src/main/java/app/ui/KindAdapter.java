/*
 * Shows each kind's name as a TextView row, and KindHolder passes each row's clicks, key presses
 * and focus gains to listeners. setKindsSelect replaces the kinds and the selected index.
 * marketFocusV and resumeFocusV act only on the selected row's holder, and only while that row is
 * laid out. After releaseListeners, addRvItemListener adds nothing and rows report to no one.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.R;
import com.models.skygo.datas.GoVODKind;

import java.util.ArrayList;
import java.util.List;

import app.listeners.AdapterItemListener;

/**
 * Column of kinds (favourites, history) by name. selectedIndex is the kind whose movies are shown;
 * marketFocusV marks it in the mark colour while focus is elsewhere, resumeFocusV turns it white
 * again and focuses it.
 */
public final class KindAdapter extends RecyclerView.Adapter<KindAdapter.KindHolder> {

    public RecyclerView recyclerView;
    public Context context;
    public ArrayList<AdapterItemListener> listeners = new ArrayList<>();
    public List<GoVODKind> kinds = new ArrayList<>();
    public int selectedIndex;
    public int markColor;

    public KindAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.context = recyclerView.getContext();
        markColor = context.getResources().getColor(R.color.vod_main_kind_text_color);
    }

    public void addRvItemListener(AdapterItemListener listener) {
        // Null listeners and duplicates are ignored, and so is every listener once listeners is
        // null.
        if (listener != null && listeners != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void releaseListeners() {
        if (listeners != null) {
            listeners.clear();
            // Setting the list to null, rather than only clearing it, makes the guard in
            // addRvItemListener refuse later additions.
            listeners = null;
        }
    }

    public void setKindsSelect(List<GoVODKind> list, int selected) {
        kinds = list == null ? new ArrayList<GoVODKind>() : list;
        // selected is stored unchecked; when it lies outside kinds, getSelectedKind returns null
        // and the focus methods find no holder.
        selectedIndex = selected;
        notifyDataSetChanged();
    }

    public GoVODKind getSelectedKind() {
        return selectedIndex >= 0 && selectedIndex < kinds.size() ? kinds.get(selectedIndex) : null;
    }

    public void marketFocusV() {
        // The holder is null when the selected row is not laid out, and then nothing changes; the
        // row's next bind sets it to white anyway.
        KindHolder holder = (KindHolder) recyclerView.findViewHolderForAdapterPosition(selectedIndex);
        if (holder != null) holder.textView.setTextColor(markColor);
    }

    public void resumeFocusV() {
        KindHolder holder = (KindHolder) recyclerView.findViewHolderForAdapterPosition(selectedIndex);
        if (holder != null) {
            holder.textView.setTextColor(Color.WHITE);
            // The focus request is posted to run later rather than made at once.
            holder.textView.post(holder.textView::requestFocus);
        }
    }

    @Override
    public int getItemCount() {
        return kinds.size();
    }

    @Override
    public KindHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new KindHolder(this, LayoutInflater.from(parent.getContext())
                .inflate(R.layout.go_main_ckind_item, parent, false));
    }

    @Override
    public void onBindViewHolder(KindHolder holder, int position) {
        holder.textView.setText(kinds.get(position).name);
        // Each bind resets the colour to white, so a recycled row never keeps the mark colour of
        // another kind.
        holder.textView.setTextColor(Color.WHITE);
    }

    public static final class KindHolder extends ItemHolder {
        public final KindAdapter adapter;
        public final TextView textView;

        public KindHolder(KindAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            // The layout's root must be a TextView, or this cast throws.
            textView = (TextView) itemView;
        }

        @Override
        protected List<AdapterItemListener> listeners() {
            return adapter.listeners;
        }
    }
}
