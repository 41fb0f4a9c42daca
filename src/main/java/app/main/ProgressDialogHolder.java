/*
 * Holds the main activity, a progress bar and its dialog together as a ScaleAnimFactory callback;
 * the references are fixed at construction and no callback method is overridden here.
 */
package app.main;

import android.app.Dialog;
import android.widget.ProgressBar;

import com.renbevia.MainActivity;

import helpers.ScaleAnimFactory;

public final class ProgressDialogHolder implements ScaleAnimFactory.Callback {
    public final MainActivity activity;
    public final ProgressBar progressBar;
    public final Dialog dialog;
    public ProgressDialogHolder(MainActivity activity, ProgressBar progressBar, Dialog dialog) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.dialog = dialog;
    }
}
