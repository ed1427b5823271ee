/*
 * Empty marker class; posting an instance conveys only its type.
 */
package app.events;

public final class RefundTicketEvent {
}
