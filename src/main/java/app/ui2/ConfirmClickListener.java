/*
 * Click listener that confirms and dismisses the InputDialog, but only when no touch listener has
 * already handled the gesture.
 */
package app.ui2;

import android.view.View;

public final class ConfirmClickListener implements View.OnClickListener {
  public ConfirmClickListener(InputDialog owner) {
    this.owner = owner;
  }
  public final InputDialog owner;
  @Override
  public final void onClick(View v) {
    if(!owner.touchHandled){
      owner.confirmed = true;
      owner.dismiss();
    }
  }
}
