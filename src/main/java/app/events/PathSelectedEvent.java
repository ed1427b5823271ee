/*
 * Immutable event holding one Path reference, set at construction.
 */
package app.events;

import com.peltatec.oneticket.models.Path;

public final class PathSelectedEvent {
    public final Path path;

    public PathSelectedEvent(Path path) {
        this.path = path;
    }
}
