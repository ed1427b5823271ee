/*
 * Handles the server reply to a registration request: on success it saves the user with the
 * returned id, marks the stored credentials as no longer anonymous, closes the screen and posts a
 * refresh event. Errors and failures are logged and shown as a registration error dialog.
 */
package app.screens;

import com.peltatec.oneticket.api.responses.UserResponse;
import com.peltatec.oneticket.models.Credentials;
import com.peltatec.oneticket.models.User;

import app.events.RefreshEvent;
import logging.ErrorLogger;
import app.network.RequestManager;
import cz.cendis.oneticket.R;

public final class RegisterCallback implements RequestManager.ResponseListener {

    public final User user;
    public final RegisterFragment fragment;

    public RegisterCallback(RegisterFragment2 fragment, User user) {
        this.fragment = fragment;
        this.user = user;
    }

    @Override
    public void onSuccess(int requestCode, Object data) {
        UserResponse response = (UserResponse) data;
        user.setId(response.getId());
        fragment.dataStore.saveUser(user);

        // Missing credentials fall back to an empty JSON object, so a first registration still
        // yields credentials to update and store.
        Credentials credentials = Credentials.importFrom(fragment.getContext(), fragment.preferences.getCredentials().getOr("{}"));
        credentials.setAnonymousToken(false);
        fragment.preferences.getCredentials().put(credentials.export(fragment.getContext()));

        fragment.settings.popBackStack(false);
        fragment.eventBus.post(new RefreshEvent());
    }

    @Override
    public void onError(int requestCode, int statusCode, String msgText) {
        ErrorLogger.logFormatted(2, "Register", "%s %d", msgText, statusCode);

        // 4002 is the only status mapped to the email-unavailable message; every other error
        // status shows the generic registration message.
        if (statusCode == 4002) {
            fragment.showErrorDialog(R.string.error_registration_email_unavailable);
        } else {
            fragment.showErrorDialog(R.string.error_registration_other);
        }
    }

    @Override
    public void onFailure(Throwable t) {
        ErrorLogger.logException(t);
        fragment.showErrorDialog(R.string.error_registration_other);
    }

    @Override
    public void onFinish() {
    }
}
