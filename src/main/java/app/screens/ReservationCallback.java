/*
 * Acts as one callback object for a PathDetailFragment, covering result, failure and amount-change
 * events. The mode fixed at construction decides what onResult2 does with a result. A failure
 * shows a price error when the summary view exists. An amount change asks the screen for the
 * supplement price of the new amount.
 */
package app.screens;

import app.network.DelegatingListener;
import app.sheets.InfoSheet;
import app.sheets.InfoSheetView;
import app.ticket.ui.AmountStepper;

import com.peltatec.oneticket.models.ReservationCart;
import com.peltatec.oneticket.utils.ResultCallback;

import cz.cendis.oneticket.R;

import java.util.Map;

public final class ReservationCallback implements ResultCallback, DelegatingListener.FailureListener, AmountStepper.OnAmountChangeListener {
    /**
     * Mode 0 stores the result as the reservation cart, mode 1 only refreshes the views, and mode
     * 3 shows the expired-reservation sheet. Any other value runs the default branch.
     */
    public final int mode;
    public final PathDetailFragment screen;

    public ReservationCallback(PathDetailFragment screen, int mode) {
        this.mode = mode;
        this.screen = screen;
    }

    @Override
    public final void onFailure(Throwable throwable) {
        if (this.screen.summaryView != null) {
            this.screen.summaryView.showPriceError();
        }
    }

    @Override
    public final void onAmountChanged(int amount) {
        int defaultIndex = PathDetailFragment.DEFAULT_INDEX;
        this.screen.requestSupplementPrice(amount);
    }

    @Override
    public final void onResult2(Object o) {
        switch (mode) {
            case 0: {
                ReservationCart note = (ReservationCart) o;
                this.screen.cart.setReservationCart(note);
                this.screen.updateReservationSection();
                if (this.screen.summaryView != null) {
                    this.screen.summaryView.updateCart(this.screen.cart, this.screen.hasMissingBikeReservation());
                }
                break;
            }
            case 1: {
                this.screen.summaryView.updateCart(this.screen.cart, this.screen.hasMissingBikeReservation());
                this.screen.updateReservationSection();
                break;
            }
            // Java matches case labels by value, so mode 3 still reaches its own case below this
            // default. Values such as 2 end up here.
            default: {
                this.screen.cart.setReturnPath(null);
                this.screen.priceCache.entries.clear();
                this.screen.selectedTimestamp = null;

                // Reads the ticket count stored under key 7, leaving it at 0 when the map is null
                // or has no such entry.
                Map<Integer, Integer> tickets = this.screen.cart.getTickets();
                Integer key = 7;
                int count = 0;
                if (tickets != null && key != null) {
                    Integer count2 = tickets.get(key);
                    if (count2 != null) {
                        count = count2;
                    }
                }
                // The ticket is deleted only when at least one is present. If no passengers remain
                // after the deletion, the default fare is selected before the ticket rows are
                // rebuilt.
                if (count > 0) {
                    this.screen.cart.deleteTicket(7);
                    if (this.screen.getPassengersCount() == 0) {
                        this.screen.selectDefaultFare();
                        this.screen.updateTicketRows();
                    } else {
                        this.screen.updateTicketRows();
                    }
                }
                // These refreshes run whether or not a ticket was deleted.
                this.screen.updateReservationOption();
                this.screen.updateSupplementOptions();
                this.screen.updatePrices();
                break;
            }
            case 3: {
                int defaultIndex = PathDetailFragment.DEFAULT_INDEX;
                InfoSheetView sheet = InfoSheet.create(this.screen.getContext());
                // Tapping outside the sheet does not dismiss it.
                this.screen.showBottomSheet(sheet).setCanceledOnTouchOutside(false);
                // The sheet gets a warning icon, an OK button and an empty second label. Its
                // listener is bound to the same screen.
                sheet.configure(R.string.travel_path_reservation_expired_title, R.drawable.ico_24_warning, R.string.travel_path_reservation_expired_hint, R.string.gen_ok, "", new ReservationExpiredListener(this.screen));
                break;
            }
        }
    }
}
