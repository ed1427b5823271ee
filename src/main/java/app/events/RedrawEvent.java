/*
 * Empty marker event with no fields, identified solely by its class.
 */
package app.events;

public final class RedrawEvent {
}
