/*
 * Empty event class with no fields; its type is its message.
 */
package app.events;

public final class PricesUpdatedEvent {
}
