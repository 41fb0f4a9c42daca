/*
 * Runnable that calls ErrorLogger.flush for its owner; every kind value takes the same default
 * branch.
 */
package app.logging;

public final class FlushTask implements Runnable {
    public final int kind;
    public final ErrorLogger owner;

    public FlushTask(ErrorLogger owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (kind) {
            default:
                ErrorLogger.flush(owner);
        }
    }
}
