package app.events;

/** The notification button of a transfer row asks for the lead-time sheet: home shows it on NotifiSelectorEvent. */
public final class NotificationEvent extends NotifiSelectorEvent {
}
