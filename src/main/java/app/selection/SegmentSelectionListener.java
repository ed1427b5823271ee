package app.selection;

import com.peltatec.oneticket.api.request_params.SearchParams;

import app.sheets.TimeSelectorSheet;
import app.ticket.ui.SegmentedControl;

/**
 * Segmented-control listener of a sheet; `kind` picks the owner's action. Kind 10: the time sheet's
 * departure (0) / arrival (1) toggle sets the time type of the search it edits.
 */
public final class SegmentSelectionListener implements SegmentedControl.OnSelectionListener<Integer> {
    public final Object owner;
    public final int kind;

    public SegmentSelectionListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onItemSelected(Integer item) {
        if (kind == 10) {
            SearchParams searchParams = ((TimeSelectorSheet) owner).searchParams;
            if (searchParams != null) {
                searchParams.setTimeType(item == 1 ? SearchParams.TimeType.arrival : SearchParams.TimeType.departure);
            }
        }
    }
}
