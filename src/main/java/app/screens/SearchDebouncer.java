/*
 * Runs the station search for the query typed into either station field. An empty query reloads
 * the nearby-stations list. Any other text becomes a case-insensitive Realm LIKE pattern over
 * active stations, sorted by searchPriority, and the matches replace the contents of the
 * fragment's nearestAdapter. HomeFragment2 creates one instance, passing 100 to DelayedTask; the
 * two field listeners hand queries in through post, and the value arrives here in execute.
 */
package app.screens;

import android.util.Log;

import com.peltatec.oneticket.models.Station;

import io.realm.Case;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;

import app.ui.DelayedTask;
import app.ui.MapMarkers;
import app.ui.StringUtils;
import logging.ErrorLogger;

public final class SearchDebouncer extends DelayedTask<String> {
    public SearchDebouncer(HomeFragment2 fragment) {
        super(100);
        this.fragment = fragment;
    }

    private final HomeFragment2 fragment;

    @Override
    public final void execute(String filter) {
        if (filter.isEmpty()) {
            fragment.loadNearbyStations();
        } else {
            // builds a wildcard pattern: the first word also matches inside names, each word matches as a prefix
            StringBuilder builder = new StringBuilder();
            String[] parts = StringUtils.normalizeAscii(filter).split(" ");
            for (String part : parts) {
                // First means the element at index 0, compared by reference. For example, "ab cd"
                // gives "ab* cd*", while "ab" alone gives "*ab*".
                boolean firstPart = part != null && parts.length > HomeFragment2.ZERO_INDEX && parts[HomeFragment2.ZERO_INDEX] == part;
                if (firstPart) {
                    if (parts.length == 1) {
                        builder.append("*");
                    }
                    builder.append(part);
                    builder.append("*");
                } else {
                    builder.append(" ");
                    builder.append(part);
                    builder.append("*");
                }
            }

            RealmQuery query = fragment.dataStore.realm.where(Station.class);
            // Only active stations are matched. The pattern is applied to normName ignoring case.
            query.equalTo("isActive", Boolean.TRUE);
            String pattern = builder.toString();
            query.like("normName", pattern, Case.INSENSITIVE);
            query.sort("searchPriority", Sort.DESCENDING);
            RealmResults results = query.findAll();
            ArrayList<Station> stations = new ArrayList<>(results);

            for (Station station : stations) {
                String prefix = station.getApiId() + " " + station.getNormName();
                // Each match is written with its apiId and normName, but only when level 5 is
                // loggable.
                if (ErrorLogger.isLoggable(5)) {
                    Log.d("LOGGER", prefix);
                }
            }
            final MapMarkers.LocationState state = MapMarkers.getLocationState(fragment.getActivity());
            // A null title and false are passed where loadNearbyStations passes the
            // nearest-stations title and true.
            fragment.nearestAdapter.setStations(
                fragment,
                fragment.editingField,
                null,
                stations,
                false,
                state
            );
        }
    }
}
