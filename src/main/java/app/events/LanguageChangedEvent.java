/*
 * Empty event class carrying no data, only its own type.
 */
package app.events;

public final class LanguageChangedEvent {
}
