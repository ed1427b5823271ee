/*
 * Caches paths by pseudo id and tells subscribed listeners when a path changes. subscribe stores
 * the first path seen for an id and replays the cached one to each new listener. search starts a
 * server search around a path's start time, and PathUpdater handles the results, writing a
 * refreshed path into paths and notifying that id's listeners. api, requestQueue and stationStore
 * must be set before search runs.
 */
package com.peltatec.oneticket.utils;

import com.peltatec.oneticket.api.ApiService;
import com.peltatec.oneticket.api.request_params.SearchParams;
import com.peltatec.oneticket.api.responses.SearchResponse;
import com.peltatec.oneticket.models.Path;

import app.data.RetrofitFactory;
import app.network.RequestManager;
import app.network.RequestManagerImpl;
import app.storage.TicketStoreHolder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PathRepository {

    public interface PathListener {
        void onPathUpdated(Path path);
    }

    public ApiService api;
    public RetrofitFactory apiClientFactory;
    public RequestManagerImpl requestQueue;
    public TicketStoreHolder stationStore;
    public final HashMap<Integer, Set<PathListener>> listeners = new HashMap<>();
    public final HashMap<Integer, Path> paths = new HashMap<>();

    public final void subscribe(Path path, PathListener listener) {
        int pathLookup = path.getPseudoId();
        // An existing entry is kept, so a later subscriber passing a newer Path object receives
        // the cached one instead.
        if (!paths.containsKey(pathLookup)) {
            paths.put(pathLookup, path);
        }
        Set<PathListener> pathListeners = listeners.get(pathLookup);
        if (pathListeners == null) {
            pathListeners = new HashSet<>();
            listeners.put(pathLookup, pathListeners);
        }
        pathListeners.add(listener);
        // This is always true after the put above, so every new listener is called at once with
        // the cached path.
        if (paths.containsKey(pathLookup)) {
            listener.onPathUpdated(paths.get(pathLookup));
        }
    }

    /**
     * Removes the listener from every path's set. Sets left empty stay in the map.
     */
    public final void unsubscribe(PathListener listener) {
        for (Map.Entry<Integer, Set<PathListener>> entry : listeners.entrySet()) {
            entry.getValue().remove(listener);
            entry.getValue().isEmpty();
        }
    }

    public final void search(final Path path) {
        // The search starts one hour before the path departs. For example, a 10:00 start gives a
        // "when" of 09:00 in epoch millis.
        SearchParams searchParams = new SearchParams()
            .setFrom(this.stationStore.findStationByApiId(path.getStartStationId()))
            .setTo(this.stationStore.findStationByApiId(path.getFinishStationId()))
            .setWhen(path.getStartTime().getTime() - (60 * 60 * 1000));
        requestQueue.enqueue(api.search(searchParams), new RequestManager.ResponseListener() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int code, Object body) {
                String searchId = ((SearchResponse) body).getSearchId();
                // The first response carries only a search id. The results are fetched with a
                // second request, which PathUpdater handles.
                requestQueue.enqueue(api.searchResult(searchId), new PathUpdater(PathRepository.this, path, searchId));
            }

            @Override
            public void onError(int code, int httpCode, String errorClass) {

            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }
}
