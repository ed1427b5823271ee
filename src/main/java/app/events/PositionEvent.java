/*
 * Immutable pair of a float position and an int index.
 */
package app.events;

public final class PositionEvent {
    public final float position;
    public final int index;

    public PositionEvent(float position, int index) {
        this.position = position;
        this.index = index;
    }
}
