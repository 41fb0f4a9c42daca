package animation;

import android.view.View;
import android.view.animation.Interpolator;

import listeners.AnimationListenerAdapter;
import ui.AnimationListener;
import ui.ViewAnimation;

import java.util.ArrayList;

/**
 * Runs a group of ViewAnimations together and reports the group through ProxyListener: one onStart
 * for the first animation and one onEnd after the last.
 */
public final class AnimationSequence {
	public Interpolator interpolator;
	public boolean running;
	public AnimationListener listener;
	/**
	 * A negative value keeps each animation's own start delay. Zero or more is applied to every
	 * animation by start2.
	 */
	public long startDelay=-1;
	public final ProxyListener proxyListener=new ProxyListener();
	public final ArrayList<ViewAnimation> animations=new ArrayList<>();

	// Reports the first start and the end of the last animation to the listener
	public final class ProxyListener extends AnimationListenerAdapter{
		public boolean ended=false;
		public int finishedCount=0;

		@Override
		public final void onEnd(){
			// The outer onEnd fires only once the count reaches animations.size(). The counters
			// are then reset so the sequence can be started again.
			if(++finishedCount==animations.size()){
				if(listener!=null)listener.onEnd();
				finishedCount=0;
				ended=false;
				running=false;
			}
		}

		@Override
		public final void onStart(){
			// Only the first onStart of a run is forwarded.
			if(ended)return;
			ended=true;
			if(listener!=null)listener.onStart();
		}
	}

	/**
	 * Adds made while running are dropped, so the count in onEnd stays equal to the number of
	 * animations started.
	 */
	public final AnimationSequence add(ViewAnimation anim){
		if(running)
			return this;
		animations.add(anim);
		return this;
	}

	public final void cancel(){
		if(!running)return;
		for(var anim:animations)
			anim.cancel();
		proxyListener.finishedCount=0;
		proxyListener.ended=false;
		running=false;
	}

	public final void start2(){
		if(running)return;

		for(var anim:animations){
			if(startDelay>=0)
				anim.setStartDelay(startDelay);
			if(interpolator!=null){
				View animatedView=anim.viewRef.get();
				if(animatedView!=null)
					animatedView.animate().setInterpolator(interpolator);
			}
			// ProxyListener is always attached: it clears running after the last animation, and
			// passes the start and end on only when a listener is set.
			anim.setListener(proxyListener);
			View view=anim.viewRef.get();
			if(view!=null)
				view.animate().start();
		}
		running=true;
	}
}
