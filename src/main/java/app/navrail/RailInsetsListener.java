/*
 * Adjusts a view's padding for a NavigationRailView. For each of the rail's l, m and n values that
 * NavigationRailView.b accepts, one component of insets.c(7) is added to one padding side. The
 * padding is then applied to the view, and the insets are returned unchanged.
 */
package app.navrail;

import android.view.View;

import com.google.android.material.internal.z_2;
import com.google.android.material.navigationrail.NavigationRailView;

import ui.x0_2;

public final class RailInsetsListener implements z_2.b_2 {
    public final NavigationRailView railView;

    public RailInsetsListener(NavigationRailView navigationRailView) {
        this.railView = navigationRailView;
    }

    @Override // com.google.android.material.internal.z_2.b_2
    public final x0_2 a(View view, x0_2 insets, z_2.c_2 padding) {
        z.b_2 systemBarInsets = insets.c(7);
        if (NavigationRailView.b(this.railView, this.railView.l)) {
            padding.b += systemBarInsets.b;
        }
        if (NavigationRailView.b(this.railView, this.railView.m)) {
            padding.d += systemBarInsets.d;
        }
        if (NavigationRailView.b(this.railView, this.railView.n)) {
            // Side a takes component c when z_2.j(view) is true, otherwise component a.
            padding.a += z_2.j(view) ? systemBarInsets.c : systemBarInsets.a;
        }
        padding.a(view);
        return insets;
    }
}
