package app.screens;

import android.widget.ImageView;

import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.utils.AppNavigator;

import app.data.AppBus;
import app.data.RetrofitFactory;
import app.network.RequestManagerImpl;
import app.storage.TicketStoreHolder;
import app.tracking.SharedTracking;
import app.tracking.TrackingEvents;
import cz.cendis.oneticket.R;

/**
 * Base of the rating screen: three faces, 0 unhappy, 1 indifferent, 2 happy. A tap marks the chosen
 * face and names the choice in the status line.
 */
public abstract class BaseRatingFragment extends BaseTicketFragment {
    public static final int[] RATING_TEXTS = {R.string.rating_0, R.string.rating_1, R.string.rating_2};

    // services, under the names the binding half uses
    public RetrofitFactory dataManager;
    public RequestManagerImpl requestManager;
    public TicketStoreHolder ticketStore;
    public AppBus eventCenter;
    public AppNavigator loadingController;
    public SharedTracking tracker;

    // views
    public ImageView evilIcon;
    public ImageView indiffIcon;
    public ImageView happyIcon;
    public TextView ratingLabel;

    /** The chosen face, -1 until one is tapped. */
    public int rating = -1;

    @Override
    public TrackingEvents.Screen getStage() {
        return TrackingEvents.Screen.settings;
    }

    @Override
    public void initApiService() {
        sessionManager = dataManager;
        dialogHelper = requestManager;
        dataStore = ticketStore;
        eventBus = eventCenter;
        settings = loadingController;
        purchaseManager = tracker;
        super.initApiService();
    }

    public void onRatingSelected(int rating) {
        this.rating = rating;
        evilIcon.setSelected(rating == 0);
        indiffIcon.setSelected(rating == 1);
        happyIcon.setSelected(rating == 2);
        ratingLabel.setText(RATING_TEXTS[rating]);
    }
}
