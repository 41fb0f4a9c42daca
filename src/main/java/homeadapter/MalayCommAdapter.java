/*
 * Binds each GoVODMovie's title and image into a recycled item view, with a placeholder drawable
 * while the image loads. The screen sets datas and count directly, and the row shows the smaller
 * of the two, so neither has to be set first. Clicks and key-downs are reported with the holder's
 * current adapter position, so callbacks follow an item after the list shifts.
 */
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
import com.models.skygo.datas.GoVODMovie;

import goadapter.OnGoItemClickListener;

import java.util.List;

/**
 * The home screen's second movie row (Trending Hot): poster and name of each GoVODMovie. The
 * screen fills datas and count itself (count is the number of items shown) and then notifies.
 * Clicks and key-downs on an item go to the listeners with its position.
 */
public final class MalayCommAdapter extends RecyclerView.Adapter<MalayCommAdapter.Holder> {
    public final RecyclerView recyclerView;
    public List<GoVODMovie> datas;
    public int count;
    private OnGoItemClickListener onItemClickListener;
    private OnItemKeyListener onItemKeyListener;

    public MalayCommAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setOnItemClickListener(OnGoItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemKeyListener(OnItemKeyListener listener) {
        onItemKeyListener = listener;
    }

    @Override
    public int getItemCount() {
        // With count 10 and 6 movies, 6 items show; with null datas, none do. Binding is therefore
        // only asked for positions inside both limits.
        return datas == null ? 0 : Math.min(count, datas.size());
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.malay_comm_item, parent, false);
        Holder holder = new Holder(view);
        view.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            // NO_POSITION comes while the item is being removed or before the next layout; such a
            // click is dropped.
            if (onItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(v, pos);
            }
        });
        view.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN && onItemKeyListener != null) {
                // The position is passed unchecked, so the listener may receive NO_POSITION (-1).
                onItemKeyListener.onItemKey(holder.getAdapterPosition(), keyCode);
            }
            // Returning false leaves the key unconsumed, so the RecyclerView's normal focus
            // movement still happens.
            return false;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // datas is non-null here, because getItemCount returns 0 while it is null.
        GoVODMovie movie = datas.get(position);
        holder.name.setText(movie.title);
        Glide.with(holder.image).load(movie.img).placeholder(R.drawable.home_def_ad).into(holder.image);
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
