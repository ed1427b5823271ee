/*
 * Empty event class with no fields; only the class itself matters.
 */
package app.events;

public final class ReloadEvent {
}
