package app.row;

import android.content.Context;
import android.view.View;

import com.peltatec.oneticket.utils.AppNavigator;

import cz.cendis.oneticket.R;
import app.data.AppBus;
import ee.g_2;
import events.NotificationEvent;
import items.TrainItem2;
import oe.a_2;
import oe.b_2;

/**
 * Binds TransferStationCard's views from row_transfer_station_card. It also wires the notification
 * tap and the tap that opens the ticket.
 */
public final class TransferStationRow
	extends TransferStationCard
	implements a_2, b_2
{
    public boolean inflated = false;

    public final g_2 inflater = new g_2(1);

    public TransferStationRow(Context context)
    {
        super(context);
        // register with this view's notifier, then restore the previous one
        g_2 creator = g_2.b;
        g_2.b = inflater;
        g_2.c(this);
        eventBus = AppBus.getInstance(getContext());
        // The root click below relies on this navigator.
        ticketHelper = AppNavigator.getNavigator(getContext());
        g_2.b = creator;
    }

    @Override
    public final void d(a_2 finder)
    {
        countdown = finder.e(R.id.row_transfer_station_card_countdown);
        delay = finder.e(R.id.row_transfer_station_card_delay);
        name = finder.e(R.id.row_transfer_station_card_name);
        platform = finder.e(R.id.row_transfer_station_card_platform);
        time = finder.e(R.id.row_transfer_station_card_time);
        time2 = finder.e(R.id.row_transfer_station_card_time2);
        direction = finder.e(R.id.row_transfer_station_card_direction);
        enterLabel = finder.e(R.id.row_transfer_station_card_enter_label);
        trainName = finder.e(R.id.row_transfer_station_card_train_name);
        trainNumber = finder.e(R.id.row_transfer_station_card_train_number);
        topIndicator = finder.e(R.id.row_transfer_station_card_top_indicator);
        terminalStation = finder.e(R.id.row_transfer_station_card_terminal_station);
        trainInfo = finder.e(R.id.row_transfer_station_card_train_info);
        View notif = finder.e(R.id.row_transfer_station_card_notif);
        View root = finder.e(R.id.row_transfer_station_card_root);
        if (notif != null)
        {
            notif.setOnClickListener(new OnClickListener()
            {
                @Override
                public final void onClick(View v)
                {
                    // The notification tap only posts a NotificationEvent on the bus.
                    TransferStationRow.this.eventBus.post(new NotificationEvent());
                }
            });
        }
        if (root != null)
        {
            root.setOnClickListener(new OnClickListener()
            {
                @Override
                public final void onClick(View v)
                {
                    // Opens the ticket of the bound row, so bindData must have run with a
                    // TrainItem2 first.
                    TransferStationRow.this.ticketHelper.showTicketSync(((TrainItem2) TransferStationRow.this.row).ticketId, true);
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public final <T extends View> T e(int id)
    {
        return (T) findViewById(id);
    }

    @Override
    public final void setTopIndicator()
    {
        // Instead of running directly, the base placement is handed to me.b_2.a with 0L.
        // bindData's post already defers this call.
        me.b_2.a(() -> super.setTopIndicator(), 0L);
    }

    @Override
    public final void onFinishInflate()
    {
        // Inflates only once. inflater.b follows so the card's views exist when it runs.
        if (!inflated)
        {
            inflated = true;
            inflate(getContext(), R.layout.row_transfer_station_card, this);
            inflater.b(this);
        }

        super.onFinishInflate();
    }
}
