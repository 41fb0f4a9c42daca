package homeact;

import android.app.Dialog;
import android.widget.ProgressBar;

import com.android.skytv.R;
import com.renbevia.MainActivity;
import com.rendara.interfaces.OnProgressListener;
import com.utils.AppMain;

import java.io.File;

/**
 * Drives the home screen's download dialog: progress goes to the bar (indeterminate while the
 * length is unknown); when the file is complete the dialog closes and the APK is installed; on an
 * error the dialog closes with a toast. Callbacks come from the download thread and are moved to
 * the main thread.
 */
public final class DownloadListener implements OnProgressListener {
    public final MainActivity activity;
    public final ProgressBar progressBar;
    public final Dialog dialog;

    public DownloadListener(MainActivity activity, ProgressBar progressBar, Dialog dialog) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.dialog = dialog;
    }

    @Override
    public void onProgress(int progress, long downloadedSize, long totalSize) {
        activity.runOnUiThread(() -> {
            progressBar.setIndeterminate(progress < 0);
            if (progress >= 0) {
                progressBar.setProgress(progress);
            }
        });
    }

    @Override
    public void onSuccess(File result) {
        activity.runOnUiThread(() -> {
            dialog.dismiss();
            MainActivity.installUpdate(activity, result);
        });
    }

    @Override
    public void onError(Exception e) {
        activity.runOnUiThread(() -> {
            dialog.dismiss();
            AppMain.showToast(activity.getString(R.string.download_failed, String.valueOf(e.getMessage())));
        });
    }
}
