/*
 * Shared base for password screens. It holds the current, new and confirm fields that subclasses
 * bind, builds three validators over them in initApiService, and shows the update-error and
 * reset-success sheets, whose callbacks pop the back stack once or twice. Subclasses must bind the
 * fields before initApiService runs, because each rule is given the field reference at that
 * moment.
 */
package app.screens;

import android.view.View;

import app.sheets.InfoSheet;
import app.sheets.InfoSheetView;
import app.storage.AppPreferences;
import app.tracking.TrackingEvents;
import app.ui.ViewValidator;
import com.peltatec.btln_framework.views.TextInputEditText;
import cz.cendis.oneticket.R;

public class PasswordFormFragment extends BaseTicketFragment {

    public AppPreferences preferences;
    public TextInputEditText currentPasswordField;
    public TextInputEditText newPasswordField;
    public TextInputEditText confirmPasswordField;
    public View titleView;

    /**
     * Rules are added to these validators only in initApiService.
     */
    public final ViewValidator currentPasswordValidator = new ViewValidator();
    public final ViewValidator newPasswordValidator = new ViewValidator();
    public final ViewValidator confirmPasswordValidator = new ViewValidator();

    @Override
    public final void initApiService() {
        // The base setup runs first, and the validator rules are added after it.
        super.initApiService();

        // The current password only has to be present.
        currentPasswordValidator.addRule(currentPasswordField, new ViewValidator.RequiredRule(R.string.error_input_required));

        newPasswordValidator.addRule(newPasswordField, new ViewValidator.RequiredRule(R.string.error_input_required));
        newPasswordValidator.addRule(newPasswordField, new ViewValidator.PasswordMinLengthRule());
        newPasswordValidator.addRule(newPasswordField, new ViewValidator.PasswordMaxLengthRule());
        // This rule is added to newPasswordValidator but checks the confirm field against the new
        // one, so validating the new password also reports a mismatch.
        newPasswordValidator.addRule(confirmPasswordField, new ViewValidator.PasswordMatchRule(newPasswordField));

        newPasswordValidator.addRule(newPasswordField, new ViewValidator.RequiredRule(R.string.error_input_required));
        newPasswordValidator.addRule(newPasswordField, new ViewValidator.PasswordMinLengthRule());
        newPasswordValidator.addRule(newPasswordField, new ViewValidator.PasswordMaxLengthRule());
        newPasswordValidator.addRule(newPasswordField, new ViewValidator.PasswordCharsRule());

        // The confirm validator checks that the confirmation matches the new password and that it
        // is present, in the order the rules are added.
        confirmPasswordValidator.addRule(confirmPasswordField, new ViewValidator.PasswordMatchRule(newPasswordField));
        confirmPasswordValidator.addRule(confirmPasswordField, new ViewValidator.RequiredRule(R.string.error_input_required));
        newPasswordValidator.addRule(confirmPasswordField, new ViewValidator.PasswordCharsRule());
    }

    @Override
    public final View getRootView() {
        // The title view stands in as the root view; in ChangePasswordFragment it is null before
        // binding and after onDestroyView.
        return titleView;
    }

    @Override
    public final TrackingEvents.Screen getStage() {
        // Every subclass reports the same password-change screen, since this method is final.
        return TrackingEvents.Screen.passwordChange;
    }

    /**
     * Shows the error sheet with null as the second-button argument; its callback pops one
     * back-stack entry.
     */
    public static void showPasswordUpdateError(PasswordFormFragment fragment) {
        InfoSheetView dialog = InfoSheet.create(fragment.getContext());
        dialog.configure(R.string.error_title, R.drawable.ico_24_warning, R.string.error_update_user_password, R.string.gen_close, null, new PasswordDialogCallback(fragment));
        fragment.showSheet(dialog);
    }

    /**
     * The success sheet's callback pops two back-stack entries on either button.
     */
    public static void showPasswordResetSuccess(PasswordFormFragment fragment) {
        InfoSheetView dialog = InfoSheet.create(fragment.getContext());
        dialog.configure(R.string.input_password_reset_success_title, R.drawable.ico_24_checkbox_on, R.string.input_password_reset_success_hint, R.string.gen_close, null, new PasswordResetDialogCallback(fragment));
        fragment.showSheet(dialog);
    }

    /**
     * Shows a sheet built by this form as the screen's one bottom sheet.
     */
    public final void showSheet(InfoSheetView sheet) {
        showBottomSheet(sheet);
    }
}
