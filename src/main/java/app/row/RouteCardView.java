/*
 * Displays one route card: background in the path color, the shared width, distance in km, a path
 * line styled in three pieces, and a price. bind reads the price from the RateCache history keyed
 * by the path's pseudo id. On a miss it builds a distance pricing request timed at the path's
 * start or now, and queues it with a PriceCallback that fills the cache and the label later.
 * Queued requests are cancelled when the view leaves the window. updateAccessibility builds the
 * ticket label's spoken text from the card number.
 */
package app.row;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.peltatec.btln_framework.models.StyleSheet;
import com.peltatec.btln_framework.models.TextStyle;
import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.api.ApiService;
import com.peltatec.oneticket.api.request_params.PricingParams;
import com.peltatec.oneticket.api.responses.PriceResponse;
import com.peltatec.oneticket.models.Path;
import com.peltatec.oneticket.utils.AppNavigator;
import com.peltatec.oneticket.utils.Navigator;

import app.data.RateCache;
import app.data.RetrofitFactory;
import app.listing.items.RouteCardItem;
import app.network.RequestManagerImpl;
import app.ui.CollectionUtils;
import app.ui.SpannableText;
import app.ui.StringUtils;
import app.ui.TextStyleSpan;

import cz.cendis.oneticket.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RouteCardView extends BaseEventView<RouteCardItem> {
    public View backgroundView;
    public ViewGroup cardContainer;
    public TextView distanceLabel;
    public TextView priceLabel;
    public TextView pathLineLabel;
    public TextView ticketLabel;

    public ViewGroup accessibilityContainer;

    public RetrofitFactory fareRepository;

    public RequestManagerImpl priceLoader;

    public RateCache priceCache;

    public AppNavigator imageLoader;

    public ApiService apiService;

    public RouteCardView(Context context) {
        super(context);
    }

    @Override
    public final void bind(RouteCardItem routeCardItem) {
        item = routeCardItem;
        Path path = routeCardItem.path;
        backgroundView.setBackgroundTintList(ColorStateList.valueOf(path.getPathColor()));
        cardContainer.getLayoutParams().width = ((RouteCardItem) item).width;
        cardContainer.requestLayout();
        // Math.round of a double yields a long, which %d accepts, and Locale.US keeps the digits
        // ASCII; for example a distance of 12.6 shows as "13 km".
        distanceLabel.setText(String.format(Locale.US, "%d km", Math.round(path.getDistance())));

        // Cleared so a recycled card does not keep the previous path's price while a request is
        // pending.
        priceLabel.setText("");

        final String pathLine = path.getPathLine(false);
        // The line is split into three pieces: text before the first "•", the middle, and text
        // from the last "•" on. Without a bullet the whole line is the last piece. With exactly
        // one bullet the middle piece is empty.
        final int firstHit = Math.max(pathLine.indexOf("•"), 0);
        // Example: "A • B • C" gives firstHit 2 and lastHit 6, so the pieces are "A ", "• B " and
        // "• C".
        final int lastHit = Math.max(pathLine.lastIndexOf("•"), 0);
        final ArrayList<String> splitPathLine = new ArrayList<>();
        splitPathLine.add(pathLine.substring(0, firstHit));
        splitPathLine.add(pathLine.substring(firstHit, lastHit));
        splitPathLine.add(pathLine.substring(lastHit));
        TextView textView = pathLineLabel;
        Context context = getContext();
        // Style names pair with the pieces by index: bold, regular, bold. An index past the list
        // falls back to its last name.
        List<String> asList = Arrays.asList(new String[]{"FootnoteBold", "Footnote", "FootnoteBold"});
        int i = SpannableText.DEFAULT_VALUE;
        StringBuilder sb = new StringBuilder();

        int colot = 0;


        // Joined again, the pieces equal the original line, so the span offsets below match the
        // text exactly.
        for (String part : splitPathLine) {
            sb.append(part);
        }
        SpannableString spannableText = new SpannableText(sb.toString());

        int pos = 0;
        for (String part : splitPathLine) {
            String shortName = (String) CollectionUtils.lastOrNull(asList);
            if (!(asList == null || asList.size() <= colot || colot < 0)) {
                shortName = asList.get(colot);
            }
            TextStyle style = StyleSheet.getTextStyle(shortName);
            // Each span covers exactly its own piece; an empty piece gets a zero-length span at
            // the current offset.
            spannableText.setSpan(new TextStyleSpan(context, style, null), pos, part.length() + pos, 18);
            colot++;
            pos += part.length();
        }
        textView.setText(spannableText);

        // The shared height from the list row keeps the cards in one row aligned even when their
        // lines wrap differently.
        pathLineLabel.getLayoutParams().height = ((RouteCardItem) item).height;
        pathLineLabel.requestLayout();
        ((RouteCardItem) item).path.getPathId();
        // A cache hit sets the price at once, with no network call.
        PriceResponse cachePrice = (PriceResponse) priceCache.history.get(((RouteCardItem) item).path.getPseudoId());
        if (cachePrice != null) {
            priceLabel.setText(cachePrice.format(this.getContext()));
            updateAccessibility();
        } else {
            Path path2 = ((RouteCardItem) item).path;
            ApiService apiService = this.apiService;
            PricingParams pricingParams = new PricingParams.Distance()
                    .setDistance(path2.getDistance()).setFare("1").setType("2")
                    .setPassengers(Collections.singletonList(new PricingParams.Passenger().setFare("1").setQuantity(1)))
                    .setTravelClass("2");
            // Pricing needs a time, so a path without a start time is priced as of now.
            Date startTime = path2.getStartTime();
            if (startTime == null) {
                startTime = new Date();
            }
            retrofit2.Call apiCall = apiService.price("priceByDistance", (PricingParams.Distance) pricingParams.setWhen(startTime.getTime()));
            // The callback holds this view and the requested path, so the cache entry is stored
            // under the path that was actually priced.
            priceLoader.enqueue(apiCall, new PriceCallback(this, path2));
        }
        updateAccessibility();
    }

    /**
     * Keeps the container out of accessibility and gives the ticket label a spoken text that joins
     * the open-ticket title with this card's route number. The three labels get plain
     * accessibility delegates.
     */
    public final void updateAccessibility() {
        accessibilityContainer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        ticketLabel.setContentDescription(String.format("%s %s",
                getString(R.string.ticket_detail_open_ticket),
                StringUtils.getFormattedString(getContext(),
                        R.string.accessibility_search_results_open_ticket_route_number,
                        ((RouteCardItem) this.item).number))
        );
        ViewCompat.setAccessibilityDelegate(ticketLabel, new AccessibilityDelegateCompat());
        ViewCompat.setAccessibilityDelegate(pathLineLabel, new AccessibilityDelegateCompat());
        ViewCompat.setAccessibilityDelegate(distanceLabel, new AccessibilityDelegateCompat());
    }

    /**
     * Opens the map for this card's path, drawn in the path's own color, through the navigator
     * field.
     */
    public final void drawRoute() {
        Navigator navigator = imageLoader;
        Path path = ((RouteCardItem) item).path;
        navigator.showPathMap(path, path.getPathColor(), true, false);
    }

    @Override // android.view.View
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the price loader's requests once the card is off screen, so none of them updates a
        // detached card.
        this.priceLoader.cancelAll();
    }

    public RouteCardView(Context context, AttributeSet set) {
        super(context, set);
    }
}
