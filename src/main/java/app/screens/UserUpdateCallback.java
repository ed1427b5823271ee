/*
 * Handles the server reply to a user data update: on success it copies the edited personal fields
 * from the submitted user into the stored user inside a data store transaction, then closes the
 * screen and posts a refresh event. Errors and failures are logged and shown as one update-error
 * dialog.
 */
package app.screens;

import com.peltatec.oneticket.api.responses.UserResponse;
import com.peltatec.oneticket.models.User;

import app.events.RefreshEvent;
import logging.ErrorLogger;
import app.network.RequestManager;
import cz.cendis.oneticket.R;

public final class UserUpdateCallback implements RequestManager.ResponseListener {

    public final User user;
    public final RegisterFragment fragment;

    public UserUpdateCallback(RegisterFragment2 fragment, User user) {
        this.fragment = fragment;
        this.user = user;
    }

    @Override
    public void onSuccess(int requestCode, Object data) {
        UserResponse response = (UserResponse) data;
        User storedUser = fragment.dataStore.getUser();
        // The setters on the stored user run between the data store's begin and commit calls.
        fragment.dataStore.beginTransaction();
        storedUser.setName  (user.getName());
        storedUser.setSurname  (user.getSurname());
        storedUser.setStreet  (user.getStreet());
        storedUser.setCity  (user.getCity());
        storedUser.setCountry  (user.getCountry());
        storedUser.setBirth  (user.getBirth());
        storedUser.setCountry  (user.getCountry());

        fragment.dataStore.commitTransaction();
        fragment.settings.popBackStack(false);
        fragment.eventBus.post(new RefreshEvent());
    }

    @Override
    public void onError(int requestCode, int statusCode, String msgText) {
        ErrorLogger.logFormatted(2, "Register", msgText);
        // The status code is not inspected here; every error shows the same message.
        fragment.showErrorDialog(R.string.error_update_user_data);
    }

    @Override
    public void onFailure(Throwable t) {
        ErrorLogger.logException(t);
        fragment.showErrorDialog(R.string.error_update_user_data);
    }

    @Override
    public void onFinish() {
    }
}
