package popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.R;
import com.models.vod.datas.LocalMovie;
import com.models.vod.datas.MovieDetail;
import com.rendara.utils.Utils;

import app.cache.MovieCacheManager;
import app.dalretix.MovieDetailsPage;
import app.vod.ui.SourceCateAdapter;
import app.vod.ui.VodJujiAdapter;
import listeners.VodItemListener;

/**
 * Episode window of the details page. The top row lists the episode pages ("1-40", "41-80" ...,
 * the detail's page titles) and the grid below the episodes of the selected page, 40 to a page and
 * COLUMNS to a row. The episode of the record (localMovie) is marked. Choosing an episode stores
 * it in the record with no progress and asks the page to play it from the start (message 83 sets
 * auto play, 51 reloads the record).
 */
public final class EpisodePopup {
    public static final int PAGE_SIZE = 40;
    public static final int COLUMNS = 10;

    public MovieDetailsPage page;
    public Handler handler;
    public MovieDetail movieDetail;
    public LocalMovie localMovie;
    public View contentView;
    public PopupWindow popupWindow;
    public RecyclerView sourceList;
    public RecyclerView episodeList;
    public SourceCateAdapter sourceAdapter;
    public VodJujiAdapter episodeAdapter;
    public EpisodeSelector selector;
    public ItemClickHandler itemClickHandler;
    public ItemKeyHandler itemKeyHandler;

    public EpisodePopup(MovieDetailsPage page, Handler handler, MovieDetail movieDetail) {
        this.page = page;
        this.handler = handler;
        this.movieDetail = movieDetail;
        Context context = page.getContext();
        contentView = LayoutInflater.from(context).inflate(R.layout.vod_episode_popup, null);
        sourceList = contentView.findViewById(R.id.episode_source_list);
        episodeList = contentView.findViewById(R.id.episode_list);
        sourceList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        episodeList.setLayoutManager(new GridLayoutManager(context, COLUMNS));

        sourceAdapter = new SourceCateAdapter(context);
        episodeAdapter = new VodJujiAdapter(context, movieDetail);
        sourceList.setAdapter(sourceAdapter);
        episodeList.setAdapter(episodeAdapter);
        selector = new EpisodeSelector(episodeAdapter);
        sourceAdapter.addRvItemListener(selector);
        itemClickHandler = new ItemClickHandler(this);
        itemKeyHandler = new ItemKeyHandler(this);
        episodeAdapter.addRvItemListener(itemClickHandler);
        episodeAdapter.addRvItemListener(itemKeyHandler);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xCC000000));
    }

    /** Shows the window at the bottom of parent, on the page of the record's episode. */
    public void show(View parent) {
        int current = localMovie == null ? 0 : localMovie.getUrlIndex();
        int pageIndex = current / PAGE_SIZE;
        sourceAdapter.setSources(movieDetail.getPageTitles());
        sourceAdapter.setSelIndex(pageIndex);
        episodeAdapter.loadDatas(pageIndex * PAGE_SIZE, pageEnd(episodeAdapter, pageIndex), current, true);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /** Stores the episode (an index in the detail's play urls) in the record and plays it. */
    public void playEpisode(int urlIndex) {
        if (localMovie == null) {
            return;
        }
        localMovie.setUrlIndex(urlIndex);
        localMovie.setPlayProgress(0);
        MovieCacheManager.getInstance().insertOrReplaceLocalMovie(localMovie);
        episodeAdapter.setCurrent(urlIndex);
        dismiss();
        Utils.sendMsg(handler, 83);
        Utils.sendMsg(handler, 51);
    }

    /** End (excluded) of a page of episodes: the next page's start, or the episode count. */
    public static int pageEnd(VodJujiAdapter adapter, int pageIndex) {
        return Math.min((pageIndex + 1) * PAGE_SIZE, adapter.movieDetail.getPlay_url().size());
    }

    /** Page row: selecting a page shows its episodes; DOWN goes into the episodes. */
    public static final class EpisodeSelector implements VodItemListener {
        public VodJujiAdapter adapter;

        public EpisodeSelector(VodJujiAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onItemSelected(int position) {
            if (adapter == null || position < 0) {
                return;
            }
            adapter.loadDatas(position * PAGE_SIZE, pageEnd(adapter, position), adapter.initPos, false);
        }

        @Override
        public void onItemClick(View view, int position) {
            onItemSelected(position);
        }

        @Override
        public void onItemKey(int position, int keyCode) {
            if (adapter != null && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                int current = adapter.initPos - adapter.startPos;
                adapter.setSelection(current >= 0 && current < adapter.itemCount ? current : 0);
            }
        }

        @Override
        public void onItemLongClick() {
        }
    }

    /** Episode grid: a click plays the episode. */
    public static final class ItemClickHandler implements VodItemListener {
        public EpisodePopup popup;

        public ItemClickHandler(EpisodePopup popup) {
            this.popup = popup;
        }

        @Override
        public void onItemClick(View view, int position) {
            if (popup != null) {
                popup.playEpisode(popup.episodeAdapter.startPos + position);
            }
        }

        @Override
        public void onItemSelected(int position) {
        }

        @Override
        public void onItemKey(int position, int keyCode) {
        }

        @Override
        public void onItemLongClick() {
        }
    }

    /** Episode grid: UP from the first row goes back to the page row, on the page shown. */
    public static final class ItemKeyHandler implements VodItemListener {
        public EpisodePopup popup;

        public ItemKeyHandler(EpisodePopup popup) {
            this.popup = popup;
        }

        @Override
        public void onItemKey(int position, int keyCode) {
            if (popup != null && keyCode == KeyEvent.KEYCODE_DPAD_UP && position < COLUMNS) {
                popup.sourceAdapter.setSelection(popup.episodeAdapter.startPos / PAGE_SIZE);
            }
        }

        @Override
        public void onItemClick(View view, int position) {
        }

        @Override
        public void onItemSelected(int position) {
        }

        @Override
        public void onItemLongClick() {
        }
    }
}
