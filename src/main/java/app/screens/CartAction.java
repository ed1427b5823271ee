/*
 * Result callback for the path-detail screen that ignores its Void result and chooses a follow-up
 * by the mode fixed at construction. Mode 0 opens the passengers sheet, mode 1 refreshes the
 * supplement section held in seatsOption, and any other value refreshes all supplements.
 */
package app.screens;

import app.ui.pathdetail.DogSupplementSection;
import com.peltatec.oneticket.utils.ResultCallback;

public final class CartAction implements ResultCallback<Void> {

    public final PathDetailFragment owner;
    public final int mode;

    public CartAction(PathDetailFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onResult2(Void v) {
        switch (mode) {
            case 0:
                owner.openPassengersSheet();
                break;

            case 1:
                final DogSupplementSection dogsSection = owner.seatsOption;
                // The section's cart and class are copied from the fragment just before it
                // recomputes, so it works from the values current when the callback fires.
                dogsSection.cart = owner.cart;
                dogsSection.travelClass = owner.selectedClass;
                dogsSection.updateSupplements(false);
                break;

            default:
                owner.updateSupplements();
                break;
        }
    }
}
