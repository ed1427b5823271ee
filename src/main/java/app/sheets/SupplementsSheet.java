/*
 * Base for sheets where the user picks how many units of a supplement to add and sees the price.
 * setCart fills the header with the route, sets up the stepper and, if the stepper is visible,
 * requests a price at once. Later stepper changes reach amountDebouncer through
 * SupplementListener. Subclasses build the request in requestPrice and supply the maximum and
 * starting amounts. updatePrice turns the loaded prices into the amount and total shown in the
 * info row.
 */
package app.sheets;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.peltatec.oneticket.api.ApiService;
import com.peltatec.oneticket.api.responses.PriceResponse;
import com.peltatec.oneticket.models.ApiError;
import com.peltatec.oneticket.models.Cart;
import com.peltatec.oneticket.models.Path;
import com.peltatec.oneticket.utils.ResultCallback;

import app.ticket.ui.AmountStepper;
import retrofit2.Call;
import cz.cendis.oneticket.R;
import app.data.RetrofitFactory;
import handlers.SheetAction;
import app.main.CallbackAdapter;
import app.network.DelegatingListener;
import app.network.RequestManager;
import app.network.RequestManagerImpl;
import app.ui.DelayedTask;
import app.ui.StringUtils;
import widgets.ButtonClickAction;
import widgets.IconTextValueWidgetView;

public abstract class SupplementsSheet extends RelativeLayout {

    public static final int INITIAL_AMOUNT = 0;

    /**
     * Each posted value must be an Integer; execute reloads the price with debounced set to true.
     */
    public final DelayedTask amountDebouncer = new DelayedTask(500L) {
        @Override
        public final void execute(Object input) {
            int amount = (Integer) input;
            SupplementsSheet.this.loadSupplementPrice(amount, true);
        }
    };
    /**
     * The last loaded prices, kept so that the done action can save them; both are null after an
     * amount of 0.
     */
    public PriceResponse departurePrice;
    public PriceResponse returnPrice;

    public ResultCallback<Boolean> loadingState;
    public ResultCallback<ApiError> errorState;

    public RetrofitFactory apiHolder;
    public RequestManagerImpl priceLoader;
    public ApiService api;

    public Cart cart;
    public IconTextValueWidgetView header;
    public IconTextValueWidgetView infoRow;
    public AmountStepper amountView;
    public View progressBar;
    public View doneButton;

    public SupplementsSheet(Context context) {
        super(context);
    }

    public final void updatePrice(PriceResponse departurePrice, PriceResponse returnPrice) {
        this.departurePrice = departurePrice;
        this.returnPrice = returnPrice;

        float totalPrice;
        // A null price counts as 0. Example: a departure of 40 and a return of 35 on a two-way
        // cart give 75, while a one-way cart shows 40 and ignores the return price.
        float departurePriceVal = this.departurePrice == null ? 0.0F : this.departurePrice.getPrice();
        if (!this.cart.isOneDirection()) {
            float returnPriceVal = this.returnPrice == null ? 0.0F : this.returnPrice.getPrice();
            totalPrice = departurePriceVal + returnPriceVal;
        } else {
            totalPrice = departurePriceVal;
        }

        this.doneButton.setEnabled(true);
        // The info row shows the amount on top, so 3 gives "3x", and the total with the currency
        // unit below; both the stored text and the view are set.
        String amountText = this.amountView.getAmount() + "x";
        this.infoRow.topValueText = amountText;
        this.infoRow.topValueView.setText(amountText);
        String priceText = StringUtils.formatWithUnit(
                this.getContext().getResources().getString(R.string.currency_czk), totalPrice);
        this.infoRow.bottomValueText = priceText;
        this.infoRow.bottomValueView.setText(priceText);
    }

    public boolean isAmountVisible() {
        return true;
    }

    public final void loadSupplementPrice(int newAmount, boolean debounced) {
        // An amount of 0 needs no request: both prices become null and the total shows 0.
        if (newAmount == 0) {
            updatePrice(null, null);
        } else {
            // The spinner replaces the price row until the finish listener swaps them back.
            this.progressBar.setVisibility(View.VISIBLE);
            this.infoRow.setVisibility(View.GONE);
            Call<PriceResponse> apiCall = requestPrice(newAmount, this.cart.getPath());
            RequestManager loader = this.priceLoader;
            DelegatingListener listener = new DelegatingListener();
            listener.errorListener = new SheetAction(this, 8);
            listener.successListener = new ButtonClickAction(this, 7);
            listener.failureListener = new CallbackAdapter(this, 13);
            listener.finishListener = new SupplementListener(this);
            // Stepper changes wait 500 before the request is made, while the first load from
            // setCart is sent with no delay.
            long delay = debounced ? 500L : 0L;
            loader.doRequest(apiCall, listener, delay);
        }
    }

    public abstract Call<PriceResponse> requestPrice(int amount, Path path);

    public void onPriceLoaded(PriceResponse response) {
        this.updatePrice(response, response);
    }

    public abstract int getMaxAmounts();

    public abstract int getAmount();

    public SupplementsSheet setCart(Cart cart) {
        this.cart = cart;
        StringBuilder text = new StringBuilder();
        text.append(this.cart.getPath().getStartStationName());
        text.append(" - ");
        text.append(this.cart.getPath().getFinishStationName());
        // Example: a one-way cart shows "A - B"; a return path adds its own stations on a second
        // line; a two-way cart without a return path gets the reversed "B - A".
        if (this.cart.getReturnPath() != null) {
            text.append("\n");
            text.append(this.cart.getReturnPath().getStartStationName());
            text.append(" - ");
            text.append(this.cart.getReturnPath().getFinishStationName());
        } else if (!this.cart.isOneDirection()) {
            text.append("\n");
            text.append(this.cart.getPath().getFinishStationName());
            text.append(" - ");
            text.append(this.cart.getPath().getStartStationName());
        }
        String description = text.toString();
        this.header.descriptionText = description;
        this.header.descriptionView.setText(description);
        // The maximum is set and applied before the starting amount, and the listener is attached
        // only after the starting amount is set.
        this.amountView.maxAmount = this.getMaxAmounts();
        this.amountView.updateState();
        this.amountView.setAmount(this.getAmount());
        this.amountView.listener = new SupplementListener(this);
        // Subclasses set the stepper's visibility before this runs; a hidden stepper means no
        // request is made, and both the spinner and the price row are hidden.
        if (this.isAmountVisible()) {
            loadSupplementPrice(this.getAmount(), false);
        } else {
            this.progressBar.setVisibility(View.GONE);
            this.infoRow.setVisibility(View.GONE);
        }
        return this;
    }
}
