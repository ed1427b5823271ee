/*
 * Handles one search-result response for a path and search id. On a 200 it takes the first result
 * with the same pseudo id, puts it in the repository's cache and notifies that id's listeners. On
 * a 203 it enqueues the same request again with a new updater, repeating until another code
 * arrives. Errors and failures are only logged.
 */
package com.peltatec.oneticket.utils;

import com.peltatec.oneticket.api.responses.SearchResultResponse;
import com.peltatec.oneticket.models.Path;

import logging.ErrorLogger;
import app.network.RequestManager;

import java.util.List;

public final class PathUpdater implements RequestManager.ResponseListener {

    public final PathRepository repository;
    public final Path path;
    public final String searchId;

    public PathUpdater(PathRepository repository, Path path, String searchId) {
        this.repository = repository;
        this.path = path;
        this.searchId = searchId;
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onSuccess(int code, Object body) {
        SearchResultResponse result = (SearchResultResponse) body;
        ErrorLogger.logFormat(3, "PathUpdater", "search ok search code %d", Integer.valueOf(code));
        if (code == 200) {
            List<Path> paths = result.getData().getPaths();
            Path newPath = null;
            // Matching is by pseudo id alone, and the first match wins.
            for (Path p : paths) {
                if (p.getPseudoId() == path.getPseudoId()) {
                    newPath = p;
                    break;
                }
            }
            // If no result matches, the cache and listeners are left as they were.
            if (newPath != null) {
                repository.paths.put(newPath.getPseudoId(), newPath);
                if (repository.listeners.containsKey(newPath.getPseudoId())) {
                    for (PathRepository.PathListener listener : repository.listeners.get(newPath.getPseudoId())) {
                        listener.onPathUpdated(newPath);
                    }
                }
            }
        } else if (code == 203) {
            // Results not ready yet, poll again
            repository.requestQueue.enqueue(repository.api.searchResult(searchId), new PathUpdater(repository, path, searchId));
        }
    }

    @Override
    public void onError(int code, int httpCode, String errorClass) {
        ErrorLogger.logFormat(3, "PathUpdater", "Failed %d %d %s", code, httpCode, errorClass);
    }

    @Override
    public void onFailure(Throwable t) {
        ErrorLogger.logError(t);
    }
}
