/*
 * Immutable event carrying only a success flag fixed at construction.
 */
package app.events;

public final class ComplaintEvent {
    public final boolean success;

    public ComplaintEvent(boolean success) {
        this.success = success;
    }
}
