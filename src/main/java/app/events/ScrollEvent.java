/*
 * Empty marker event holding no data, identified only by class.
 */
package app.events;

public final class ScrollEvent {
}
