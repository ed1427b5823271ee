/*
 * Connects the amount stepper and a price request's completion to a supplements sheet.
 */
package app.sheets;

import android.view.View;

import app.ticket.ui.AmountStepper;
import app.network.DelegatingListener;

public final class SupplementListener implements AmountStepper.OnAmountChangeListener, DelegatingListener.FinishListener {

    public final SupplementsSheet sheet;

    public SupplementListener(SupplementsSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public final void onFinish() {
        // Runs when a price request finishes and swaps the spinner back for the price row.
        sheet.progressBar.setVisibility(View.GONE);
        sheet.infoRow.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAmountChanged(int newAmount) {
        // The done button stays disabled until updatePrice runs again and enables it.
        sheet.doneButton.setEnabled(false);
        sheet.amountDebouncer.post(newAmount);
    }
}
