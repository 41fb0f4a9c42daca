/*
 * Listens for focus moving anywhere in a view tree and formats a string naming the view that lost
 * focus and the one that gained it.
 */
package app.dalretix;

import android.view.View;
import android.view.ViewTreeObserver;

public final class GlobalFocusLogger implements ViewTreeObserver.OnGlobalFocusChangeListener
{
	@Override
	public void onGlobalFocusChanged(final View oldFocus, final View newFocus)
	{
		String.format("onGlobalFocusChanged oldFocus=%s\nnewFocus=%s", oldFocus, newFocus);
	}
}
