/*
 * Shows how much of a ticket would be refunded: a validity hint, the percentage, and the amount in
 * Kč. ticket must be set before updateViews runs. returnPercent starts at 0 until
 * ReturnPriceCallback stores a value and calls updateViews.
 */
package app.ticket.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.api.ApiService;
import com.peltatec.oneticket.models.Ticket;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.ViewById;

import app.data.RetrofitFactory;
import app.network.RequestManagerImpl;

import cz.cendis.oneticket.R;

import app.ui.StringUtils;

@EView()
public class ReturnTicketView extends RelativeLayout {

    @Bean public ApiService apiService;
    @Bean public RequestManagerImpl requestManager;
    @Bean public RetrofitFactory returnCallback;
    @ViewById  public TextView validityText;
    @ViewById public TextView percentText;
    @ViewById public TextView priceText;

    public Ticket ticket;
    public float returnPercent = 0;

    public final void updateViews() {
        // Not-yet-valid tickets get their own hint. Valid tickets get a zero-return or
        // positive-return hint, depending on returnPercent. In any other state the previous hint
        // text stays.
        if (ticket.isBefore()) {
            validityText.setText(R.string.return_ticket_not_yet_valid_hint);
        } else if (ticket.isTicketValid()) {
            validityText.setText(returnPercent == 0 ? R.string.return_ticket_valid_zero_return_hint : R.string.return_ticket_valid_positive_return_hint);
        }

        // The percentage is rounded to a whole number, so 24.6 is shown as 25%.
        percentText.setText(String.format("%d%%", Math.round(returnPercent)));
        // The amount is percent / 100 × ticket price; for example, 25 percent of 200 gives 50.
        priceText.setText(StringUtils.formatWithUnit("K\u010d", returnPercent / 100 * ticket.getPrice()));
    }

    public ReturnTicketView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
