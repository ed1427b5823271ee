/*
 * Empty event class; an instance holds no data of any kind.
 */
package app.events;

public final class RecreateEvent {
}
