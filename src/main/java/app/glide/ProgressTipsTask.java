package app.glide;

import com.views.Progress;

/**
 * Shows an update's progress text in the Progress tips on the main thread (posted there by
 * LanguageWindow's UpdateProgressListener).
 */
public final class ProgressTipsTask implements Runnable {
    public final Progress progress;
    public final int percent;
    public final String text;

    public ProgressTipsTask(Progress progress, int percent, String text) {
        this.progress = progress;
        this.percent = percent;
        this.text = text;
    }

    @Override
    public void run() {
        Progress.showTips(progress, text);
    }
}
