package com.vallarex.live;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows of a channel's programme guide in the live list: start and end time and title. The
 * programme on air when setCurForeImg runs carries the marker. Key presses on a row go to the
 * ItemKeyListener.
 */
public class ForeshowAdapter extends RecyclerView.Adapter<ForeshowAdapter.ForeHolder> {
    private final Activity activity;
    private final List<Foreshow> foreshows = new ArrayList<>();
    private final RecyclerView recyclerView;
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private ItemKeyListener itemKeyListener;
    /** Position of the programme on air, or -1 when none is. */
    private int curIndex = -1;

    public ForeshowAdapter(Activity activity, ArrayList<Foreshow> foreshows, RecyclerView recyclerView) {
        this.activity = activity;
        if (foreshows != null) {
            this.foreshows.addAll(foreshows);
        }
        this.recyclerView = recyclerView;
    }

    public interface ItemKeyListener {
        void OnItemKeyListener(View view, int keyCode, KeyEvent keyEvent);
    }

    public void setItemKeyListener(ItemKeyListener itemKeyListener) {
        this.itemKeyListener = itemKeyListener;
    }

    /** Marks the programme on air now; with none on air no row is marked. */
    public void setCurForeImg() {
        long nowSec = System.currentTimeMillis() / 1000L;
        int index = -1;
        for (int i = 0; i < foreshows.size(); i++) {
            if (foreshows.get(i).isOnAir(nowSec)) {
                index = i;
                break;
            }
        }
        curIndex = index;
        notifyDataSetChanged();
    }

    /** Scrolls the marked programme into view. */
    public void ScrollToCurFore() {
        if (curIndex >= 0) {
            recyclerView.scrollToPosition(curIndex);
        }
    }

    @Override
    public ForeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.fore_item, parent, false);
        ForeHolder holder = new ForeHolder(view);
        // Only key-down reaches the listener; the key is never consumed, so focus still moves.
        view.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN && itemKeyListener != null) {
                itemKeyListener.OnItemKeyListener(v, keyCode, event);
            }
            return false;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ForeHolder holder, int position) {
        Foreshow foreshow = foreshows.get(position);
        holder.timeV.setText(timeFormat.format(new Date(foreshow.getStart() * 1000L)) + "-"
                + timeFormat.format(new Date(foreshow.getEnd() * 1000L)));
        holder.titleV.setText(foreshow.getTitle());
        holder.curImgV.setVisibility(position == curIndex ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return foreshows.size();
    }

    public static class ForeHolder extends RecyclerView.ViewHolder {
        public final ImageView curImgV;
        public final TextView timeV;
        public final TextView titleV;

        public ForeHolder(View itemView) {
            super(itemView);
            curImgV = itemView.findViewById(R.id.fore_img);
            timeV = itemView.findViewById(R.id.fore_time);
            titleV = itemView.findViewById(R.id.fore_title);
        }
    }
}
