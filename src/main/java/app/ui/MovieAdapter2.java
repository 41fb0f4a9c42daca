/*
 * Adapter that shows movie posters and titles in a RecyclerView, draws a focus border around the
 * focused item and forwards clicks, focus gains and non-release key events to registered
 * OnAdapterItemListener objects. Three shared listener objects read the view's position through
 * the recyclerView field and loop over listeners up to listenerCount; the focus listener also
 * moves the border and title state. recyclerView and focusBorder are public and must be assigned
 * from outside before any focus or selection work. setMovies loads data, setSelection moves focus
 * to a position, and release tears everything down, after which the shared listeners find no owner
 * and do nothing.
 */
package app.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.R;
import com.rendara.listeners.OnAdapterItemListener;
import com.rendara.utils.MLog;
import com.models.skygo.datas.GoVODMovie;
import com.models.crvod.views.focus.AbsFocusBorder;
import com.models.crvod.views.focus.DrawableFocusBorder;
import com.models.crvod.views.focus.FocusOptionsFactory;

import app.ui2.LandscapeRotateTransform;
import app.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public final class MovieAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<GoVODMovie> movies;
    public DrawableFocusBorder focusBorder;
    /**
     * Raw list of OnAdapterItemListener entries; the add and remove methods keep listenerCount
     * equal to its size, and that count bounds every dispatch loop.
     */
    public ArrayList listeners;
    public LayoutInflater inflater;
    public LandscapeRotateTransform transform;

    public MovieClickListener clickListener;
    public MovieFocusListener focusListener;
    public MovieKeyListener keyListener;

    public RecyclerView recyclerView;
    /**
     * selectedIndex is -1 before any data, setMovies resets it to 0, and setSelection changes it
     * only once a holder is found and focused.
     */
    public int selectedIndex, listenerCount, count;


    public MovieAdapter2(Context context) {
        inflater = LayoutInflater.from(context);
        clearListeners();
        clickListener = new MovieClickListener(this);
        keyListener = new MovieKeyListener(this);
        focusListener = new MovieFocusListener(this);
        listeners = new ArrayList();
        selectedIndex = -1;
        transform = new LandscapeRotateTransform();
    }

    public void addRvItemListener(OnAdapterItemListener listener) {
        if (listener != null && listeners != null) {
            if (listeners.indexOf(listener) < 0) {
                listeners.add(listener);
                ++listenerCount;
            }
        }
    }

    /**
     * After this, the posted retry in setSelection returns early, and listener dispatch throws
     * inside its try block, so the exception is swallowed and nothing is sent.
     */
    public final void clearRefs() {
        recyclerView = null;
        focusBorder = null;
    }

    public final void clearListeners() {
        if (clickListener != null) {
            clickListener.owner = null;
            clickListener = null;
        }
        if (keyListener != null) {
            keyListener.owner = null;
            keyListener = null;
        }
        if (focusListener != null) {
            focusListener.owner = null;
            focusListener = null;
        }
    }

    public void delVodKindListener(OnAdapterItemListener listener) {
        if (listener != null && listeners != null) {
            if (listeners.indexOf(listener) >= 0) {
                listeners.remove(listener);
                --listenerCount;
            }
        }
    }

    /**
     * The previous list is emptied in place before it is dropped, so any other holder of that list
     * object sees it empty; passing the instance already held empties it first and leaves count at
     * 0.
     */
    public final void setMovies(List<GoVODMovie> movies) {
        if (this.movies != null) {
            this.movies.clear();
            this.movies = null;
        }
        this.movies = movies;
        // Selection restarts at the first item for every new list, including a null or empty one.
        selectedIndex = 0;
        count = movies == null ? 0 : movies.size();
        notifyDataSetChanged();
    }

    /**
     * After release, the shared listeners have no owner and return at once; onCreateViewHolder
     * needs inflater, which is now null, so the adapter must not be bound again.
     */
    public final void release() {
        if (movies != null) {
            movies.clear();
            movies = null;
        }
        clearRefs();
        inflater = null;
        transform = null;
        clearListeners();
    }

    public final void setFocusBorderVisibility(boolean visible) {
        MLog.d("c", "setFocusBorderVisibility " + visible);
        // focusBorder has no null check here, so it must be assigned before this is called.
        focusBorder.setVisible(visible);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int vt) {
        return new MovieViewHolder(inflater.inflate(R.layout.go_details_movie_content_item, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MovieViewHolder itemHolder = (MovieViewHolder) holder;
        GoVODMovie movie = movies.get(position);
        // Glide loads movie.img into the poster, showing the default image while loading and on
        // error, with the landscape transform applied.
        com.bumptech.glide.Glide.with(itemHolder.itemView.getContext())
            .load(movie.img)
            .placeholder(R.drawable.movie_item_def_img)
            .error(R.drawable.movie_item_def_img)
            .transform(transform)
            .into(itemHolder.imageView);

        itemHolder.titleView.setText(movie.title);
        // Clears any selected title state left on a recycled holder; a null adapter is allowed
        // only because the unfocused path never reads it.
        itemHolder.bindFocus(null, false);

        if (itemHolder.itemView != null) {
            itemHolder.itemView.setOnClickListener(clickListener);
            itemHolder.itemView.setOnFocusChangeListener(focusListener);
            itemHolder.itemView.setOnKeyListener(keyListener);
        }

    }

    @Override
    public final int getItemCount() {
        return count;
    }

    public static final class MovieViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView titleView;

        public MovieViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.movies_content_item_img_v);
            titleView = (TextView) itemView.findViewById(R.id.movies_content_item_text_v);
        }

        public final void bindFocus(MovieAdapter2 adapter, boolean focused) {
            if (focused) {
                // On the focused path, both the adapter and its focusBorder must be non-null,
                // since the border is moved onto this item view.
                AbsFocusBorder border = adapter.focusBorder;
                FocusOptionsFactory.get(1.05f, 1.05f);
                border.onFocus(itemView, AbsFocusBorder.Options.Holder.INSTANCE);
            }
            // The title's selected state follows focus in both directions.
            titleView.setSelected(focused);
        }

    }

    public static final class MovieClickListener implements View.OnClickListener {

        public MovieAdapter2 owner;

        public MovieClickListener(MovieAdapter2 adapter) {
            this.owner = adapter;
        }

        @Override
        public final void onClick(View v) {
            if (owner == null) {
                return;
            }
            try {
                // An exception thrown by any listener ends the loop silently, so listeners after
                // it miss that click.
                int pos = owner.recyclerView.getChildAdapterPosition(v);
                int count = owner.listenerCount;
                for (int i = 0; count > i; ++i) {
                    ((OnAdapterItemListener) owner.listeners.get(i)).onItemClick(v, pos);
                }
            } catch (Exception ignored) {
            }
        }
    }

    public static final class MovieFocusListener implements View.OnFocusChangeListener {

        public MovieAdapter2 owner;

        public MovieFocusListener(MovieAdapter2 adapter) {
            this.owner = adapter;
        }

        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            if (owner == null) {
                return;
            }
            try {
                int position = owner.recyclerView.getChildAdapterPosition(v);
                // The holder is looked up from the position so its border and title follow both
                // focus gain and loss, while listeners below hear only gains.
                MovieViewHolder holder = (MovieViewHolder) owner.recyclerView.findViewHolderForAdapterPosition(position);
                if (holder != null) {
                    holder.bindFocus(owner, hasFocus);
                }
                if (hasFocus) {
                    int count = owner.listenerCount;
                    for (int i = 0; count > i; ++i) {
                        ((OnAdapterItemListener) owner.listeners.get(i)).onItemSelected(v, position);
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    public static final class MovieKeyListener implements View.OnKeyListener {

        public MovieAdapter2 owner;

        public MovieKeyListener(MovieAdapter2 adapter) {
            this.owner = adapter;
        }

        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            // Release events are dropped, and false is always returned, so listeners see presses
            // while default focus movement still runs.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                ;
            } else if (owner == null) {
                ;
            } else {
                try {
                    int position = owner.recyclerView.getChildAdapterPosition(v);
                    int count = owner.listenerCount;
                    for (int i = 0; count > i; ++i) {
                        OnAdapterItemListener eil = (OnAdapterItemListener) owner.listeners.get(i);
                        // The arguments go as view, key code, event, position, which differs from
                        // the position-second order that KindAdapter2's listeners receive.
                        eil.onItemKeyCode(v, keyCode, event, position);
                    }
                } catch (Exception ignored) {
                }
            }
            return false;
        }
    }

    public final void setSelection(int position) {
        // Out-of-range positions do nothing; with count 10, position 10 or -1 is ignored.
        if (position >= 0 && position < count) {
            MovieViewHolder holder = (MovieViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
            // If the holder is not laid out yet, the list scrolls to it and the selection is
            // retried after layout; a holder still missing then leaves selection and focus as
            // they are.
            if (holder == null) {
                recyclerView.scrollToPosition(position);
                recyclerView.post(() -> {
                    // release may run between posting and this run; clearRefs nulls both fields,
                    // so the retry stops instead of throwing.
                    if (recyclerView == null || focusBorder == null) {
                        return;
                    }
                    MovieViewHolder h = (MovieViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
                    if (h != null) {
                        selectedIndex = position;
                        ViewUtils.changeViewFocus(h.itemView, true, true);
                        // Inside the lambda, this is the adapter, so bindFocus reads the adapter's
                        // focusBorder.
                        h.bindFocus(this, true);
                    }
                });
            } else {
                // The holder is already laid out, so the index, focus and border all move at once.
                selectedIndex = position;
                ViewUtils.setFocus(holder.itemView, true, true);
                holder.bindFocus(this, true);
            }
        }
    }

}
