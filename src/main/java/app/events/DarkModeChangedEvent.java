/*
 * Empty marker class with no fields; only its type carries meaning.
 */
package app.events;

public final class DarkModeChangedEvent {
}
