package widgets;


import app.network.DelegatingListener;
import app.sheets.TicketRefundSheet;
import app.sheets.TransferSelectorView;
import app.ui.DelayedPoster;

/**
 * One small callback class for several owners; `kind` picks the owner's action. Kind 1 holds the
 * MainActivity whose bus gets the UI tick; kind 6 is the transfers sheet's listener of a
 * SearchResultsFragment (the sheet reads the fragment from it); kind 9 marks the refund sheet's
 * ticket returned once the server took it back (kind 7 shows a supplements sheet's price); kind 2 switches an AdvanceTrainReservationFragment to
 * the step picked in its segmented control.
 */
public final class ButtonClickAction implements DelayedPoster.Callback, TransferSelectorView.TransferSelectorListener,
        DelegatingListener.SuccessListener, TextInputWidget.ActionListener,
        app.ui.CheckboxUtils.CheckListener,
        app.ticket.ui.SegmentedControl.OnSelectionListener<app.screens.AdvanceTrainReservationFragment.Step> {

    public final Object activity;
    public final int kind;

    public ButtonClickAction(Object activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    /** Kind 4: the keyboard's done key on the login screen logs in as its button does. */
    @Override
    public void onAction() {
        if (kind == 4) {
            app.screens.LoginFragment loginFragment = (app.screens.LoginFragment) activity;
            if (loginFragment.validateForm(false)) {
                app.ui.ThemeUtils.hideKeyboard(loginFragment.getActivity());
                loginFragment.login();
            }
        }
    }

    /** Kind 7: a SupplementsSheet's price answer is shown. */
    @Override
    public void onSuccess(int httpCode, Object response) {
        if (kind == 7) {
            ((app.sheets.SupplementsSheet) activity).onPriceLoaded((com.peltatec.oneticket.api.responses.PriceResponse) response);
        }
        if (kind == 9) {
            TicketRefundSheet sheet = (TicketRefundSheet) activity;
            sheet.markReturned(sheet.ticket.getTicketId());
        }
    }

    @Override
    public void onItemSelected(app.screens.AdvanceTrainReservationFragment.Step item) {
        if (kind == 2) {
            app.screens.AdvanceTrainReservationFragment fragment = (app.screens.AdvanceTrainReservationFragment) activity;
            fragment.setStep(item);
            fragment.showStepFragment();
        }
    }

    /** Kind 5: the register screen's terms box stores the agreement as it is ticked or cleared. */
    @Override
    public void onCheckedChanged(boolean value) {
        if (kind == 5) {
            ((app.screens.RegisterFragment) activity).preferences.getTermsAgree().put(value);
        }
    }
}
