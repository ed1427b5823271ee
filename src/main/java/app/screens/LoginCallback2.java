/*
 * Listener for a token request made from settings. On success it logs the event and stores
 * credentials built from the returned access token through the payment presenter's credential
 * store; errors and failures are only logged.
 */
package app.screens;

import app.network.RequestManager;
import com.peltatec.oneticket.api.responses.GetTokenResponse;
import com.peltatec.oneticket.models.Credentials;
import logging.ErrorLogger;

public final class LoginCallback2 implements RequestManager.ResponseListener<GetTokenResponse> {
    public final SettingsFragment owner;

    public LoginCallback2(SettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onSuccess(int requestId, GetTokenResponse result) {
        final GetTokenResponse response = result;
        ErrorLogger.log(3, "Settings", "login ok");
        // The credentials are built from the access token and true, exported with the fragment's
        // context, and then put into the presenter's credential store.
        owner.paymentPresenter.getCredentials().put(new Credentials(response.getAccessToken(), true).export(owner.getContext()));
    }

    @Override
    public void onError(int requestId, int statusCode, String errorBody) {
        // Logged at level 3 with the request id, status code and body; nothing is shown to the
        // user.
        ErrorLogger.log(3, "Settings", "Failed %d %d %s", requestId, statusCode, errorBody);
    }

    @Override
    public void onFailure(Throwable throwable) {
        // Transport failures are only logged as an exception; no retry is made.
        ErrorLogger.logException(throwable);
    }
}
