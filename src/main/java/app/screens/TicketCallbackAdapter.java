package app.screens;

import app.sheets.SortingSheetLayout;

/**
 * Keeps the owning SearchResultsFragment and adds no members of its own.
 */
public final class TicketCallbackAdapter implements SortingSheetLayout.SortingListener, m5.a_2.h_2 {
    public final SearchResultsFragment owner;

    public TicketCallbackAdapter(SearchResultsFragment owner) {
        this.owner = owner;
    }
}
