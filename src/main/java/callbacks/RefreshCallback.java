package callbacks;

import java.util.UUID;

import app.screens.ConfirmDialogCallback;
import app.screens.LoginCallback2;
import app.screens.SettingsFragment;
import app.storage.AppPreferences;
import com.peltatec.oneticket.api.request_params.NewTokenParams;
import com.peltatec.oneticket.utils.ResultCallback;

/**
 * Result of a finished step. Kind 1: the log-out confirmed on the settings screen is done, so a
 * fresh anonymous token is asked for (LoginCallback2 stores it).
 */
public final class RefreshCallback implements ResultCallback<Void>, app.network.DelegatingListener.FailureListener {
    public final Object owner;
    public final int kind;

    public RefreshCallback(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onResult2(Void result) {
        if (kind == 1) {
            SettingsFragment fragment = ((ConfirmDialogCallback) owner).owner;
            AppPreferences preferences = fragment.paymentPresenter;
            if (preferences.getInstanceId().getOr(null) == null) {
                preferences.getInstanceId().put(UUID.randomUUID().toString());
            }
            fragment.dialogHelper.enqueue(fragment.apiService.getToken(NewTokenParams.anonymous(preferences.getInstanceId().get())), new LoginCallback2(fragment));
        }
    }

    /** Kind 6: a TicketRefundSheet's ticket return could not be sent; the sheet shows the failure. */
    @Override
    public void onFailure(Throwable throwable) {
        if (kind == 6) {
            ((app.sheets.TicketRefundSheet) owner).showFailureHint(-1);
        }
    }
}
