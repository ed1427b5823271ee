/*
 * Binds the password-reset sheet to its layout. The constructor registers this view with its own
 * notifier, and onFinishInflate inflates the layout once and triggers onViewChanged. That method
 * binds the email view and gives the cancel and OK buttons handlers that reach the owning
 * LoginFragment through the listener. The listener must be a PickerListener, or both clicks throw
 * a ClassCastException.
 */
package app.sheets;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.view.View;

import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.api.ApiService;
import com.peltatec.oneticket.api.request_params.ResetPasswordParams;

import retrofit2.Call;
import cz.cendis.oneticket.R;
import app.screens.LoginFragment;
import app.screens.PickerListener;
import app.screens.RequestCallback;

public final class ResetPasswordSheet extends SheetLayout implements HasViews, OnViewChangedListener {

    public final OnViewChangedNotifier presenter;
    public boolean inflated;

    public ResetPasswordSheet(Context context) {
        super(context);
        this.presenter = new OnViewChangedNotifier();
        this.inflated = false;
        // Registers this view with its own injector, then restores the previous one.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(this.presenter);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public final void onViewChanged(HasViews viewFinder) {
        this.emailView = (TextView) viewFinder.internalFindViewById(R.id.sheet_reset_email);
        View btnCancel = viewFinder.internalFindViewById(R.id.sheet_reset_cancel_btn);
        View btnOk = viewFinder.internalFindViewById(R.id.sheet_reset_ok_btn);

        // Cancel only closes the bottom sheet and makes no request.
        if (btnCancel != null) {
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ((PickerListener) listener).owner.dismissBottomSheet();
                }
            });
        }

        if (btnOk != null) {
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    LoginFragment loginFragment = ((PickerListener) listener).owner;
                    ApiService apiService = loginFragment.apiService;
                    // The address sent comes from the text of the login fragment's loginField.
                    ResetPasswordParams params = new ResetPasswordParams(loginFragment.loginField.getText().toString());
                    Call resetPass = apiService.resetPassword(params);

                    // The call is enqueued through the fragment's dialogHelper with a
                    // RequestCallback built for that fragment.
                    loginFragment.dialogHelper.enqueue(resetPass, new RequestCallback(loginFragment));
                }
            });
        }
    }

    @Override
    public final <T extends View> T internalFindViewById(final int n) {
        return (T) this.findViewById(n);
    }

    @Override
    public final void onFinishInflate() {
        // Guarded by the flag so that the layout is inflated and the views are bound only once.
        if (!this.inflated) {
            this.inflated = true;
            inflate(this.getContext(), R.layout.sheet_reset, this);
            this.presenter.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }
}
