/*
 * Forwards Android animator start, end and cancel callbacks one to one to an AnimationListener;
 * the stored view is kept but none of these callbacks reads it.
 */
package ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class AnimationCallbackAdapter extends AnimatorListenerAdapter{
	public final AnimationListener listener;
	public final View view;

	public AnimationCallbackAdapter(AnimationListener listener,View view){
		this.listener=listener;
		this.view=view;
	}

	@Override
	public final void onAnimationCancel(Animator animation){
		// The listener is called without a null check, so the adapter needs a non-null listener.
		listener.onCancel();
	}

	@Override
	public final void onAnimationEnd(Animator animation){
		listener.onEnd();
	}

	@Override
	public final void onAnimationStart(Animator animation){
		listener.onStart();
	}
}
