/*
 * Timer task that, on each run, asks the owner's API service for the current user. It enqueues
 * that call on the owner's RequestManager with a new UserAuthCallback bound to the same owner.
 */
package app.ticket.ui;

import java.util.TimerTask;

import retrofit2.Call;
import app.network.RequestManager;

public final class UserRefreshTask extends TimerTask
{

    public final PaymentFooterBar owner;

    public UserRefreshTask(PaymentFooterBar owner)
    {
        super();

        this.owner = owner;
    }

    @Override
    public final void run()
    {
        Call call = this.owner.apiService.getMyUser();
        RequestManager requestManager = this.owner.apiCaller;
        UserAuthCallback responseListener = new UserAuthCallback(this.owner);
        requestManager.enqueue(call, responseListener);
    }
}
