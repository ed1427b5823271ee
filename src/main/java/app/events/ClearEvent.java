/*
 * Empty marker class; an instance carries nothing beyond its type.
 */
package app.events;

public final class ClearEvent {
}
