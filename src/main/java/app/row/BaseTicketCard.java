/*
 * Abstract base for ticket cards bound to TicketState rows. It holds shared date and time formats,
 * store and navigator references, and the text and icon views that subclasses fill in. Cancelling
 * a ticket goes through the navigator, using the bound row's ticket id.
 */
package app.row;

import android.content.Context;
import android.widget.ImageView;

import items.TicketState;
import app.storage.TicketStoreHolder;
import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.utils.AppNavigator;

import java.text.SimpleDateFormat;

public abstract class BaseTicketCard<T extends TicketState> extends BaseEventView<T> {
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy");
    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("H:mm");
    public TicketStoreHolder presenter;
    public AppNavigator ticketManager;

    public TextView durationView;
    public TextView distanceView;
    public TextView dateView;
    public TextView priceView;
    public ImageView iconView;

    public BaseTicketCard(Context context) {
        super(context);
    }

    /**
     * Passes the bound row's ticket id and false to the navigator, so a row must be bound and
     * ticketManager assigned before this is called.
     */
    public final void cancelTicket() {
        ticketManager.showTicketSync(row.ticket.getTicketId(), false);
    }
}
