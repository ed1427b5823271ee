/*
 * Shows the user's tickets in a list with a toggle between valid tickets, read from the data
 * store, and historic ones, loaded page by page into the pager. initApiService wires the toggle,
 * list adapter and scroll listener and starts loading valid and canceled tickets. refreshList
 * rebuilds every row from the current mode and loading flag, and runs at setup, on
 * DiscountRemovedEvent and when a page request starts. loadNextPage uses isLoading and pager.ready
 * to avoid overlapping or needless requests, and passes the page result to TicketListCallback and
 * request completion to ScrollWatcher.
 */
package app.screens;

import org.greenrobot.eventbus.Subscribe;

import android.util.Log;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltatec.oneticket.models.Ticket;
import com.peltatec.oneticket.utils.ItemHolder;
import com.peltatec.oneticket.utils.PaymentHelperImpl;

import cz.cendis.oneticket.R;

import java.util.ArrayList;
import java.util.List;

import app.listing.SearchPlaceholder;
import app.events.DiscountRemovedEvent;
import app.callbacks.CallbackWrapper;
import retrofit2.Call;
import app.data.QrCardViewModel;
import app.ui.ViewAccessibility;
import ui.adapter.BaseRowAdapter;
import app.network.DelegatingListener;
import app.network.RequestManager;
import app.results.ResultContract;
import items.ClickState;
import items.LoadingItem;
import items.NetworkTicketState;
import items.TicketItem;
import items.RouteTicketState;
import items.Sjt25TicketState;
import items.DiscountTicketState;
import app.tracking.TrackingEvents;
import app.ticket.ui.IconTextRow;
import app.ticket.ui.SegmentedControl;

public class TicketsFragment extends BaseTicketFragment {
    public static final int INITIAL_POS;
    public static final int NO_ARG = 0; // the no-argument marker the list callbacks read
    public View contentView; // the screen title, bound by TicketsFragment_
    /**
     * Number of historic tickets requested per page.
     */
    private static final int PAGE_SIZE = 10;
    public IconTextRow emptyStateView;
    public SegmentedControl<Integer> filterToggle;
    public RecyclerView ticketList;
    public View rootView;
    public NestedScrollView scrollView;
    public PaymentHelperImpl tabController;
    public QrCardViewModel navigator;
    /**
     * When true the list shows the pager's historic tickets; when false, the data store's valid
     * tickets.
     */
    public boolean showInvalid = false;
    public final SearchPlaceholder adapter = new SearchPlaceholder();
    public final ItemHolder pager = new ItemHolder();
    /**
     * Set while a history page is being requested; it blocks further loadNextPage calls and makes
     * refreshList add a loading row at the end.
     */
    public boolean isLoading = false;

    static {
        INITIAL_POS = 0;
    }

    @Override
    public final View getRootView() {
        return this.rootView;
    }

    @Override
    public final TrackingEvents.Screen getStage() {
        return TrackingEvents.Screen.tickets;
    }

    @Override
    public final void setupBackButton() {
        super.setupBackButton();
        ViewAccessibility.setButtonRole(R.id.frg_tickets_route_ticket, this);
        ViewAccessibility.setButtonRole(R.id.frg_tickets_network_ticket, this);
        ViewAccessibility.setButtonRole(R.id.frg_tickets_sjt25_ticket, this);
        ViewAccessibility.setHeading(this, R.id.frg_tickets_label);
        ViewAccessibility.setHeading(this, R.id.frg_tickets_title);
    }

    @Override
    public final void initApiService() {
        super.initApiService();
        ResultContract contract = new ResultContract();
        registerForActivityResult(contract, new CallbackWrapper(this, 4));
        getActivity();
        this.emptyStateView.bind(0, "Zde naleznete zakoupene jizdenky", null, null);
        // Hidden right after binding; an empty list is shown instead through the placeholder row
        // that refreshList builds.
        this.emptyStateView.setVisibility(8);
        // The two toggle options map to values 0 for valid and 1 for history, with 0 selected at
        // start, and TicketListCallback receives each change.
        this.filterToggle.setup(new int[]{R.string.tickets_toggle_valid, R.string.tickets_toggle_history}, null, new Integer[]{0, 1}, 0, new TicketListCallback(this));
        this.tabController.loadTickets("valid", null, null);
        this.tabController.loadTickets("canceled", null, null);
        this.ticketList.setLayoutManager(new LinearLayoutManager(getContext()));
        this.ticketList.setAdapter(this.adapter);
        refreshList();
        this.scrollView.setOnScrollChangeListener(new ScrollWatcher(this));
    }

    @Subscribe
    public void onTicketsChange(DiscountRemovedEvent discountRemovedEvent) {
        refreshList();
    }

    public final void loadNextPage() {
        if (!this.isLoading) {
            ItemHolder pager = this.pager;
            // A ready pager means no further pages are fetched, so the call does nothing.
            if (!pager.ready) {
                this.isLoading = true;
                // The list is refreshed before the request so the loading row appears at once.
                refreshList();
                // The page number sent is pager.index + 2; for example, with index 0 the request
                // asks for page 2, with 10 tickets per page.
                Call tickets = this.apiService.getTickets("historic", "ticket", pager.index + 1 + 1, PAGE_SIZE);
                RequestManager requestManager = this.dialogHelper;
                DelegatingListener delegatingListener = new DelegatingListener<>();
                // The same two classes serve double duty: TicketListCallback also handles toggle
                // changes, and ScrollWatcher also handles scroll events.
                delegatingListener.successListener = new TicketListCallback(this);
                delegatingListener.finishListener = new ScrollWatcher(this);
                requestManager.enqueue(tickets, delegatingListener);
            }
        }
    }

    public void refreshList() {
        List<Ticket> list;
        if (this.showInvalid) {
            list = (List) this.pager.items;
        } else {
            list = this.dataStore.getValidTickets();
        }
        String string = getString(this.showInvalid ? R.string.tickets_no_invalid_ticket : R.string.tickets_no_valid_ticket);
        boolean z = this.isLoading;
        BaseRowAdapter baseRowAdapter = this.adapter;
        ArrayList arrayList = new ArrayList();
        // The placeholder row appears only when the list is empty and nothing is loading; an empty
        // list while loading shows just the loading row.
        if (list.isEmpty() && !z) {
            ClickState clickState = new ClickState();
            clickState.iconRes = R.drawable.ico_24_ticket;
            clickState.hint = string;
            clickState.height = 150.0f;
            arrayList.add(clickState);
        } else {
            for (Ticket ticket : list) {
                Log.i("OT", "valid to " + ticket.getValidTo() + " ID:" + ticket.getTicketId());
                // Types 0 and 3 share the plain ticket row; a ticket of any type other than 0, 1,
                // 2, 3, 4 or 7 gets no row and is left out of the list.
                int ticketType = ticket.getTicketType();
                if (ticketType == 0 || ticketType == 3) {
                    arrayList.add(new TicketItem(ticket));
                } else if (ticketType == 1) {
                    arrayList.add(new RouteTicketState(ticket));
                } else if (ticketType == 2) {
                    arrayList.add(new NetworkTicketState(ticket));
                } else if (ticketType == 4) {
                    arrayList.add(new Sjt25TicketState(ticket));
                } else if (ticketType == 7) {
                    arrayList.add(new DiscountTicketState(ticket));
                }
            }
        }
        // The loading row always goes last, after any ticket rows.
        if (z) {
            arrayList.add(new LoadingItem());
        }
        baseRowAdapter.setRows(arrayList);
    }
}
