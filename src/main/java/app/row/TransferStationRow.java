/*
 * Concrete transfer station card. Its constructor fetches the bus and navigator singletons while
 * it is registered on its own notifier. onFinishInflate inflates the card layout once and fires
 * the notifier, and onViewChanged assigns every view field and attaches two click handlers. A tap
 * on the notification view posts a NotifiSelectorEvent on the bus, and a tap on the card root
 * opens the bound row's ticket through the navigator. setTopIndicator hands the parent's
 * positioning to the UI-thread executor.
 */
package app.row;

import org.androidannotations.api.UiThreadExecutor;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.view.View;

import com.peltatec.oneticket.utils.AppNavigator;

import cz.cendis.oneticket.R;
import app.data.AppBus;
import app.events.NotifiSelectorEvent;
import items.TrainItem2;

public final class TransferStationRow
	extends TransferStationCard
	implements HasViews, OnViewChangedListener
{
    public boolean inflated = false;

    public final OnViewChangedNotifier inflater = new OnViewChangedNotifier();

    public TransferStationRow(Context context)
    {
        super(context);
        // register with this view's notifier, then restore the previous one
        OnViewChangedNotifier creator = OnViewChangedNotifier.replaceNotifier(inflater);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        eventBus = AppBus.getInstance(getContext());
        // Supplies the ticketHelper that the root click handler uses.
        ticketHelper = AppNavigator.getNavigator(getContext());
        OnViewChangedNotifier.replaceNotifier(creator);
    }

    @Override
    public final void onViewChanged(HasViews finder)
    {
        countdown = finder.internalFindViewById(R.id.row_transfer_station_card_countdown);
        delay = finder.internalFindViewById(R.id.row_transfer_station_card_delay);
        name = finder.internalFindViewById(R.id.row_transfer_station_card_name);
        platform = finder.internalFindViewById(R.id.row_transfer_station_card_platform);
        time = finder.internalFindViewById(R.id.row_transfer_station_card_time);
        time2 = finder.internalFindViewById(R.id.row_transfer_station_card_time2);
        direction = finder.internalFindViewById(R.id.row_transfer_station_card_direction);
        enterLabel = finder.internalFindViewById(R.id.row_transfer_station_card_enter_label);
        trainName = finder.internalFindViewById(R.id.row_transfer_station_card_train_name);
        trainNumber = finder.internalFindViewById(R.id.row_transfer_station_card_train_number);
        topIndicator = finder.internalFindViewById(R.id.row_transfer_station_card_top_indicator);
        terminalStation = finder.internalFindViewById(R.id.row_transfer_station_card_terminal_station);
        trainInfo = finder.internalFindViewById(R.id.row_transfer_station_card_train_info);
        // notif and root are used only to attach listeners, so they are not stored in fields.
        View notif = finder.internalFindViewById(R.id.row_transfer_station_card_notif);
        View root = finder.internalFindViewById(R.id.row_transfer_station_card_root);
        // The null checks let the layout leave out either view, in which case that tap does
        // nothing.
        if (notif != null)
        {
            notif.setOnClickListener(new OnClickListener()
            {
                @Override
                public final void onClick(View v)
                {
                    // The notification tap only posts a NotifiSelectorEvent on the bus.
                    TransferStationRow.this.eventBus.post(new NotifiSelectorEvent());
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
                    // The row is read at tap time, so the ticket opened belongs to the TrainItem2
                    // that was bound most recently.
                    TransferStationRow.this.ticketHelper.showTicketSync(((TrainItem2) TransferStationRow.this.row).ticketId, true);
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public final <T extends View> T internalFindViewById(int id)
    {
        return (T) findViewById(id);
    }

    @Override
    public final void setTopIndicator()
    {
        // The parent's margin calculation goes to AndroidAnnotations' UiThreadExecutor with an
        // empty id and no delay; bindData reaches this through its post call.
        UiThreadExecutor.runTask("", () -> super.setTopIndicator(), 0L);
    }

    @Override
    public final void onFinishInflate()
    {
        if (!inflated)
        {
            inflated = true;
            // Inflating before the notifier fires lets every id above resolve, and the inflated
            // flag keeps a repeated callback from adding the layout twice.
            inflate(getContext(), R.layout.row_transfer_station_card, this);
            inflater.notifyViewChanged(this);
        }

        super.onFinishInflate();
    }
}
