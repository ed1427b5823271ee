/*
 * Runs one page of a search in two steps: the first response gives a search id, and poll then asks
 * for that id's results, asking again each time the server answers 203. Both steps use the
 * fragment's dialogHelper and apiService, and they report back only through fragment.onPageLoaded:
 * with the paths, or with null when the id is missing or a request fails. The one outcome with no
 * report is a 203 that arrives after the fragment has been detached, because polling just stops
 * there.
 */
package app.screens;

import com.peltatec.oneticket.api.responses.SearchResponse;
import com.peltatec.oneticket.api.responses.SearchResultResponse;

import app.network.RequestManager;
import logging.ErrorLogger;

/**
 * One time window of an extended search: the POST gives a search id, whose results are polled
 * (again while the server answers 203) and handed to the fragment as one page.
 */
public final class SearchPageCallback implements RequestManager.ResponseListener<SearchResponse> {
    /**
     * Fragment that receives the page; its isAdded state decides whether the id is polled at all.
     */
    public final ExtendedSearchFragment fragment;

    public SearchPageCallback(ExtendedSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(int httpCode, SearchResponse response) {
        // A null response, a response without an id or a detached fragment all end the page at
        // once with null.
        if (response == null || response.getSearchId() == null || !fragment.isAdded()) {
            fragment.onPageLoaded(null);
            return;
        }
        poll(response.getSearchId());
    }

    /**
     * Recursive: each 203 enqueues a new request for the same id right away, with no delay, until
     * a different code arrives or the fragment is detached.
     */
    public void poll(final String searchId) {
        fragment.dialogHelper.enqueue(fragment.apiService.searchResult(searchId), new RequestManager.ResponseListener<SearchResultResponse>() {
            @Override
            public void onSuccess(int httpCode, SearchResultResponse result) {
                if (httpCode == 203) {
                    if (fragment.isAdded()) {
                        poll(searchId);
                    }
                } else {
                    // Any non-203 success yields the paths. A missing body or missing data yields
                    // null instead of throwing.
                    fragment.onPageLoaded(result != null && result.getData() != null ? result.getData().getPaths() : null);
                }
            }

            @Override
            public void onError(int httpCode, int apiCode, String message) {
                // Errors on the result request are logged and reported the same way as errors on
                // the first request.
                ErrorLogger.log(3, "Search", "page failed %d %d %s", httpCode, apiCode, message);
                fragment.onPageLoaded(null);
            }

            @Override
            public void onFailure(Throwable t) {
                ErrorLogger.logFailure(t);
                fragment.onPageLoaded(null);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * The first request failed, so no search id exists and the page is reported empty.
     */
    @Override
    public void onError(int httpCode, int apiCode, String message) {
        ErrorLogger.log(3, "Search", "page failed %d %d %s", httpCode, apiCode, message);
        fragment.onPageLoaded(null);
    }

    @Override
    public void onFailure(Throwable t) {
        ErrorLogger.logFailure(t);
        fragment.onPageLoaded(null);
    }

    /**
     * Nothing is done on finish; every outcome is already handled in the other callbacks.
     */
    @Override
    public void onFinish() {
    }
}
