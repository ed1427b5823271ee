/*
 * Handles the response to a login request made from LoginFragment. On success it stores the
 * returned user, posts a refresh event, loads the valid and canceled ticket lists and pops the
 * login screen. An error response and a transport failure are handled the same way: credentials
 * for the entered email are saved and the same login error dialog is shown.
 */
package app.screens;

import android.util.Log;

import com.peltatec.oneticket.models.Credentials;
import com.peltatec.oneticket.models.User;

import app.events.RefreshEvent;
import logging.ErrorLogger;
import app.network.RequestManager;
import cz.cendis.oneticket.R;

public final class LoginCallback implements RequestManager.ResponseListener {

  public final LoginFragment owner;
  public final String email;

  public LoginCallback(LoginFragment owner, String email) {
    this.owner = owner;
    this.email = email;
  }

  @Override public final void onSuccess(int statusCode, Object response) {
    // The response must be a User, because any other type throws ClassCastException here.
    User user = (User) response;
    ErrorLogger.logFormat(Log.DEBUG, "Login", "get my user ok %s", user);
    owner.dataStore.saveUser(user);
    owner.eventBus.post(new RefreshEvent());
    // Both ticket lists are requested with null for the other two arguments.
    owner.loadingHelper.loadTickets("valid", null, null);
    owner.loadingHelper.loadTickets("canceled", null, null);
    owner.settings.popBackStack(false);
  }

  @Override public final void onError(int requestCode, int errorCode, String description) {
    ErrorLogger.logFormat(Log.DEBUG, "Login", "Failed %d %d %s", requestCode, errorCode, description);
    Credentials credentials = new Credentials(email, true);
    // The credentials are exported with the owner's context and put into the credential store
    // before the dialog appears.
    owner.credentialStore.getCredentials().put(credentials.export(owner.getContext()));
    owner.showErrorDialog(R.string.error_login_other);
  }

  @Override public final void onFailure(Throwable t) {
    ErrorLogger.logError(t);
    Credentials credentials = new Credentials(email, true);
    owner.credentialStore.getCredentials().put(credentials.export(owner.getContext()));
    owner.showErrorDialog(R.string.error_login_other);
  }

  /**
   * Nothing is needed here, because each outcome is handled in its own method.
   */
  @Override public final void onFinish() {
  }
}
