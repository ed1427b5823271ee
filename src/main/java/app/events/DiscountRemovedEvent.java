/*
 * Empty event class with no fields, distinct from DiscountRemoveEvent only by type.
 */
package app.events;

public final class DiscountRemovedEvent {
}
