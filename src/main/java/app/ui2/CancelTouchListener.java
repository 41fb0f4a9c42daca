/*
 * Touch listener that sets touchHandled, marks the InputDialog unconfirmed and dismisses it.
 * Returning false lets the event reach further handlers.
 */
package app.ui2;

import android.view.MotionEvent;
import android.view.View;

public final class CancelTouchListener implements View.OnTouchListener {
  public CancelTouchListener(InputDialog owner) {
    this.owner = owner;
  }
  public final InputDialog owner;
  @Override
  public final boolean onTouch(View v, MotionEvent event) {
      this.owner.touchHandled = true;
      this.owner.confirmed = false;
      this.owner.dismiss();
    return false;
  }
}
