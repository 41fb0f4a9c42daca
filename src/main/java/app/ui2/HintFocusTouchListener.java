/*
 * Touch listener for the hint field. The first event that finds touchHandled clear sets the flag,
 * clears the text and toggles the soft keyboard. Later events are skipped until HintClickListener
 * resets the flag.
 */
package app.ui2;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class HintFocusTouchListener implements View.OnTouchListener{
  public HintFocusTouchListener(InputDialog owner) {
    this.owner = owner;
  }
  public final InputDialog owner;
  @Override
  public final boolean onTouch(View v, MotionEvent event) {
    if(owner.touchHandled){
      return false;
    }else{
      owner.touchHandled = true;
    }
    owner.hintText.setText("");
    owner.inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    return false;
  }
}
