/*
 * Handles the search result request for SearchResultsFragment. A 200 response passes the returned
 * paths to showResults, or an empty list when the response, its data or its paths are null. A 203
 * response means the result is not ready yet, so the same query is requested again with a fresh
 * callback, repeating until a different code arrives. Errors and failures are logged and reported
 * through showSearchError.
 */
package app.screens;

import com.peltatec.oneticket.api.ApiService;
import com.peltatec.oneticket.api.responses.SearchResultResponse;
import com.peltatec.oneticket.models.Path;

import java.util.ArrayList;

import retrofit2.Call;
import logging.ErrorLogger;
import app.network.RequestManager;

public final class SearchCallback2 implements RequestManager.ResponseListener {
    public final SearchResultsFragment fragment;
    public final String query;

    public SearchCallback2(SearchResultsFragment searchResultsFragment, String str) {
        this.fragment = searchResultsFragment;
        this.query = str;
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onSuccess(int i2, Object obj) {
        SearchResultResponse response = (SearchResultResponse) obj;
        ErrorLogger.log(3, "Search", "search ok search code %d", i2);
        SearchResultsFragment fragment = this.fragment;
        // Any success code other than 200 or 203 is only logged and changes nothing on screen.
        if (i2 == 200) {
            // Example: a 200 whose data is present but whose paths are null still calls
            // showResults, with an empty list.
            if (response != null && response.getData() != null && response.getData().getPaths() != null) {
                ArrayList<Path> paths = (ArrayList) response.getData().getPaths();
                fragment.showResults(paths);
            } else {
                ArrayList<Path> list = new ArrayList<>();
                fragment.showResults(list);
            }
        } else if (i2 == 203) {
            // the search is still running on the server, poll again
            ApiService apiService = fragment.apiService;
            String query = this.query;
            Call call = apiService.searchResult(query);
            // The follow-up request is enqueued only while the fragment is attached, which stops
            // the polling once the screen is gone; the Call object is built in either case.
            if (fragment.isAdded()) {
                fragment.dialogHelper.enqueue(call, new SearchCallback2(fragment, query));
            }
        }
    }

    @Override
    public final void onError(int i2, int i3, String str) {
        ErrorLogger.log(3, "Search", "Failed %d %d %s", i2, i3, str);
        this.fragment.showSearchError();
    }

    @Override
    public final void onFailure(Throwable th) {
        ErrorLogger.logError(th);
        this.fragment.showSearchError();
    }
}
