/*
 * Handles clicks that need both a target and a payload, chosen by the kind given at construction.
 * Kind 0 toggles password visibility in a text input. Kind 1 runs a data update callback for a
 * train, first asking for confirmation in a warning sheet when a supplement applies. Every other
 * kind takes the default branch, which posts a refund event for a reservation. The switch has no
 * case 2, so kind 2 also reaches the default branch and its casts.
 */
package widgets;

import android.content.Context;
import android.text.Editable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.peltatec.btln_framework.adapter.rows.BTLNInputWidget;
import com.peltatec.btln_framework.models.BTLNImage;
import com.peltatec.btln_framework.views.EditText;
import com.peltatec.oneticket.api.responses.ReservationSearchResponse;
import com.peltatec.oneticket.api.responses.SoftReservationResponse;
import com.peltatec.oneticket.models.Reservation;
import com.peltatec.oneticket.models.Supplement;
import com.peltatec.oneticket.models.Ticket;
import com.peltatec.oneticket.models.Train;
import com.peltatec.oneticket.models.seat_plan.Wagon;
import com.peltatec.oneticket.views.seat_planning.SeatPlanWagonsView;

import cz.cendis.oneticket.R;

import app.data.TicketMapper;
import app.events.RefundReservationEvent;
import app.screens.DataUpdateCallback;
import app.screens.PathDetailFragment;
import app.screens.ReservationConfirmListener;
import app.sheets.InfoSheet;
import app.sheets.InfoSheetView;
import app.ticket.SupplementsSectionView;

/* Imports of kind 2, left out of the build below:
import k0.j0_2;
import seatplan.SeatPlanItem;
import seatplan.WagonPredicates;
import wd.e_2$a;
*/
import java.util.Iterator;

public final class ClickRouter implements View.OnClickListener {
    public final int kind;
    public final Object target;
    /**
     * Second object for the branch, cast per kind just like target.
     */
    public final Object payload;

    public ClickRouter(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View v) {
        int kindValue = this.kind;
        Object targetValue = this.target;
        Object payloadValue = this.payload;

        switch (kindValue) {
            case 0:
                TextInputWidget textInputWidget = (TextInputWidget) targetValue;
                BTLNInputWidget btlnInputWidget = (BTLNInputWidget) payloadValue;

                // flagUnused is true while the text is shown in plain form. Each click flips it
                // and swaps both the toggle icon and the transformation method. For example,
                // starting from false the flag becomes true, the off icon is loaded and
                // HideReturnsTransformationMethod shows the text.
                if (textInputWidget.flagUnused) {
                    textInputWidget.flagUnused = false;
                    BTLNImage toggleShowIcon = btlnInputWidget.getInput().getToggleVisibilityIcon();
                    textInputWidget.loadIcon(textInputWidget.toggleIconView, toggleShowIcon);
                    textInputWidget.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    textInputWidget.flagUnused = true;
                    BTLNImage toggleHideIcon = btlnInputWidget.getInput().getToggleVisibilityOffIcon();
                    textInputWidget.loadIcon(textInputWidget.toggleIconView, toggleHideIcon);
                    textInputWidget.editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }

                // Changing the transformation method can move the cursor, so it is put back after
                // the last character. Both editText and its text are null-checked first.
                EditText editText = textInputWidget.editText;
                if (editText != null) {
                    Editable editableText = editText.getText();
                    if (editableText != null) {
                        int editableLength = editableText.length();
                        textInputWidget.editText.setSelection(editableLength);
                    }
                }
                break;

            case 1:
                PathDetailFragment pathDetailFragment = (PathDetailFragment) targetValue;
                Train train = (Train) payloadValue;
                int index = PathDetailFragment.DEFAULT_INDEX;

                // Built up front so the same callback serves both the direct path and the sheet's
                // confirm listener.
                DataUpdateCallback dataUpdateCallback = new DataUpdateCallback(3, pathDetailFragment, train);

                ReservationSearchResponse.Option reservationOption = pathDetailFragment.cart.getReservationOption(train);

                SoftReservationResponse softReservationResponse = pathDetailFragment.cart.getPassengersSoftReservation(train);

                boolean shouldWarnAboutSupplement = false;
                // The warning applies only when three conditions all hold: the cart has a
                // supplement price for this train, the reservation option has travel class 1, and
                // a passenger soft reservation exists. If any value is null or the class differs,
                // the callback runs at once.
                if (pathDetailFragment.cart.getSupplementPrice(train) != null) {
                    if (reservationOption != null && reservationOption.getTravelClass() == 1 && softReservationResponse != null) {
                        shouldWarnAboutSupplement = true;
                    }
                }

                if (shouldWarnAboutSupplement) {
                    Context alertContext = pathDetailFragment.requireContext();
                    InfoSheetView alertSheet = InfoSheet.create(alertContext);
                    // The sheet is handed to the fragment before showWithDoneButton fills in its
                    // title, icon, hint and buttons.
                    pathDetailFragment.showBottomSheet(alertSheet);

                    alertSheet.showWithDoneButton(
                            R.string.return_supplement_reservation_title,
                            R.drawable.ico_24_warning,
                            R.string.return_supplement_reservation_hint,
                            R.string.gen_cancel,
                            R.string.gen_ok,
                            "delete",
                            new ReservationConfirmListener(pathDetailFragment, train, dataUpdateCallback)
                    );
                } else {
                    // Without a warning the callback receives Boolean.TRUE directly, the same
                    // value a confirmation would carry.
                    dataUpdateCallback.onResult(Boolean.TRUE);
                }
                break;

            /* Left out of the build: kind 2 (a tap on a wagon) has no caller and is written with
               Kotlin library internals; SeatPlanFragment selects wagons itself.
            case 2:
                Wagon wagon = (Wagon) targetValue;
                SeatPlanWagonsView seatPlanWagonsView = (SeatPlanWagonsView) payloadValue;
                int wagonSize = SeatPlanWagonsView.DEFAULT_VALUE;

                // Taps on a wagon without places do nothing. Neither the callback nor the
                // selection changes.
                if (wagon.getHasPlaces()) {
                    seatPlanWagonsView.onWagonSelected.invoke(wagon);

                    int wagonId = wagon.getId_H7coVug();
                    j0_2 wagonViews = new j0_2(seatPlanWagonsView);
                    wd.e_2 seatPlanItems = wd.r_2.X0(wagonViews, WagonPredicates.PLACE_FILTER);

                    // Mark only the tapped wagon as selected.
                    e_2$a iterator = new e_2$a(seatPlanItems);
                    while (iterator.hasNext()) {
                        SeatPlanItem item = (SeatPlanItem) iterator.next();
                        // Every item gets a value, so the previous selection is cleared.
                        item.setIsSelected(item.getId() == wagonId);
                    }
                }
                break;
            */

            default:
                SupplementsSectionView supplementsSectionView = (SupplementsSectionView) targetValue;
                Reservation softReservation = (Reservation) payloadValue;
                Object nullSupplement = null;

                TicketMapper ticketMapper = supplementsSectionView.jsonMapper;
                Ticket mappedTicket = supplementsSectionView.ticket;

                // Supplements are searched only for common or open tickets; otherwise the event
                // carries a null supplement.
                if (mappedTicket.isCommonOrOpen()) {
                    // The first supplement from getSupplements(ticket, true) that the reservation
                    // finds fitting wins. For example, with candidates A and B where only B fits,
                    // B goes into the event; if none fits, the value stays null.
                    Iterator possibleSupplementIterator = ticketMapper.getSupplements(mappedTicket, true).iterator();

                    while (true) {
                        if (!possibleSupplementIterator.hasNext()) {
                            break; // reached end of loop - nullSupplement is null
                        }
                        Supplement candidateSupplement = (Supplement) possibleSupplementIterator.next();
                        if (softReservation.isFitting(candidateSupplement)) {
                            nullSupplement = candidateSupplement;
                            break; // found first matching supplement
                        }
                    }
                }

                // The event is posted even when no supplement matched, so receivers must accept a
                // null supplement.
                supplementsSectionView.actionHost.post(new RefundReservationEvent(softReservation, (Supplement) nullSupplement));
                break;
        }
    }
}
