package app.events;

/** The notification button of a transfer row asks for the lead-time sheet; home shows it. */
public final class NotifiSelectorEvent {
}
