/*
 * Posted after DOWN wraps the kind list to index 0. It only asks the left adapter to restore focus
 * and leaves the root's focusability unchanged.
 */
package app.dalretix;

public final class ResumeKindFocusSimpleRunnable implements Runnable {

    public final DalreTixFragment.KindListener owner;

    public ResumeKindFocusSimpleRunnable(final DalreTixFragment.KindListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.fragment.kindLeftAdapter.resumeFocusV();
    }

}
