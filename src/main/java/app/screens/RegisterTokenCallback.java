/*
 * Receives the result of the anonymous token request that RegisterFragment sends for a new
 * registration. On success it stores credentials built from the returned access token, replacing
 * those written before the request. Errors and failures are only logged.
 */
package app.screens;

import logging.ErrorLogger;
import app.network.RequestManager;
import com.peltatec.oneticket.api.responses.GetTokenResponse;
import com.peltatec.oneticket.models.Credentials;

public final class RegisterTokenCallback implements RequestManager.ResponseListener {
    public final RegisterFragment fragment;

    public RegisterTokenCallback(RegisterFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onError(int i, int i2, String str) {
        ErrorLogger.log(3, "Register", "Failed %d %d %s", Integer.valueOf(i), Integer.valueOf(i2), str);
    }

    @Override
    public final void onFailure(Throwable th) {
        ErrorLogger.logException(th);
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onSuccess(int i, Object obj) {
        GetTokenResponse getTokenResponse = (GetTokenResponse) obj;
        ErrorLogger.log(3, "Register", "login ok");
        Credentials credentials = new Credentials(getTokenResponse.getAccessToken(), true);
        RegisterFragment registerFragment = this.fragment;
        // The credentials are exported with the fragment's context and put into its preferences.
        registerFragment.preferences.getCredentials().put(credentials.export(registerFragment.getContext()));
    }
}
