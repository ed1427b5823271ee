/*
 * Bottom sheet callback for a SearchResultsFragment that handles confirm and cancel the same way.
 * In both cases the results list goes back to the fragment's saved position and the sheet is
 * hidden.
 */
package app.screens;

import dialogs.BottomSheet;

public final class DismissCallback implements BottomSheet.Callback
{
    public final SearchResultsFragment fragment;

    public DismissCallback(final SearchResultsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm() {
        final SearchResultsFragment fragment = this.fragment;
        // The position is restored before the sheet is hidden.
        fragment.resultsView.restorePosition(fragment.savedPosition);
        fragment.hideBottomSheet();
    }

    @Override
    public final void onCancel() {
        final SearchResultsFragment fragment = this.fragment;
        fragment.resultsView.restorePosition(fragment.savedPosition);
        fragment.hideBottomSheet();
    }
}
