/*
 * Turns touches on a RecyclerView into item taps, long presses and vertical swipes for a subclass.
 * Registered as an item touch listener, the controller feeds each intercepted and handled event
 * into a GestureDetectorCompat whose callbacks go to a nested forwarder. The forwarder finds the
 * child under the touch point or checks the fling direction and distance, then calls the abstract
 * hooks on its owner. release() cuts the forwarder's links and drops the detector.
 */
package app.ui.focus;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.rendara.utils.MLog;

public abstract class RecyclerGestureController
implements RecyclerView.OnItemTouchListener {
    public GestureForwarder forwarder;
    public GestureDetectorCompat gestureDetector;

    public RecyclerGestureController(RecyclerView recyclerView) {
        this.forwarder = new GestureForwarder(this, recyclerView);
        this.gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), this.forwarder);
    }

    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean bl) {
        MLog.d("c", "onRequestDisallowInterceptTouchEvent");
    }

    @Override
    public final void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        MLog.d("c", "onInterceptTouchEvent");
        // Events reach this method only after an intercept returns true, which
        // onInterceptTouchEvent never does; the detector is fed from there.
        this.gestureDetector.onTouchEvent(motionEvent);
    }

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        MLog.d("c", "onInterceptTouchEvent");
        this.gestureDetector.onTouchEvent(motionEvent);
        // Returning false leaves every event with the children, so the detector only observes the
        // stream.
        return false;
    }

    /**
     * Call only once the listener no longer receives events, since both touch callbacks use the
     * detector this clears.
     */
    public void release() {
        GestureForwarder gestureForwarder = this.forwarder;
        if (gestureForwarder != null) {
            gestureForwarder.recyclerView = null;
            this.forwarder.owner = null;
            this.forwarder = null;
        }
        this.gestureDetector = null;
    }

    /**
     * Receives the child found under the touch point, never null.
     */
    public abstract void onTapView(View view);

    public abstract void onLongPressView(View view);

    /**
     * Fired only by the fling checks below, which require more than 50 pixels of vertical travel
     * and a vertical speed above 10.
     */
    public abstract void onSwipeUp();

    public abstract void onSwipeDown();

    public static final class GestureForwarder
    extends GestureDetector.SimpleOnGestureListener {
        public RecyclerGestureController owner;
        public RecyclerView recyclerView;

        public GestureForwarder(RecyclerGestureController recyclerGestureController, RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            this.owner = recyclerGestureController;
        }

        @Override
        public final void onLongPress(MotionEvent motionEvent) {
            super.onLongPress(motionEvent);
            Object object = this.owner;
            // Once released, the owner is null and the gesture is ignored.
            if (object == null) {
                return;
            }
            object = this.recyclerView;
            // findChildViewUnder gives null when the press lands outside every child, and then no
            // callback fires.
            if ((object = object == null ? null : ((RecyclerView)object).findChildViewUnder(motionEvent.getX(), motionEvent.getY())) != null) {
                this.owner.onLongPressView((View)object);
            }
        }

        @Override
        public final boolean onSingleTapUp(MotionEvent motionEvent) {
            Object object = this.owner;
            if (object == null) {
                return true;
            }
            object = this.recyclerView;
            if ((object = object == null ? null : ((RecyclerView)object).findChildViewUnder(motionEvent.getX(), motionEvent.getY())) != null) {
                this.owner.onTapView((View)object);
            }
            // Always reports the tap as handled, whether or not a child was hit.
            return true;
        }

        @Override
        public final boolean onFling(MotionEvent startEvent, MotionEvent endEvent, float velocityX, float velocityY) {
            if (this.owner == null) {
                return true;
            }
            int n = GestureDirection.of(startEvent, endEvent);
            // Direction codes UP, 2 and 8 fall through to the upward check. Codes 4, DOWN and 6
            // use the downward check, and any other code ends with no callback.
            if (n != GestureDirection.UP && n != 2) {
                if (n == 4 || n == GestureDirection.DOWN || n == 6) {
                    // For example, y moving from 200 to 320 travels 120 pixels down, which exceeds
                    // 50, so with enough speed onSwipeDown fires.
                    if (endEvent.getY() - startEvent.getY() > 50.0f && Math.abs(velocityY) > 10.0f) {
                        this.owner.onSwipeDown();
                    }
                    return true;
                }
                if (n != 8) {
                    return true;
                }
            }
            // Upward travel is measured as start minus end, so y moving from 300 to 200 gives 100
            // and triggers onSwipeUp.
            if (startEvent.getY() - endEvent.getY() > 50.0f && Math.abs(velocityY) > 10.0f) {
                this.owner.onSwipeUp();
            }
            return true;
        }
    }
}
