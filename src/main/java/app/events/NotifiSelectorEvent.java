package app.events;

public final class NotifiSelectorEvent {
}
