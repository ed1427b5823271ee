/*
 * Click handler that opens the detail screen for one supplement of a train: each click packs both
 * objects into an argument Bundle, attaches it to a new SupplementDetailFragment and pushes that
 * fragment, animated, through the host view's navigator.
 */
package app.ticket;

import android.os.Bundle;
import android.view.View;

import com.peltatec.oneticket.models.Supplement;
import com.peltatec.oneticket.models.Train;
import com.peltatec.oneticket.utils.Navigator;

import app.screens.SupplementDetailFragment;

public final class SupplementClickListener implements View.OnClickListener {
    public final SupplementsSectionView host;
    public final Supplement supplement;
    public final Train train;

    public SupplementClickListener(SupplementsSectionView host, Supplement supplement, Train train) {
        this.host = host;
        this.supplement = supplement;
        this.train = train;
    }

    @Override
    public final void onClick(View v) {
        Navigator navigator = host.ticketController;
        Bundle bundle = new Bundle();
        // These keys have to match the ones the detail fragment reads its arguments with.
        bundle.putParcelable("supplement", supplement);
        bundle.putParcelable("train", train);
        SupplementDetailFragment fragment = new SupplementDetailFragment();
        fragment.setArguments(bundle);
        Navigator.TransitionOptions options = new Navigator.TransitionOptions();
        options.animate = true;
        navigator.pushFragment(fragment, options);
    }
}
