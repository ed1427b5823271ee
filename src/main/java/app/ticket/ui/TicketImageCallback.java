/*
 * Adds no behaviour of its own; TicketView.showQr passes it to the image load as listener.
 */
package app.ticket.ui;

import app.image.ImageLoadCallback;

public final class TicketImageCallback implements ImageLoadCallback {
}
