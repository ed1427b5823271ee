/*
 * Concrete path card that inflates the card layout and attaches the card's click action. It also
 * fills every view field and service that PathCard.bindRow and showPrice read. The constructor
 * fetches the bus, navigator, request manager, Retrofit factory and ticket store. The first
 * onFinishInflate then fires the view notifier, whose onViewChanged looks up the views and creates
 * the ApiService from the factory's Retrofit instance.
 */
package app.row;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.data.AppBus;
import app.data.RetrofitFactory;
import app.events.PathSelectedEvent;
import app.network.RequestManagerImpl;
import items.PathCardState;
import app.storage.TicketStoreHolder;
import app.ticket.ui.PathBadgesView;
import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.api.ApiService;
import com.peltatec.oneticket.utils.AppNavigator;
import com.peltatec.oneticket.utils.Navigator;
import cz.cendis.oneticket.R;

public final class PathCardView extends PathCard implements HasViews, OnViewChangedListener {
    public boolean initialized = false;
    public final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    public PathCardView(Context context) {
        super(context);
        // Use this view's own notifier while registering, then restore the previous one
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        eventBus = AppBus.getInstance(getContext());

        ticketUtils = AppNavigator.getNavigator(getContext());
        // Each card gets its own request manager, so cancelAll on detach touches only this card's
        // price requests.
        priceLoader = new RequestManagerImpl(getContext(), null);
        serviceProvider = RetrofitFactory.getInstance(getContext());
        tripRepository = TicketStoreHolder.getInstance(getContext());
        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    @Override
    public final void onFinishInflate() {
        // The flag keeps the layout from being inflated a second time if onFinishInflate runs
        // again.
        if (!initialized) {
            initialized = true;
            inflate(getContext(), R.layout.card_path, this);
            viewInjector.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void onViewChanged(HasViews finder) {
        // An id that is missing from the layout leaves its field null, and only mainContainer is
        // null-checked here.
        departureView = (TextView) finder.internalFindViewById(R.id.card_path_start_time);
        arrivalView = (TextView) finder.internalFindViewById(R.id.card_path_end_time);
        durationView = (TextView) finder.internalFindViewById(R.id.card_path_duration);
        priceView = (TextView) finder.internalFindViewById(R.id.card_path_price);
        distanceView = (TextView) finder.internalFindViewById(R.id.card_path_distance);
        bottomLeftContainer = finder.internalFindViewById(R.id.card_path_bottom_left_container);
        transfersView = (TextView) finder.internalFindViewById(R.id.card_path_transfers);
        transfersDescView = (TextView) finder.internalFindViewById(R.id.card_path_transfers_desc);
        trainsContainer = (ViewGroup) finder.internalFindViewById(R.id.card_path_trains);
        topContainer = (ViewGroup) finder.internalFindViewById(R.id.card_path_top_container);
        mainContainer = (ViewGroup) finder.internalFindViewById(R.id.card_path_main_container);
        exceptionsView = (PathBadgesView) finder.internalFindViewById(R.id.card_path_exceptions);

        if (null != mainContainer) {
            mainContainer.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // The row is read at click time, so the action follows the row bound most
                    // recently, and a row must be bound before any click.
                    final PathCardState pathRow = (PathCardState) row;
                    // The position of the row's flow selects the action
                    switch (pathRow.flow.ordinal()) {
                        case 0:
                            // Ordinal 0 opens the path on the map with the row's index and
                            // hide-times flag.
                            ticketUtils.showPathMap(pathRow.path, pathRow.index, false, pathRow.hideTimes);
                            break;
                        case 1:
                            // Ordinal 1 posts the chosen path on the bus before popping the back
                            // stack.
                            eventBus.post(new PathSelectedEvent(pathRow.path));
                            ticketUtils.popBackStack(false);
                            break;
                        case 2:
                            // The ticket is looked up by the row's ticketId, and the flag passed
                            // on is the inverse of hideTimes.
                            ticketUtils.showTicketPaths(pathRow.path, tripRepository.findTicketById(pathRow.ticketId), !pathRow.hideTimes, Navigator.FlowType.RESERVATION);
                            break;
                        case 3:
                            ticketUtils.showTicketPaths(pathRow.path, tripRepository.findTicketById(pathRow.ticketId), !pathRow.hideTimes, Navigator.FlowType.RESERVATION);
                            break;
                        case 4:
                            ticketUtils.showTicketPaths(pathRow.path, tripRepository.findTicketById(pathRow.ticketId), !pathRow.hideTimes, Navigator.FlowType.DOGS);
                            break;
                        case 5:
                            ticketUtils.showTicketPaths(pathRow.path, tripRepository.findTicketById(pathRow.ticketId), !pathRow.hideTimes, Navigator.FlowType.BIKES);
                            break;
                    }
                }
            });
        }

        // With clipping off, children may draw outside this card's bounds and padding.
        setClipChildren(false);
        setClipToPadding(false);
        setClipToOutline(false);

        // serviceProvider is assigned in the constructor, which runs before inflation triggers
        // this method, so it is ready here.
        apiService = (ApiService) serviceProvider.getRetrofit().create(ApiService.class);
    }

    @Override
    public final <T extends View> T internalFindViewById(int i) {
        return findViewById(i);
    }
}
