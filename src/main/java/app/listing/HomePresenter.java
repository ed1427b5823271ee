/*
 * Builds the home list rows in a fixed order and hands them to setRows. A spacer comes first. If
 * the list is localized, three groups follow: favorite searches, up to three most-counted
 * stations, and recent searches, each given a header only when it has entries. Next comes a
 * location row or a message header, and last the caller's stations. The context and repository
 * fields must be set before setStations runs, since both are read without null checks.
 */
package app.listing;

import android.content.Context;

import com.peltatec.oneticket.models.FavoriteSearch;
import com.peltatec.oneticket.models.SearchHistory;
import com.peltatec.oneticket.models.Station;
import com.peltatec.oneticket.models.StationHistory;

import cz.cendis.oneticket.R;

import app.storage.TicketStore;

import items.DateHeaderItem;
import items.FavoriteSearchItem;
import app.state.LocationState;
import items.HistorySearchItem;
import items.SearchBarParams;

import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Iterator;

import app.ui.MapMarkers;

import ui.adapter.SpacerRow;

public class HomePresenter extends ListPresenter {
    public Context context;
    public TicketStore repository;

    public HomePresenter() {
    }

    @Override
    public final boolean isRowClickable() {
        return true;
    }

    public final void setStations(Object owner, int position, String message, ArrayList items, boolean isLocalized, MapMarkers.LocationState locationState) {
        ArrayList<Object> rows = new ArrayList<>();
        // Every list starts with this 44-unit spacer, whatever else is added.
        rows.add(new SpacerRow(44f));
        if (isLocalized) {
            RealmQuery favoriteQuery = this.repository.realm.where(FavoriteSearch.class);
            favoriteQuery.sort("when", Sort.ASCENDING);
            RealmResults results = favoriteQuery.findAll();
            if (!results.isEmpty()) {
                rows.add(new DateHeaderItem(this.context.getString(R.string.home_favorite_searches)));
                Iterator iterator = results.iterator();

                while (iterator.hasNext()) {
                    FavoriteSearch favorite = (FavoriteSearch) iterator.next();
                    rows.add(new FavoriteSearchItem(favorite, owner));
                }
            }

            TicketStore store = this.repository;
            ArrayList<Station> stations = new ArrayList<>();
            RealmQuery query = store.realm.where(StationHistory.class);
            query.sort("counter", Sort.DESCENDING);
            // Sorting by counter descending and keeping three gives the three most-used stations.
            query.limit((long) 3);
            RealmResults results2 = query.findAll();
            Iterator iterator2 = results2.iterator();

            while (iterator2.hasNext()) {
                StationHistory history = (StationHistory) iterator2.next();
                // The station looked up for each history entry is added as returned, with no
                // filtering.
                stations.add(store.findStationByApiId(history.getStationId()));
            }

            if (!stations.isEmpty()) {
                rows.add(new DateHeaderItem(this.context.getString(R.string.home_home_favorite_places)));

                for(Station station : stations) {
                    SearchBarParams row = new SearchBarParams(owner);
                    row.station = station;
                    row.iconRes = R.drawable.ico_16_train_w;
                    row.showIcon = true;
                    row.position = position;
                    rows.add(row);
                }
            }

            // Recent searches get a header and rows only when this query returns at least one
            // entry.
            RealmResults results3 = this.repository.getSearchHistory(2);
            if (!results3.isEmpty()) {
                rows.add(new DateHeaderItem(this.context.getString(R.string.home_recent_searches)));
                Iterator iterator3 = results3.iterator();

                while (iterator3.hasNext()) {
                    SearchHistory search = (SearchHistory) iterator3.next();
                    rows.add(new HistorySearchItem(search, owner));
                }
            }
        }

        // A null message adds neither a location row nor a header. Otherwise, a missing fine
        // permission or disabled location replaces the message header with a LocationState row.
        if (message != null) {
            boolean locationAvailable = locationState.hasFinePermission && locationState.locationEnabled;

            if (!locationAvailable) {
                rows.add(new LocationState());
            } else {
                rows.add(new DateHeaderItem(message));
            }
        }

        // Items is cast unchecked to a list of stations. Each station becomes a search-bar row
        // with the same icon and position as the favorite places.
        for(Station station : (ArrayList<Station>) items) {
            SearchBarParams row = new SearchBarParams(owner);
            row.station = station;
            row.iconRes = R.drawable.ico_16_train_w;
            row.showIcon = true;
            row.position = position;
            rows.add(row);
        }

        this.setRows(rows);
    }


}
