/*
 * Builds a single-choice list with the saved size pre-checked; picking a row saves it, has
 * SubHelper reload the subtitle config, restyles the given view and closes the dialog.
 */
package subsetting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.android.skytv.R;
import com.widget.subtitle.utils.SubStorager;
import com.widget.subtitle.widget.SimpleSubtitleView;
import com.widget.subtitle.widget.utils.SubHelper;

/**
 * Subtitle look dialog of the details page: a list of text sizes (sub_size_titles, in sp from
 * sub_size_values). The chosen size is saved with the current colour and applied to the page's
 * subtitle view at once.
 */
public class SubtitleSettingsDialog extends DialogFragment {
    public final View subtitleView;

    /**
     * Leaves subtitleView null, so a choice is still saved but no view is restyled; a
     * DialogFragment rebuilt by the system is made through this constructor.
     */
    public SubtitleSettingsDialog() {
        this.subtitleView = null;
    }

    public SubtitleSettingsDialog(View subtitleView) {
        this.subtitleView = subtitleView;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String[] titles = getResources().getStringArray(R.array.sub_size_titles);
        final int[] sizes = getResources().getIntArray(R.array.sub_size_values);
        // -1 checks no row when the saved size matches none of the values; if values repeat, the
        // last match is checked.
        int checked = -1;
        for (int i = 0; i < sizes.length; i++) {
            if (sizes[i] == SubStorager.Ins().getTextSize()) {
                checked = i;
            }
        }
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.subtitle)
                .setSingleChoiceItems(titles, checked, (dialog, which) -> {
                    // which indexes sizes by the row of titles, so both arrays must have the same
                    // length and order.
                    SubStorager.Ins().saveTextStyle(sizes[which], SubStorager.Ins().getTextColor());
                    SubHelper.Ins().startInitSubCfg(requireContext());
                    if (subtitleView instanceof SimpleSubtitleView) {
                        SubHelper.Ins().changeSubtitleViewAttrs((SimpleSubtitleView) subtitleView);
                    }
                    dismiss();
                })
                .create();
    }
}
