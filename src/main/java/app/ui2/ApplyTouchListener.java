/*
 * Touch listener that sets the shared touchHandled flag, marks the owning InputDialog as confirmed
 * and dismisses it.
 */
package app.ui2;

import android.view.MotionEvent;
import android.view.View;

public final class ApplyTouchListener implements View.OnTouchListener {
  public ApplyTouchListener(InputDialog owner) {
    this.owner = owner;
  }
  public final InputDialog owner;
  @Override
  public final boolean onTouch(View v, MotionEvent event) {
    this.owner.touchHandled = true;
    this.owner.confirmed = true;
    this.owner.dismiss();
    // Returning false lets the event continue to the view's other handlers.
    return false;
  }
}
