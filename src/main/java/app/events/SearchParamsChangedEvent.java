/*
 * Empty event class; an instance carries nothing beyond its type.
 */
package app.events;

public final class SearchParamsChangedEvent {
}
