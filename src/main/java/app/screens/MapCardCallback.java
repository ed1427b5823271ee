package app.screens;

import android.view.View;

import cards.MapCard;
import dialogs.ConfirmSheet;
import ui.ItemAdapter;

public final class MapCardCallback implements ItemAdapter.ViewBinder, ConfirmSheet.Listener
{
    public final RouteDetailFragment fragment;

    public MapCardCallback(final RouteDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void bind(final View view) {
        // The bound view must be a MapCard. Any other view fails the cast.
        final MapCard mapCard = (MapCard)view;
        mapCard.bind(this.fragment.selectedItem);
        this.fragment.showCard(mapCard, true);
    }

    @Override
    public final void onClosed(final boolean b) {
        final BaseFragment fragment = this.fragment;
        fragment.hideBottomSheet();
        if (b) {
            fragment.navigator.back(false);
        }
    }
}
