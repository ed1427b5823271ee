/*
 * Shows claim options as radio-style text rows, and selectedIndex tracks the checked row.
 * initApiService copies the injected services into the base fields, runs the base setup, then
 * draws the rows. performBackToTop goes through updateViews to the base refresh.
 */
package app.screens;

import android.view.View;

import com.peltatec.btln_framework.views.EditText;
import com.peltatec.btln_framework.views.TextView;
import cz.cendis.oneticket.R;

import app.data.AppBus;
import app.data.RetrofitFactory;
import app.network.RequestManagerImpl;
import app.storage.TicketStoreHolder;
import app.tracking.SharedTracking;
import app.tracking.TrackingEvents;
import app.ui.CheckboxUtils;
import com.peltatec.oneticket.utils.AppNavigator;

import java.util.ArrayList;

public class ClaimListFragment extends BaseTicketFragment {

    /**
     * Position of the checked row. updateClaimViews checks the row whose index equals it, so the
     * default 0 checks the first row.
     */
    public int selectedIndex = 0;
    public final int[] titleIds = new int[]{
            R.string.claim_1_title,
            R.string.claim_2_title,
            R.string.claim_3_title,
            R.string.claim_4_title,
            R.string.claim_5_title,
            R.string.claim_6_title,
            R.string.claim_7_title,
            R.string.claim_8_title,
            R.string.claim_9_title
    };

    public EditText claimInput;

    public String claimText;

    /**
     * An untyped list whose items are cast to TextView. Each row's position picks its title from
     * titleIds, so the list may hold at most nine items.
     */
    public java.util.List claimViews;

    // services, under the names the binding half uses
    public AppBus appBus;
    public RequestManagerImpl requestManager;
    public TicketStoreHolder ticketStore;
    public RetrofitFactory retrofitFactory;
    public AppNavigator navigator;
    public SharedTracking tracking;

    @Override
    public final TrackingEvents.Screen getStage() {
        return TrackingEvents.Screen.claim;
    }

    @Override
    public final void initApiService() {
        // These are assigned before super.initApiService() so that the base fields already hold
        // the services while the base setup runs.
        eventBus = appBus;
        dialogHelper = requestManager;
        dataStore = ticketStore;
        sessionManager = retrofitFactory;
        settings = navigator;
        purchaseManager = tracking;
        super.initApiService();

        updateClaimViews();
    }

    public final void updateClaimViews() {
        for (int i = 0; i < claimViews.size(); i++) {
            TextView textView = (TextView) claimViews.get(i);
            textView.setText(titleIds[i]);
            CheckboxUtils.setupCheckbox(R.drawable.ico_24_radio_on, 0, textView, selectedIndex == i, new SettingsToggleListener(this, i));
            // Only indices 0 to 2 stay visible. With nine rows, rows 3 to 8 still get titles and
            // listeners but are hidden.
            textView.setVisibility(i < 3 ? View.VISIBLE : View.GONE);

        }
    }

    /** The screen's refresh when it comes back on top (the base's performBackToTop); ComplaintFragment runs it 200 ms later. */
    public void updateViews() {
        // Calls the base method directly. Calling this.performBackToTop() here would loop back
        // into updateViews without end.
        super.performBackToTop();
    }

    @Override
    public void performBackToTop() {
        updateViews();
    }
}
