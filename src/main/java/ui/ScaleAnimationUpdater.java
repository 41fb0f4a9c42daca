/*
 * Shared stateless callbacks: as an animator update hook, it copies the animated Float into both
 * scaleX and scaleY. As an effect notifier, it only signals the listener. The three instances
 * behave identically.
 */
package ui;

import android.animation.ValueAnimator;
import android.view.View;

import effects.Effect;

public final class ScaleAnimationUpdater implements
	Effect.Notifier,
	com.google.android.material.internal.h_2.a_2{
	public static final ScaleAnimationUpdater scaleXY=new ScaleAnimationUpdater();
	public static final ScaleAnimationUpdater scaleAlt=new ScaleAnimationUpdater();
	public static final ScaleAnimationUpdater scaleOther=new ScaleAnimationUpdater();

	@Override
	public final void a(ValueAnimator animation,View view){
		// The animator must produce Float values, or this cast throws.
		final var _scale=(Float)animation.getAnimatedValue();
		view.setScaleX(_scale);
		view.setScaleY(_scale);
	}

	@Override
	public final void dispatch(Effect.Listener config,Effect settings){
		config.onSignal();
	}
}
