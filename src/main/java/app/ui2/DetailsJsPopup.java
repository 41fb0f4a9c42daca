/*
 * Builds a focusable episode picker for the movie details screen. It has an upper row of page
 * titles and a lower ten-column grid of episodes, 40 to a page. Callers set episodeList and movie
 * before show, which highlights the page holding movie.playPos and has JsCategoryListener load
 * that page's range into the grid. A grid click either toggles fullscreen for the episode already
 * playing, or records the new playPos, moves the highlights and starts a URL load through
 * VodLoader, and then hides the window. D-pad keys pass focus between the two rows, and each
 * dismissal sends message 68 to the handler.
 */
package app.ui2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import entity.EpisodeList;
import app.home.MovieDetailsFragment;
import app.listeners.AdapterItemListener;
import app.ui.EpisodeAdapter;
import app.ui.VodKindAdapter;
import app.utils.ViewUtils;
import com.android.skytv.R;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.models.skygo.datas.GoVODMovie;
import com.utils.AppMain;
import cyroto.VodLoader;

import java.util.concurrent.atomic.AtomicBoolean;

public final class DetailsJsPopup {
    public PopupWindow popup;
    public View rootView;
    public RecyclerView upList;
    public RecyclerView downList;

    public FrameLayout upRoot;
    public FrameLayout downRoot;

    public AtomicBoolean shown;
    /**
     * Starts true, and hide resets it to true. selectPage passes it to loadDatas and then clears
     * it, so only the first page load after a hide sees true; later page changes while the window
     * stays open pass false. DismissListener calls hide only while it is still true.
     */
    public AtomicBoolean autoHide;

    public VodKindAdapter categoryAdapter;
    public EpisodeAdapter itemAdapter;

    public Handler handler;
    /**
     * Used both as the grid's column count and as the Up-key threshold: grid positions below it
     * form the first row.
     */
    public int pageSize;
    public JsCategoryListener categoryListener;
    public JsItemListener itemListener;
    public DismissListener dismissListener;

    public MovieDetailsFragment details;
    public Context context;
    public EpisodeList episodeList;
    public GoVODMovie movie;

    public DetailsJsPopup(MovieDetailsFragment movieDetailsFragment, Handler handler) {
        int width, height;
        details = movieDetailsFragment;
        context = movieDetailsFragment.getContext();

        this.handler = handler;

        shown = new AtomicBoolean(false);
        autoHide = new AtomicBoolean(true);

        rootView = LayoutInflater.from(details.getContext()).inflate(R.layout.go_js_window_layout, null);

        upList   = rootView.findViewById(R.id.js_window_list_up);
        downList = rootView.findViewById(R.id.js_window_list_down);
        upRoot   = rootView.findViewById(R.id.js_window_root_up_v);
        downRoot = rootView.findViewById(R.id.js_window_root_down_v);
        categoryListener = new JsCategoryListener(this);
        itemListener     = new JsItemListener(this);

        categoryAdapter = new VodKindAdapter(context);
        itemAdapter     = new EpisodeAdapter(context);

        categoryAdapter.addRvItemListener(categoryListener);
        itemAdapter.addRvItemListener(itemListener);

        upList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        upList.setAdapter(categoryAdapter);
        upList.addItemDecoration(new JujiCategoryDecoration(context));

        pageSize = 10;
        downList.setLayoutManager(new GridLayoutManager(context, pageSize));
        downList.setAdapter(itemAdapter);
        downList.addItemDecoration(new JujiItemDecoration(context));

        Resources resources = context.getResources();
        width  = (int)resources.getDimension(R.dimen.details_js_window_w);
        height = (int)resources.getDimension(R.dimen.details_js_window_h);

        popup = new PopupWindow(rootView, width, height);
        popup.setFocusable(true);
        popup.setTouchable(true);
        popup.setOutsideTouchable(true);
        // A background drawable, even one wrapping no bitmap, is what older PopupWindow releases
        // need before outside touches and Back can dismiss the window.
        popup.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap)null));

        dismissListener = new DismissListener(this);
        popup.setOnDismissListener(dismissListener);
    }

    /**
     * Resets autoHide so the next show's first page load receives true. popup.dismiss fires
     * DismissListener, which sees autoHide true and calls hide again; that inner dismiss finds the
     * window already closed, so the chain stops after one round.
     */
    public final void hide() {
        if (shown != null)
            shown.set(false);
        if (autoHide != null)
            autoHide.set(true);
        if (popup != null)
            popup.dismiss();
    }

    /**
     * Without both episodeList and movie set, the window opens over whatever the lists last held.
     */
    public final void show(View parent) {
        shown.set(true);
        if (episodeList != null && movie != null) {
            // Example: playPos 85 gives page 85 / 40 = 2, the third title; playPos -1 means
            // nothing is playing and keeps the page index at -1.
            int curIndex = movie.playPos;
            int pageIndex;

            // Episodes are grouped into pages of 40.
            if (curIndex == -1)
                pageIndex = -1;
            else
                pageIndex = curIndex / 40;
            categoryAdapter.selectSrcIndex(pageIndex);
            // Resetting the selection to -1 makes the position != selIndex test in selectPage
            // pass, so the grid reloads even when the same page was chosen last time.
            categoryAdapter.setSelIndex(-1);

            java.util.ArrayList<String> datas = new java.util.ArrayList<>(episodeList.pageTitles);
            categoryAdapter.setDatas(datas);

            if (categoryListener != null) {
                // With nothing playing, the grid opens on page 0, although the source highlight
                // set above stays at -1.
                if (pageIndex <= 0)
                    pageIndex = 0;
                categoryListener.selectPage(pageIndex);
            }
        }
        popup.showAtLocation(parent, Gravity.LEFT,
                (int) AppMain.res().getDimension(R.dimen.details_js_window_xOffset),
                (int) AppMain.res().getDimension(R.dimen.details_js_window_yOffset));
    }

    /**
     * Drives the page-title row: both click and focus change call selectPage, so moving focus
     * along the titles reloads the grid.
     */
    public static final class JsCategoryListener implements AdapterItemListener {
        public DetailsJsPopup owner;

        public JsCategoryListener(DetailsJsPopup owner) {
            this.owner = owner;
        }

        public final void selectPage(int position) {
            if (owner == null) return;

            if (position != owner.categoryAdapter.selIndex) {
                owner.categoryAdapter.setSelIndex(position);

                // Example: position 2 with playUrlNum 95 gives start 80 and end min(120, 95) = 95.
                // playPos 85 lies in [80, 95) and is passed on as is, while playPos 30 becomes -1.
                // movie and episodeList must be set before this runs.
                int alloc_start = position * 40, alloc_end;
                int arr_cur = owner.movie.playPos;

                // Find current is in the alloc range, set the index, otherwise
                // set the current to -1.
                alloc_end = alloc_start + 40;
                if (alloc_end > owner.episodeList.playUrlNum)
                    alloc_end = owner.episodeList.playUrlNum;
                if (alloc_start > arr_cur || arr_cur >= alloc_end)
                    arr_cur = -1;
                owner.itemAdapter.loadDatas(alloc_start, alloc_end, arr_cur, owner.autoHide.get());
                owner.autoHide.set(false);
            }
        }

        @Override
        public final void onItemClick(View view, int position) {
            selectPage(position);
        }

        @Override
        public final void onItemSelected(View view, int position) {
            selectPage(position);
        }

        @Override
        public final void onItemKeyCode(View view, int position, KeyEvent event, int keyCode) {
            if (owner == null) return;
            // Down moves focus to the grid: the title row and its root lose focusability and block
            // descendants first, then the grid side becomes focusable.
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    ViewUtils.setFocusable(owner.upRoot,   false, false);
                    ViewUtils.setFocusable(owner.upList,   false, false);
                    owner.upRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    ViewUtils.setFocusable(owner.downRoot, true, false);
                    ViewUtils.setFocusable(owner.downList, true, true);
                    // Unblocking the grid's descendants is posted so it runs after the current key
                    // event has been handled.
                    owner.downList.post(() -> {
                        owner.downRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                        owner.downList.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                    });
                    break;

                case KeyEvent.KEYCODE_DPAD_UP:
                    // Up from the title row closes the window and hands focus back to the details
                    // screen's episodes button.
                    owner.hide();
                    ViewUtils.setFocusable(owner.details.episodesButton, true, true);
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Handles the episode grid. Positions are relative to the loaded page, whose first absolute
     * index is itemAdapter.startIndex.
     */
    public static final class JsItemListener implements AdapterItemListener {
        public DetailsJsPopup owner;

        public JsItemListener(DetailsJsPopup owner) {
            this.owner = owner;
        }

        @Override
        public final void onItemClick(View view, int position) {
            if (owner == null) return;
            /* The selected index is the first item of current page's index plus the position. */
            int selectIndex = owner.itemAdapter.startIndex + position;
            int id;

            // Example: startIndex 80 and position 5 give 85. If that equals playPos, the episode
            // is already playing and only fullscreen is toggled, with no reload.
            if (selectIndex == owner.movie.playPos) {
                owner.details.toggleFullscreen();
            } else {
                // The new episode's page, for example 85 / 40 = 2. If it differs from the
                // highlighted source page, the old focused title loses its selected state and the
                // highlight moves there.
                id = selectIndex / 40;
                owner.movie.playPos = selectIndex;

                if (owner.categoryAdapter.srcIndex != id) {
                    if (owner.categoryAdapter.focusedHolder != null)
                        owner.categoryAdapter.focusedHolder.setSelectedState(owner.categoryAdapter, false);

                    owner.categoryAdapter.selectSrcIndex(id);
                }

                // The previous playing cell is unmarked before the new index is recorded, so the
                // old cell does not stay marked.
                if (owner.itemAdapter.playingHolder != null)
                    owner.itemAdapter.playingHolder.setSelectedState(owner.itemAdapter, false);
                owner.itemAdapter.updatePlayingIndex(selectIndex);

                /* Start playing the selected episode. */
                VodLoader.getInstance().startLoadMovieUrl(owner.context, owner.movie, owner.episodeList, owner.handler);

            }
            owner.hide();
        }

        @Override
        public final void onItemSelected(View view, int position) {
            MLog.d("onItemSelected", String.format("JuJi Item onItemSelected %d", position));
            if (owner == null) return;
            owner.itemAdapter.position = position;
        }

        @Override
        public final void onItemKeyCode(View view, int position, KeyEvent event, int keyCode) {
            if (owner == null) return;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // With 10 columns, positions 0 to 9 are the top grid row, and only from there
                    // does Up return focus to the title row, mirroring the Down sequence in
                    // JsCategoryListener. Up from other positions is not handled here.
                    if (position < owner.pageSize) {
                        ViewUtils.setFocusable(owner.downRoot, false, false);
                        ViewUtils.setFocusable(owner.downList, false, false);
                        owner.downRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        ViewUtils.setFocusable(owner.upRoot,   true, false);
                        ViewUtils.setFocusable(owner.upList,   true, true);
                        owner.downRoot.post(() -> owner.upRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS));
                    }
                    break;

                default:
                    break;
            }
        }
    }

    public static final class DismissListener implements PopupWindow.OnDismissListener {
        public DetailsJsPopup owner;

        public DismissListener(DetailsJsPopup owner) {
            this.owner = owner;
        }

        @Override
        public final void onDismiss() {
            if (owner == null) return;
            // Calls hide only while autoHide is true, which holds before the first page load after
            // a hide and during a dismiss started by hide. Message 68 goes to the handler in
            // either case.
            if (owner.autoHide != null && owner.autoHide.get())
                owner.hide();
            Utils.sendMsg(owner.handler, 68);
        }
    }
}
