/*
 * Immutable event holding a single int id, fixed at construction.
 */
package app.events;

public final class DetailsEvent {
    public final int id;

    public DetailsEvent(int id) {
        this.id = id;
    }
}
