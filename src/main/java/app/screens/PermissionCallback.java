/*
 * Checkbox listener bound to one compartment value: whenever its checkbox changes, it makes that
 * value the reservation fragment's selected compartment and re-renders the compartments, whatever
 * the checked state.
 */
package app.screens;

import app.ui.CheckboxUtils;

public final class PermissionCallback implements CheckboxUtils.CheckListener {
    public final BicycleReservationFragment owner;
    public final int value;

    public PermissionCallback(BicycleReservationFragment owner, int i) {
        this.owner = owner;
        this.value = i;

    }

    @Override
    public final void onCheckedChanged(boolean isChecked) {
        int i = BicycleReservationFragment.initialIndex;
        owner.selectedCompartment = value;
        owner.renderCompartments();
    }
}
