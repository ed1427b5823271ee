/*
 * Empty marker class; an instance holds no state at all.
 */
package app.events;

public final class LogoutEvent {
}
