/*
 * Click listener that ends the whole process with status -1.
 */
package app.ui2;

import android.view.View;

public final class ExitClickListener implements View.OnClickListener {
  public ExitClickListener() {}
  @Override
  public final void onClick(View v) {
    System.exit(-1);
  }
}
