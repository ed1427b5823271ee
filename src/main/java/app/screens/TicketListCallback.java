/*
 * Feeds the paged ticket list. onSuccess turns one page of ticket-detail responses into Tickets
 * and appends them to the owner's pager. onItemSelected switches whether invalid tickets are
 * shown, and it starts the first load when they are picked before any page has been loaded.
 */
package app.screens;

import com.peltatec.oneticket.api.responses.TicketDetailResponse;
import com.peltatec.oneticket.models.Ticket;

import app.network.DelegatingListener;
import app.ticket.ui.SegmentedControl;

import java.util.ArrayList;
import java.util.List;

public final class TicketListCallback implements SegmentedControl.OnSelectionListener, DelegatingListener.SuccessListener {
    public final TicketsFragment owner;

    public TicketListCallback(TicketsFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onSuccess(int requestCode, Object data) {
        List<TicketDetailResponse> responses = (List<TicketDetailResponse>) data;
        int marker = TicketsFragment.NO_ARG;
        ArrayList<Ticket> tickets = new ArrayList<Ticket>();
        for (TicketDetailResponse response : responses) {
            String status = response.getStatus();
            boolean statusFlag = false;
            byte state = -1;
            // Matches the hash first and then confirms with equals; a one-character string hashes
            // to its char code, so "2" hashes to 50, which is '2', and gives state 2. Only status
            // "2" sets statusFlag, which reaches createTicket as 1; every other status passes 0.
            switch (status.hashCode()) {
                case '1':
                    if (status.equals("1")) state = 1;
                    break;
                case '2':
                    if (status.equals("2")) state = 2;
                    break;
                case '4':
                    if (status.equals("4")) state = 3;
                    break;
                default:
                    break;
            }
            switch (state) {
                case 2:
                    statusFlag = true;
                    break;
                case 1:
                case 3:
                    break;
            }
            Ticket ticket = owner.dataStore.createTicket("", response, response.pathReconstruction(owner.dataStore), response.returnPathReconstruction(owner.dataStore), response.cartReconstruction(), response.getTicketType(), statusFlag ? 1 : 0, true);
            tickets.add(ticket);
        }
        owner.pager.index++;
        // ready becomes true unless exactly 10 tickets arrived, so 7 give true and 10 give false;
        // the index advances even for an empty page.
        owner.pager.ready = tickets.size() != 10;
        ((List) owner.pager.items).addAll(tickets);
        owner.refreshList();
    }

    @Override
    public void onItemSelected(Object item) {
        Integer selected = (Integer) item;
        int marker = TicketsFragment.NO_ARG;
        owner.showInvalid = (selected.intValue() == 1);
        owner.refreshList();
        // An index of 0 or less means no page has loaded yet, so choosing 1 starts the first load;
        // later choices only refresh the list.
        if (selected.intValue() == 1 && owner.pager.index <= 0) {
            owner.loadNextPage();
        }
    }
}
