package databinding;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

/**
 * View binding of layout view_progress (com.views.Progress): the card and its tips text.
 */
public final class ViewProgressBinding {
    public final CardView rootView;
    public final AppCompatTextView tips;

    public ViewProgressBinding(CardView rootView, AppCompatTextView tips) {
        this.rootView = rootView;
        this.tips = tips;
    }
}
