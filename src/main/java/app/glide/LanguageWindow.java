/*
 * Builds a popup menu of language choices, extra actions and an optional playback acceleration
 * toggle, and acts on the picked row. Rows come from LanguageMenuAdapter, and clicks go to a
 * LanguageItemClickListener that maps each row to the lang_tag array by position. A pick either
 * sends a pay message, starts a manual update check shown through a Progress dialog, or saves a
 * language tag and recreates the activity. Every path ends in release(), which is also the dismiss
 * listener.
 */
package app.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.R;
import com.rendara.interfaces.OnProgressListener;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.Utils;
import com.models.vod.base.BaseActivity;
import com.utils.AppMain;
import com.views.Progress;

import listeners.VodItemListener;
import app.ui.focus.LocaleUtils;
import app.update.UpdateManager;
import app.vod.ui.LanguageMenuAdapter;

import java.io.File;

public final class LanguageWindow {
    public BaseActivity activity;
    public LanguageMenuAdapter adapter;
    public PopupWindow popupWindow;
    public RecyclerView resolutionList;
    public LanguageItemClickListener itemListener;
    public String[] langTags;
    public View accelerationRoot;
    public TextView accelerationSwitch;

    public LanguageWindow(BaseActivity activity) {
        if (activity == null)
            new IllegalArgumentException("activity params not null for LangWindow Object");

        this.activity = activity;
        LayoutInflater inflater = LayoutInflater.from(this.activity);
        View popView = inflater.inflate(R.layout.resolution_menu_layout, null);
        resolutionList = popView.findViewById(R.id.resolution_rv);
        LanguageItemDecoration decoration = new LanguageItemDecoration(activity);
        resolutionList.addItemDecoration(decoration);
        LinearLayoutManager manager = new LinearLayoutManager(this.activity);
        resolutionList.setLayoutManager(manager);
        adapter = new LanguageMenuAdapter(this.activity);
        resolutionList.setAdapter(adapter);
        accelerationRoot = popView.findViewById(R.id.play_acceleration_root);
        accelerationSwitch = popView.findViewById(R.id.play_acceleration_switch);
        // The acceleration row is optional in the layout; when either view is missing, the toggle
        // is not wired and updateAccelerationSwitch later returns early.
        if (accelerationRoot != null && accelerationSwitch != null) {
            updateAccelerationSwitch(AppMain.isPlaybackAccelerationEnabled());
            // Each click flips the stored global flag and then redraws the switch from the value
            // read back, so the label matches what AppMain holds.
            accelerationRoot.setOnClickListener(v -> {
                AppMain.setPlaybackAccelerationEnabled(!AppMain.isPlaybackAccelerationEnabled());
                updateAccelerationSwitch(AppMain.isPlaybackAccelerationEnabled());
            });
            accelerationRoot.setOnKeyListener(new PlaybackKeyListener(this));
        }
        itemListener = new LanguageItemClickListener(this);
        adapter.addRvItemListener(itemListener);

        Resources res = this.activity.getResources();
        // Entries are looked up by adapter position in onItemClick, so this array's order must
        // match the rows the adapter shows.
        langTags = res.getStringArray(R.array.lang_tag);
        popupWindow = new PopupWindow(popView, (int) res.getDimension(R.dimen.main_language_window_width), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(this::release);

    }

    /**
     * Tears the window down by dismissing the popup, dropping the activity and views, and emptying
     * the adapter's listeners. It also unhooks itemListener, whose null check then makes later
     * clicks do nothing. Fields are nulled, not rebuilt, so a new LanguageWindow is needed to show
     * the menu again.
     */
    public final void release() {
        popupWindow.dismiss();
        activity = null;
        popupWindow = null;
        langTags = null;
        accelerationRoot = null;
        accelerationSwitch = null;
        if (adapter != null) {
            adapter.releaseListeners();
            adapter.recyclerView = null;
            adapter.languages = null;
            if (adapter.listeners != null) {
                adapter.listeners.clear();
                adapter.listeners = null;
            }
            adapter = null;
        }
        if (itemListener != null) {
            itemListener.window = null;
            itemListener = null;
        }
    }

    /**
     * Marks the switch selected and shows the on or off label; it does nothing once release() has
     * cleared the view.
     */
    public final void updateAccelerationSwitch(boolean enabled) {
        if (accelerationSwitch == null) return;
        accelerationSwitch.setSelected(enabled);
        accelerationSwitch.setText(enabled ? R.string.play_acceleration_on : R.string.play_acceleration_off);
    }

    public static final class LanguageItemClickListener implements VodItemListener {
        public LanguageWindow window;

        public LanguageItemClickListener(LanguageWindow window) {
            this.window = window;
        }

        @Override
        public void onItemLongClick() {
        }

        @Override
        public void onItemSelected(int position) {
        }

        @Override
        public void onItemKey(int position, int keyCode) {
        }

        @Override
        public void onItemClick(View itemView, int position) {
            if (window == null) return;
            // Example: a click on row 2 reads langTags[2]. "pay" and "check_update" are actions,
            // and any other value is treated as a language tag.
            String key = window.langTags[position];

            if (key.equals("pay")) {
                if (window.activity != null) {
                    BaseActivity activity = window.activity;
                    Utils.sendMsg(activity.getParentHandler(), 1);
                    window.release();
                    return;
                }
            }
            if (key.equals("check_update")) {
                if (window.activity != null) {
                    Progress progress = new Progress(window.activity);
                    // Progress needs a context, so without an activity the update scan runs with
                    // no listener and no progress display.
                    UpdateManager.getInstance().scanManualUpdateConfig(new UpdateProgressListener(progress));
                } else {
                    UpdateManager.getInstance().scanManualUpdateConfig(null);
                }
                window.release();
                return;
            }

            // Tags containing CN turn the translate flag off; every other tag, including "sys",
            // turns it on.
            if (key.contains("CN")) {
                AppMain.setTranslateOpen(false);
            } else {
                AppMain.setTranslateOpen(true);
            }

            final Context context = itemView.getContext();
            // "sys" is applied as an empty language, while the tag itself, "sys" included, is what
            // gets persisted under the app_language key.
            LocaleUtils.setAppLanguage(context, key.equals("sys") ? "" : key);
            AppAdapter.getInstance().saveStr(context.getString(R.string.app_language), key);
            LocaleUtils.setAppLanguage(context, key.equals("sys") ? "" : key);

            // The activity is read before release() nulls window.activity, so it can still be
            // flagged as restarted and recreated to apply the new locale.
            BaseActivity activity = window.activity;
            window.release();
            if (activity != null) {
                activity.setActRestarted(true);
                activity.recreate();
            }
        }

        public static final class UpdateProgressListener implements OnProgressListener {
            public final Progress progress;


            public UpdateProgressListener(Progress progress) {
                this.progress = progress;
            }

            @Override
            public void onSuccess(File result) {
                progress.dismiss();
            }

            @Override
            public void onError(Exception e) {
                progress.dismiss();
            }

            @Override
            public void onProgress(int progress, long downloadedSize, long totalSize) {
                progress(progress);
            }

            /**
             * Example: progress 42 formats the updating string with 42 and shows it as the
             * dialog's tips text.
             */
            private void progress(int progress) {
                String text = AppMain.ctx().getString(R.string.updating, progress);
                // The tips text may only be changed on the main thread
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    Progress.showTips(this.progress, text);
                } else {
                    // Off the main thread, the text and percent are handed to ProgressTipsTask on
                    // the Progress dialog's own handler.
                    this.progress.getHandler().post(new ProgressTipsTask(this.progress, progress, text));
                }
            }
        }
    }

}
