package app.glide;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.R;
import com.vallarex.live.Chal;
import com.vallarex.live.RecomAdapter;
import com.rendara.listeners.OnAdapterItemListener;
import com.renbevia.live.LiveAct;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Popup of recommended channels for LiveAct. It hides itself when the auto-hide timer fires, and
 * the timer restarts on every selection, long press or key.
 */
public final class RecomWindow {
    public LiveAct liveAct;
    public PopupWindow popupWindow;
    public RecomAdapter adapter;
    public RecomItemListener itemListener;
    public l8.b_2 disposable;
    public RecyclerView recomList;

    public RecomWindow(LiveAct act) {
        LayoutInflater inflater = LayoutInflater.from(act);
        View popView = inflater.inflate(R.layout.recom_window_layout, null);
        liveAct = act;
        recomList = popView.findViewById(R.id.recom_window_rv);
        android.support.v4.media.b_2.m(1, recomList);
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

    /**
     * The pending auto-hide is cancelled first so it cannot fire against a window that is already
     * dismissed.
     */
    public final void hide() {
        cancelAutoHide();
        if (popupWindow != null)
            popupWindow.dismiss();
    }

    /**
     * Any earlier timer is cancelled first, so at most one auto-hide is ever pending. The stored
     * handle is what cancelAutoHide() disposes.
     */
    public final void scheduleAutoHide() {
        cancelAutoHide();
        f8.b_2 source = f8.b_2.i(Boolean.TRUE);
        TimeUnit unit = TimeUnit.SECONDS;
        n8.a_2 scheduler = s8.a_2.a;
        Objects.requireNonNull(unit, "unit is null");
        Objects.requireNonNull(scheduler, "scheduler is null");
        f8.b_2 observable = new m8.c_2<>(source, scheduler).j(e8.b_2.b());
        l8.b_2 observer = new l8.b_2<>(new i8.b_2() {
            @Override
            public void accept(Object b) {
                hide();
            }
        }, k8.a_2.d);
        observable.b(observer);
        disposable = observer;
    }

    /**
     * Does nothing when no timer is pending, so it can be called freely.
     */
    public final void cancelAutoHide() {
        if (disposable != null) {
            j8.a_2.a(disposable);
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
            if (recomWindow == null || recomWindow.adapter == null || recomWindow.liveAct == null) return;
            Chal chal = recomWindow.adapter.getItemObject(position);
            // The channel id is handed over as its decimal string.
            recomWindow.liveAct.startNumPlayTask(String.valueOf(chal.getId()));
            recomWindow.hide();
        }

        @Override
        public void onItemSelected(View itemView, int position) {
            // Activity in the list postpones hiding, so the window stays open while it is in use.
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
                // Search is forwarded to the activity, and then the window closes.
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
