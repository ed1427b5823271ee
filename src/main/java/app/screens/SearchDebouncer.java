package app.screens;

import android.util.Log;

import com.peltatec.oneticket.models.Station;

import io.realm.RealmQuery;
import io.realm.internal.TableQuery;
import io.realm.internal.objectstore.OsKeyPathMapping;

import java.util.ArrayList;

import app.ui.DelayedTask;
import app.ui.MapMarkers;
import app.ui.StringUtils;
import app.util.ErrorLogger;

/**
 * Runs a station search for the text of the field being edited. Each new post is handed to
 * DelayedTask with the value 100.
 */
public final class SearchDebouncer extends DelayedTask<String> {
    public SearchDebouncer(HomeFragment2 fragment) {
        super(100);
        this.fragment = fragment;
    }

    private final HomeFragment2 fragment;

    @Override
    public final void execute(String filter) {
        // Empty text shows the nearby-station list instead of running a name search.
        if (filter.isEmpty()) {
            fragment.loadNearbyStations();
        } else {
            // builds a wildcard pattern: the first word also matches inside names, each word matches as a prefix
            StringBuilder builder = new StringBuilder();
            // For example, "abc" gives "*abc*", and "abc def" gives "abc* def*".
            String[] parts = StringUtils.normalizeAscii(filter).split(" ");
            for (String part : parts) {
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

            RealmQuery query = fragment.ticketStore.realm.S(Station.class);
            // Only active stations are matched. The pattern is applied to normName with LIKE[c],
            // so matching ignores case.
            query.d("isActive", Boolean.TRUE);
            String pattern = builder.toString();
            if (pattern == null) {
                throw new IllegalArgumentException("Nonnull 'value' required.");
            }
            io.realm.a0_2 realm = query.a;
            realm.d();
            io.realm.b0_2 value = new io.realm.b0_2(new io.realm.u0(pattern));
            realm.d();
            OsKeyPathMapping keyPathMapping = realm.v.e;
            TableQuery tableQuery = query.b;
            String predicate = TableQuery.b("normName") + " LIKE[c] $0";
            io.realm.b0_2[] values = {value};
            io.realm.c0_2.a(tableQuery, keyPathMapping, predicate, values);
            tableQuery.q = false;
            query.l("searchPriority", 2);
            io.realm.r0_2 results = query.g();
            // The results are copied into a list before they are handed to the adapter.
            ArrayList<Station> stations = new ArrayList<>(results);

            for (Station station : stations) {
                String prefix = station.getApiId() + " " + station.getNormName();
                if (ErrorLogger.isLoggable(5)) {
                    Log.d("LOGGER", prefix);
                }
            }
            final MapMarkers.LocationState state = MapMarkers.getLocationState(fragment.o());
            // Passing a null title and false tells this adapter call apart from the
            // nearby-stations one.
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
