/*
 * Leanback Presenter that builds and binds result cards for VoiceVodMovie items: a Glide-loaded
 * poster, two badges driven by vVersion, an episode label and a title. One click listener and one
 * key listener are created in the constructor and attached to each card when its holder is made.
 * They forward the card's adapter position to every registered OnAdapterItemListener.
 * ItemShadowCallback is an ItemBridgeAdapter that applies this presenter's shadowConfig to each
 * item view it creates.
 */
package app.vod.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.ShadowOverlayHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.vod.image.ImageLoadConfig;
import com.bumptech.glide.request.RequestOptions;

import com.android.skytv.R;
import com.rendara.listeners.OnAdapterItemListener;
import com.rendara.utils.HostUtil;
import com.prinolix.db.datas.VoiceVodMovie;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

public final class VoiceResultAdapter extends Presenter {
    public boolean showBadge = true;
    public boolean showDuration = true;
    public ShadowOverlayHelper shadowConfig;
    public boolean pendingRefresh;
    public int spanCount;
    public boolean expanded;
    public LayoutInflater inflater;
    /**
     * Holds OnAdapterItemListener objects, kept free of null and duplicates by addListener, and
     * copied before each dispatch.
     */
    public ArrayList listeners;
    public ItemBridgeAdapter.Wrapper itemPresenter;
    public ItemClickListener clickListener;
    public ItemKeyListener keyListener;

    public VoiceResultAdapter(Context context) {
        listeners = new ArrayList();
        inflater = LayoutInflater.from(context);
        spanCount = 3;
        expanded = false;
        // These must exist before any holder is made, because VoiceResultViewHolder reads both
        // fields in its constructor. One instance of each is shared by all cards.
        clickListener = new ItemClickListener(this);
        keyListener = new ItemKeyListener(this);
    }

    public static final class VoiceResultViewHolder extends Presenter.ViewHolder {
        public ImageView poster;
        public View audioBadge;
        public View subtitleBadge;
        public TextView episodeCount;
        public TextView title;

        /**
         * Children are found by index, not by id, so the layout must keep this order: poster; a
         * group with the two badges; a group with the episode label then the title; a loading
         * indicator. Any other order makes these casts fail.
         */
        public VoiceResultViewHolder(View v, VoiceResultAdapter adapter) {
            super(v);
            v.setOnClickListener(adapter.clickListener);
            v.setOnKeyListener(adapter.keyListener);
            ViewGroup root = (ViewGroup) v;
            poster = (ImageView) root.getChildAt(0);
            ViewGroup controls_bottom_right = (ViewGroup) root.getChildAt(1);
            this.audioBadge = controls_bottom_right.getChildAt(0);
            this.subtitleBadge = controls_bottom_right.getChildAt(1);
            ViewGroup collect_box = (ViewGroup) root.getChildAt(2);
            this.episodeCount = (TextView) collect_box.getChildAt(0);
            this.title = (TextView) collect_box.getChildAt(1);
            AVLoadingIndicatorView loadingView = (AVLoadingIndicatorView) root.getChildAt(3);
        }
    }

    public void addListener(OnAdapterItemListener listener) {
        // Null and already-registered listeners are skipped, so each listener is called at most
        // once per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void delListener(OnAdapterItemListener listener) {
        if (listener != null) {
            // Removing a listener that is not registered leaves the list unchanged.
            listeners.remove(listener);
        }
    }

    @Override
    public final void onBindViewHolder(Presenter.ViewHolder viewHolder, Object object) {
        VoiceResultViewHolder holder = (VoiceResultViewHolder) viewHolder;
        VoiceVodMovie vm = (VoiceVodMovie) object;
        Context context = holder.view.getContext();
        holder.title.setText(vm.title);
        String posterUrl = vm.img;
        // With an empty path no load starts; any earlier load is cancelled and the poster cleared.
        if (!TextUtils.isEmpty(posterUrl)) {
            // Relative paths are prefixed with the current data host, while any path starting with
            // http, including https, is used as is. For example, "/p/1.jpg" becomes the host
            // string followed by "/p/1.jpg".
            if (!posterUrl.startsWith("http")) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(HostUtil.Ins().getCurDataHost());
                stringBuilder.append(posterUrl);
                posterUrl = stringBuilder.toString();
            }
            Context c = holder.view.getContext();
            ImageView imageView = holder.poster;

            // The shared default options from ImageLoadConfig apply to every poster load.
            RequestOptions imageOptions = ImageLoadConfig.defaultOptions;

            // Glide replaces any earlier request on the same ImageView, so a recycled card's old
            // load does not finish into it.
            com.bumptech.glide.Glide.with(c).load(posterUrl).apply(imageOptions).into(imageView);
        } else {
            com.bumptech.glide.Glide.with(context).clear(holder.poster);
            holder.poster.setImageDrawable(null);
        }
        // Each badge is shown only when vm.vVersion contains its marker text. A null or empty
        // vm.vVersion hides both.
        holder.audioBadge.setVisibility(TextUtils.isEmpty(vm.vVersion) || !vm.vVersion.contains("音轨") ? View.GONE : View.VISIBLE);
        holder.subtitleBadge.setVisibility(TextUtils.isEmpty(vm.vVersion) || !vm.vVersion.contains("字幕") ? View.GONE : View.VISIBLE);
        // Label only when vm.videoTotal > 1. With videoNum 5 of 20, gxz_fmt is used with 5. With
        // videoNum 20 of 20 (or above), ywj is used with 20.
        if (vm.videoTotal > 1) {
            if (vm.videoNum < vm.videoTotal) {
                holder.episodeCount.setText(context.getString(R.string.gxz_fmt, vm.videoNum));
            } else {
                holder.episodeCount.setText(context.getString(R.string.ywj, vm.videoTotal));
            }
            holder.episodeCount.setVisibility(View.VISIBLE);
            // Returns early so the label just shown is not hidden by the GONE below.
            return;
        }
        // A total of one or fewer, such as videoTotal 1 or 0, hides the label.
        holder.episodeCount.setVisibility(View.GONE);
    }

    @Override
    public final Presenter.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        // Passing this presenter lets the holder attach the shared click and key listeners.
        return new VoiceResultViewHolder(inflater.inflate(R.layout.voice_result_page_ex_item_layout, viewGroup, false), this);
    }

    @Override
    public final void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }

    public static final class ItemClickListener implements View.OnClickListener {
        public VoiceResultAdapter adapter;

        public ItemClickListener(VoiceResultAdapter adapter) {
            this.adapter = adapter;
        }

        public final void onClick(View v) {
            VoiceResultAdapter adapter = this.adapter;
            if (adapter == null) {
                return;
            }
            // A parent that is not a RecyclerView is swallowed. A throwing listener is logged and
            // the listeners after it still run.
            try {
                // The position is taken from the card's direct parent, so cards must be direct
                // children of the RecyclerView.
                int pos = ((RecyclerView) v.getParent()).getChildAdapterPosition(v);
                // Listeners are copied before the loop. A listener added during dispatch is not
                // called this round, and a removal does not disturb this round.
                Object[] snapshot = adapter.listeners.toArray();
                for (int index = 0; index < snapshot.length; index++) {
                    try {
                        ((OnAdapterItemListener) snapshot[index]).onItemClick(v, pos);
                    } catch (Exception e) {
                        Log.w("VoiceResultAdapter", "Listener failed on click", e);
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    public static final class ItemKeyListener implements View.OnKeyListener {
        public VoiceResultAdapter adapter;

        public ItemKeyListener(VoiceResultAdapter adapter) {
            this.adapter = adapter;
        }

        /**
         * Always returns false, so every key also goes on to default handling such as focus
         * movement; the listeners only observe keys.
         */
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            VoiceResultAdapter adapter = this.adapter;
            if (adapter == null) {
                return false;
            }
            // Only ACTION_DOWN reaches the listeners, so a held key is reported on each repeat and
            // key-up events are ignored.
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }
            try {
                int position = ((RecyclerView) v.getParent()).getChildAdapterPosition(v);
                // Copied before dispatch as for clicks, so a listener may add or remove listeners
                // without changing who receives this event.
                Object[] snapshot = adapter.listeners.toArray();
                for (int index = 0; index < snapshot.length; index++) {
                    try {
                        ((OnAdapterItemListener) snapshot[index]).onItemKeyCode(v, keyCode, event, position);
                    } catch (Exception e) {
                        Log.w("VoiceResultAdapter", "Listener failed on key", e);
                    }
                }
            } catch (Exception ignored) {
            }
            return false;
        }
    }

    /**
     * Applies the item shadow according to shadowConfig. Does nothing when the adapter or
     * shadowConfig is null, or when shadowConfig wraps its items.
     */
    public static final class ItemShadowCallback extends ItemBridgeAdapter {
        public VoiceResultAdapter adapter;

        public ItemShadowCallback(VoiceResultAdapter adapter) {
            this.adapter = adapter;
        }

        /**
         * shadowConfig is read on each create, so setting it affects item views created afterwards
         * but not those already made.
         */
        @Override
        public final void onCreate(ItemBridgeAdapter.ViewHolder viewHolder) {
            VoiceResultAdapter adapter = this.adapter;
            if (adapter != null && adapter.shadowConfig != null) {
                adapter.shadowConfig.onViewCreated(viewHolder.itemView);
            }
        }

        @Override
        public final void onBind(ItemBridgeAdapter.ViewHolder viewHolder) {
        }

        @Override
        public final void onUnbind(ItemBridgeAdapter.ViewHolder viewHolder) {
        }

        @Override
        public final void onAttachedToWindow(ItemBridgeAdapter.ViewHolder viewHolder) {
        }
    }
}
