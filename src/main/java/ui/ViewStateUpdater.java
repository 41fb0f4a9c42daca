/*
 * Stateless callbacks shared through five static instances, all of which behave the same. The
 * class provides a corner transform, an insets listener that pads a view, an animator hook that
 * sets alpha and an effect notifier that passes the effect to its listener.
 */
package ui;

import android.animation.ValueAnimator;
import android.view.View;

import effects.Effect;
import graphics.InsetValues;
import shape.AdjustedCornerValue;
import shape.CornerValue;
import shape.FixedCornerValue;
import shape.ShapeModel;

public final class ViewStateUpdater implements
	Effect.Notifier,
	ShapeModel.CornerTransform,
	com.google.android.material.internal.h_2.a_2,
	InsetsListener{
	public static final ViewStateUpdater ALPHA_UPDATER=new ViewStateUpdater();
	public static final ViewStateUpdater INSET_PADDING_LISTENER=new ViewStateUpdater();
	public static final ViewStateUpdater CORNER_CLIP_LISTENER=new ViewStateUpdater();
	public static final ViewStateUpdater ENDING_LISTENER=new ViewStateUpdater();
	public static final ViewStateUpdater STATE_LISTENER=new ViewStateUpdater();

	// ShapeModel.CornerTransform
	@Override
	public final CornerValue transform(CornerValue oldShape){
		// Only fixed corners are replaced, by an adjusted corner of the same size; any other
		// corner value is returned unchanged.
		if(oldShape instanceof FixedCornerValue){
			oldShape=new AdjustedCornerValue(((FixedCornerValue)oldShape).size);
		}
		return oldShape;
	}

	// InsetsListener
	@Override
	public final ViewInsets onApplyInsets(View v,ViewInsets insets){
		// The insets for type mask 7 become the view's padding on all four sides, overwriting any
		// earlier padding. The insets object itself is returned unchanged.
		InsetValues insetsCompat=insets.getInsets(7);

		v.setPadding(
			insetsCompat.left,
			insetsCompat.top,
			insetsCompat.right,
			insetsCompat.bottom
		);
		return insets;
	}

	@Override
	public final void a(ValueAnimator animation,View view){
		// The animated value is unboxed to float, so the animator must produce Float values.
		var alpha=(float)animation.getAnimatedValue();
		view.setAlpha(alpha);
	}

	@Override
	public final void dispatch(Effect.Listener config,Effect settings){
		// Unlike ScaleAnimationUpdater, this passes the effect itself to the listener rather than
		// only signalling it.
		config.onEffect(settings);
	}
}
