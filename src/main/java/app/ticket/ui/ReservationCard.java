/*
 * Renders one reservation as a card. The card shows a train summary through TrainItemView, a
 * travel class icon taken from the stored ticket, the first stop's time, return and price
 * controls, and a row of seat labels grouped by wagon. bind fills all of these and collects spoken
 * seat text along the way. It then hands that text to updateDescription, which builds the
 * accessibility descriptions from the train's first and last active items. timeFormat has no
 * initializer, so it must be assigned before bind is called.
 */
package app.ticket.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.api.ApiService;
import com.peltatec.oneticket.models.Place;
import com.peltatec.oneticket.models.Reservation;
import com.peltatec.oneticket.models.Ticket;
import com.peltatec.oneticket.models.Train;
import com.peltatec.oneticket.models.TrainItem;
import com.peltatec.oneticket.utils.ReservationHelper;
import com.peltatec.oneticket.views.ReservationSeatView_;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.ViewById;

import app.storage.TicketStoreHolder;
import app.ui.CollectionUtils;
import app.ui.StringUtils;

import cz.cendis.oneticket.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ReservationCard extends RelativeLayout {

    @Bean
    public TicketStoreHolder ticketRepository;
    @ViewById
    public ImageView classIcon;
    @ViewById
    public TrainItemView trainView;
    @ViewById
    public TextView lineNameText;
    @ViewById
    public TextView timeText;
    @ViewById
    public ViewGroup seatContainer;
    @ViewById
    public TextView priceText;
    @ViewById
    public TextView mandatoryLabel;
    @ViewById
    public View returnButton;
    @ViewById
    public View headerView;
    /**
     * Used only for the spoken description, for example 14:05 03.March, formatted with the default
     * locale.
     */
    public final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("HH:mm dd.MMMM");
    /**
     * Null until assigned from outside; bind formats the first stop's time with it.
     */
    public DateFormat timeFormat;

    public ReservationCard(Context context) {
        super(context);
    }
    public ReservationCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public final void bind(final Reservation reservation, final View.OnClickListener returnClickListener)
    {
        Train train = reservation.getTrain();

        // The embedded train view gets a fixed blue colour, no line name, no detail icons, and
        // start and end times shown.
        trainView.bind(train, getResources().getColor(R.color.btln_xBlue), false, false);

        // The class icon depends on a ticket stored for this reservation id. A class of 1 gets the
        // first-class icon and any other value the second-class one; with no ticket the icon is
        // removed from layout.
        final Ticket ticket = ticketRepository.getTicketForReservation(reservation.getReservationId());

        if(ticket != null)
        {
            classIcon.setVisibility(View.VISIBLE);
            classIcon.setImageResource(ticket.getTravelClass() == 1 ? R.drawable.ico_24_class_1 : R.drawable.ico_24_class_2);
        }
        else
            classIcon.setVisibility(View.GONE);

        lineNameText.setText(train.getLine().getName());

        // get(0) requires at least one active item.
        final TrainItem firstTrainItem = train.getActiveItems().get(0);
        // At the first stop the departure time is preferred, falling back to arrival.
        Date timeObj = firstTrainItem.getDepTime();
        if(timeObj == null)
            timeObj = firstTrainItem.getArrTime();
        timeText.setText(timeFormat.format(timeObj));

        // A null listener makes the card read-only: the return button and the price are both
        // hidden.
        if(returnClickListener == null)
        {
            returnButton.setVisibility(View.GONE);
            priceText.setVisibility(View.GONE);
        }
        else
        {
            // Returnable reservations show the return button and hide the mandatory label.
            // Otherwise the label appears only when the line's reservation type is "mandatory".
            if(reservation.getReturnInfo().isReturnable())
            {
                mandatoryLabel.setVisibility(View.GONE);
                returnButton.setVisibility(View.VISIBLE);
            }
            else
            {
                mandatoryLabel.setVisibility(train.getLine().getReservationType().equals("mandatory") ? View.VISIBLE : View.GONE);
                returnButton.setVisibility(View.GONE);
            }
            priceText.setText(StringUtils.formatWithUnit(getResources().getString(R.string.currency_czk), reservation.getPrice()));
            priceText.setVisibility(View.VISIBLE);
        }
        // Set in both branches, so a null listener also clears a listener left from an earlier
        // bind.
        returnButton.setOnClickListener(returnClickListener);

        // Clearing first keeps a re-bind from stacking new labels onto old ones.
        seatContainer.removeAllViews();
        // Collects spoken seat text. Each new wagon adds a comma, the vehicle word, the wagon, and
        // the seat word; each place then adds its number and a space. For wagon 5 with seats 12
        // and 13 this gives ",<vehicle> 5 <seat> 12 13 ".
        String seatDescriptor = "";
        String lastWagonFound = null;

        List<Place> places = ReservationHelper.sortByPlace(reservation.getPlaces());
        for(Place place : places)
        {
            // A wagon label is added only when the wagon differs from the previous place's, so
            // there is one label per consecutive run. Places with a null wagon get none.
            if(place.getWagon() != null && !place.getWagon().equals(lastWagonFound))
            {
                SeatLabelView wagonView = ReservationSeatView_.build(getContext());
                wagonView.showDarkSeat(place.getWagon());
                seatContainer.addView(wagonView);
                lastWagonFound = place.getWagon();
                seatDescriptor += "," + getResources().getString(R.string.accessibility_reservation_vehicle) + " " + place.getWagon() + " " + getResources().getString(R.string.accessibility_reservation_seat) + " ";
            }
            // reservation type 2 is a bike compartment reservation
            if(reservation.getReservationType() == 2 && ApiService.BikeCompartments.isLuggage(reservation.getBikeCompartment()))
            {
                // For type 2 reservations whose compartment passes isLuggage, an extra light label
                // with the place number goes before the place's own label.
                SeatLabelView bikeView = ReservationSeatView_.build(getContext());
                bikeView.showLightSeat(place.getPlace());
                seatContainer.addView(bikeView);
            }
            // Every place gets exactly one label of its own: a light seat style for type 0 and the
            // bike style for any other type.
            SeatLabelView seatView = ReservationSeatView_.build(getContext());
            // reservation type 0 is a seat reservation
            if (reservation.getReservationType() == 0)
                seatView.showLightSeat(place.getPlace());
            else
                seatView.showBikeSeat(place.getPlace());
            seatContainer.addView(seatView);
            seatDescriptor += place.getPlace() +" ";
        }

        // This runs after priceText visibility has been decided, because updateDescription reads
        // that visibility and the price text.
        updateDescription(train, seatDescriptor);
    }

    /**
     * Builds the card description as line name, start hint, first station and time, finish hint,
     * last station and time, then the price. The start side prefers departure time and the finish
     * side prefers arrival time. A time is left out when both of its values are null. placeName
     * becomes the seat row's description.
     */
    public final void updateDescription(Train train, String placeName)
    {
        final TrainItem firstTrainItem = CollectionUtils.firstOrNull(train.getActiveItems());
        final TrainItem lastTrainItem = CollectionUtils.lastOrNull(train.getActiveItems());

        StringBuilder descrBuilder = new StringBuilder();
        descrBuilder.append(train.getLine().getName()).append(" ,").append(getResources().getString(R.string.home_ticket_start_hint)).append(" ");

        descrBuilder.append(firstTrainItem.getStationName()).append(" ");
        Date dateTime = firstTrainItem.getDepTime();
        if (dateTime == null) {
            dateTime = firstTrainItem.getArrTime();
        }
        if (dateTime != null) {
            descrBuilder.append(dateTimeFormat.format(dateTime)).append(" ,");
        }

        descrBuilder.append(getResources().getString(R.string.home_ticket_finish_hint)).append(" ");
        descrBuilder.append(lastTrainItem.getStationName()).append(" ");
        dateTime = lastTrainItem.getArrTime();
        if (dateTime == null) {
            dateTime = lastTrainItem.getDepTime();
        }
        if (dateTime != null) {
            descrBuilder.append(dateTimeFormat.format(dateTime)).append(" ,");
        }

        // The price is spoken only when bind showed it, which happens only when a return listener
        // was given.
        if (priceText.getVisibility() == VISIBLE) {
            descrBuilder.append(StringUtils.getFormattedString(getContext(), R.string.accessibility_search_results_price, priceText.getText()));
        }

        setContentDescription(descrBuilder.toString());
        seatContainer.setContentDescription(placeName);
    }
}
