/*
 * Stepper listener for one passenger row: it stores the new amount in the owner's map under the
 * row's position and then refreshes the sheet's state.
 */
package app.sheets;

import app.row.PassengerRow;
import app.row.PassengerRowView;
import app.ticket.ui.AmountStepper;

public final class QuantityChangeListener implements AmountStepper.OnAmountChangeListener {
    public final PassengerSelectionView owner;
    public final PassengerRow counter;
    public final int position;

    public QuantityChangeListener(PassengersSheet owner, PassengerRowView counter, int position) {
        this.owner = owner;
        this.counter = counter;
        this.position = position;
    }

    @Override
    public final void onAmountChanged(int amount) {
        PassengerSelectionView owner = this.owner;
        PassengerRow counter = this.counter;
        int position = this.position;

        // set quantity
        counter.setQuantity(amount);
        // The put must come before updateState, which reads the map; e.g. an amount of 1 at
        // position 10 leaves only row 10 enabled.
        owner.quantities.put(position, amount);
        owner.updateState();
    }
}
