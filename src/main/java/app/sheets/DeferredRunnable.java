/*
 * Runnable wrapper whose run delegates directly to the wrapped action, keeping a reference to the
 * owning SheetHost alongside it.
 */
package app.sheets;

public final class DeferredRunnable implements Runnable {
    public final SheetHost owner;
    public final Runnable action;

    public DeferredRunnable(SheetHost owner, Runnable action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public final void run() {
        DeferredRunnable.this.action.run();
    }
}
