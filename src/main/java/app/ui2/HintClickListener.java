/*
 * Click listener for the hint field. If no touch already handled the gesture, it clears the text
 * and toggles the soft keyboard, then always resets touchHandled for the next gesture.
 */
package app.ui2;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class HintClickListener implements View.OnClickListener {
  public HintClickListener(InputDialog owner) {
    this.owner = owner;
  }
  public final InputDialog owner;
  @Override
  public final void onClick(View v) {
    if(!owner.touchHandled){
      owner.hintText.setText("");
      owner.inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
    owner.touchHandled = false;
  }
}
