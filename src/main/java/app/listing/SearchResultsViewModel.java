/*
 * Supplies what SearchResultsModel reads from outside: the activity as context and
 * RateCache.getInstance(activity) as priceRepository, plus a stored tag.
 */
package app.listing;

import androidx.fragment.app.FragmentActivity;

import app.data.RateCache;

public final class SearchResultsViewModel extends SearchResultsModel {
    public final Object tag;
    public SearchResultsViewModel(FragmentActivity activity, Object tag) {
        super();

        this.tag = tag;
        priceRepository = RateCache.getInstance(activity);
        context = activity;
    }
}
