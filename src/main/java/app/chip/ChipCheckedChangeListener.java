/*
 * Relays a chip's checked-state change: first through the object in the chip's field m, when it is
 * set, then to the listener held in its field l.
 */
package app.chip;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;
import com.google.android.material.internal.g_2;

public final class ChipCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final Chip chip;

    public ChipCheckedChangeListener(Chip chip) {
        this.chip = chip;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        g_2.a_2<Chip> onCheckedChangeListenerInternal = chip.m;
        if (onCheckedChangeListenerInternal != null) {
            com.google.android.material.internal.a_2 group = (com.google.android.material.internal.a_2) onCheckedChangeListenerInternal;
            // Unchecking calls group.a.d() only when e(chip, group.a.e) returns true; checking
            // calls it only when a(chip) returns true.
            if (!b) {
                if (group.a.e(chip, group.a.e)) {
                    group.a.d();
                }
            } else if (group.a.a(chip)) {
                group.a.d();
            }
        }
        CompoundButton.OnCheckedChangeListener listener;
        if ((listener = chip.l) != null) {
            listener.onCheckedChanged(compoundButton, b);
        }
    }
}
