/*
 * Base passenger picker: it holds a map of key to count, the row view for each key, the steppers,
 * and one selected stepper that is expanded by animation. Each count change goes through
 * updateState, which recomputes which rows are enabled, the total label and the Done button.
 * submit passes a copy of the counts to the listener, which must be a BookingCallback, closes the
 * sheet and asks the fragment to confirm cancelling seat and bike reservations.
 */
package app.sheets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.peltatec.btln_framework.views.TextView;

import app.data.AppCodeListCache;
import app.row.PassengerRow;
import app.screens.DataUpdateCallback;
import app.screens.PathDetailFragment;
import app.screens.PathDetailFragment.BookingCallback;
import app.ticket.ui.AmountStepper;
import app.ui.ViewAnimations;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unused")
public class PassengerSelectionView extends RelativeLayout {
    public static final List<Integer> QUANTITY_CHOICES = Arrays.asList(7, 8, 9, 10);
    public AppCodeListCache presenter;
    public AmountStepper selectedItem;
    public ViewGroup container;
    public View doneButton;
    public TextView totalLabel;
    public String title;
    /**
     * Key to count; getTotalQuantity treats a null value as zero.
     */
    public final HashMap quantities = new HashMap<>();
    public final HashMap quantityViews = new HashMap<>();
    public boolean singleSelect = false;
    public final HashSet items = new HashSet<>();
    public SelectionListener listener;

    public PassengerSelectionView(Context context) {
        super(context);
    }

    /**
     * Tapping the selected stepper again collapses it (80 to 0) and clears the selection. Tapping
     * a different one collapses the old stepper and expands the new one (0 to 80). With instant
     * true the duration is 0 instead of 300 ms.
     */
    @SuppressWarnings("unchecked")
    public final void setSelected(AmountStepper item, boolean instant) {
        if (this.selectedItem == item) {
            ViewAnimations.resizeAnimator(this.selectedItem, 80.0F, 0.0F).setDuration(instant ? 0 : 300).start();
            this.selectedItem = null;
        } else {
            if (this.selectedItem != null)
                ViewAnimations.resizeAnimator(this.selectedItem, 80.0F, 0.0F).setDuration(instant ? 0 : 300).start();
            this.selectedItem = item;
            ViewAnimations.resizeAnimator(this.selectedItem, 0.0F, 80.0F).setDuration(instant ? 0 : 300).start();
        }
    }

    public final void updateState() {
        int totalQuantity = getTotalQuantity();
        // Reset all steppers
        for (Iterator item = this.items.iterator(); item.hasNext(); ) {
            AmountStepper stepper = (AmountStepper) item.next();
            stepper.minAmount = 0;
            stepper.updateState();
        }

        // Once key 10 has a quantity, only its row stays enabled
        Integer tenQuantity = (Integer) quantities.get(10);
        boolean forseEight = tenQuantity != null && tenQuantity > 0;

        // If neither case applies, the label keeps its current visibility.
        if (totalQuantity == 0) totalLabel.setVisibility(INVISIBLE);
        else if (forseEight) totalLabel.setVisibility(VISIBLE);

        // Example: {7: 2} gives a total of 2 and no key 10, so rows 7 to 9 are enabled and row 10
        // is disabled; {10: 1} leaves only row 10 enabled; an empty map enables every row.
        for (Integer v : ((Set<Integer>) this.quantityViews.keySet())) {
            PassengerRow counter = ((PassengerRow) this.quantityViews.get(v));
            if (counter != null) {
                if (totalQuantity == 0) counter.setEnabled(true);
                else if (forseEight) counter.setEnabled(v == 10);
                else counter.setEnabled(v != 10);
            }
        }

        this.doneButton.setEnabled(getTotalQuantity() > 0);
    }

    public int getTotalQuantity() {
        int count = 0;
        // Sums all values, e.g. {7: 2, 8: 0, 10: null} gives 2.
        for (Integer v : ((Set<Integer>) this.quantities.keySet())) {
            Integer quantity = (Integer) this.quantities.get(v);
            count += (quantity == null ? 0 : quantity);
        }

        return count;
    }

    public final void submit() {
        if (this.listener != null) {
            // The copy keeps the counts passed on independent of later edits to this.quantities.
            HashMap quantities = new HashMap<>(this.quantities);
            BookingCallback callback = (BookingCallback) this.listener;
            PathDetailFragment fragment = callback.fragment;
            // The sheet is dismissed before the confirmation flow starts; with no listener, submit
            // does nothing.
            fragment.dismissBottomSheet();
            fragment.confirmCancelReservations(false, new DataUpdateCallback(4, callback, quantities),
                    PathDetailFragment.CancelItem.seats, PathDetailFragment.CancelItem.bikes);
        }
    }

    public interface SelectionListener { }
}
