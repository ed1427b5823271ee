/*
 * One click listener class serves several views. The kind chosen at construction picks the branch
 * in onClick, and target and payload are cast to the types that branch expects. Kind 0 posts a
 * details event for an error row, 1 runs an action and then refreshes a settings fragment, and 2
 * forwards a seat click to a seat plan. Any other value resolves a supplement against the ticket's
 * reservations.
 */
package app.row;

import android.view.View;

import app.events.DetailsEvent;
import app.events.SupplementAddedEvent;
import app.events.SupplementRemovedEvent;
import logging.ErrorLogger;
import app.screens.ReservationSettingsFragment;
import app.views.SeatPlanDelegate;
import items.ClickState;
import app.ticket.SupplementsSectionView;
import com.peltatec.oneticket.models.Reservation;
import com.peltatec.oneticket.models.Supplement;
import com.peltatec.oneticket.models.seat_plan.PlaceBitmap;

import java.util.List;

// Click listener shared by several views; kind selects which handler runs
public final class ClickDispatcher implements View.OnClickListener {
    /**
     * target and payload must match the branch that kind selects, otherwise the casts in onClick
     * throw ClassCastException.
     */
    public final int kind;
    public final Object target;
    public final Object payload;

    public ClickDispatcher(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                // The event carries only the click state's actionId, and the row's eventBus must
                // already be assigned.
                ErrorRowBase row = (ErrorRowBase) target;
                ClickState clickData = (ClickState) payload;
                row.eventBus.post(new DetailsEvent(clickData.actionId));
                break;
            }
            case 1: {
                kotlin.jvm.functions.Function0 onClick = (kotlin.jvm.functions.Function0) target;
                ReservationSettingsFragment fragment = (ReservationSettingsFragment) payload;
                // Order matters: the action runs, then the list is redrawn, then its result
                // is delivered.
                onClick.invoke();
                fragment.refreshOptions();
                fragment.getOnPreferenceChanged().invoke(fragment.preference);
                break;
            }
            case 2: {
                SeatPlanDelegate<?> seatPlan = (SeatPlanDelegate<?>) target;
                PlaceBitmap place = (PlaceBitmap) payload;
                // The seat plan's callback receives the clicked place together with that place's
                // coordinates.
                seatPlan.getOnClickSeat().invoke(place, place.getCoordinates());
                break;
            }
            default: {
                SupplementsSectionView supplementsSection = (SupplementsSectionView) target;
                Supplement elem = (Supplement) payload;
                Reservation supplementReservation;
                supplementReservation = null;
                // Only common or open tickets are searched; for any other ticket
                // supplementReservation stays null and a removed event is posted.
                if (supplementsSection.ticket.isCommonOrOpen()) {
                    // The first reservation whose isFitting accepts the supplement wins, and the
                    // break ignores any later matches.
                    List<Reservation> supplements = supplementsSection.jsonMapper.getReservations(supplementsSection.ticket, true);
                    for (Reservation reservation : supplements) {
                        if (reservation.isFitting(elem)) {
                            supplementReservation = reservation;
                            break;
                        }
                    }
                }
                ErrorLogger.log(3, "SupplementsSectionView", "onRemoveSupplements " + supplementReservation);
                // A matching reservation yields an added event carrying it, and no match yields a
                // removed event with a null reservation.
                if (null != supplementReservation) {
                    supplementsSection.actionHost.post(new SupplementAddedEvent(supplementReservation, elem));
                } else {
                    supplementsSection.actionHost.post(new SupplementRemovedEvent(null, elem));
                }
                break;
            }
        }
    }

}
