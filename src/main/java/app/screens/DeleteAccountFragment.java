/*
 * Runs the account deletion screen by switching between the form, a progress spinner and an error
 * block. It sends the delete-user request and logs the user out once the request succeeds.
 * initApiService must run after the view fields are bound, since it touches formView, progressView
 * and iconView directly. showDeleting then starts the request, and showError reports a failure.
 */
package app.screens;

import android.view.View;
import android.widget.ImageView;

import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.utils.SpinnerStateAnimator;

import retrofit2.Call;
import app.main.CallbackAdapter;
import app.network.RequestManager;
import app.storage.AppPreferences;
import app.tracking.TrackingEvents;

import cz.cendis.oneticket.R;

public class DeleteAccountFragment extends BaseTicketFragment {
    public TextView errorTitle;
    public TextView errorText;
    /**
     * Spinner animator that initApiService links to iconView.
     */
    public final SpinnerStateAnimator stateHolder = new SpinnerStateAnimator();
    public ImageView iconView;
    public View confirmView;
    public View hintView;
    public View errorView;
    public View formView;
    public View progressView;
    public AppPreferences session;

    @Override
    public final TrackingEvents.Screen getStage() {
        return TrackingEvents.Screen.deleteAccount;
    }

    @Override
    public final void initApiService() {
        super.initApiService();
        formView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        this.stateHolder.imageView = this.iconView;
    }

    public final void showDeleting() {
        errorView.setVisibility(View.GONE);
        confirmView.setVisibility(View.GONE);
        hintView.setVisibility(View.GONE);
        // Sets both the current and the pending animator state to 1 and applies them at once
        // through updateState.
        stateHolder.state = 1;
        stateHolder.pendingState = 1;
        stateHolder.updateState();
        formView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.GONE);
        errorTitle.setVisibility(View.GONE);

        // No request is sent when no user is stored.
        if (dataStore.getUser() != null) {
            Call<Void> deleting = apiService.deleteUser();
            this.dialogHelper.enqueue(deleting, new RequestManager.ResponseListener<Void>() {
                @Override
                public void onFinish() {

                }

                @Override
                public void onSuccess(int requestId, Void resp) {
                    // On success the session ends through SettingsFragment.logOut, with a
                    // CallbackAdapter of kind 3 tied to this fragment.
                    SettingsFragment.logOut(getContext(), new CallbackAdapter(DeleteAccountFragment.this, 3));
                }

                @Override
                public void onError(int requestId, int code, String message) {
                    // A server error shows the server's own message; a transport failure (below)
                    // shows a fixed hint instead.
                    showError(message);
                }

                @Override
                public void onFailure(Throwable t) {
                    showError(getString(R.string.deactivation_failure_hint));
                }
            });
        }

    }

    /**
     * Shows the error block with the given message under a fixed failure title and hides the hint
     * and confirm views.
     */
    public final void showError(String errorMessage) {
        errorView.setVisibility(View.VISIBLE);
        hintView.setVisibility(View.GONE);
        confirmView.setVisibility(View.GONE);
        stateHolder.state = 3;
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(errorMessage);
        errorTitle.setVisibility(View.VISIBLE);
        errorTitle.setText(R.string.deactivation_failure_title);
    }
}
