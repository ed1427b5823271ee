/*
 * Shows a per-day rate for one calendar item in a single label. bind clears the label, then asks
 * the rate cache for the item's key at the item date in milliseconds. When a rate exists it is
 * formatted with the currency string; otherwise the label stays empty.
 */
package app.row;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.utils.AppNavigator;

import app.data.RateCache;
import items.CalendarItem;
import app.ui.StringUtils;

import cz.cendis.oneticket.R;

public class PriceRowView extends BaseEventView<CalendarItem> {
    public TextView priceLabel;
    public AppNavigator navigator;
    public RateCache rateCache;
    public View.OnClickListener clickListener;

    public PriceRowView(Context context) {
        super(context);
    }

    @Override
    public final void bind(CalendarItem calendarItem) {
        this.item = calendarItem;
        // Clearing first keeps a recycled row from showing the previous item's price when no rate
        // is cached.
        priceLabel.setText("");

        Double price = rateCache.getRate(calendarItem.key, 1, calendarItem.date.getTimeInMillis());
        if (price != null) {
            priceLabel.setText(StringUtils.formatWithUnit(getString(R.string.currency_czk), price.floatValue()));
        }
    }

    public PriceRowView(Context context, AttributeSet set) {
        super(context, set);
    }
}
