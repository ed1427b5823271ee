/*
 * Fragment for filing a complaint about a stored ticket. onCreate reads the ticket id argument and
 * fetches shared services while this fragment's notifier is current. onCreateView inflates the
 * layout, and onViewCreated fires the notifier, which calls onViewChanged to look up views through
 * internalFindViewById and attach click handlers. The send handler builds claim parameters from
 * the ticket, the selected index and the typed text, then queues the request. onDestroyView drops
 * every view reference.
 */
package app.screens;

import org.androidannotations.api.UiThreadExecutor;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import app.data.AppBus;
import app.data.RetrofitFactory;
import app.network.RequestManagerImpl;
import app.storage.TicketStoreHolder;
import app.tracking.SharedTracking;
import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.api.request_params.ClaimParams;
import com.peltatec.oneticket.models.Ticket;
import com.peltatec.oneticket.utils.AppNavigator;
import cz.cendis.oneticket.R;

import retrofit2.Call;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ComplaintFragment extends ClaimListFragment implements HasViews, OnViewChangedListener {
    public View rootView;
    public final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    public ComplaintFragment() {
        new HashMap<>();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // Make this fragment's notifier current while injecting, then restore the previous one.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        // Registers with the notifier that is now current, so notifyViewChanged in onViewCreated
        // reaches onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        BaseBundle args = getArguments();
        // claimText holds the id of the ticket that the send button later looks up; without the
        // argument it keeps its existing value.
        if (args != null && args.containsKey("ticketId")) {
            claimText = args.getString("ticketId");
        }
        appBus = AppBus.getInstance(getActivity());
        FragmentActivity activity = getActivity();
        requestManager = new RequestManagerImpl(activity, this);
        ticketStore = TicketStoreHolder.getInstance(getActivity());
        retrofitFactory = RetrofitFactory.getInstance(getActivity());
        navigator = AppNavigator.getNavigator(getActivity());
        tracking = SharedTracking.getInstance(getActivity());
        // Dependencies are assigned before the parent's onCreate runs, so it already sees them.
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // Cleared first so a failed inflate leaves no stale root behind.
        rootView = null;
        rootView = inflater.inflate(R.layout.frg_complaint, group, false);
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // After this, internalFindViewById returns null until a new view is inflated.
        rootView = null;
        backButton = null;
        claimInput = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public final void updateViews() {
        // Posts the parent's updateViews to the main thread after 200 ms, so this call returns
        // before the views change.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ComplaintFragment.super.updateViews();
            }
        }, 200L);
    }

    @Override
    public final void onViewChanged(HasViews finder) {
        this.backButton = finder.internalFindViewById(R.id.back_btn);
        this.claimInput = finder.internalFindViewById(R.id.frg_complaint_desc);

        List<TextView> trains = new ArrayList<>();

        TextView train0 = finder.internalFindViewById(R.id.frg_complaint_train_0);
        TextView train1 = finder.internalFindViewById(R.id.frg_complaint_train_1);
        TextView train2 = finder.internalFindViewById(R.id.frg_complaint_train_2);
        TextView train3 = finder.internalFindViewById(R.id.frg_complaint_train_3);
        TextView train4 = finder.internalFindViewById(R.id.frg_complaint_train_4);
        TextView train5 = finder.internalFindViewById(R.id.frg_complaint_train_5);
        TextView train6 = finder.internalFindViewById(R.id.frg_complaint_train_6);
        TextView train7 = finder.internalFindViewById(R.id.frg_complaint_train_7);
        TextView train8 = finder.internalFindViewById(R.id.frg_complaint_train_8);

        final View conditionsButton = finder.internalFindViewById(R.id.frg_complaint_conditions);
        final View cancelButton = finder.internalFindViewById(R.id.frg_complaint_cancel);
        final View sendButton = finder.internalFindViewById(R.id.frg_complaint_send);

        // Only train views found in the layout are kept, in order 0 to 8; if train 2 is missing,
        // list index 2 holds train 3.
        if (train0 != null) trains.add(train0);
        if (train1 != null) trains.add(train1);
        if (train2 != null) trains.add(train2);
        if (train3 != null) trains.add(train3);
        if (train4 != null) trains.add(train4);
        if (train5 != null) trains.add(train5);
        if (train6 != null) trains.add(train6);
        if (train7 != null) trains.add(train7);
        if (train8 != null) trains.add(train8);

        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
        }

        if (conditionsButton != null) {
            conditionsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks the navigator to show a web page titled with the rights string.
                    navigator.showWebPage(getString(R.string.ticket_detail_info_rights), "https://help.example/files/passenger-rights.html");
                }
            });
        }

        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigator.popBackStack(false);
                }
            });
        }

        if (sendButton != null) {
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ticket is looked up at click time, so it reflects the store's contents
                    // at that moment.
                    final Ticket ticket = ticketStore.findTicketById(claimText);
                    // Claim type is selectedIndex + 1, so the first option (index 0) is sent as
                    // type 1.
                    Call request = apiService.claim(
                            ticket.getTicketId(),
                            new ClaimParams()
                                    .setClaimType(selectedIndex + 1)
                                    .setName(ticket.getFirstName())
                                    .setSurname(ticket.getLastName())
                                    .setEmail(ticket.getEmail())
                                    .setComment(claimInput.getText().toString())
                    );
                    // ComplaintCallback receives the response along with a reference to this
                    // fragment.
                    requestManager.enqueue(request, new ComplaintCallback(ComplaintFragment.this));
                }
            });
        }

        // claimViews is set and initApiService runs only after every lookup and listener above.
        claimViews = trains;
        initApiService();
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        View view = rootView;
        // Returns null before onCreateView or after onDestroyView, which is why each lookup above
        // is null-checked.
        return view == null ? null : view.findViewById(id);
    }

}
