/*
 * Empty marker event with no fields, recognised only by its class.
 */
package app.events;

public final class UIInvalidateEvent {
}
