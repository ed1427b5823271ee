/*
 * Fills a home-screen carousel card from a CarouselItem. bind picks the title and hint text by the
 * item's ticket type, puts the item's formatted date into the hint, and sets a minimum card width
 * from the screen width. The title, desc and container fields must already be assigned when bind
 * runs, as CarouselTicketView does once its layout is inflated.
 */
package app.row;

import android.content.Context;
import android.view.View;

import com.peltatec.btln_framework.views.TextView;

import cz.cendis.oneticket.R;

import util.DimensionUtils;
import app.ui.StringUtils;
import app.ui.ThemeUtils;
import com.peltatec.oneticket.utils.AppNavigator;
import items.CarouselItem;
import ui.adapter.Row;

import java.text.SimpleDateFormat;

public class CarouselTicketRow extends BaseEventView {

    public TextView title;
    public TextView desc;
    public View container;

    /**
     * The pattern is formatted with the default locale, so month names follow the device language.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("d. MMMM yyyy");

    public AppNavigator ticketHelper;

    public CarouselTicketRow(Context context) {
        super(context);
    }

    @Override
    public final void bind(Row item) {
        CarouselItem carouselItem = (CarouselItem) item;
        row = carouselItem;
        // Only types 1 and 2 set text; any other value leaves the title and hint from the previous
        // bind in place.
        switch (carouselItem.ticketType) {
            case 1:
                title.setText(R.string.home_route_ticket_title);
                desc.setText(StringUtils.getFormattedString(getContext(), R.string.home_route_ticket_hint, dateFormat.format(carouselItem.date)));
                break;
            case 2:
                title.setText(R.string.home_network_ticket_title);
                desc.setText(StringUtils.getFormattedString(getContext(), R.string.home_network_ticket_hint, dateFormat.format(carouselItem.date)));
                break;
        }
        // Example: if dpToPx returns 60 and the screen is 1080 px wide, width is 1140; an item
        // that is not full width gets round(1140 × 0.8) = 912.
        int width = DimensionUtils.dpToPx(getContext(), 20.0f) + ThemeUtils.getScreenSize(getContext()).x;
        if (!carouselItem.fullWidth) width = Math.round(width * 0.8f);

        container.setMinimumWidth(width);
    }
}
