/*
 * Click listener that cancels and dismisses the InputDialog, unless a touch listener has already
 * handled the gesture through touchHandled.
 */
package app.ui2;

import android.view.View;

public final class CancelClickListener implements View.OnClickListener {
  public CancelClickListener(InputDialog owner) {
    this.owner = owner;
  }
  public final InputDialog owner;
  @Override
  public final void onClick(View v) {
    if(!owner.touchHandled){
      owner.confirmed = false;
      owner.dismiss();
    }
  }
}
