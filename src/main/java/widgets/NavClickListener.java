/*
 * Runs simple click actions chosen by the kind given at construction, casting the target to the
 * type each branch needs. Kinds 0 to 5 and 7 have their own branches. Kind 6 and any other value
 * reach the default branch, which applies and refreshes supplements. Several branches mirror
 * ActionClickListener branches and differ only in the method called or the field value set.
 */
package widgets;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.peltatec.oneticket.utils.ResultCallback;

import app.ticket.ui.ReservationSummaryView;
import app.ui.pathdetail.SupplementSection;
import app.screens.HomeFragment2;
import app.screens.LocalePickerListener;
import app.screens.PathDetailFragment;
import app.screens.ProfileFragment;
import app.screens.RegisterFragment;
import app.screens.ScannerFragment;
import app.sheets.LanguageSelectorSheet;
import app.ui.ThemeUtils;

public final class NavClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public NavClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        int currentKind = this.kind;
        Object mTarget = this.target;

        switch (currentKind) {
            case 0:
                TextInputWidget textInputWidget = (TextInputWidget) mTarget;

                // While the block overlay is visible, the tap goes to the overlay's own click
                // handling instead of opening the keyboard.
                if (textInputWidget.blockOverlay.getVisibility() == View.VISIBLE) {
                    textInputWidget.blockOverlay.performClick();
                } else {
                    ThemeUtils.showKeyboard(textInputWidget.editText);
                }
                break;

            case 1:
                ProfileFragment profileFragment = (ProfileFragment) mTarget;
                int defaultValue = ProfileFragment.DEFAULT_VALUE;

                Context ctx = profileFragment.requireContext();
                LanguageSelectorSheet languageSelectorSheet = new LanguageSelectorSheet(ctx);
                // onFinishInflate is called directly on the sheet built in code, before the
                // fragment shows it.
                languageSelectorSheet.onFinishInflate();

                profileFragment.showBottomSheet(languageSelectorSheet);

                LocalePickerListener listener = new LocalePickerListener(profileFragment);
                // The locale listener is attached only after the sheet has been shown.
                languageSelectorSheet.listener = listener;
                break;

            case 2:
                ScannerFragment scannerFragment = (ScannerFragment) mTarget;
                int defaultMarginValue = ScannerFragment.defaultValue;

                scannerFragment.requireContext();
                // ACTION_DIAL opens the dialer with the number filled in, spaces removed, without
                // placing a call. startScanner runs afterwards, in the same order as the mail
                // branch of ActionClickListener.
                scannerFragment.launchIntent(new Intent(
                        "android.intent.action.DIAL",
                        Uri.parse("tel:" + "+1 555 010 0199".replace(" ", ""))
                ));

                scannerFragment.startScanner();
                break;

            case 3:
                HomeFragment2 homeFragment2 = (HomeFragment2) mTarget;
                // Sets editingField to 1 before switchMode; ActionClickListener kind 4 sets 2.
                homeFragment2.editingField = 1;
                homeFragment2.switchMode(2, true, true);
                break;

            case 4:
                PathDetailFragment pathDetailFragment = (PathDetailFragment) mTarget;
                int index = PathDetailFragment.DEFAULT_INDEX;
                pathDetailFragment.openPassengersSheet();
                break;

            case 5:
                RegisterFragment registerFragment = (RegisterFragment) mTarget;
                registerFragment.showCountryPicker();
                break;

            case 7:
                ReservationSummaryView summaryView = (ReservationSummaryView) mTarget;
                int index2 = ReservationSummaryView.ZERO;

                summaryView.getOnCancelBtnTap().invoke();
                break;

            default:
                SupplementSection supplementSection = (SupplementSection) mTarget;
                int noValue = SupplementSection.NO_VALUE;

                // Applies and refreshes supplements with true, then notifies changeCallback with
                // null if one is set.
                supplementSection.applySupplement(true);
                supplementSection.updateSupplements(true);
                ResultCallback resultCallback = supplementSection.changeCallback;

                if (resultCallback != null) {
                    resultCallback.onResult2(null);
                }
                break;
        }
    }
}
