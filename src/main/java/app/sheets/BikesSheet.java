/*
 * Binds the bike supplements sheet to its layout through the AndroidAnnotations view notifier. The
 * constructor registers this view with its own notifier and sets up the Retrofit holder and the
 * request manager. onFinishInflate inflates the layout once and notifies, which runs onViewChanged
 * to find the child views, wire the done, cancel and reservation buttons and create the API
 * service. setCart and every price request use those views and that service, so they must come
 * after inflation.
 */
package app.sheets;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.view.View;

import com.peltatec.oneticket.api.ApiService;
import com.peltatec.oneticket.utils.ResultCallback;

import app.ticket.ui.AmountStepper;
import cz.cendis.oneticket.R;
import app.data.RetrofitFactory;
import app.network.RequestManagerImpl;
import widgets.IconTextValueWidgetView;

public final class BikesSheet extends BikeSupplementsSheet implements HasViews, OnViewChangedListener {

    public final OnViewChangedNotifier presenter;
    public boolean inflated;

    public BikesSheet(Context context) {
        super(context);
        this.presenter = new OnViewChangedNotifier();
        this.inflated = false;
        // Registers this view with its own injector, then restores the previous one.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(this.presenter);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set before inflation so that apiHolder already exists when onViewChanged reads it.
        this.apiHolder = RetrofitFactory.getInstance(this.getContext());
        this.priceLoader = new RequestManagerImpl(this.getContext(), null);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public final void onViewChanged(HasViews viewFinder) {
        this.header = (IconTextValueWidgetView) viewFinder.internalFindViewById(R.id.sheet_supplements_header);
        this.infoRow = (IconTextValueWidgetView) viewFinder.internalFindViewById(R.id.sheet_supplements_info_row);
        this.amountView = (AmountStepper) viewFinder.internalFindViewById(R.id.sheet_supplements_amount);
        this.progressBar = viewFinder.internalFindViewById(R.id.sheet_supplements_progress_bar);
        this.doneButton = viewFinder.internalFindViewById(R.id.sheet_supplements_done);
        this.warningView = viewFinder.internalFindViewById(R.id.sheet_bikes_warn);
        this.gotoReservationButton = viewFinder.internalFindViewById(R.id.sheet_bikes_goto_reservation);
        View cancelButton = viewFinder.internalFindViewById(R.id.sheet_supplements_cancel);

        // Each handler is attached only if its view is found; a layout without a button simply has
        // no handler for it.
        if (this.doneButton != null) {
            this.doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    BikesSheet mView = BikesSheet.this;
                    int amount = mView.amountView.getAmount();
                    // Saves the current stepper amount with the last loaded prices, which are null
                    // after an amount of 0, then reports TRUE.
                    mView.saveBikesSupplement(amount, mView.departurePrice, mView.returnPrice);
                    mView.loadingState.onResult(Boolean.TRUE);
                }
            });
        }
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    BikesSheet sheet = BikesSheet.this;
                    // Reports FALSE and leaves the cart unchanged.
                    sheet.loadingState.onResult(Boolean.FALSE);
                }
            });
        }
        if (this.gotoReservationButton != null) {
            this.gotoReservationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    BikesSheet mView = BikesSheet.this;
                    // Reports TRUE and then calls clearState with null, so clearState must be set
                    // before this button is pressed.
                    mView.loadingState.onResult(Boolean.TRUE);
                    ResultCallback<Void> clearState = mView.clearState;
                    clearState.onResult(null);
                }
            });
        }

        // Created last, from the holder set in the constructor; requestPrice reads this field, so
        // no price can be requested before the views are bound.
        this.api = (ApiService) this.apiHolder.getRetrofit().create(ApiService.class);
    }

    @Override
    public final <T extends View> T internalFindViewById(final int n) {
        return (T) this.findViewById(n);
    }

    @Override
    public final void onFinishInflate() {
        // The flag makes inflation and notification happen once, even if this callback runs again.
        if (!this.inflated) {
            this.inflated = true;
            inflate(this.getContext(), R.layout.sheet_bikes, this);
            this.presenter.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }
}
