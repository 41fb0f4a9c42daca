/*
 * Shows a popup list of recommended channels over LiveAct and hides it after a spell without use.
 * RecomAdapter feeds the list, and a RecomItemListener plays the picked channel through LiveAct
 * and closes the popup. Selection, long-click and key events restart a single RxJava timer held in
 * disposable. When the timer fires on the main thread it calls hide(), which disposes the timer
 * and dismisses the popup. Constructing the window starts no timer.
 */
package app.glide;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.R;
import com.vallarex.live.Chal;
import com.vallarex.live.RecomAdapter;
import com.rendara.listeners.OnAdapterItemListener;
import com.renbevia.live.LiveAct;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class RecomWindow {
    /** Seconds without use after which the window hides itself. */
    public static final long AUTO_HIDE_SECONDS = 10;
    public LiveAct liveAct;
    public PopupWindow popupWindow;
    public RecomAdapter adapter;
    public RecomItemListener itemListener;
    public LambdaObserver disposable;
    public RecyclerView recomList;

    public RecomWindow(LiveAct act) {
        LayoutInflater inflater = LayoutInflater.from(act);
        View popView = inflater.inflate(R.layout.recom_window_layout, null);
        liveAct = act;
        recomList = popView.findViewById(R.id.recom_window_rv);
        recomList.setLayoutManager(new LinearLayoutManager(act, RecyclerView.VERTICAL, false));
        RecomItemDecoration decoration = new RecomItemDecoration(liveAct);
        recomList.addItemDecoration(decoration);
        recomList.setAdapter(adapter = new RecomAdapter(liveAct));
        itemListener = new RecomItemListener(this);
        adapter.addAdapterItemListener(itemListener);

        Resources res = liveAct.getResources();
        popupWindow = new PopupWindow(popView, (int) res.getDimension(R.dimen.recom_window_w),
                (int) res.getDimension(R.dimen.recom_window_h));
        popupWindow.setAnimationStyle(R.style.recom_window_anim_style);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(res));
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
    }

    public final void hide() {
        cancelAutoHide();
        if (popupWindow != null)
            popupWindow.dismiss();
    }

    /**
     * Replaces any pending timer with a new one. One value is delayed AUTO_HIDE_SECONDS on the
     * computation scheduler, then delivered on the Android main thread so hide() touches the popup
     * from the UI thread. Example: key events at 0 s and 4 s leave only the second timer, so the
     * popup hides at 14 s.
     */
    public final void scheduleAutoHide() {
        cancelAutoHide();
        Observable source = Observable.just(Boolean.TRUE);
        TimeUnit unit = TimeUnit.SECONDS;
        Scheduler scheduler = Schedulers.computation();
        Objects.requireNonNull(unit, "unit is null");
        Objects.requireNonNull(scheduler, "scheduler is null");
        Observable observable = source.delay(AUTO_HIDE_SECONDS, unit, scheduler).observeOn(AndroidSchedulers.mainThread());
        // Errors go to RxJava's missing-error handler; completion and subscription need no action.
        LambdaObserver observer = new LambdaObserver<>(new Consumer() {
            @Override
            public void accept(Object b) {
                hide();
            }
        }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
        observable.subscribe(observer);
        // Keeping the observer lets cancelAutoHide dispose it before it fires.
        disposable = observer;
    }

    /**
     * Disposes the pending timer, if any, and clears the field so a repeat call does nothing.
     */
    public final void cancelAutoHide() {
        if (disposable != null) {
            DisposableHelper.dispose(disposable);
            disposable = null;
        }
    }

    public static final class RecomItemListener implements OnAdapterItemListener {
        public RecomWindow recomWindow;

        public RecomItemListener(RecomWindow recomWindow) {
            this.recomWindow = recomWindow;
        }

        @Override
        public void onItemClick(View view, int position) {
            // Any missing reference ends the click without playing anything.
            if (recomWindow == null || recomWindow.adapter == null || recomWindow.liveAct == null) return;
            Chal chal = recomWindow.adapter.getItemObject(position);
            // The channel is started by its numeric id passed as a string, after which the popup
            // closes.
            recomWindow.liveAct.startNumPlayTask(String.valueOf(chal.getId()));
            recomWindow.hide();
        }

        @Override
        public void onItemSelected(View itemView, int position) {
            // Moving focus counts as use, so the countdown restarts from the full
            // AUTO_HIDE_SECONDS.
            if (recomWindow != null) {
                recomWindow.cancelAutoHide();
                recomWindow.scheduleAutoHide();
            }
        }

        @Override
        public void onItemLongClick(View view, int position) {
            if (recomWindow != null) {
                recomWindow.cancelAutoHide();
                recomWindow.scheduleAutoHide();
            }
        }

        @Override
        public void onItemKeyCode(View view, int keyCode, KeyEvent event, int position) {
            if (recomWindow != null) {
                recomWindow.cancelAutoHide();
                recomWindow.scheduleAutoHide();
                // The search key is forwarded to LiveAct's own key handling and the popup is
                // closed; other keys only restart the countdown.
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    if (recomWindow.liveAct != null) {
                        recomWindow.liveAct.onKeyDown(keyCode, event);
                    }
                    recomWindow.hide();
                }
            }
        }
    }
}
