/*
 * Click handler that runs a stored action, then has the reservation fragment rebuild its options
 * and recompute the price.
 */
package app.screens;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class ActionClickListener implements View.OnClickListener {
    public final Function0<?> action;
    public final AdvanceTrainReservationFragment owner;

    public ActionClickListener(Function0<?> action, AdvanceTrainReservationFragment owner) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.action.invoke();
        // The refresh comes after the action so the options and price reflect its effects.
        this.owner.populateOptions();
        this.owner.updatePrice();
    }

}
