/*
 * Base for the one-day ticket promo sheet: it holds the checkbox and ticket row views, the app
 * preferences and the callback that receives the user's yes or no answer, all filled in by the
 * subclass.
 */
package app.sheets;

import android.content.Context;
import android.widget.RelativeLayout;

import com.peltatec.btln_framework.views.TextView;

import app.row.PriceRowView;
import app.storage.AppPreferences;
import com.peltatec.oneticket.utils.ResultCallback;

public class OneDayTicketPromoBase extends RelativeLayout {
    public static final int DEFAULT_VALUE = 0;
    public TextView checkBox;
    public PriceRowView ticketView;
    public AppPreferences preferences;
    public ResultCallback<Boolean> confirmation;

    public OneDayTicketPromoBase(Context context) {
        super(context);
    }
}
