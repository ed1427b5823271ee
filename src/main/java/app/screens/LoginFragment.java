/*
 * Runs the login screen: it switches title and hint for recovery mode, sets up two validation rule
 * sets and performs password login. login() sends a token request through dialogHelper. On success
 * it stores the exported credentials in credentialStore and chains a getMyUser request, which
 * LoginCallback handles with the new access token. Any error opens a bottom-sheet error dialog.
 * initApiService must run before validateForm because it is the only place that adds the
 * validation rules.
 */
package app.screens;

import android.util.Log;
import android.view.View;

import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.api.request_params.NewTokenParams;
import com.peltatec.oneticket.api.responses.GetTokenResponse;
import com.peltatec.oneticket.models.Credentials;
import com.peltatec.oneticket.utils.PaymentHelperImpl;

import app.network.RequestManager;
import app.sheets.InfoSheet;
import app.sheets.InfoSheetView;
import app.storage.AppPreferences;
import app.tracking.TrackingEvents;
import app.ui.ViewValidator;
import cz.cendis.oneticket.R;
import logging.ErrorLogger;
import widgets.ButtonClickAction;
import widgets.TextInputWidget;

public class LoginFragment extends BaseTicketFragment {
    public static final int NONE = 0;

    public TextInputWidget loginField;
    public TextInputWidget passwordField;
    public TextView titleView;
    public TextView hintView;
    public AppPreferences credentialStore;


    //is the current state something like "Did you forget the password"
    public boolean isRecoveryMode = false;

    public PaymentHelperImpl loadingHelper;
    public final ViewValidator loginValidator = new ViewValidator();
    public final ViewValidator recoveryValidator = new ViewValidator();

    @Override public final View getRootView() {
        return titleView;
    }

    @Override public final TrackingEvents.Screen getStage() {
        return TrackingEvents.Screen.login;
    }

    @Override public final void initApiService() {
        super.initApiService();

        // Only recovery mode replaces the title and hint; in login mode the layout's own text
        // stays.
        if(this.isRecoveryMode) {
            titleView.setText(R.string.input_login_recovery_title);
            hintView.setText(R.string.input_login_recovery_hint);
        }

        getActivity();

        // Both rule sets give loginField a required rule and an email rule, but only
        // loginValidator requires passwordField, so recovery validation ignores the password.
        loginValidator.addRule(loginField, new ViewValidator.RequiredRule(R.string.error_input_required));
        loginValidator.addRule(loginField, new ViewValidator.EmailRule());
        loginValidator.addRule(passwordField, new ViewValidator.RequiredRule(R.string.error_input_required));

        recoveryValidator.addRule(loginField, new ViewValidator.RequiredRule(R.string.error_input_required));
        recoveryValidator.addRule(loginField, new ViewValidator.EmailRule());

        passwordField.setOnIMEDoneListener(new ButtonClickAction(this, 4));
    }

    /**
     * The sheet is shown first and then configured with the given message; only its cancel action
     * dismisses it.
     */
    public final void showErrorDialog(int stringRes) {
        InfoSheetView ev2 = InfoSheet.create(getContext());
        showBottomSheet(ev2);
        ev2.configure(R.string.error_title, R.drawable.ico_24_warning, stringRes, R.string.gen_close, null, new InfoSheetView.InfoSheetCallback() {
            @Override public final void onDone() {
            }

            @Override public final void onCancel() {
                LoginFragment.this.dismissBottomSheet();
            }
        });
    }

    /**
     * Picks the rule set from the argument, not from the field. When validation fails, it moves
     * focus to the first view in the result's list.
     */
    public final boolean validateForm(boolean isRecoveryMode) {
        ViewValidator.ValidationResult r;
        if(isRecoveryMode)
            r = recoveryValidator.validate(getContext());
        else
            r = loginValidator.validate(getContext());

        if(!r.isValid())
            r.views.get(0).requestFocus();
        return r.isValid();

    }

    public final void login() {

        String login = loginField.getText().toString();
        String password = passwordField.getText().toString();

        retrofit2.Call call = apiService.getToken(NewTokenParams.byPassword(login,password));

        dialogHelper.enqueue(call, new RequestManager.ResponseListener() {

            @Override public final void onFinish() {
            }

            // Saves the exported credentials before chaining getMyUser, and hands the fresh access
            // token on to LoginCallback along with this fragment.
            @Override public final void onSuccess(int i, Object o) {
                GetTokenResponse r = (GetTokenResponse) o;

                ErrorLogger.log(Log.DEBUG,"Login","login ok");

                Credentials credentials = new Credentials(r.getAccessToken(), false);
                String currentToken = credentials.getAccessToken();
                credentialStore.getCredentials().put(credentials.export(getContext()));

                retrofit2.Call call2 = apiService.getMyUser();
                dialogHelper.enqueue(call2, new LoginCallback(LoginFragment.this, currentToken));
            }

            // onError carries the server's code, subcode and message and shows the invalid-value
            // text. onFailure below carries a Throwable, logs it and shows the generic login
            // error.
            @Override public final void onError(int code, int subcode, String message) {
                ErrorLogger.log(Log.DEBUG,"Login","Failed %d %d %s", code, subcode, message);
                showErrorDialog(R.string.error_login_invalid_value);
            }

            @Override public final void onFailure(Throwable t) {
                ErrorLogger.logError(t);
                showErrorDialog(R.string.error_login_other);
            }
        });
    }
}
