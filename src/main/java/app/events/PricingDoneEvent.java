/*
 * Empty marker class; it carries nothing but its own type.
 */
package app.events;

public final class PricingDoneEvent {
}
