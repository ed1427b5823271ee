/*
 * Click handler for one passenger amount control: in single-select mode it replaces all stored
 * quantities with one entry and submits at once, otherwise it toggles which stepper is expanded.
 */
package app.sheets;

import android.view.View;

import app.ticket.ui.AmountStepper;
import com.peltatec.oneticket.views.AmountControlView_;

public final class AmountClickListener implements View.OnClickListener {
    public final PassengerSelectionView owner;
    public final int quantity;
    public final AmountStepper item;

    public AmountClickListener(PassengersSheet owner, int quantity, AmountControlView_ item) {
        this.owner = owner;
        this.quantity = quantity;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        PassengerSelectionView owner = this.owner;
        int quantity = this.quantity;
        AmountStepper counter = this.item;
        if (owner.singleSelect) {
            // Force the values to 0/1 in passenger selection
            owner.quantities.clear();
            // The quantity field is the map key with count 1, so the submitted map holds exactly
            // one entry; the else branch calls setSelected with instant true, so there is no
            // animation delay.
            owner.quantities.put(quantity, 1);
            owner.submit();
        } else owner.setSelected(counter, true);
    }
}
