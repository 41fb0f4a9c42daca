package com.vallarex.playback;

import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.R;
import com.rendara.listeners.OnAdapterItemListener;

import java.text.DateFormatSymbols;

/**
 * The date bar of the catch-up screen: one item per day that can be played back (weekday and
 * date). It tracks the date that has focus or was chosen last (sel) and the date of the programme
 * that plays (cur) apart from the date shown as in use (markCurDate, the item's activated state).
 * Clicks, focus and keys of an item go to the item listener with the item's position.
 */
public class WeekAdapter extends RecyclerView.Adapter<WeekAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView weekTextV, dateTextV;

        public ViewHolder(View itemView) {
            super(itemView);
            weekTextV = itemView.findViewById(R.id.week_item_name);
            dateTextV = itemView.findViewById(R.id.week_item_date);
        }
    }

    private SparseArray<ChalDate> dates;
    private int dateNum;
    private int weekSelIndex;
    private int weekCurIndex = -1;
    private int markIndex = -1;
    private OnAdapterItemListener listener;
    private RecyclerView recyclerView;

    public void setDatas(SparseArray<ChalDate> datas) {
        dates = datas;
        dateNum = datas == null ? 0 : datas.size();
        notifyDataSetChanged();
    }

    /** Null for an index outside the list. */
    public ChalDate getSelDate(int index) {
        return dates != null && index >= 0 && index < dateNum ? dates.get(index) : null;
    }

    public void setOnAdapterItemListener(OnAdapterItemListener listener) {
        this.listener = listener;
    }

    public int getWeekSelIndex() {
        return weekSelIndex;
    }

    public void setWeekSelIndex(int index) {
        weekSelIndex = index;
    }

    public int getWeekCurIndex() {
        return weekCurIndex;
    }

    public void setWeekCurIndex(int index) {
        weekCurIndex = index;
    }

    /** Shows the date at index as the one in use; the date shown so before goes back to normal. */
    public void markCurDate(int index) {
        resumeCurDate();
        markIndex = index;
        setActivated(index, true);
    }

    /** The date shown as in use goes back to normal. */
    public void resumeCurDate() {
        int old = markIndex;
        markIndex = -1;
        setActivated(old, false);
    }

    /** Moves the focus onto the date at index, scrolling it into view first. */
    public void selkCurDate(final int index) {
        final RecyclerView rv = recyclerView;
        if (rv == null || index < 0 || index >= dateNum) {
            return;
        }
        rv.scrollToPosition(index);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(index);
        if (holder != null) {
            holder.itemView.requestFocus();
            return;
        }
        // not laid out yet: once more after the next layout pass
        rv.post(new Runnable() {
            @Override
            public void run() {
                RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(index);
                if (h != null) {
                    h.itemView.requestFocus();
                }
            }
        });
    }

    private void setActivated(int index, boolean activated) {
        RecyclerView rv = recyclerView;
        if (rv == null || index < 0) {
            return;
        }
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(index);
        if (holder != null) {
            holder.itemView.setActivated(activated);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView rv) {
        super.onAttachedToRecyclerView(rv);
        recyclerView = rv;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView rv) {
        super.onDetachedFromRecyclerView(rv);
        recyclerView = null;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.week_item, parent, false);
        final ViewHolder holder = new ViewHolder(v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.onItemClick(view, pos);
                }
            }
        });
        v.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                int pos = holder.getAdapterPosition();
                if (hasFocus && pos != RecyclerView.NO_POSITION) {
                    weekSelIndex = pos;
                    if (listener != null) {
                        listener.onItemSelected(view, pos);
                    }
                }
            }
        });
        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                int pos = holder.getAdapterPosition();
                if (event.getAction() == KeyEvent.ACTION_DOWN && listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.onItemKeyCode(view, keyCode, event, pos);
                }
                return false;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ChalDate date = dates.get(position);
        String[] weekdays = DateFormatSymbols.getInstance(
                holder.itemView.getResources().getConfiguration().locale).getWeekdays();
        int weekId = date.getWeekId();
        holder.weekTextV.setText(weekId > 0 && weekId < weekdays.length ? weekdays[weekId] : "");
        holder.dateTextV.setText(date.getDate());
        holder.itemView.setActivated(position == markIndex);
    }

    @Override
    public int getItemCount() {
        return dateNum;
    }
}
