package app.events;

public class NotifiSelectorEvent {
}
