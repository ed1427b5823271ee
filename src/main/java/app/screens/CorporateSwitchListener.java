/*
 * Reacts to the corporate switch by animating the corporate section open or closed, saving the
 * choice on the customer and refreshing the switch's accessibility state.
 */
package app.screens;

import androidx.core.view.ViewCompat;
import app.ui.CheckedAccessibilityDelegate;

import android.widget.CompoundButton;

import app.ui.ViewAnimations;
import widgets.IconTitleValueView;

public final class CorporateSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final ProfileFragment owner;

    public CorporateSwitchListener(CustomerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean check) {
        if (check) {
            ViewAnimations.expand(owner.corporateContainer, 300L);
        }
        else {
            ViewAnimations.collapseDefault(owner.corporateContainer);
        }


        // The flag change sits between begin and commit so the store records it as one
        // transaction.
        owner.dataStore.beginTransaction();
        owner.customer.setUseCorporate(check);
        owner.dataStore.commitTransaction();

        IconTitleValueView corporate = owner.corporateSwitch;
        // Each toggle replaces the old delegate with a new one that carries the current state.
        ViewCompat.setAccessibilityDelegate(corporate, new CheckedAccessibilityDelegate(check));
    }

}
