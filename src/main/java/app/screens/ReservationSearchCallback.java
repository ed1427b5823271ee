/*
 * Receives the bicycle reservation search for BicycleReservationFragment. onSuccess stores a
 * non-null response in the fragment's data field, and onResult2, called with the finished batch,
 * hides the loading view and shows the results view and the bottom bar.
 */
package app.screens;

import android.view.View;

import com.peltatec.oneticket.api.responses.ReservationSearchResponse;
import com.peltatec.oneticket.utils.ResultCallback;

import app.network.DelegatingListener;
import app.network.RequestManager;

import java.util.List;

public final class ReservationSearchCallback implements DelegatingListener.SuccessListener, ResultCallback<List<RequestManager.BatchItem<Object>>> {
    public final BicycleReservationFragment fragment;

    public ReservationSearchCallback(BicycleReservationFragment bicycleReservationFragment) {
        this.fragment = bicycleReservationFragment;
    }

    @Override
    public final void onSuccess(int i2, Object obj) {
        ReservationSearchResponse response = (ReservationSearchResponse) obj;
        BicycleReservationFragment fragment = this.fragment;
        // A null response keeps whatever data was stored before.
        if (response != null) {
            fragment.data = response;
        }
    }

    @Override
    public final void onResult2(List<RequestManager.BatchItem<Object>> obj) {
        BicycleReservationFragment fragment = this.fragment;
        View loadingView = fragment.loadingView;
        // 8 is View.GONE; the 0 used for the two views below is View.VISIBLE, and each of those is
        // shown only when it exists.
        loadingView.setVisibility(8);
        View contentView = fragment.resultsView;
        if (contentView != null) {
            contentView.setVisibility(0);
        }
        View buttonsView = fragment.bottomBar;
        if (buttonsView != null) {
            buttonsView.setVisibility(0);
        }
    }
}
