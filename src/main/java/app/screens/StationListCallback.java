/*
 * Handles the reply to a station list request for HomeFragment2. On success it normalizes each
 * station's name for search, marks every stored station inactive and saves the fresh list. A
 * second transaction then appends extra search words to listed stations, and finally the home
 * screen is asked to load its start station. Errors and failures are only logged.
 */
package app.screens;

import android.util.Log;

import app.network.RequestManager;
import app.ui.StringUtils;
import com.peltatec.oneticket.api.responses.GetStationList;
import com.peltatec.oneticket.models.Station;
import logging.ErrorLogger;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Set;

public final class StationListCallback implements RequestManager.ResponseListener {
    public final HomeFragment2 homePresenter;

    public StationListCallback(HomeFragment2 homePresenterImpl) {
        this.homePresenter = homePresenterImpl;
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onError(int i, int i2, String str) {
        ErrorLogger.log(Log.DEBUG, "Home", "Failed %d %d %s", i, i2, str);
    }

    @Override
    public final void onFailure(Throwable th) {
        ErrorLogger.logException(th);
    }

    @Override
    public final void onSuccess(int i, Object obj) {
        GetStationList getStationList = (GetStationList) obj;
        ErrorLogger.log(Log.DEBUG, "Home", "get stations list ok %d", getStationList.getStations().size());
        for (Station station : getStationList.getStations()) {
            // normName holds the ASCII-normalized name, which the extra search words below are
            // appended to.
            station.setNormName(StringUtils.normalizeAscii(station.getName()));
            station.postprocessLocation();
        }
        this.homePresenter.dataStore.beginTransaction();
        Realm realm = this.homePresenter.dataStore.realm;
        // Clearing the active flag and saving both need an open Realm transaction. If
        // beginTransaction left none open, the IllegalStateException at the end is thrown instead.
        if (realm.isInTransaction()) {
            realm.where(Station.class).findAll().setBoolean("isActive", false);
            this.homePresenter.dataStore.commitTransaction();
            this.homePresenter.dataStore.saveStations(getStationList.getStations());
            int zeroIndex = HomeFragment2.ZERO_INDEX;
            // extra search names appended to stations, keyed by station API id
            HashMap hashMap = new HashMap();
            hashMap.put("332957", "salingrad");
            // Overwrites the same key, so the map ends with one entry whose value is the first
            // word followed by " statl".
            hashMap.put("332957", hashMap.get("332957") + " statl");
            this.homePresenter.dataStore.beginTransaction();
            for (String str : (Set<String>) hashMap.keySet()) {
                Station findStationByApiId = this.homePresenter.dataStore.findStationByApiId(str);
                // Stations missing from the store are skipped.
                if (findStationByApiId == null) {
                    continue;
                }
                String str2 = (String) hashMap.get(str);
                ErrorLogger.log(Log.DEBUG, "Home", "import alter name %s", findStationByApiId.getNormName());
                // The contains check stops repeated loads from appending the words again. For
                // example, normName "a" with words "b c" becomes "a b c" once, and stays that way
                // on the next run.
                if (str2 != null && !findStationByApiId.getNormName().contains(str2)) {
                    findStationByApiId.setNormName(findStationByApiId.getNormName() + " " + str2);
                }
                ErrorLogger.log(Log.DEBUG, "Home", "import alter name %s", findStationByApiId.getNormName());
            }
            this.homePresenter.dataStore.commitTransaction();
            // Runs only after both commits, so the start station is chosen from the saved list.
            this.homePresenter.loadStartStation();
            return;
        }
        throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
    }
}
