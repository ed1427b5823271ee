/*
 * Empty event class; posting it conveys nothing but its type.
 */
package app.events;

public final class DiscountRemoveEvent {
}
