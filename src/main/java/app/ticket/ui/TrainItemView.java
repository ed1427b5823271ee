/*
 * Shows one connection: departure and arrival times and stations, via stations, line name,
 * carrier, service icons and delay. showPath fills the view from a Path by looking up station ids
 * in the repository, then clears or hides everything that needs a train. bind and bindDetails fill
 * it from the first and last active items of a Train. Both paths tint every icon in colorizedIcons
 * with the line colour, swapping pure black for white in night mode 1. colorizedIcons must
 * therefore be assigned before either call.
 */
package app.ticket.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.api.ApiService;
import com.peltatec.oneticket.models.Path;
import com.peltatec.oneticket.models.Station;
import com.peltatec.oneticket.models.Train;
import com.peltatec.oneticket.models.TrainItem;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import app.screens.DataUpdateCallback;
import app.screens.MultiCallback;
import app.storage.TicketStoreHolder;
import app.ui.CollectionUtils;
import app.ui.StringUtils;
import app.ui.ThemeUtils;

import cz.cendis.oneticket.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

@EViewGroup()
public class TrainItemView extends RelativeLayout {
    @ViewById public TextView departureTimeText;
    @ViewById public TextView departureStationText;
    @ViewById public ViewGroup viaStationsContainer;
    @ViewById public TextView arrivalTimeText;
    @ViewById public TextView arrivalStationText;
    @ViewById public TextView lineNameText;
    @ViewById public TextView delayText;
    @ViewById public View wheelchairIcon;
    @ViewById public ImageView bicycleIcon;
    @ViewById public ImageView reservationIcon;
    @ViewById public ImageView dogIcon;
    @ViewById public TextView carrierNameText;
    @ViewById public ImageView carrierLogo;
    @Bean
    public TicketStoreHolder stationRepository;
    /**
     * Hours are not padded, so 7:05 and 14:30.
     */
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("H:mm");

    public TrainItemView(Context context) {
        super(context);
    }
    public TrainItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Raw list read as ImageViews: an element of any other type throws ClassCastException in the
     * tint loops.
     */
    public ArrayList colorizedIcons;

    /**
     * Path variant: times are emptied, and line, carrier, icons and delay are hidden. The station
     * names come from the repository.
     */
    public final void showPath(final int color, Path path)
    {
        Station startStation = stationRepository.getStation(path.getStartStationId());
        Station finishStation = stationRepository.getStation(path.getFinishStationId());

        int lineColor = color;

        //Departure
        departureTimeText.setText("");
        // A station missing from the repository leaves the name and description from the previous
        // bind in place.
        if(startStation != null)
        {
            departureStationText.setText(startStation.getName());
            departureStationText.setContentDescription(Station.prepareNameForAccessibility(startStation.getName()));
        }

        //Arrival
        arrivalTimeText.setText("");
        if(finishStation != null)
        {
            arrivalStationText.setText(finishStation.getName());
            arrivalStationText.setContentDescription(Station.prepareNameForAccessibility(finishStation.getName()));
        }

        //Line
        lineNameText.setVisibility(View.GONE);
        lineNameText.setText("");

        //Carrier
        carrierNameText.setVisibility(View.GONE);
        carrierNameText.setText("");
        carrierLogo.setVisibility(View.GONE);

        //Icons
        wheelchairIcon.setVisibility(View.GONE);
        reservationIcon.setVisibility(View.GONE);
        dogIcon.setVisibility(View.GONE);
        bicycleIcon.setVisibility(View.GONE);

        // theme mode 1 is the dark theme
        if(lineColor == Color.BLACK)
            lineColor = ThemeUtils.getNightMode(getContext()) == 1 ? Color.WHITE : Color.BLACK;

        for(ImageView icon : (ArrayList<ImageView>) colorizedIcons)
            icon.setColorFilter(lineColor);

        //Via stations
        viaStationsContainer.removeAllViews();
        // Via station ids the repository does not know are skipped without a placeholder.
        for(String viaStationId : path.getViaStationIds())
        {
            Station viaStation = stationRepository.getStation(viaStationId);
            if(viaStation != null)
            {

                ViaStationView viaStationView = new ViaStationView(getContext());
                // onFinishInflate is called by hand right after construction, before
                // viaStationName and stationIcons are read.
                viaStationView.onFinishInflate();
                viaStationView.viaStationName.setText(viaStation.getName());
                for(ImageView icon : (ArrayList<ImageView>) viaStationView.stationIcons)
                    icon.setColorFilter(lineColor);
                viaStationsContainer.addView(viaStationView);
            }
        }

        // A path has no delay, so the delay label is always hidden here.
        delayText.setVisibility(View.GONE);

    }

    /**
     * Shorthand for bindDetails with start and end times shown.
     */
    public final void bind(final Train train, final int color, final boolean showLineName, final boolean showDetails)
    {
        bindDetails(train, color, showLineName, showDetails, true);
    }

    public final String resolveString(int res_id) {
        return getResources().getString(res_id);
    }

    /**
     * showStartEndTime false makes both time labels INVISIBLE, so they keep their layout space.
     * showDetails controls the carrier, service icons and delay display.
     */
    public final void bindDetails(final Train train, final int color, final boolean showLineName, final boolean showDetails, boolean showStartEndTime)
    {

        int lineColor = color;

        viaStationsContainer.removeAllViews();

        TrainItem firstTrainItem = CollectionUtils.firstOrNull(train.getActiveItems());
        TrainItem lastTrainItem = CollectionUtils.lastOrNull(train.getActiveItems());

        // Unlike the arrival side, the departure side has no fallback: a first item without a
        // departure time hides the time.
        if(firstTrainItem.getDepTime() == null || !showStartEndTime)
            departureTimeText.setVisibility(View.INVISIBLE);
        else
        {
            departureTimeText.setText(timeFormat.format(firstTrainItem.getDepTime()));
            departureTimeText.setContentDescription(StringUtils.getFormattedString(getContext(), R.string.accessibility_search_results_departure, departureTimeText.getText().toString()));
            departureTimeText.setVisibility(View.VISIBLE);
        }

        departureStationText.setText(firstTrainItem.getStationName());
        departureStationText.setContentDescription(String.format("%s, %s", getResources().getString(R.string.accessibility_departure), Station.prepareNameForAccessibility(firstTrainItem.getStationName())));


        if(!showStartEndTime)
            arrivalTimeText.setVisibility(View.INVISIBLE);
        else
        {
            // Arrival prefers the last item's arrival and falls back to its departure. With both
            // null, the label is still made visible but keeps its previous text.
            if(lastTrainItem.getArrTime() != null) {
                arrivalTimeText.setText(timeFormat.format(lastTrainItem.getArrTime()));
                arrivalTimeText.setContentDescription(StringUtils.getFormattedString(getContext(), R.string.accessibility_search_results_arrival, arrivalTimeText.getText().toString()));
            }
            else if(lastTrainItem.getDepTime() != null){
                arrivalTimeText.setText(timeFormat.format(lastTrainItem.getDepTime()));
                arrivalTimeText.setContentDescription(StringUtils.getFormattedString(getContext(), R.string.accessibility_search_results_arrival, arrivalTimeText.getText().toString()));
            }
            arrivalTimeText.setVisibility(View.VISIBLE);
        }
        arrivalStationText.setText(lastTrainItem.getStationName());
        arrivalStationText.setContentDescription(String.format("%s, %s", getResources().getString(R.string.accessibility_arrival), Station.prepareNameForAccessibility(lastTrainItem.getStationName())));

        // Visibility follows showLineName alone; the text is set either way.
        lineNameText.setVisibility(showLineName ? View.VISIBLE : View.GONE);
        // A null line clears the line name.
        if(train.getLine() != null)
            lineNameText.setText(train.getLine().getName());
        else
            lineNameText.setText("");

        if (showDetails) {


            // The detail branch reads getLine() without a null check, so showDetails requires a
            // train with a line. A logo id of 0 means no logo, and the carrier name text is shown
            // instead.
            final int carierLogo = train.getLine().getCarrierLogo(getContext());
            if (carierLogo != 0) {
                carrierNameText.setVisibility(View.GONE);
                carrierLogo.setVisibility(View.VISIBLE);
                carrierLogo.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
                carrierLogo.setContentDescription(train.getLine().getCarrierName());
                carrierLogo.setImageResource(carierLogo);
            } else {
                carrierNameText.setVisibility(View.VISIBLE);
                carrierNameText.setText(train.getLine().getCarrierName());
                carrierLogo.setVisibility(View.GONE);
            }

            lineNameText.setContentDescription(String.format("%s, %s", train.getLine().getName(), train.getLine().getCarrierName()));

            // Accessibility values of 1 or less hide the wheelchair icon; 2 and above show it.
            wheelchairIcon.setVisibility(train.getLine().getAccessibility() <= 1 ? View.GONE : View.VISIBLE);
            wheelchairIcon.setContentDescription(getResources().getString(R.string.accessibility_search_results_wheelchair));

            // Type "none" hides the icon. "mandatory" gets the compulsory icon and description,
            // and any other value the optional ones.
            reservationIcon.setVisibility(train.getLine().getReservationType().equals("none") ? View.GONE : View.VISIBLE);
            reservationIcon.setImageResource(train.getLine().getReservationType().equals("mandatory") ? R.drawable.ico_servis_mistenky_pov : R.drawable.ico_servis_mistenky);
            reservationIcon.setContentDescription(getResources().getString(train.getLine().getReservationType().equals("mandatory") ? R.string.accessibility_search_results_mandatory_reservation : R.string.accessibility_search_results_optional_reservation));

            dogIcon.setVisibility(train.getLine().isDogAllowed() ? View.VISIBLE : View.GONE);
            // Visibility comes from isDogAllowed. Dog values other than 1 or 2 keep the image and
            // description from an earlier bind.
            switch (train.getLine().getDog()) {
                case 1:
                    dogIcon.setImageResource(R.drawable.ico_servis_pes_1);
                    dogIcon.setContentDescription(resolveString(R.string.accessibility_search_results_dog_1));
                    break;
                case 2:
                    dogIcon.setImageResource(R.drawable.ico_servis_pes_2);
                    dogIcon.setContentDescription(resolveString(R.string.accessibility_search_results_dog_2));
                    break;
            }

            bicycleIcon.setVisibility(train.getLine().isBicycleAllowed() ? View.VISIBLE : View.GONE);
            bicycleIcon.setImageResource(ApiService.BikeCompartments.getIcon(train.getLine().getBicycle()));
            // Only values 0 to 5 set a description; any other value keeps the previous one.
            switch (train.getLine().getBicycle())
            {
                case 0: bicycleIcon.setContentDescription(resolveString(R.string.accessibility_search_results_bicycle_0)); break;
                case 1: bicycleIcon.setContentDescription(resolveString(R.string.accessibility_search_results_bicycle_1)); break;
                case 2: bicycleIcon.setContentDescription(resolveString(R.string.accessibility_search_results_bicycle_2)); break;
                case 3: bicycleIcon.setContentDescription(resolveString(R.string.accessibility_search_results_bicycle_3)); break;
                case 4: bicycleIcon.setContentDescription(resolveString(R.string.accessibility_search_results_bicycle_4)); break;
                case 5: bicycleIcon.setContentDescription(resolveString(R.string.accessibility_search_results_bicycle_5)); break;
            }
        } else {
            // Without details, every carrier and service element is hidden, whatever the previous
            // bind showed.
            carrierNameText.setVisibility(View.GONE);
            carrierLogo.setVisibility(View.GONE);
            wheelchairIcon.setVisibility(View.GONE);
            reservationIcon.setVisibility(View.GONE);
            dogIcon.setVisibility(View.GONE);
            bicycleIcon.setVisibility(View.GONE);
        }

        // theme mode 1 is the dark theme
        if(color == Color.BLACK)
        {
            lineColor = ThemeUtils.getNightMode(getContext()) == 1 ? Color.WHITE : Color.BLACK;
        }

        for(ImageView icon : (ArrayList<ImageView>) colorizedIcons)
            icon.setColorFilter(lineColor);

        // The delay appears only with details and a positive delay; a delay of 7 shows as + 7 min,
        // and both times turn red.
        if(showDetails && train.getDelay() > 0)
        {
            delayText.setVisibility(View.VISIBLE);
            delayText.setText(String.format(Locale.ENGLISH, "+ %d min", train.getDelay()));

            departureTimeText.setTextColorRes(R.color.btln_xRed);
            arrivalTimeText.setTextColorRes(R.color.btln_xRed);

            Date firstItemDeparture = firstTrainItem.getDepTime();
            Date firstItemArrival = firstTrainItem.getArrTime();
            // Receives the first item's departure, or its arrival when departure is null; nothing
            // is passed when both are null.
            DataUpdateCallback<Date> departureCallback = new DataUpdateCallback<>(5, this, train);
            if(firstItemDeparture != null)
            {
                departureCallback.accept(firstItemDeparture);
            }
            else if(firstItemArrival != null)
            {
                departureCallback.accept(firstItemArrival);
            }
            Date lastItemDeparture = lastTrainItem.getDepTime();
            Date lastItemArrival = lastTrainItem.getArrTime();
            // Receives the last item's arrival, or its departure when arrival is null, mirroring
            // the departure side in reverse order.
            MultiCallback arrivalCallback = new MultiCallback(this, train);
            if(lastItemArrival != null)
            {
                arrivalCallback.accept(lastItemArrival);
            }
            else if(lastItemDeparture != null)
            {
                arrivalCallback.accept(lastItemDeparture);
            }

        }
        else
        {
            // Resets the colours a delayed bind may have turned red: departure gets normal text,
            // arrival the lighter shade.
            delayText.setVisibility(View.GONE);
            departureTimeText.setTextColorRes(R.color.btln_otText);
            arrivalTimeText.setTextColorRes(R.color.btln_otTextLight);
        }

    }

}
