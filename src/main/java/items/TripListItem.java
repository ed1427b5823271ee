package items;

import ui.adapter.Row;

/**
 * Horizontal list of suggested trips (TravelSuggestionRow).
 */
public class TripListItem extends Row {

    /** Handed to TicketListPresenter.buildTicketItems as the owner of the trip rows. */
    public final Object trips;

    public TripListItem(Object trips) {
        this.trips = trips;
    }

    @Override
    public int getType() {
        return 12;
    }
}
