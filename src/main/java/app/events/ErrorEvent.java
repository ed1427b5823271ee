package app.events;

import app.tracking.TrackingEvents;

/**
 * The outcome of a payment for the ticket ticketId (null when no ticket is known). On success
 * order carries the purchase to the trackers.
 */
public final class ErrorEvent {
    public final String ticketId;
    public final boolean success;
    public TrackingEvents.Order order;

    public ErrorEvent(String ticketId, boolean success) {
        this.ticketId = ticketId;
        this.success = success;
    }
}
