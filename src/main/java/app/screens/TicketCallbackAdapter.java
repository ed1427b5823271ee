package app.screens;

import app.sheets.SortingSheetLayout;

/**
 * The results map's polyline-click listener and the sorting sheet's listener of a SearchResultsFragment.
 */
public final class TicketCallbackAdapter implements SortingSheetLayout.SortingListener, com.google.android.gms.maps.GoogleMap.OnPolylineClickListener {
    public final SearchResultsFragment owner;

    public TicketCallbackAdapter(SearchResultsFragment owner) {
        this.owner = owner;
    }

    /** A tapped route is selected (list and colors follow it); tapping it again shows all routes. */
    @Override
    public void onPolylineClick(com.google.android.gms.maps.model.Polyline polyline) {
        com.peltatec.oneticket.models.Path path = (com.peltatec.oneticket.models.Path) owner.polylinePaths.get(polyline);
        if (path != null) {
            owner.selectedPathHash = owner.selectedPathHash == path.getPathHash() ? 0 : path.getPathHash();
            owner.showResults(owner.paths);
        }
    }
}
