/*
 * Shows one banner page per movie in images, loads each movie's img into its ImageView through
 * Glide, and calls onClick with that movie when the page is clicked; setImages swaps the whole
 * list.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.R;
import com.bumptech.glide.Glide;
import com.models.skygo.datas.GoVODMovie;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Pages of the recommendation carousel: one poster a page; a click hands the page's movie to
 * onClick.
 */
public final class BannerImageAdapter extends RecyclerView.Adapter<BannerImageAdapter.BannerHolder> {

    public List<GoVODMovie> images;
    public final Function1<GoVODMovie, Unit> onClick;

    public BannerImageAdapter(List<GoVODMovie> images, Function1<GoVODMovie, Unit> onClick) {
        // A null list becomes an empty one, so getItemCount and onBindViewHolder never meet null.
        this.images = images == null ? new ArrayList<GoVODMovie>() : images;
        this.onClick = onClick;
    }

    public void setImages(List<GoVODMovie> list) {
        images = list == null ? new ArrayList<GoVODMovie>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public BannerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BannerHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.go_banner_item, parent, false));
    }

    @Override
    public void onBindViewHolder(BannerHolder holder, int position) {
        GoVODMovie movie = images.get(position);
        Glide.with(holder.itemView).load(movie.img)
                .placeholder(R.drawable.movie_item_def_img)
                .error(R.drawable.movie_item_def_img)
                .into(holder.imageView);
        // The listener is set again on each bind, so a recycled page calls onClick with the movie
        // it shows now, not the one it first held.
        holder.itemView.setOnClickListener(v -> onClick.invoke(movie));
    }

    public static final class BannerHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;

        public BannerHolder(View itemView) {
            super(itemView);
            // The root of go_banner_item must itself be an ImageView, or this cast throws
            // ClassCastException when a page is created.
            imageView = (ImageView) itemView;
        }
    }
}
