/*
 * Empty event class carrying no payload beyond its type itself.
 */
package app.events;

public final class RefreshEvent {
}
