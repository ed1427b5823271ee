/*
 * Concrete ticket info view that supplies TicketInfoView's dependencies and child views and wires
 * up its interactions. The constructor fetches the ticket store, navigator, mapper and API client
 * while this view's notifier is installed, and registers the view as its listener. onFinishInflate
 * inflates the view_ticket_info layout into the view once and fires the notifier, which calls
 * onViewChanged. That method looks up the views bindTicket writes to, attaches click handlers for
 * the refund row, three information links and a call button, builds the ApiService and sets
 * accessibility delegates.
 */
package app.ticket;

import androidx.core.view.ViewCompat;
import app.ui.AnimationFocusRule;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.peltatec.oneticket.api.ApiService;
import com.peltatec.oneticket.utils.AppNavigator;

import cz.cendis.oneticket.R;

import java.util.HashSet;


import app.data.AppTicketMapper;
import app.data.RetrofitFactory;

import app.storage.AppPreferences;
import app.storage.TicketStoreHolder;


public final class TicketInfoScreen extends TicketInfoView implements HasViews, OnViewChangedListener {
    public final OnViewChangedNotifier component = new OnViewChangedNotifier();
    /**
     * Guards onFinishInflate so the layout is inflated and the listener notified at most once,
     * even if that callback runs again.
     */
    public boolean inflated = false;

    public TicketInfoScreen(Context context) {
        super(context);
        // Dependencies are set up while this view's notifier is the current one
        OnViewChangedNotifier current = OnViewChangedNotifier.replaceNotifier(component);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        ticketStore = TicketStoreHolder.getInstance(getContext());
        linkOpener = AppNavigator.getNavigator(getContext());
        dataManager = AppTicketMapper.getInstance(getContext());
        Context ctx = getContext();
        new HashSet<>();
        new AppPreferences(ctx);
        AppTicketMapper.getInstance(ctx);
        TicketStoreHolder.getInstance(ctx);
        apiClient = RetrofitFactory.getInstance(getContext());
        OnViewChangedNotifier.replaceNotifier(current);
    }

    @Override
    public final void onViewChanged(HasViews finder) {
        // These lookups only succeed after inflation; bindTicket uses trainsContainer,
        // returnDescription and refundView without null checks, so it must not run before this.
        trainsContainer = finder.internalFindViewById(R.id.view_ticket_info_trains_container);
        returnDescription = finder.internalFindViewById(R.id.view_ticket_info_return_desc);
        refundView = finder.internalFindViewById(R.id.view_ticket_info_refund);
        // A tap on the refund row asks the detail screen for the refund sheet of the whole ticket.
        if (refundView != null) {
            refundView.setOnClickListener(v -> app.data.AppBus.getInstance(getContext()).post(new app.events.RefundTicketEvent()));
        }

        View agreementsLink = finder.internalFindViewById(R.id.view_ticket_info_agreements);
        View complaintsLink = finder.internalFindViewById(R.id.view_ticket_info_complaints);
        View rightsLink = finder.internalFindViewById(R.id.view_ticket_info_rights);
        View callUs = finder.internalFindViewById(R.id.view_ticket_info_call_btn);

        // Each link opens a web page titled with its string resource; a view absent from the
        // layout simply gets no listener.
        if (agreementsLink != null) {
            agreementsLink.setOnClickListener(v ->
                    linkOpener.showWebPage(getResources().getString(R.string.ticket_detail_info_agreements), "https://assistance.example/files/SJT-SPPO-v1.2.html")
            );
        }
        if (complaintsLink != null) {
            complaintsLink.setOnClickListener(v ->
                    linkOpener.showWebPage(getResources().getString(R.string.ticket_detail_info_complaints), "https://assistance.example/files/SJT-pravidla-pro-navratky-dokladu-v1.1.html")
            );
        }
        if (rightsLink != null) {
            rightsLink.setOnClickListener(v ->
                    linkOpener.showWebPage(getResources().getString(R.string.ticket_detail_info_rights), "https://assistance.example/files/SJT-pravidla-pro-navratky-dokladu-v1.1.html")
            );
        }

        if (callUs != null) {
            callUs.setOnClickListener(v -> {
                // trigger dialing
                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                dialIntent.setData(Uri.parse("tel:+420000000000"));
                getContext().startActivity(dialIntent);
            });
        }

        // Relies on apiClient having been set in the constructor.
        apiService = (ApiService) apiClient.getRetrofit().create(ApiService.class);

        // The same four views are looked up again, and each one that exists gets its own
        // AnimationFocusRule instance as accessibility delegate.
        View agreementsView = findViewById(R.id.view_ticket_info_agreements);
        if (agreementsView != null) {
            ViewCompat.setAccessibilityDelegate(agreementsView, new AnimationFocusRule());
        }
        View callButtonView = findViewById(R.id.view_ticket_info_call_btn);
        if (callButtonView != null) {
            ViewCompat.setAccessibilityDelegate(callButtonView, new AnimationFocusRule());
        }
        View rightsView = findViewById(R.id.view_ticket_info_rights);
        if (rightsView != null) {
            ViewCompat.setAccessibilityDelegate(rightsView, new AnimationFocusRule());
        }
        View complaintsView = findViewById(R.id.view_ticket_info_complaints);
        if (complaintsView != null) {
            ViewCompat.setAccessibilityDelegate(complaintsView, new AnimationFocusRule());
        }
    }

    @Override
    public final <T extends View> T internalFindViewById(int resId) {
        // Lets this view act as the HasViews finder passed to onViewChanged, resolving ids against
        // its own hierarchy.
        return findViewById(resId);
    }

    @Override
    public final void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            // Inflates with this view as the parent, so the layout's views are its children before
            // notifyViewChanged looks them up.
            inflate(getContext(), R.layout.view_ticket_info, this);
            component.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }
}
