/*
 * Leanback Presenter that binds Movie_list items into poster cards: a cover loaded with Glide, a
 * title and up to five badge labels derived from version tags, episode counts and score. Each card
 * is given the presenter's three shared click, key and focus listener objects when it is created.
 * Those listeners turn the card view into an adapter position through recyclerView and pass the
 * event to every OnAdapterItemListener in listeners. recyclerView is never assigned in this class,
 * so all events are dropped until some caller sets it. Focus changes also raise or lower the
 * card's elevation.
 */
package app.vod.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.R;
import com.rendara.listeners.OnAdapterItemListener;
import com.rendara.utils.HostUtil;
import com.models.vod.datas.Movie_list;

import app.vod.image.ImageLoadConfig;

import java.util.ArrayList;
import java.util.Objects;

public final class MoviesPageAdapter2 extends androidx.leanback.widget.Presenter {
    /**
     * Shown while a cover loads and also when loading fails.
     */
    public Drawable placeholder;
    public LayoutInflater inflater;
    public ArrayList listeners;
    public RecyclerView recyclerView;
    /**
     * Top margin given to label4 when the subtitle or audio badge is visible; otherwise label4's
     * margin is 0.
     */
    public int labelMarginTop;
    public MoviesPageClickListener clickListener;
    public MoviesPageKeyListener keyListener;
    public MoviesPageFocusListener focusListener;

    public static final class MoviesPageHolder extends androidx.leanback.widget.Presenter.ViewHolder {
        public ImageView cover;
        public TextView title;
        public TextView label1;
        public TextView label2;
        public TextView label3;
        public TextView label4;
        public TextView label5;

        public MoviesPageHolder(View view, MoviesPageAdapter2 adapter) {
            super(view);
            this.cover = (ImageView) view.findViewById(R.id.movies_page_ex_mitem_img_v);
            this.title = (TextView) view.findViewById(R.id.movies_page_ex_mitem_text_v);
            this.label1 = (TextView) view.findViewById(R.id.movies_page_ex_mitem_label1_v);
            this.label2 = (TextView) view.findViewById(R.id.movies_page_ex_mitem_label2_v);
            this.label3 = (TextView) view.findViewById(R.id.movies_page_ex_mitem_label3_v);
            this.label4 = (TextView) view.findViewById(R.id.movies_page_ex_mitem_label4_v);
            this.label5 = (TextView) view.findViewById(R.id.movies_page_ex_mitem_label5_v);
            // Lets code holding only the card view reach its holder.
            view.setTag(this);
            // The constructor creates the listeners before any holder can exist, so every card
            // gets non-null handlers.
            view.setOnClickListener(adapter.clickListener);
            view.setOnKeyListener(adapter.keyListener);
            view.setOnFocusChangeListener(adapter.focusListener);
        }

    }

    public static final class MoviesPageClickListener implements View.OnClickListener {
        public MoviesPageAdapter2 adapter;

        public MoviesPageClickListener(MoviesPageAdapter2 moviesPageAdapter) {
            this.adapter = moviesPageAdapter;
        }

        @Override // android.view.View.OnClickListener
        public final void onClick(View view) {
            MoviesPageAdapter2 moviesPageAdapter = this.adapter;
            // With no RecyclerView set there is no way to map the view to a position, so the click
            // is dropped.
            if (moviesPageAdapter == null || moviesPageAdapter.recyclerView == null) {
                return;
            }
            try {
                // Size is read for each event, so listeners added or removed between events are
                // respected.
                int size = moviesPageAdapter.listeners.size();
                int position = this.adapter.recyclerView.getChildAdapterPosition(view);
                for (int i = 0; i < size; i++) {
                    ((OnAdapterItemListener) this.adapter.listeners.get(i)).onItemClick(view, position);
                }
            } catch (Exception unused) {
            }
        }
    }

    public static final class MoviesPageFocusListener implements View.OnFocusChangeListener {
        public MoviesPageAdapter2 adapter;

        public MoviesPageFocusListener(MoviesPageAdapter2 moviesPageAdapter) {
            this.adapter = moviesPageAdapter;
        }

        @Override // android.view.View.OnFocusChangeListener
        public final void onFocusChange(View view, boolean hasFocus) {
            MoviesPageAdapter2 moviesPageAdapter = this.adapter;
            if (moviesPageAdapter == null || moviesPageAdapter.recyclerView == null) {
                return;
            }
            if (view != null) {
                // Elevation is set on both gain and loss: 12 lifts the focused card and 4 restores
                // the resting height.
                view.setElevation(hasFocus ? 12.0f : 4.0f);
            }
            if (hasFocus) {
                try {
                    int size = this.adapter.listeners.size();
                    int position = this.adapter.recyclerView.getChildAdapterPosition(view);
                    for (int i = 0; i < size; i++) {
                        ((OnAdapterItemListener) this.adapter.listeners.get(i)).onItemSelected(view, position);
                    }
                } catch (Exception unused) {
                }
            }
        }
    }

    public static final class MoviesPageKeyListener implements View.OnKeyListener {
        public MoviesPageAdapter2 adapter;

        public MoviesPageKeyListener(MoviesPageAdapter2 moviesPageAdapter) {
            this.adapter = moviesPageAdapter;
        }

        @Override // android.view.View.OnKeyListener
        public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            MoviesPageAdapter2 moviesPageAdapter = this.adapter;
            // Only ACTION_DOWN is forwarded, so a single press reaches listeners once.
            if (moviesPageAdapter != null && moviesPageAdapter.recyclerView != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                try {
                    int size = this.adapter.listeners.size();
                    int position = this.adapter.recyclerView.getChildAdapterPosition(view);
                    for (int i = 0; i < size; i++) {
                        ((OnAdapterItemListener) this.adapter.listeners.get(i)).onItemKeyCode(view, keyCode, keyEvent, position);
                    }
                } catch (Exception unused) {
                }
            }
            // The key is never consumed, leaving Leanback's own navigation to run.
            return false;
        }
    }

    public MoviesPageAdapter2(Context context) {
        Resources resources = context.getResources();
        this.inflater = LayoutInflater.from(context);
        this.placeholder = androidx.core.content.res.ResourcesCompat.getDrawable(resources, R.drawable.linkvod, context.getTheme());
        resources.getColor(R.color.movies_page_ex_mitem_text_bg_f);
        // The dimension is truncated to whole pixels by the int cast.
        this.labelMarginTop = (int) resources.getDimension(R.dimen.movies_page_ex_mitem_label4_v_marginT);
        this.listeners = new ArrayList();
        this.clickListener = new MoviesPageClickListener(this);
        this.keyListener = new MoviesPageKeyListener(this);
        this.focusListener = new MoviesPageFocusListener(this);
    }

    @Override // androidx.leanback.widget.Presenter
    public final void onUnbindViewHolder(androidx.leanback.widget.Presenter.ViewHolder viewHolder) {
    }

    @Override // androidx.leanback.widget.Presenter
    public final androidx.leanback.widget.Presenter.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new MoviesPageHolder(this.inflater.inflate(R.layout.movies_page_ex_mitem_layout, viewGroup, false), this);
    }

    @Override // androidx.leanback.widget.Presenter
    public final void onBindViewHolder(androidx.leanback.widget.Presenter.ViewHolder viewHolder, Object item) {
        MoviesPageHolder moviesPageHolder = (MoviesPageHolder) viewHolder;
        Movie_list movie_list = (Movie_list) item;
        // Stores the bound item on the card so event handlers can read it back from the view.
        moviesPageHolder.view.setTag(R.id.vh_data, movie_list);
        // The transition name is the item's vod_id, giving each cover a distinct name for
        // shared-element transitions.
        androidx.core.view.ViewCompat.setTransitionName(moviesPageHolder.cover, String.valueOf(movie_list.getVod_id()));
        moviesPageHolder.title.setText(movie_list.getName());
        Object tag = moviesPageHolder.cover.getTag();
        String vod_pic = movie_list.getVod_pic();
        // relative picture paths are served from the current data host
        if (!TextUtils.isEmpty(vod_pic) && !vod_pic.startsWith("http")) {
            vod_pic = String.format("%s%s", HostUtil.Ins().getCurDataHost(), vod_pic);
        }
        movie_list.getName();
        Objects.toString(tag);
        Context context = moviesPageHolder.view.getContext();
        ImageView imageView = moviesPageHolder.cover;
        Drawable drawable = this.placeholder;
        // The placeholder drawable is used both while loading and on error, so a failed load still
        // shows an image.
        com.bumptech.glide.Glide.with(context).load(vod_pic).apply(ImageLoadConfig.defaultOptions).placeholder(drawable).error(drawable).into(imageView);
        // Keeps the resolved URL on the cover view.
        moviesPageHolder.cover.setTag(vod_pic);
        String[] vVersions = movie_list.getVVersions();
        // A null version array is treated as empty.
        int length = vVersions == null ? 0 : vVersions.length;
        // Holders are reused, so these badges are hidden first and shown again only if this item's
        // tags call for them.
        moviesPageHolder.label1.setVisibility(View.GONE);
        moviesPageHolder.label3.setVisibility(View.GONE);
        moviesPageHolder.label4.setVisibility(View.GONE);
        // With no versions, the layout params of label3 and label4 stay as an earlier bind left
        // them; both labels are hidden in that case.
        if (length > 0) {
            // set when the subtitle or audio label is shown, pushing label4 down
            boolean hasSideLabel = false;
            for (int i = 0; i < length; i++) {
                String version = vVersions[i];
                // Quality tags are shown upper-cased (for example "4k" becomes "4K"). If several
                // quality tags are present, the last one wins label4.
                if (version.equalsIgnoreCase("4k") || version.equalsIgnoreCase("1080p")) {
                    moviesPageHolder.label4.setText(version.toUpperCase());
                    moviesPageHolder.label4.setVisibility(View.VISIBLE);
                } else if (version.equalsIgnoreCase("蓝光")) {
                    moviesPageHolder.label4.setText(R.string.blu_ray);
                    moviesPageHolder.label4.setVisibility(View.VISIBLE);
                } else if (version.equalsIgnoreCase("字幕")) {
                    moviesPageHolder.label1.setText(R.string.sub);
                    moviesPageHolder.label1.setVisibility(View.VISIBLE);
                    hasSideLabel = true;
                } else if (version.contains("音轨")) {
                    moviesPageHolder.label3.setText(R.string.audio);
                    moviesPageHolder.label3.setVisibility(View.VISIBLE);
                    hasSideLabel = true;
                }
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) moviesPageHolder.label3.getLayoutParams();
            // When label1 is hidden, label3 is pinned to the parent's right edge. Otherwise the
            // rule is dropped and label3 is placed by its remaining layout rules.
            if (moviesPageHolder.label1.getVisibility() == View.GONE) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else {
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            moviesPageHolder.label3.setLayoutParams(layoutParams);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) moviesPageHolder.label4.getLayoutParams();
            // label4 moves down only when a badge was actually shown this bind.
            marginLayoutParams.topMargin = hasSideLabel ? this.labelMarginTop : 0;
            moviesPageHolder.label4.setLayoutParams(marginLayoutParams);
        }
        int vod_total = movie_list.getVod_total();
        // Multi-episode items show episode progress instead of a score. Example: total 24 and
        // serial 10 formats gxz_fmt with 10; serial 24 formats ywj with 24.
        if (vod_total > 1) {
            int vod_serial = movie_list.getVod_serial();
            if (vod_serial < vod_total) {
                moviesPageHolder.label2.setText(context.getString(R.string.gxz_fmt, Integer.valueOf(vod_serial)));
            } else {
                moviesPageHolder.label2.setText(context.getString(R.string.ywj, Integer.valueOf(vod_total)));
            }
            moviesPageHolder.label2.setVisibility(View.VISIBLE);
            moviesPageHolder.label5.setVisibility(View.GONE);
            // Return early so the score badge is never shown for a series.
            return;
        }
        moviesPageHolder.label2.setVisibility(View.GONE);
        String vod_score = movie_list.getVod_score();
        if (TextUtils.isEmpty(vod_score)) {
            moviesPageHolder.label5.setVisibility(View.GONE);
            return;
        }
        moviesPageHolder.label5.setVisibility(View.VISIBLE);
        // Whole-number scores get one decimal: "8" becomes "8.0", while "7.5" stays as it is.
        if (!vod_score.contains(".")) {
            vod_score = vod_score + ".0";
        }
        moviesPageHolder.label5.setText(vod_score);
    }

    public void addListener(OnAdapterItemListener onAdapterItemListener) {
        // Nulls and duplicates are ignored, so each listener is called once per event.
        if (onAdapterItemListener == null || this.listeners.contains(onAdapterItemListener)) {
            return;
        }
        this.listeners.add(onAdapterItemListener);
    }

    public void delListener(OnAdapterItemListener onAdapterItemListener) {
        // Removing a listener that was never added has no effect.
        if (onAdapterItemListener != null) {
            this.listeners.remove(onAdapterItemListener);
        }
    }
}
