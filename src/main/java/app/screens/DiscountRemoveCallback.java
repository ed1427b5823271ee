/*
 * Handles the reply to a discount-removal request made from the ticket detail screen. On success
 * it deletes the fragment's current ticket from the ticket repository, posts a
 * DiscountRemovedEvent on the fragment's event bus, and shows a confirmation sheet. Failure and
 * error both show the same error sheet, and cancelling that sheet dismisses the bottom sheet.
 */
package app.screens;

import app.events.DiscountRemovedEvent;
import app.network.RequestManager;
import app.sheets.InfoSheet;
import app.sheets.InfoSheetView;
import cz.cendis.oneticket.R;

public final class DiscountRemoveCallback implements RequestManager.ResponseListener {
    public final TicketDetailFragment fragment;

    public DiscountRemoveCallback(TicketDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(int i, Object obj) {
        // The ticket is deleted before the event is posted and before any sheet is shown, so both
        // steps happen even if building the sheet fails.
        this.fragment.ticketRepository.deleteTicket(this.fragment.ticket.getTicketId());
        this.fragment.eventBus.post(new DiscountRemovedEvent());
        InfoSheetView create = InfoSheet.create(this.fragment.getContext());
        // The title, icon, hint and button label are resource IDs, and null is passed as the fifth
        // argument. The DismissListener holds this callback and handles the button.
        create.configure((int) R.string.remove_discount_success_title, (int) R.drawable.ico_24_checkbox_on, (int) R.string.remove_discount_success_hint, (int) R.string.gen_ok, null, new DismissListener(this));
        this.fragment.showBottomSheet(create);
    }

    @Override
    public final void onFailure(Throwable th2) {
        InfoSheetView create = InfoSheet.create(this.fragment.getContext());
        create.showDelayed(R.string.remove_discount_success_title, (int) R.string.error_remove_discount, new InfoSheetView.InfoSheetCallbackAdapter() {
            @Override
            public void onCancel() {
                DiscountRemoveCallback.this.fragment.dismissBottomSheet();
            }
        });
        this.fragment.showBottomSheet(create);
    }

    @Override
    public final void onError(int i, int i2, String str) {
        // The code, second code and message are ignored, so this sheet is identical to the one
        // shown by onFailure.
        InfoSheetView create = InfoSheet.create(this.fragment.getContext());
        create.showDelayed(R.string.remove_discount_success_title, (int) R.string.error_remove_discount, new InfoSheetView.InfoSheetCallbackAdapter() {
            @Override
            public void onCancel() {
                DiscountRemoveCallback.this.fragment.dismissBottomSheet();
            }
        });
        this.fragment.showBottomSheet(create);
    }

    /**
     * Nothing runs when the request finishes. All UI work happens in the three callbacks above.
     */
    @Override
    public final void onFinish() {
    }
}
