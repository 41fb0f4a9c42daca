/*
 * Binds each setting name to an inflated text row and hands user input on that row to three
 * optional listeners. Each handler looks up the row's position when the event fires, not when the
 * row was bound, so a moved row reports where it is now and a row being removed reports nothing.
 * The handlers also read the listener fields at event time, so a listener set after binding still
 * receives events.
 */
package menu;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.R;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import clicklistener.OnItemClickListener;
import listener.OnItemFocusListener;
import listener.OnItemKeyListener;

/**
 * Row of setting names in the details page's full-screen menu (episode, subtitle, audio track,
 * ratio, speed, decoder). Each row reports clicks, key-downs and focus changes with its position;
 * focusedIndex is the row that last gained focus.
 */
public class MenuAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Kept for subclasses that need the attached child views, such as SubMenuAdapter when it marks
     * the chosen row.
     */
    public final RecyclerView gridView;
    public final List<String> data = new ArrayList<>();
    /**
     * Starts at 0; setList does not change it, and only a focus gain does.
     */
    public int focusedIndex;
    public OnItemClickListener clickListener;
    public OnItemKeyListener keyListener;
    public OnItemFocusListener focusListener;

    public MenuAdapter(RecyclerView gridView) {
        this.gridView = gridView;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public void setOnItemKeyListener(OnItemKeyListener listener) {
        keyListener = listener;
    }

    public void setOnItemFocusChangeListener(OnItemFocusListener listener) {
        focusListener = listener;
    }

    public List<String> getData() {
        return data;
    }

    /**
     * Throws for a position outside 0..size-1.
     */
    public String getItem(int position) {
        return data.get(position);
    }

    /** Replaces the rows; the given list is copied. */
    public void setList(List<String> list) {
        data.clear();
        // A null list leaves the adapter with no rows.
        if (list != null) {
            data.addAll(list);
        }
        // Rebinding every visible row also attaches new listeners to it.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.vod_menu_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(data.get(position));
        holder.itemView.setOnClickListener(v -> {
            // NO_POSITION means the row is no longer part of the adapter, so the click is dropped.
            int pos = holder.getBindingAdapterPosition();
            if (clickListener != null && pos != RecyclerView.NO_POSITION) {
                clickListener.onItemClick(pos);
            }
        });
        holder.itemView.setOnKeyListener((v, keyCode, event) -> {
            int pos = holder.getBindingAdapterPosition();
            if (keyListener != null && event.getAction() == KeyEvent.ACTION_DOWN && pos != RecyclerView.NO_POSITION) {
                keyListener.onItemKey(pos, keyCode);
            }
            // Returning false keeps the default key handling, so D-pad focus moves still happen
            // after the listener runs.
            return false;
        });
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            int pos = holder.getBindingAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            // A focus loss leaves focusedIndex unchanged but still reaches the listener with
            // hasFocus false.
            if (hasFocus) {
                focusedIndex = pos;
            }
            if (focusListener != null) {
                focusListener.onItemFocus(pos, hasFocus);
            }
        });
    }
}
