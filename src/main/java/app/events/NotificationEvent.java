package app.events;

public final class NotificationEvent {
}
