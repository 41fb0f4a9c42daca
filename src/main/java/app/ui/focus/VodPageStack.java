/*
 * Process-wide singleton that tracks fragments placed on an activity's back stack, so the top one
 * can be found and the stack unwound in step with the FragmentManager. push and remove keep depth
 * equal to the number of tracked pages. pop removes one back stack entry and its page, while clear
 * pops all of them, hides the container and discards the instance so the next getInstance builds a
 * fresh one.
 */
package app.ui.focus;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.models.vod.base.BaseActivity;

import base.BaseFragment;

import java.util.ArrayList;
import java.util.Objects;

public final class VodPageStack {
    /**
     * Volatile so the double-checked locking below never hands out a partly built instance.
     */
    public static volatile VodPageStack instance;
    public ArrayList<BaseFragment> pages = new ArrayList<>();
    public int depth;

    public static VodPageStack getInstance() {
        if (instance == null) {
            synchronized (VodPageStack.class) {
                if (instance == null) {
                    VodPageStack vodPageStack;
                    instance = vodPageStack = new VodPageStack();
                }
            }
        }
        return instance;
    }

    public final BaseFragment getTop() {
        Objects.toString(this.pages);
        if (this.depth == 0) {
            return null;
        }
        // The top is the most recently pushed page still tracked; with depth 0 getTop returns
        // null.
        return this.pages.get(this.depth - 1);
    }

    public final void push(BaseFragment baseFragment) {
        Objects.toString(this.pages);
        if (baseFragment == null) {
            return;
        }
        // Duplicates and nulls are ignored, so depth never counts a page twice.
        if (this.pages.contains(baseFragment)) {
            return;
        }
        this.pages.add(baseFragment);
        ++this.depth;
    }

    public final void remove(Fragment fragment) {
        Objects.toString(this.pages);
        if (fragment == null) {
            return;
        }
        // Untracked fragments leave depth unchanged.
        if (!this.pages.contains(fragment)) {
            return;
        }
        this.pages.remove(fragment);
        --this.depth;
    }

    /**
     * Pops the top page off the activity's back stack and stops tracking it. The container is
     * hidden once no page is left. Nothing happens when no page is tracked.
     */
    public final void pop(BaseActivity baseActivity) {
        BaseFragment top = getTop();
        if (top == null) {
            return;
        }
        // The back stack pop is enqueued before the page is dropped, and the container is hidden
        // only after the last page goes.
        baseActivity.getSupportFragmentManager().popBackStack();
        remove(top);
        if (this.depth == 0) {
            baseActivity.hideFragmentContainer();
        }
    }

    /**
     * Calls fragmentManager.popBackStack() once per tracked page, then hides the container.
     */
    public final void clear(BaseActivity baseActivity) {
        // A list already cleared by an earlier call just drops the singleton.
        if (this.pages == null) {
            instance = null;
            return;
        }
        try {
            FragmentManager fragmentManager = baseActivity.getSupportFragmentManager();
            // Popping is skipped once the manager's state is saved, because popBackStack throws
            // IllegalStateException at that point; the pages are still forgotten below.
            if (fragmentManager != null && !fragmentManager.isStateSaved()) {
                // With depth 3 this pops three times and leaves depth at -1, which no longer
                // matters once the instance is discarded.
                while (this.depth-- > 0) {
                    fragmentManager.popBackStack();
                }
            }
            baseActivity.hideFragmentContainer();
        }
        catch (Exception exception) {
            exception.getMessage();
        }
        this.pages.clear();
        // After this the object has no list, so callers must go back through getInstance.
        this.pages = null;
        instance = null;
    }
}
