/*
 * Sets up an f_2 subclass whose z() and y() supply the action and interface descriptor strings it
 * works with. Its r() turns a received IBinder into an AuthServiceProxy, and its p() checks the
 * s4.c settings stored in y. The constructor hands 16, the settings and both callbacks to the
 * parent.
 */
package app.auth;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.text.TextUtils;

import r4.i_2;

import s4.f_2;
import s4.t_2;

public final class AuthServiceClient extends f_2 {
    public AuthServiceClient(Context context, Looper looper, s4.c clientSettings, m4.c authOptions, r4.c connectionCallbacks, i_2 connectionFailedListener) {
        super(context, looper, 16, clientSettings, connectionCallbacks, connectionFailedListener);
        // An empty Bundle, which v() returns as-is.
        this.extras = new Bundle();
    }

    public final Bundle extras;

    @Override
    public final int m() {
        return 12451000;
    }

    @Override
    public final boolean p() {
        s4.c settings = this.y;
        Account account = settings.a;
        // Requires a named account and at least one requested scope
        if (!TextUtils.isEmpty(account != null ? account.name : null)) {
            q4.a_2 api = m4.b_2.a;
            // This lookup runs only for a named account, before the check on settings.b, and a
            // non-null entry never reaches the true return.
            if ((t_2) settings.d.get(api) != null) {
                throw null;
            }
            if (!settings.b.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final Bundle v() {
        // Returns the same Bundle instance on every call, so changes a caller makes to it persist
        // into later calls.
        return this.extras;
    }

    @Override
    public final String z() {
        return "com.google.android.gms.auth.service.START";
    }

    @Override
    public final IInterface r(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        // Uses the same descriptor string that y() returns.
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.auth.api.internal.IAuthService");
        // A local interface that is already an AuthServiceProxy is reused; any other result,
        // including null, gets a new proxy wrapping the binder.
        return queryLocalInterface instanceof AuthServiceProxy ? (AuthServiceProxy) queryLocalInterface : new AuthServiceProxy(iBinder);
    }

    @Override
    public final String y() {
        return "com.google.android.gms.auth.api.internal.IAuthService";
    }
}
