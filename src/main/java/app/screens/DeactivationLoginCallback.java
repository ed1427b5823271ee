package app.screens;

import com.peltatec.oneticket.api.responses.GetTokenResponse;
import com.peltatec.oneticket.models.Credentials;

import logging.ErrorLogger;
import app.network.RequestManager;

/**
 * Handles the login made during account deletion. On success it saves credentials built from the
 * returned access token.
 */
public final class DeactivationLoginCallback implements RequestManager.ResponseListener {
    public final DeleteAccountFragment fragment;

    public DeactivationLoginCallback(DeleteAccountFragment deleteAccountFragment) {
        this.fragment = deleteAccountFragment;
    }

    @Override
    public final void onSuccess(int requestId, Object obj) {
        GetTokenResponse getTokenResponse = (GetTokenResponse) obj;
        ErrorLogger.logf(3, "Deactivation", "login ok");
        Credentials credentials = new Credentials(getTokenResponse.getAccessToken(), true);
        DeleteAccountFragment deleteAccountFragment = this.fragment;
        // What gets saved is the export made with the fragment's context.
        deleteAccountFragment.session.getCredentials().put(credentials.export(deleteAccountFragment.getContext()));
        // The deletion is done: the spinner turns to success and the confirmation shows.
        deleteAccountFragment.stateHolder.pendingState = 2;
        deleteAccountFragment.confirmView.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public final void onFailure(Throwable th) {
        // Failures and errors are logged and save nothing, but the account is gone all the same, so
        // the confirmation shows; the next request that is refused for want of a token fetches one.
        ErrorLogger.logError(th);
        fragment.stateHolder.pendingState = 2;
        fragment.confirmView.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public final void onError(int requestId, int code, String message) {
        ErrorLogger.logf(3, "Deactivation", "Failed %d %d %s", requestId, code, message);
        fragment.stateHolder.pendingState = 2;
        fragment.confirmView.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public final void onFinish() {
    }
}
