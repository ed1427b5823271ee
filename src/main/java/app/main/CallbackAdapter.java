package app.main;

import android.location.Location;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.events.LocationEvent;
import app.network.CollectingListener;
import app.network.DelegatingListener;
import app.network.RequestManager;
import app.network.SeatPlanApi;
import app.screens.AdvanceTrainReservationFragment;
import app.screens.BicycleReservationFragment;
import com.peltatec.oneticket.api.responses.PriceResponse;
import com.peltatec.oneticket.api.responses.ReservationSearchResponse;
import com.peltatec.oneticket.api.responses.SeatPlanResponse;
import com.peltatec.oneticket.utils.ResultCallback;

/**
 * One small callback class for several owners; `kind` picks the owner's action. Kind 0 takes the
 * last location for a MainActivity.
 */
public final class CallbackAdapter<T> implements ResultCallback<T>, DelegatingListener.FinishListener,
        app.sheets.ValidatorMessagesView.OnCloseListener, DelegatingListener.ErrorListener,
        app.ticket.ui.SegmentedControl.OnSelectionListener<T>, DelegatingListener.FailureListener,
        app.ui.CheckboxUtils.CheckListener {

    public final Object target;
    public final int kind;

    public CallbackAdapter(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    public final void onSuccess(Location location) {
        if (kind == 0) {
            // The location may be null when none is known yet; the screens get it as it is.
            MainActivity activity = (MainActivity) target;
            activity.lastLocation = location;
            activity.eventBus.post(new LocationEvent(location));
        }
    }

    /**
     * Kind 1: the seat search batch of an AdvanceTrainReservationFragment (the search, then an
     * optional supplement price). Each option with a plan gets its wagons (GET
     * ticket/reservation/schemas) into seatPlanCache before onSearchSuccess runs.
     */
    @Override
    public final void onResult2(T result) {
        if (kind == 3) {
            // Kind 3: a DeleteAccountFragment's account is gone and logged out; a fresh anonymous
            // token is asked for (DeactivationLoginCallback stores it).
            app.screens.DeleteAccountFragment fragment = (app.screens.DeleteAccountFragment) target;
            String deviceId = fragment.session.getInstanceId().getOr(null);
            if (deviceId == null) {
                deviceId = java.util.UUID.randomUUID().toString();
                fragment.session.getInstanceId().put(deviceId);
            }
            fragment.dialogHelper.enqueue(fragment.apiService.getToken(com.peltatec.oneticket.api.request_params.NewTokenParams.anonymous(deviceId)), new app.screens.DeactivationLoginCallback(fragment));
            return;
        }
        if (kind != 1) return;
        AdvanceTrainReservationFragment fragment = (AdvanceTrainReservationFragment) target;
        List<RequestManager.BatchItem> items = (List<RequestManager.BatchItem>) result;
        for (RequestManager.BatchItem item : items) {
            if (item.data instanceof ReservationSearchResponse) fragment.setSearchResponse((ReservationSearchResponse) item.data);
            if (item.data instanceof PriceResponse) fragment.setPriceResponse((PriceResponse) item.data);
        }
        ReservationSearchResponse response = fragment.getSearchResponse();
        final ArrayList<ReservationSearchResponse.Option> options = new ArrayList<>();
        ArrayList calls = new ArrayList<>();
        if (response != null && response.isSchemaAvailable() && response.getOptions() != null) {
            for (ReservationSearchResponse.Option option : response.getOptions()) {
                options.add(option);
                calls.add(SeatPlanApi.fetchSeatPlan(fragment.apiService, response.getSearchId(), option.getPathId()));
            }
        }
        if (calls.isEmpty()) {
            fragment.onSearchSuccess();
            return;
        }
        CollectingListener<Object> plans = new CollectingListener<>();
        plans.results = list -> {
            for (int i = 0; i < list.size() && i < options.size(); i++) {
                if (list.get(i).data instanceof SeatPlanResponse) fragment.getSeatPlanCache().put(options.get(i), (SeatPlanResponse) list.get(i).data);
            }
            fragment.onSearchSuccess();
        };
        fragment.dialogHelper.batchRequest(calls, plans);
    }

    /** Kind 2: a BicycleReservationFragment's reservation search has ended, so its spinner goes. */
    @Override
    public final void onFinish() {
        if (kind == 2) {
            View loadingView = ((BicycleReservationFragment) target).loadingView;
            if (loadingView != null) loadingView.setVisibility(View.GONE);
        }
    }

    /** Kinds 5 and 6: closing the list of form errors of the register (5) or customer (6) screen hides that sheet. */
    @Override
    public final void onClose() {
        if (kind == 5 || kind == 6) {
            ((app.screens.BaseTicketFragment) target).dismissBottomSheet();
        }
    }

    /** Kind 7: a TicketDetailFragment's tab bar picked a section, which is then shown. */
    @Override
    public final void onItemSelected(T item) {
        if (kind == 7) {
            app.screens.TicketDetailFragment fragment = (app.screens.TicketDetailFragment) target;
            fragment.currentSection = (app.screens.TicketDetailFragment.Section) item;
            fragment.showCurrentSection();
        }
    }

    /**
     * Kind 14: a TicketRefundSheet's ticket return was refused. API code 4090 (already returned)
     * counts as a completed return, as it does for supplements; anything else shows the failure.
     */
    @Override
    public final void onError(int httpCode, int code, String message) {
        if (kind == 9) {
            // Kind 9: a network pass could not be created; the payment result screen is told.
            android.util.Log.i("PaymentHelper", "new ticket error " + code + " " + message);
            ((com.peltatec.oneticket.utils.PaymentHelper) target).eventBus.post(new app.events.ErrorEvent(null, false));
        }
        if (kind == 14) {
            app.sheets.TicketRefundSheet sheet = (app.sheets.TicketRefundSheet) target;
            if (code == 4090) {
                sheet.markReturned(sheet.ticket.getTicketId());
            } else {
                sheet.showFailureHint(-1);
            }
        }
    }

    /** Kind 15: true for a supplement with the same id as the target supplement. */
    public final boolean test(Object item) {
        if (kind == 15) {
            String id = ((com.peltatec.oneticket.models.Supplement) target).getSupplementId();
            return id != null && id.equals(((com.peltatec.oneticket.models.Supplement) item).getSupplementId());
        }
        return false;
    }

    /** Kind 13: a SupplementsSheet could not reach the server for its price. */
    @Override
    public final void onFailure(Throwable throwable) {
        if (kind == 13) {
            app.sheets.SupplementsSheet sheet = (app.sheets.SupplementsSheet) target;
            if (sheet.errorState != null) {
                sheet.errorState.onResult(com.peltatec.oneticket.models.ApiError.createFrom(-1, String.valueOf(throwable.getMessage()), 0));
            }
        }
    }

    /** Kinds 4 and 6: the terms box of a NetworkTicketFragment (4) or SjtTicketFragment (6) stores the agreement. */
    @Override
    public final void onCheckedChanged(boolean value) {
        if (kind == 4) {
            ((app.screens.NetworkTicketFragment) target).termsAccepted.getTermsAgree().put(value);
        } else if (kind == 6) {
            ((app.screens.SjtTicketFragment) target).acceptTerms.getTermsAgree().put(value);
        }
    }
}
