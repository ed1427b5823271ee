package app.screens;

import com.peltatec.oneticket.models.Path;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Results screen that searches the allowed time range in 8-hour windows (initApiService queues one
 * SearchPageCallback a window) and shows the paths of all windows together once every window answered.
 */
public abstract class ExtendedSearchFragment extends SearchResultsFragment {
    /** Windows answered so far, with or without paths. */
    public int pagesDone;

    /** Adds one window's paths (null when it failed); the last window shows them all, each path once. */
    public final void onPageLoaded(List<Path> pagePaths) {
        if (this.pagesDone >= this.searchCount) {
            this.pagesDone = 0;
        }
        this.pagesDone++;
        if (pagePaths != null) {
            this.pendingResults.addAll(pagePaths);
        }
        if (this.pagesDone == this.searchCount) {
            ArrayList<Path> all = new ArrayList<>(new LinkedHashSet<Path>((ArrayList<Path>) this.pendingResults));
            this.pendingResults.clear();
            this.pagesDone = 0;
            if (isAdded()) {
                showResults(all);
            }
        }
    }
}
