package app.screens;

import app.network.RequestManager;
import com.peltatec.oneticket.api.responses.GetTokenResponse;
import com.peltatec.oneticket.models.Credentials;
import logging.ErrorLogger;

/**
 * Stores the token that home asked for at start, marked anonymous when it was asked for without
 * a user's refresh token. Errors and failures are only logged.
 */
public final class LoginCallback3 implements RequestManager.ResponseListener<GetTokenResponse> {
    public final HomeFragment2 owner;
    public final boolean anonymous;

    public LoginCallback3(HomeFragment2 owner, boolean anonymous) {
        this.owner = owner;
        this.anonymous = anonymous;
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onSuccess(int requestId, GetTokenResponse response) {
        ErrorLogger.log(3, "Home", "token ok");
        owner.prefs.getCredentials().put(new Credentials(response.getAccessToken(), anonymous).export(owner.getContext()));
    }

    @Override
    public void onError(int requestId, int statusCode, String errorBody) {
        ErrorLogger.log(3, "Home", "Failed %d %d %s", requestId, statusCode, errorBody);
    }

    @Override
    public void onFailure(Throwable throwable) {
        ErrorLogger.logException(throwable);
    }
}
