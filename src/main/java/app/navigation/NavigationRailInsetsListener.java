/*
 * Adjusts a NavigationRailView's padding from incoming window insets. For each of the rail's flags
 * k, l and m that NavigationRailView.b accepts, it adds the matching inset value to the padding
 * fields, applies that padding to the view, and hands back the same insets object it received.
 */
package app.navigation;

import android.view.View;

import com.google.android.material.internal.y_2;
import com.google.android.material.navigationrail.NavigationRailView;

import g0.x0_2;

public final class NavigationRailInsetsListener implements y_2.b_2 {
    public final NavigationRailView railView;

    public NavigationRailInsetsListener(NavigationRailView navigationRailView) {
        this.railView = navigationRailView;
    }

    @Override
    public final x0_2 a(View view, x0_2 insets, y_2.c_2 padding) {
        z.b_2 systemInsets = insets.c(7);
        // top, bottom and start padding grow by the matching inset when the rail asks for it
        if (NavigationRailView.b(this.railView, this.railView.k)) {
            padding.b += systemInsets.b;
        }
        if (NavigationRailView.b(this.railView, this.railView.l)) {
            padding.d += systemInsets.d;
        }
        if (NavigationRailView.b(this.railView, this.railView.m)) {
            // Uses field c of the inset values when y_2.j(view) returns true, otherwise field a.
            padding.a += y_2.j(view) ? systemInsets.c : systemInsets.a;
        }
        // Applied only after all three additions so the view receives the padding in a single
        // call.
        padding.a(view);
        return insets;
    }
}
