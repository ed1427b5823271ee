/*
 * Click handler for the negative button of an authentication dialog. Any click, whatever the
 * dialog or button index, posts an AuthResult of false with the request's code on the activity's
 * bus.
 */
package app.main;

import android.content.DialogInterface;

import app.events.AuthRequest;
import app.events.AuthResult;

public final class AuthCancelListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;
    public final AuthRequest request;

    public AuthCancelListener(MainActivity activity, AuthRequest request) {
        this.activity = activity;
        this.request = request;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        activity.eventBus.post(new AuthResult(request.requestCode, false));
    }
}
