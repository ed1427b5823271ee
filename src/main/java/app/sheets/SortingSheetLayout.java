/*
 * Shows which sorting is chosen and passes a choice on to the search screen. updateSortingUi marks
 * the chosen option with a checkbox icon and a selected accessibility delegate, and it resets the
 * other two. selectSorting calls updateSortingUi and then, when a listener is set, closes the
 * sheet, stores the sorting in the search parameters and restarts the search.
 */
package app.sheets;

import androidx.core.view.ViewCompat;
import app.ui.SelectionAccessibilityDelegate;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.models.Sorting;

import cz.cendis.oneticket.R;
import app.screens.SearchResultsFragment;
import app.screens.TicketCallbackAdapter;
import app.ui.ViewAccessibility;

public class SortingSheetLayout extends RelativeLayout {

    public SortingListener listener;

    public TextView cheapestView;
    public TextView fastestView;
    public TextView byTimeView;

    public SortingSheetLayout(final Context context) {
        super(context);
    }

    public final void updateSortingUi(final Sorting sorting) {
        // Relabels the title for accessibility on every update, before the options change.
        View titleView = this.findViewById(R.id.sheet_sorting_title);
        ViewAccessibility.setAccessibilityLabel(titleView, this.getResources().getString(R.string.accessibility_label), false);

        // Every case follows one pattern: the chosen view gets the checkbox icon and a
        // SelectionAccessibilityDelegate(true), and the others get the empty icon and
        // applyA11yText. A value with no case leaves all three views unchanged.
        switch (sorting) {
            case CHEAPEST:
                this.cheapestView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_24_checkbox_hollow, 0, 0, 0);
                this.fastestView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_24_empty, 0, 0, 0);
                this.byTimeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_24_empty, 0, 0, 0);
                ViewCompat.setAccessibilityDelegate(this.cheapestView, new SelectionAccessibilityDelegate(true));
                ViewAccessibility.applyA11yText(this.fastestView);
                ViewAccessibility.applyA11yText(this.byTimeView);
                break;
            case FASTEST:
                this.cheapestView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_24_empty, 0, 0, 0);
                this.fastestView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_24_checkbox_hollow, 0, 0, 0);
                this.byTimeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_24_empty, 0, 0, 0);
                ViewAccessibility.applyA11yText(this.cheapestView);
                ViewCompat.setAccessibilityDelegate(this.fastestView, new SelectionAccessibilityDelegate(true));
                ViewAccessibility.applyA11yText(this.byTimeView);
                break;
            case BY_TIME:
                this.cheapestView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_24_empty, 0, 0, 0);
                this.fastestView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_24_empty, 0, 0, 0);
                this.byTimeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_24_checkbox_hollow, 0, 0, 0);
                ViewAccessibility.applyA11yText(this.cheapestView);
                ViewAccessibility.applyA11yText(this.fastestView);
                ViewCompat.setAccessibilityDelegate(this.byTimeView, new SelectionAccessibilityDelegate(true));
                break;
            default:
                break;
        }
    }

    public final void selectSorting(final Sorting sorting) {
        // The UI is updated first, so the checkmark moves even when no listener is set.
        this.updateSortingUi(sorting);
        SortingListener sl = this.listener;
        if (sl != null) {
            // The listener must be a TicketCallbackAdapter; any other SortingListener makes this
            // cast throw.
            TicketCallbackAdapter adapter = (TicketCallbackAdapter) sl;
            SearchResultsFragment fragment = adapter.owner;
            fragment.dismissBottomSheet();
            // The sorting is stored before startSearch, so the new search uses it.
            fragment.searchParams.setSorting(sorting);
            fragment.startSearch();
        }
    }

    /**
     * Declares no methods; selectSorting treats it as a TicketCallbackAdapter.
     */
    public interface SortingListener {
    }
}
