/*
 * Page-jump listener that keeps the message Handler it was built with.
 */
package app.ui2;

import android.os.Handler;

import app.listeners.PageJumpListener;

public final class ItemClickForwarder implements PageJumpListener {
  public ItemClickForwarder(Handler handler) {
    this.handler = handler;
  }

  public final Handler handler;
}
