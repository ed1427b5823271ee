/*
 * Empty marker class with no fields; its type is the whole message.
 */
package app.events;

public final class SortingSheetRequest {
}
