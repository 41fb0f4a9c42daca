/*
 * Backs a RecyclerView with one row per title, inflating vod_menu_item and treating its root as a
 * TextView. A click reports the row's current binding position to a single OnSubClickListener.
 * focusItemAt lets callers focus a row by position, even when it is not yet laid out.
 */
package com.widget.subtitle.widget.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.R;

import app.ui.focus.LocaleUtils;

/**
 * List of the subtitle languages in the subtitle language window: one text row per language,
 * a click reports the row's position to the listener.
 */
public final class SubAdapter extends RecyclerView.Adapter<SubAdapter.SubHolder> {
    /**
     * Kept so focusItemAt can find the holders of rows on screen.
     */
    public final RecyclerView recyclerView;
    /**
     * A null array yields an empty list instead of failing.
     */
    public String[] titles;
    public OnSubClickListener listener;

    public SubAdapter(RecyclerView recyclerView, String[] titles) {
        this.recyclerView = recyclerView;
        this.titles = titles;
    }

    /** Focuses the row at position, scrolling it into view first when it is not laid out. */
    public static void focusItemAt(SubAdapter adapter, int position) {
        // Returns a holder only for a row that is currently laid out.
        RecyclerView.ViewHolder holder = adapter.recyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            LocaleUtils.setFocusState(holder.itemView, true, true);
        } else {
            // Scrolls and then posts the lookup, so it runs after the next layout; if the row is
            // still absent, nothing is focused.
            adapter.recyclerView.scrollToPosition(position);
            adapter.recyclerView.post(() -> {
                RecyclerView.ViewHolder late = adapter.recyclerView.findViewHolderForAdapterPosition(position);
                if (late != null) {
                    LocaleUtils.setFocusState(late.itemView, true, true);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return titles == null ? 0 : titles.length;
    }

    @NonNull
    @Override
    public SubHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return new SubHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.vod_menu_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SubHolder holder, int position) {
        ((TextView) holder.itemView).setText(titles[position]);
        // A new click listener is set on every bind, replacing the one left on a reused holder.
        holder.itemView.setOnClickListener(v -> {
            // Reads the position at click time rather than capturing the bound one. This keeps it
            // right after rows move, and it is NO_POSITION for a row that was removed.
            int pos = holder.getBindingAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) {
                listener.onSubClick(pos);
            }
        });
    }

    public static final class SubHolder extends RecyclerView.ViewHolder {
        public SubHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnSubClickListener {
        void onSubClick(int position);
    }
}
