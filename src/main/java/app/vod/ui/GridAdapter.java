/*
 * Binds VOD search results into a RecyclerView grid of poster cards: each card gets a Glide-loaded
 * poster, a title, version badges and either an episode-progress label or a score. One click, one
 * focus and one key listener object are shared by every bound card, and each one resolves the
 * card's adapter position and forwards it to every registered VodItemListener. The focus listener
 * also scales the card through GridHolder.setHighlighted. setSelection does the same for a chosen
 * position and retries after a post when that row is not laid out yet.
 */
package app.vod.ui;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.rendara.utils.HostUtil;
import com.models.vod.datas.Search_list;
import com.utils.AppMain;

import app.ui.focus.LocaleUtils;
import listeners.VodItemListener;

import java.util.ArrayList;

/**
 * Items are read as Search_list entries, and because the adapter uses the raw RecyclerView.Adapter
 * type, each holder is cast to GridHolder.
 */
public final class GridAdapter extends RecyclerView.Adapter {
    /**
     * Shared by all item views; its owner field links back to this adapter.
     */
    public GridClickListener clickListener;
    public GridFocusListener focusListener;
    public GridKeyListener keyListener;
    /**
     * Indexed by adapter position and cast to Search_list in onBindViewHolder, so it needs at
     * least itemCount elements.
     */
    public ArrayList items;
    /**
     * Holds VodItemListener objects without duplicates; every event dispatch walks it in insertion
     * order.
     */
    public ArrayList listeners;
    public LayoutInflater inflater = null;
    public RecyclerView recyclerView = null;
    /**
     * The RecyclerView's parent, which GridSelectRunnable checks for blocked descendant focus.
     */
    public ViewGroup parentView = null;
    /**
     * Returned by getItemCount and used as the upper bound in setSelection; it is not derived from
     * items.
     */
    public int itemCount = 0;
    /**
     * Kept equal to listeners.size() by addRvItemListener and delVodKindListener; the dispatch
     * loops use it as their bound.
     */
    public int listenerCount = 0;
    /**
     * The last holder looked up by the focus listener or by setSelection; null when that lookup
     * found no laid-out row.
     */
    public GridHolder selectedHolder = null;
    /**
     * Stays -1 until setSelection finds a holder.
     */
    public int selectedPosition = -1;
    /**
     * Top margin for the quality label when a subtitle or audio label is shown.
     */
    public int labelMarginTop = 0;
    /**
     * Copied from the layout manager's span count at construction.
     */
    public int spanCount = 0;

    /**
     * Caches the seven child views of movies_page_ex_mitem_layout once per holder, so binding does
     * no view lookups.
     */
    public static final class GridHolder extends RecyclerView.ViewHolder {
        public ImageView posterView;
        public TextView titleView;
        public TextView subtitleLabel;
        public TextView episodeLabel;
        public TextView audioLabel;
        public TextView qualityLabel;
        public TextView scoreLabel;

        public GridHolder(View view) {
            super(view);
            this.posterView = (ImageView) view.findViewById(R.id.movies_page_ex_mitem_img_v);
            this.titleView = (TextView) view.findViewById(R.id.movies_page_ex_mitem_text_v);
            this.subtitleLabel = (TextView) view.findViewById(R.id.movies_page_ex_mitem_label1_v);
            this.episodeLabel = (TextView) view.findViewById(R.id.movies_page_ex_mitem_label2_v);
            this.audioLabel = (TextView) view.findViewById(R.id.movies_page_ex_mitem_label3_v);
            this.qualityLabel = (TextView) view.findViewById(R.id.movies_page_ex_mitem_label4_v);
            this.scoreLabel = (TextView) view.findViewById(R.id.movies_page_ex_mitem_label5_v);
        }

        /**
         * Highlighting marks the title selected and grows the card to 120 percent in 150 ms.
         * Un-highlighting shrinks it back to 100 percent in 100 ms. withLayer renders the
         * animation on a hardware layer.
         */
        public final void setHighlighted(boolean highlighted) {
            this.titleView.setSelected(highlighted);
            if (highlighted) {
                this.itemView.animate().scaleX(1.2f).scaleY(1.2f).setDuration(150L).withLayer().start();
            } else {
                // Any translation on the card is cleared along with the scale.
                this.itemView.animate().scaleX(1.0f).scaleY(1.0f).translationX(0.0f).translationY(0.0f).setDuration(100L).withLayer().start();
            }
        }
    }

    /**
     * The position passed on is -1 (RecyclerView.NO_POSITION) when the clicked view is no longer
     * tied to an adapter position.
     */
    public static final class GridClickListener implements View.OnClickListener {
        public GridAdapter owner;

        public GridClickListener(GridAdapter gridAdapter) {
            this.owner = gridAdapter;
        }

        @Override // android.view.View.OnClickListener
        public final void onClick(View view) {
            GridAdapter gridAdapter = this.owner;
            if (gridAdapter == null) {
                return;
            }
            // If a listener throws, the exception is swallowed and the listeners after it in the
            // list are not called.
            try {
                int clickPosition = gridAdapter.recyclerView.getChildAdapterPosition(view);
                int size = this.owner.listenerCount;
                for (int i = 0; i < size; i++) {
                    ((VodItemListener) this.owner.listeners.get(i)).onItemClick(view, clickPosition);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Keeps the card's scale and selectedHolder current on every focus change; listeners hear only
     * about focus gains.
     */
    public static final class GridFocusListener implements View.OnFocusChangeListener {
        public GridAdapter owner;

        public GridFocusListener(GridAdapter gridAdapter) {
            this.owner = gridAdapter;
        }

        @Override // android.view.View.OnFocusChangeListener
        public final void onFocusChange(View view, boolean hasFocus) {
            GridAdapter gridAdapter = this.owner;
            if (gridAdapter == null) {
                return;
            }
            try {
                int focusChangePosition = gridAdapter.recyclerView.getChildAdapterPosition(view);
                // selectedHolder is updated on both gain and loss, so after focus leaves the grid
                // it still names the card that lost it.
                this.owner.selectedHolder = (GridHolder) this.owner.recyclerView.findViewHolderForAdapterPosition(focusChangePosition);
                if (this.owner.selectedHolder != null) {
                    this.owner.selectedHolder.setHighlighted(hasFocus);
                }
                if (hasFocus) {
                    int size = this.owner.listenerCount;
                    for (int i = 0; i < size; i++) {
                        ((VodItemListener) this.owner.listeners.get(i)).onItemSelected(focusChangePosition);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Forwards every key event except ACTION_UP, along with its key code. It returns false in
     * every case, so default handling such as focus movement still runs.
     */
    public static final class GridKeyListener implements View.OnKeyListener {
        public GridAdapter owner;

        public GridKeyListener(GridAdapter gridAdapter) {
            this.owner = gridAdapter;
        }

        @Override // android.view.View.OnKeyListener
        public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            if (keyEvent.getAction() != KeyEvent.ACTION_UP && this.owner != null) {
                try {
                    int keyPosition = this.owner.recyclerView.getChildAdapterPosition(view);
                    int size = this.owner.listenerCount;
                    for (int i = 0; i < size; i++) {
                        ((VodItemListener) this.owner.listeners.get(i)).onItemKey(keyPosition, keyCode);
                    }
                } catch (Exception e) {
                    return false;
                }
            }
            return false;
        }
    }

    /**
     * The RecyclerView must already have a GridLayoutManager and a ViewGroup parent; otherwise the
     * casts or getSpanCount fail here.
     */
    public GridAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.parentView = (ViewGroup) this.recyclerView.getParent();
        GridLayoutManager gridLayoutManager = (GridLayoutManager) this.recyclerView.getLayoutManager();
        this.spanCount = gridLayoutManager.getSpanCount();
        this.inflater = LayoutInflater.from(this.recyclerView.getContext());
        if (this.clickListener != null) {
            this.clickListener.owner = null;
            this.clickListener = null;
        }
        if (this.keyListener != null) {
            this.keyListener.owner = null;
            this.keyListener = null;
        }
        if (this.focusListener != null) {
            this.focusListener.owner = null;
            this.focusListener = null;
        }
        this.clickListener = new GridClickListener(this);
        this.keyListener = new GridKeyListener(this);
        this.focusListener = new GridFocusListener(this);
        this.listeners = new ArrayList();
        this.selectedPosition = -1;
        // getDimension gives the size in pixels as a float, which is truncated to int.
        this.labelMarginTop = (int) AppMain.res().getDimension(R.dimen.movies_page_ex_mitem_label4_v_marginT);
    }

    /**
     * Ignores null and any listener already present (by equals), so repeated calls register it
     * only once.
     */
    public void addRvItemListener(VodItemListener vodItemListener) {
        if (vodItemListener != null && this.listeners != null && this.listeners.indexOf(vodItemListener) < 0) {
            this.listeners.add(vodItemListener);
            this.listenerCount++;
        }
    }

    /**
     * Removes the first equal entry and decrements listenerCount; a null or unknown listener
     * leaves both unchanged.
     */
    public void delVodKindListener(VodItemListener vodItemListener) {
        if (vodItemListener != null && this.listeners != null && this.listeners.indexOf(vodItemListener) >= 0) {
            this.listeners.remove(vodItemListener);
            this.listenerCount--;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        GridHolder gridHolder = (GridHolder) viewHolder;
        // The poster URL is the current VOD host followed by vod_pic. The linkvod drawable is
        // both the placeholder and the error image.
        Search_list searchList = (Search_list) this.items.get(i);
        ((RequestBuilder) ((RequestBuilder) Glide.with(gridHolder.itemView.getContext())
                .load(HostUtil.Ins().getCurVodHost() + searchList.getVod_pic()).placeholder(R.drawable.linkvod))
                .error(R.drawable.linkvod)).into(gridHolder.posterView);
        gridHolder.titleView.setText(searchList.getName());
        // A recycled holder may still be scaled up from a card that had focus, so it starts
        // unhighlighted.
        gridHolder.setHighlighted(false);
        String[] vVersions = searchList.getVVersions();
        int versionCount;
        if (vVersions == null) {
            versionCount = 0;
        } else {
            versionCount = vVersions.length;
        }
        // These are cleared before the loop so badges from a previous binding do not linger; the
        // episode and score labels are handled below.
        gridHolder.subtitleLabel.setVisibility(View.GONE);
        gridHolder.audioLabel.setVisibility(View.GONE);
        gridHolder.qualityLabel.setVisibility(View.GONE);
        // With no versions, the audio label's alignment rule and the quality label's margin keep
        // whatever a previous binding set.
        if (versionCount > 0) {
            // set when a subtitle or audio label is shown, pushing the quality label down
            boolean hasSideLabel = false;
            for (int j = 0; j < versionCount; j++) {
                String version = vVersions[j];
                // "4k" or "1080p" in any case sets the quality label to the upper-cased text, e.g.
                // "1080p" becomes "1080P". If both appear, the later entry overwrites the earlier
                // one.
                if (!version.equalsIgnoreCase("4k") && !version.equalsIgnoreCase("1080p")) {
                    // This entry also goes to the quality label, using the blu_ray string. Like
                    // the resolution entries, it does not set hasSideLabel.
                    if (version.equalsIgnoreCase("\u84dd\u5149")) {
                        gridHolder.qualityLabel.setText(R.string.blu_ray);
                        gridHolder.qualityLabel.setVisibility(View.VISIBLE);
                    } else {
                        if (version.equalsIgnoreCase("\u5b57\u5e55")) {
                            gridHolder.subtitleLabel.setText(R.string.sub);
                            gridHolder.subtitleLabel.setVisibility(View.VISIBLE);
                        } else {
                            // An entry containing this substring shows the audio label; any other
                            // entry is skipped by continue and changes nothing.
                            if (!version.contains("\u97f3\u8f68")) {
                                continue;
                            }
                            gridHolder.audioLabel.setText(R.string.audio);
                            gridHolder.audioLabel.setVisibility(View.VISIBLE);
                        }
                        hasSideLabel = true;
                    }
                } else {
                    gridHolder.qualityLabel.setText(version.toUpperCase());
                    gridHolder.qualityLabel.setVisibility(View.VISIBLE);
                }
            }
            // the audio label aligns to the parent's right edge when no subtitle label is shown
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gridHolder.audioLabel.getLayoutParams();
            if (gridHolder.subtitleLabel.getVisibility() == View.GONE) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else {
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            gridHolder.audioLabel.setLayoutParams(layoutParams);
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) gridHolder.qualityLabel.getLayoutParams();
            // Example: versions {"1080p", an audio entry} give the quality label labelMarginTop,
            // while {"4k"} alone gives it 0.
            marginParams.topMargin = hasSideLabel ? this.labelMarginTop : 0;
            gridHolder.qualityLabel.setLayoutParams(marginParams);
        }
        int vodTotal = searchList.getVod_total();
        // A total above 1 marks a series, and the episode label replaces the score. With a total
        // of 20, serial 12 shows gxz_fmt with 12, and serial 20 or more shows ywj with 20.
        if (vodTotal > 1) {
            // vod_serial must hold a decimal integer, since Integer.parseInt throws otherwise.
            int serial = Integer.parseInt(searchList.getVod_serial());
            gridHolder.episodeLabel.setText(serial < vodTotal
                    ? gridHolder.itemView.getContext().getString(R.string.gxz_fmt, Integer.valueOf(serial))
                    : gridHolder.itemView.getContext().getString(R.string.ywj, Integer.valueOf(vodTotal)));
            gridHolder.episodeLabel.setVisibility(View.VISIBLE);
            gridHolder.scoreLabel.setVisibility(View.GONE);
        } else {
            // For a total of 1 or less, the score is shown when it is non-empty.
            gridHolder.episodeLabel.setVisibility(View.GONE);
            String vodScore = searchList.getVod_score();
            if (!TextUtils.isEmpty(vodScore)) {
                gridHolder.scoreLabel.setVisibility(View.VISIBLE);
                // A score that already holds a dot is shown as is; others get ".0" appended.
                String score = !vodScore.contains(".") ? vodScore + ".0" : vodScore;
                // Examples: "8" is shown as "8.0", and "7.5" stays "7.5".
                gridHolder.scoreLabel.setText(score);
            } else {
                gridHolder.scoreLabel.setVisibility(View.GONE);
            }
        }
        if (gridHolder.itemView != null) {
            // Listeners are set on every bind, replacing any that a reused view carried.
            gridHolder.itemView.setOnClickListener(this.clickListener);
            gridHolder.itemView.setOnFocusChangeListener(this.focusListener);
            gridHolder.itemView.setOnKeyListener(this.keyListener);
        }
    }

    /**
     * Positions outside 0..itemCount-1 are ignored. If recyclerView has no holder,
     * scrollToPosition is called and the lookup retried once after a post. selectedPosition
     * changes only when a holder is found.
     */
    public final void setSelection(final int i) {
        if (i >= 0 && i < this.itemCount) {
            this.selectedHolder = (GridHolder) this.recyclerView.findViewHolderForAdapterPosition(i);
            if (this.selectedHolder == null) {
                this.recyclerView.scrollToPosition(i);
                // The runnable captures i and runs after the scroll request. selectedHolder is
                // overwritten with the retry's result even when that result is null.
                this.recyclerView.post(new Runnable() {
                    @Override // java.lang.Runnable
                    public final void run() {
                        GridAdapter.this.selectedHolder = (GridHolder) GridAdapter.this.recyclerView.findViewHolderForAdapterPosition(i);
                        if (GridAdapter.this.selectedHolder != null) {
                            GridAdapter.this.selectedPosition = i;
                            LocaleUtils.setFocusState(GridAdapter.this.selectedHolder.itemView, true, true);
                            GridAdapter.this.selectedHolder.setHighlighted(true);
                        }
                    }
                });
            } else {
                this.selectedPosition = i;
                LocaleUtils.setFocusState(this.selectedHolder.itemView, true, true);
                this.selectedHolder.setHighlighted(true);
            }
        }
    }

    @Override
    public final int getItemCount() {
        // Reports itemCount rather than items.size(), so whoever fills items must update itemCount
        // too.
        return this.itemCount;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // viewType is ignored, so all cards share one layout. The view is inflated with
        // attachToRoot false because RecyclerView attaches it itself.
        return new GridHolder(this.inflater.inflate(R.layout.movies_page_ex_mitem_layout, viewGroup, false));
    }
}
