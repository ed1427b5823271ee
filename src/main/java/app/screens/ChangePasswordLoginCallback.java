/*
 * Handles the token request made right after a successful password change. On success it wraps the
 * access token in Credentials, exports them with the fragment's context into the stored
 * credentials preference, and shows the reset-success screen. onError and onFailure only log and
 * show the same success screen, because the password was already changed by the time this callback
 * runs.
 */
package app.screens;

import com.peltatec.oneticket.api.responses.GetTokenResponse;
import com.peltatec.oneticket.models.Credentials;

import logging.ErrorLogger;
import app.network.RequestManager;

public final class ChangePasswordLoginCallback implements RequestManager.ResponseListener<GetTokenResponse> {
    public final PasswordFormFragment fragment;

    public ChangePasswordLoginCallback(PasswordFormFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFinish() {

    }

    @Override
    public final void onSuccess(int responseCode, GetTokenResponse response) {
        ErrorLogger.logFormat(3, "ChangePassword", "login ok");
        Credentials credentials = new Credentials(response.getAccessToken(), false);
        credentials.getAccessToken();
        PasswordFormFragment fragment = this.fragment;
        // export needs a Context, so this must run while the fragment is still attached;
        // getContext() would otherwise return null.
        fragment.preferences.getCredentials().put(credentials.export(fragment.getContext()));
        PasswordFormFragment.showPasswordResetSuccess(this.fragment);
    }

    @Override
    public final void onError(int requestCode, int errorCode, String errorMessage) {
        ErrorLogger.logFormat(3, "ChangePassword", "Failed %d %d %s", requestCode, errorCode, errorMessage);
        // A failed re-login does not undo the password change, so the user still sees success.
        PasswordFormFragment.showPasswordResetSuccess(this.fragment);
    }

    @Override
    public final void onFailure(Throwable t) {
        ErrorLogger.logError(t);
        PasswordFormFragment.showPasswordResetSuccess(this.fragment);
    }
}
