package app.sheets;

import android.content.Context;
import android.view.View;

import com.peltatec.oneticket.api.ApiService;
import com.peltatec.oneticket.utils.ResultCallback;

import app.ticket.ui.AmountStepper;
import cz.cendis.oneticket.R;
import app.data.RetrofitFactory;
import injection.ViewInjector;
import app.network.RequestManagerImpl;
import views.ViewFinder;
import views.ViewLifecycle;
import widgets.IconTextValueWidgetView;

/**
 * Bike supplement sheet; injector setup, network helpers and view binding happen here, pricing
 * rules in the parent classes.
 */
public final class BikesSheet extends BikeSupplementsSheet implements ViewFinder, ViewLifecycle {

    public final ViewInjector presenter;
    public boolean inflated;

    public BikesSheet(Context context) {
        super(context);
        this.presenter = new ViewInjector(1);
        this.inflated = false;
        // Registers this view with its own injector, then restores the previous one.
        ViewInjector previous = ViewInjector.current;
        ViewInjector.current = this.presenter;
        ViewInjector.register(this);
        // apiHolder and priceLoader exist from construction, before onViewsReady reads the api
        // from apiHolder.
        this.apiHolder = RetrofitFactory.getInstance(this.getContext());
        this.priceLoader = new RequestManagerImpl(this.getContext(), null);
        ViewInjector.current = previous;
    }

    @Override
    public final void onViewsReady(ViewFinder viewFinder) {
        this.header = (IconTextValueWidgetView) viewFinder.findView(R.id.sheet_supplements_header);
        this.infoRow = (IconTextValueWidgetView) viewFinder.findView(R.id.sheet_supplements_info_row);
        this.amountView = (AmountStepper) viewFinder.findView(R.id.sheet_supplements_amount);
        this.progressBar = viewFinder.findView(R.id.sheet_supplements_progress_bar);
        this.doneButton = viewFinder.findView(R.id.sheet_supplements_done);
        this.warningView = viewFinder.findView(R.id.sheet_bikes_warn);
        this.gotoReservationButton = viewFinder.findView(R.id.sheet_bikes_goto_reservation);
        View cancelButton = viewFinder.findView(R.id.sheet_supplements_cancel);

        if (this.doneButton != null) {
            this.doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    BikesSheet mView = BikesSheet.this;
                    // Saves the chosen amount with the last loaded prices, which are null after an
                    // amount of 0.
                    int amount = mView.amountView.getAmount();
                    mView.saveBikesSupplement(amount, mView.departurePrice, mView.returnPrice);
                    // loadingState must be set before any tap; Done and the reservation button
                    // report TRUE, cancel reports FALSE.
                    mView.loadingState.onResult(Boolean.TRUE);
                }
            });
        }
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    BikesSheet sheet = BikesSheet.this;
                    sheet.loadingState.onResult(Boolean.FALSE);
                }
            });
        }
        if (this.gotoReservationButton != null) {
            this.gotoReservationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    BikesSheet mView = BikesSheet.this;
                    mView.loadingState.onResult(Boolean.TRUE);
                    ResultCallback<Void> clearState = mView.clearState;
                    // clearState must be set as well; it receives null as its value.
                    clearState.onResult(null);
                }
            });
        }

        // setCart must come after view injection, since requestPrice uses this api.
        this.api = (ApiService) this.apiHolder.getClient().getService();
    }

    @Override
    public final <T extends View> T findView(final int n) {
        return (T) this.findViewById(n);
    }

    @Override
    public final void onFinishInflate() {
        if (!this.inflated) {
            this.inflated = true;
            inflate(this.getContext(), R.layout.sheet_bikes, this);
            this.presenter.notifyViews(this);
        }
        super.onFinishInflate();
    }
}
