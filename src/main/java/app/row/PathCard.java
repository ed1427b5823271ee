/*
 * Card showing one search-result path. bindRow fills the times, the duration, a train list with
 * walking transfers, the distance and the transfer count. It then shows a price, either from a
 * process-wide cache keyed by path id or by enqueuing a pricing request. On success
 * PriceResponseCallback caches the response and calls showPrice, which sets the price text and
 * builds accessibility descriptions from texts bindRow already set. PathCardView assigns the view
 * and service fields before binding, and queued price requests are cancelled when the card leaves
 * the window.
 */
package app.row;

import androidx.core.view.ViewCompat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.data.RetrofitFactory;
import app.network.RequestManagerImpl;
import items.PathCardState;
import app.storage.TicketStoreHolder;
import app.ticket.ui.PathBadgesView;
import app.ticket.ui.TrainItemView;
import androidx.core.view.AccessibilityDelegateCompat;
import app.ui.StringUtils;
import util.DimensionUtils;
import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.api.ApiService;
import com.peltatec.oneticket.api.request_params.PricingParams;
import com.peltatec.oneticket.api.responses.PriceResponse;
import com.peltatec.oneticket.models.Path;
import com.peltatec.oneticket.models.Train;
import com.peltatec.oneticket.utils.AppNavigator;
import com.peltatec.oneticket.views.TrainSummaryView_;

import cz.cendis.oneticket.R;
import ui.adapter.Row;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class PathCard extends BaseEventView {
    /**
     * Static and shared by every card, so a price fetched once is reused whenever any card binds
     * the same path id again; nothing in these classes removes entries.
     */
    public static final HashMap CACHED_PRICES = new HashMap<String, PriceResponse>();
    public TextView departureView;
    public TextView arrivalView;
    public TextView durationView;
    public TextView priceView;
    public TextView distanceView;
    public View bottomLeftContainer;
    public TextView transfersView;
    public TextView transfersDescView;
    public ViewGroup trainsContainer;
    public ViewGroup topContainer;
    public ViewGroup mainContainer;
    public PathBadgesView exceptionsView;

    /**
     * Hours are not zero-padded, so a departure at seven past five in the morning reads 5:07.
     */
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("H:mm");
    
    public AppNavigator ticketUtils;
    public RequestManagerImpl priceLoader;
    public RetrofitFactory serviceProvider;
    public ApiService apiService;
    public TicketStoreHolder tripRepository;

    public PathCard(Context context) {
        super(context);
    }

    @Override
    public final void bindRow(Row row) {
        // The row must be a PathCardState, and it is stored so that the click handler and
        // showPrice can read it later.
        final PathCardState pathRow = (PathCardState) row;
        this.row = pathRow;

        final Path path = pathRow.path;

        // Hidden times clear both time texts and hide the top block; transfersView visibility set
        // here is set again further down from the transfer count.
        if (pathRow.hideTimes) {
            departureView.setText("");
            arrivalView.setText("");
            topContainer.setVisibility(GONE);
            transfersView.setVisibility(GONE);
        } else {
            departureView.setText(timeFormat.format(path.getRealtimeStartTime()));
            arrivalView.setText(timeFormat.format(path.getRealtimeFinishTime()));

            topContainer.setVisibility(VISIBLE);
            // getDuration is in milliseconds and is truncated to whole minutes. For example,
            // 5,430,000 ms gives 90 minutes and shows 1h 30m, while 2,700,000 ms gives 0 hours and
            // shows 45m.
            int duration = (int) (path.getDuration() / (1000 * 60));
            int hours = duration / 60;
            int minutes = duration % 60;
            if (hours == 0) {
                durationView.setText(String.format(Locale.US, "%dm", minutes));
            } else {
                durationView.setText(String.format(Locale.US, "%dh %dm", hours, minutes));
            }
        }

        // Cards are rebound to other rows, so the previous path's train views must be removed
        // before new ones are added.
        trainsContainer.removeAllViews();
        if (path.getTrains() != null) {
            for (Train train : path.getTrains()) {
                // A positive transfer time adds a walking line with a foot icon above the train it
                // leads to, indented 64 dp.
                if (train.getTransferTime() > 0) {
                    TextView transferTimeTextView = new TextView(getContext());
                    String transferText = getFormattedString(R.string.itinerary_walk, train.getTransferTime());
                    transferTimeTextView.setText(transferText);
                    transferTimeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_16_foot, 0, 0, 0);
                    transferTimeTextView.setTextStyle(R.style.btln_ts_Footnote);
                    transferTimeTextView.setCompoundDrawablePadding(DimensionUtils.dpToPx(getContext(), 5.0F));
                    transferTimeTextView.setPadding(DimensionUtils.dpToPx(getContext(), 64.0F), 0, 0, 0);
                    transferTimeTextView.setMinHeight(DimensionUtils.dpToPx(getContext(), 20.0F));
                    trainsContainer.addView(transferTimeTextView);
                }
                TrainSummaryView_ trainSummaryView = TrainSummaryView_.create(getContext());
                trainSummaryView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
                trainsContainer.addView(trainSummaryView);
                trainSummaryView.bind(train, pathRow.index, true, true);
            }
        } else {
            // Without a train list, a single summary view shows the whole path with the row's
            // index.
            final TrainItemView trainItemView = TrainSummaryView_.create(getContext());
            trainsContainer.addView(trainItemView);
            trainItemView.showPath(pathRow.index, path);
        }
        // Distance is rounded to the nearest whole number, so 12.6 shows as 13.
        distanceView.setText(Math.round(path.getDistance()) + "");

        transfersView.setText(path.getTransfersCount() + "");
        transfersView.setVisibility(path.getTransfersCount() > 0 ? VISIBLE : GONE);
        // The plural resource picks its form from the transfer count.
        transfersDescView.setText(getContext().getResources().getQuantityText(R.plurals.path_card_transfer, path.getTransfersCount()));
        transfersDescView.setVisibility(path.getTransfersCount() > 0 ? VISIBLE : GONE);

        // Cleared so the previous path's price is not left showing while this path's price is
        // looked up.
        priceView.setText("");

        // Prices are only loaded for paths not bound to an existing ticket
        if (pathRow.ticketId == null) {
            final String pathId = pathRow.path.getPathId();
            // A cache hit shows the price at once, with no request made.
            PriceResponse cachedPrice = (PriceResponse) CACHED_PRICES.get(pathId);
            if (cachedPrice != null) {
                showPrice(cachedPrice);
            } else {
                PricingParams params;
                final retrofit2.Call call;
                // With times shown, the price is requested by path id and start time. With times
                // hidden, it is requested by distance with fixed type, fare, pass and class codes
                // and one passenger, dated at the start time or at the current time when there is
                // none.
                if (!pathRow.hideTimes) {
                    params = PricingParams.defaultInstance(pathId, path.getStartTime().getTime());
                    call = apiService.price("priceBySearchId", (PricingParams.Common) params);
                } else {
                    params = new PricingParams.Distance().setDistance(path.getDistance())
                            .setType("6").setFare("1")
                            .setPassType("6")
                            .setPassengers(Collections.singletonList(new PricingParams.Passenger().setFare("1").setQuantity(1)))
                            .setTravelClass("2")
                            .setWhen(path.getStartTime() != null ? path.getStartTime().getTime() : new Date().getTime());
                    call = apiService.price("priceByDistance", (PricingParams.Distance) params);
                }
                // The callback keeps both the card and the path id, so the response is cached
                // under the requested id even if the card has since been rebound.
                priceLoader.enqueue(call, new PriceResponseCallback(this, pathId));
            }
        }
        exceptionsView.bindPath(path);
    }

    /**
     * Called with a cached response or from PriceResponseCallback; it reads the views and the row
     * that bindRow has already set.
     */
    public final void showPrice(PriceResponse priceResponse) {
        priceView.setText(priceResponse.format(getContext()));

        mainContainer.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        StringBuilder topContainerSb = new StringBuilder();
        // With hidden times, the top block's description is set to an empty string.
        if (!((PathCardState) this.row).hideTimes) {
            topContainerSb.append(StringUtils.getFormattedString(getContext(), R.string.accessibility_search_results_departure, departureView.getText().toString()));
            topContainerSb.append(", ");
            topContainerSb.append(StringUtils.getFormattedString(getContext(), R.string.accessibility_search_results_time, durationView.getText().toString()));
            topContainerSb.append(", ");
            topContainerSb.append(StringUtils.getFormattedString(getContext(), R.string.accessibility_search_results_arrival, arrivalView.getText().toString()));
        }
        topContainer.setContentDescription(topContainerSb.toString());
        priceView.setContentDescription(StringUtils.getFormattedString(getContext(), R.string.accessibility_search_results_buy_price, priceView.getText().toString()));
        distanceView.setContentDescription(StringUtils.getFormattedString(getContext(), R.string.accessibility_search_results_distance, distanceView.getText().toString()));

        mainContainer.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);

        // The card and its main container are marked not important for accessibility, while the
        // top block, price and distance carry their own descriptions.
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);

        // Plain delegates replace any delegate set earlier on these three containers.
        ViewCompat.setAccessibilityDelegate(bottomLeftContainer, new AccessibilityDelegateCompat());
        ViewCompat.setAccessibilityDelegate(trainsContainer, new AccessibilityDelegateCompat());
        ViewCompat.setAccessibilityDelegate(topContainer, new AccessibilityDelegateCompat());
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the requests still held by this card's priceLoader once the card leaves the
        // window.
        priceLoader.cancelAll();
    }
}
