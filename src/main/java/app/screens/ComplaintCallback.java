package app.screens;

import com.peltatec.oneticket.api.responses.ClaimResponse;

import app.events.ComplaintEvent;
import app.network.RequestManager;

/**
 * Answer to a sent complaint: the ticket detail under the complaint screen is told the outcome (it
 * shows the result sheet), and the complaint screen closes.
 */
public final class ComplaintCallback implements RequestManager.ResponseListener<ClaimResponse> {
    public final ComplaintFragment fragment;

    public ComplaintCallback(ComplaintFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(int httpCode, ClaimResponse data) {
        close(true);
    }

    @Override
    public void onError(int httpCode, int apiCode, String message) {
        close(false);
    }

    @Override
    public void onFailure(Throwable t) {
        close(false);
    }

    @Override
    public void onFinish() {
    }

    private void close(boolean success) {
        fragment.appBus.post(new ComplaintEvent(success));
        fragment.navigator.popBackStack(false);
    }
}
