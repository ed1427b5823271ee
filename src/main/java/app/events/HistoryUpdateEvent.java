/*
 * Empty marker event; receivers can tell it apart only by class.
 */
package app.events;

public final class HistoryUpdateEvent {
}
