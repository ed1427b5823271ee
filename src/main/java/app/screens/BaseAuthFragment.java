package app.screens;

import org.greenrobot.eventbus.Subscribe;

import com.peltatec.oneticket.api.request_params.AnonymousUserParams;
import com.peltatec.oneticket.api.responses.UserResponse;
import com.peltatec.oneticket.models.Credentials;
import com.peltatec.oneticket.models.Customer;
import com.peltatec.oneticket.utils.ResultCallback;

import java.util.Calendar;

import app.events.AuthRequest;
import app.events.AuthResult;
import app.network.RequestManager;
import app.sheets.InfoSheet;
import app.sheets.InfoSheetView;
import app.storage.AppPreferences;
import cz.cendis.oneticket.R;
import logging.ErrorLogger;

/**
 * Base for screens that sell a product: before paying it checks the form (canProceed), asks for
 * device authentication when secured payment is on, and registers a guest customer when no user
 * is signed in, then calls onProceed.
 */
public abstract class BaseAuthFragment extends BaseTicketFragment {
    /**
     * Request code of the device authentication asked for before paying.
     */
    public static final int AUTH_REQUEST_CODE = 54;
    public Customer customer;
    /**
     * The payment button last pressed: true for Google Pay, false for card.
     */
    public boolean lastClickOnGPay;
    /**
     * The payment choice waiting for the device authentication result.
     */
    public boolean proceedAfterAuth;
    /**
     * First day of validity, set by the date picker (CalendarDateListener).
     */
    public Calendar validFrom;

    public abstract boolean canProceed(boolean googlePay);

    public abstract void onProceed(boolean googlePay);

    /**
     * Shows validFrom after the date picker set it.
     */
    public void updateDateText() {
    }

    /**
     * Called by the payment buttons.
     */
    public void checkPaymentSecured(boolean googlePay) {
        lastClickOnGPay = googlePay;
        if (!canProceed(googlePay)) {
            return;
        }
        if (dataStore.getSettings().isPaymentSecured()) {
            proceedAfterAuth = googlePay;
            eventBus.post(new AuthRequest(AUTH_REQUEST_CODE, R.string.auth_payment_title, R.string.auth_payment_description));
        } else {
            ensureUserRegistered(googlePay);
        }
    }

    @Subscribe
    public void onAuth(AuthResult authResult) {
        if (authResult.requestCode == AUTH_REQUEST_CODE && authResult.success) {
            ensureUserRegistered(proceedAfterAuth);
        }
    }

    /**
     * A signed-in user proceeds at once; otherwise the customer is registered as a guest first.
     */
    public void ensureUserRegistered(final boolean googlePay) {
        Credentials credentials = Credentials.importFrom(getContext(), new AppPreferences(getContext()).getCredentials().getOr("{}"));
        if (!credentials.isAnonymousToken()) {
            showPaymentResult();
            onProceed(googlePay);
            return;
        }
        registerAnonymousUser(new ResultCallback<Boolean>() {
            @Override
            public void onResult2(Boolean registered) {
                if (registered) {
                    showPaymentResult();
                    onProceed(googlePay);
                }
            }
        });
    }

    /**
     * Opens the result screen, which waits for the purchase that onProceed starts and shows its outcome.
     */
    public void showPaymentResult() {
        settings.showReservationDetails(null);
    }

    public void registerAnonymousUser(final ResultCallback<Boolean> callback) {
        String email = dataStore.getCustomer().getEmail();
        dialogHelper.enqueue(apiService.registerAnonymousUser(new AnonymousUserParams(email)), new RequestManager.ResponseListener<UserResponse>() {
            @Override
            public void onSuccess(int httpCode, UserResponse data) {
                callback.onResult2(true);
            }

            @Override
            public void onError(int httpCode, int apiCode, String message) {
                ErrorLogger.logFormat(5, "BaseAuth", "anonymous user error %d %s", apiCode, message);
                showRegistrationError();
                callback.onResult2(false);
            }

            @Override
            public void onFailure(Throwable t) {
                ErrorLogger.logException(t);
                showRegistrationError();
                callback.onResult2(false);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    public final void showRegistrationError() {
        InfoSheetView sheet = InfoSheet.create(getContext());
        showBottomSheet(sheet);
        sheet.configure(R.string.error_title, R.drawable.ico_24_warning, R.string.error_registration_other, R.string.gen_close, null, new InfoSheetView.InfoSheetCallback() {
            @Override
            public void onDone() {
            }

            @Override
            public void onCancel() {
                dismissBottomSheet();
            }
        });
    }
}
