/*
 * Empty event class; an instance holds no data, only its type.
 */
package app.events;

public final class TransfersSheetRequest {
}
