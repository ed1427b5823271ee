/*
 * Presenter for the home activity that supplies the shared TicketStore and the activity as the
 * context setStations reads strings from.
 */
package app.listing;

import androidx.fragment.app.FragmentActivity;

import app.storage.TicketStore;

public final class HomeActivityPresenter extends HomePresenter {
    public final Object owner;

    public HomeActivityPresenter(FragmentActivity activity, Object owner) {
        this.owner = owner;
        this.repository = app.storage.TicketStoreHolder.getInstance(activity);
        this.context = activity;
    }
}
