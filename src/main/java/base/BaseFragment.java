package base;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's pages, the type that the page stack (app.ui.focus.VodPageStack) holds and
 * that the activities' changeFragment shows. Subclasses release through the hooks below instead
 * of overriding the lifecycle: execExStop runs from onStop, execExDestroy and then release from
 * onDestroy, and onHidden when another page hides this one.
 */
public class BaseFragment extends Fragment {
    public static final String TAG = BaseFragment.class.getSimpleName();

    /**
     * Set when the page stops and cleared once it has resumed again, so a subclass that reads it
     * before calling super.onResume() learns whether it comes back from a stop.
     */
    public boolean stopped;
    /** Set once the page has started; a subclass reads it before super.onStart(). */
    public boolean started;

    @Override
    public void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        stopped = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
        execExStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        execExDestroy();
        release();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onHidden();
        }
    }

    public void execExStop() {
    }

    public void execExDestroy() {
    }

    public void release() {
    }

    public void onHidden() {
    }
}
