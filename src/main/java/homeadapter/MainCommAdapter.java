package homeadapter;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.R;
import com.bumptech.glide.Glide;
import com.models.vod.datas.Movie_list;

import java.util.ArrayList;
import java.util.List;

import app.ui.ItemHolder;

/**
 * The home screen's VOD recommendation row: one poster and name per Movie_list. Clicks and key-downs
 * on an item go to the listeners; getItem(view) gives the movie of an item view; setSelection
 * scrolls to a position and focuses its item.
 */
public final class MainCommAdapter extends RecyclerView.Adapter<MainCommAdapter.Holder> {
    public final RecyclerView recyclerView;
    public final List<Movie_list> datas = new ArrayList<>();
    private View.OnClickListener onItemClickListener;
    private OnItemKeyListener onItemKeyListener;

    public MainCommAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /** Replaces the row; a null list empties it. */
    public void setDatas(List<Movie_list> list) {
        datas.clear();
        if (list != null) {
            datas.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** The movie shown by an item view of this row, or null for any other view. */
    public Object getItem(View itemView) {
        int pos = recyclerView.getChildAdapterPosition(itemView);
        return pos >= 0 && pos < datas.size() ? datas.get(pos) : null;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemKeyListener(OnItemKeyListener listener) {
        onItemKeyListener = listener;
    }

    /** Scrolls to pos and gives its item focus once it is laid out; out-of-range positions are ignored. */
    public void setSelection(int pos) {
        if (pos < 0 || pos >= datas.size()) {
            return;
        }
        ItemHolder.focusWhenLaidOut(recyclerView, pos);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_comm_item, parent, false);
        Holder holder = new Holder(view);
        view.setOnClickListener(v -> {
            if (onItemClickListener != null && getItem(v) != null) {
                onItemClickListener.onClick(v);
            }
        });
        view.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN && onItemKeyListener != null) {
                onItemKeyListener.onItemKey(holder.getAdapterPosition(), keyCode);
            }
            return false;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Movie_list movie = datas.get(position);
        holder.name.setText(movie.getName());
        Glide.with(holder.image).load(movie.getVod_pic()).placeholder(R.drawable.home_def_ad).into(holder.image);
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.home_comm_item_img);
            name = itemView.findViewById(R.id.home_comm_item_name);
        }
    }
}
