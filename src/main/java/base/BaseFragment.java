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

    @Override
    public void onStop() {
        super.onStop();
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
