/*
 * Finishes a password change: once the change request succeeds, it requests a new token with the
 * user's stored email and the password still typed in the form. That token request goes to
 * ChangePasswordLoginCallback through the fragment's request manager. An error response or a
 * transport failure is logged, and the fragment shows its password-update error.
 */
package app.screens;

import com.peltatec.oneticket.api.request_params.NewTokenParams;
import com.peltatec.oneticket.api.responses.GetTokenResponse;
import com.peltatec.oneticket.models.User;

import retrofit2.Call;
import logging.ErrorLogger;
import app.network.RequestManager;

public final class ChangePasswordCallback implements RequestManager.ResponseListener<Void> {
    public final PasswordFormFragment fragment;

    public ChangePasswordCallback(ChangePasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFinish() {

    }

    @Override
    public final void onSuccess(int responseCode, Void response) {
        PasswordFormFragment fragment = this.fragment;
        User user = fragment.dataStore.getUser();
        // The new password is read from the form field when the response arrives, not when the
        // request was sent, so the field must still hold the submitted value.
        Call<GetTokenResponse> loginTask = fragment.apiService.getToken(
                NewTokenParams.byPassword(user.getEmail(), fragment.newPasswordField.getText().toString()));
        fragment.dialogHelper.enqueue(loginTask, new ChangePasswordLoginCallback(fragment));
    }

    @Override
    public final void onError(int requestCode, int errorCode, String errorMessage) {
        // A server-side error is logged at level 2 with its message only; request and error codes
        // are not recorded here.
        ErrorLogger.logFormat(2, "ChangePassword", errorMessage);
        PasswordFormFragment.showPasswordUpdateError(this.fragment);
    }

    @Override
    public final void onFailure(Throwable t) {
        ErrorLogger.logError(t);
        PasswordFormFragment.showPasswordUpdateError(this.fragment);
    }
}
