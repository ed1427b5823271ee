/*
 * Runs the registration form and, when isRegister is false, a profile form built from the same
 * views. initApiService needs every view field bound. It requests an anonymous token for a new
 * registration, switches titles and shown fields between the two modes, marks required hints,
 * attaches listeners and fills the validators. The birth date and country live in birthDate and
 * selectedLocale. They change through a date picker dialog and a country sheet and are written
 * back to their fields. Sheets open and close through showSheet and hideSheet, which wrap the base
 * bottom sheet.
 */
package app.screens;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import app.sheets.InfoSheet;
import app.sheets.InfoSheetView;
import app.sheets.LanguageSelector;
import app.sheets.LanguageSelectorSheet;
import app.storage.AppPreferences;
import app.tracking.TrackingEvents;
import app.ui.CheckboxUtils;
import app.ui.NullableUtils;
import app.ui.ViewValidator;
import com.peltatec.btln_framework.views.TextInputLayout;
import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.api.request_params.NewTokenParams;
import com.peltatec.oneticket.models.User;
import com.peltatec.oneticket.models.Credentials;
import cz.cendis.oneticket.R;
import widgets.ActionClickListener;
import widgets.ButtonClickAction;
import widgets.FocusChangeListener;
import widgets.NavClickListener;
import widgets.TextInputWidget;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

public class RegisterFragment extends BaseTicketFragment {
    public static final int defaultFlag;
    public TextInputWidget streetField;
    public TextInputWidget birthdateInput;
    public TextInputWidget confirmPasswordInput;
    public TextInputWidget countryInput;
    public TextInputWidget emailInput;
    public TextInputWidget cityField;
    public TextView privacyText;
    public TextInputWidget nameInput;
    public TextInputWidget passwordInput;
    public View changePasswordView;
    public ScrollView scrollView;
    public TextInputWidget surnameInput;
    public TextView registerButton;
    public TextView agreementText;
    public TextView conditionsText;
    public TextView titleView;
    public Calendar birthDate;
    public AppPreferences preferences;
    /**
     * True shows the registration form and false the profile form; getStage and initApiService
     * both read it.
     */
    public boolean isRegister = true;
    public boolean dateChanged = false;
    /** Whether the terms were agreed, kept across a re-creation under the key agree2. */
    public boolean agreed;
    /**
     * Validators for the whole form, for the password field and for the confirmation field. In
     * profile mode only registerRules gets rules: email, name and surname.
     */
    public final ViewValidator registerRules = new ViewValidator();
    public final ViewValidator passwordRules = new ViewValidator();
    public final ViewValidator confirmRules = new ViewValidator();
    /**
     * Country shown in countryInput. It starts as the device default locale and is replaced by a
     * pick from the country sheet.
     */
    public Locale selectedLocale = Locale.getDefault();

    static {
        defaultFlag = 0;
    }

    @Override
    public final View getRootView() {
        // The title view is reported as this screen's root view.
        return this.titleView;
    }

    @Override
    public final TrackingEvents.Screen getStage() {
        return this.isRegister ? TrackingEvents.Screen.register : TrackingEvents.Screen.profile;
    }

    @Override
    public final void initApiService() {
        super.initApiService();
        // Only a new registration requests an anonymous token; the profile form goes straight to
        // the view setup.
        if (this.isRegister) {
            // The instance id is created once as a random UUID and then kept, so every later token
            // request sends the same id.
            if (this.preferences.getInstanceId().getOr(null) == null) {
                this.preferences.getInstanceId().put(UUID.randomUUID().toString());
            }
            // Stored credentials are replaced with a default Credentials export before the
            // request. RegisterTokenCallback overwrites them once a token arrives.
            Credentials credentials = new Credentials();
            this.preferences.getCredentials().put(credentials.export(getContext()));
            retrofit2.Call token = this.apiService.getToken(NewTokenParams.anonymous(this.preferences.getInstanceId().get()));
            // This cast, like the ones below, requires this instance to be a RegisterFragment2.
            this.dialogHelper.enqueue(token, new RegisterTokenCallback((RegisterFragment2) this));
        }
        this.titleView.setText(this.isRegister ? R.string.input_register_title : R.string.input_profile_title);
        this.registerButton.setText(this.isRegister ? R.string.input_register_button : R.string.gen_done);
        // 0 and 8 are View.VISIBLE and View.GONE. The terms texts and password fields show only
        // when registering, and the change-password view shows only in profile mode.
        this.agreementText.setVisibility(this.isRegister ? 0 : 8);
        this.conditionsText.setVisibility(this.isRegister ? 0 : 8);
        this.privacyText.setVisibility(this.isRegister ? 0 : 8);
        this.passwordInput.setVisibility(this.isRegister ? 0 : 8);
        this.confirmPasswordInput.setVisibility(this.isRegister ? 0 : 8);
        this.changePasswordView.setVisibility(this.isRegister ? 8 : 0);
        // Each required field's hint gets a trailing asterisk. The password hints are set even
        // when those fields are hidden.
        applyRequiredHint(this.nameInput, R.string.input_name);
        applyRequiredHint(this.surnameInput, R.string.input_surname);
        applyRequiredHint(this.emailInput, R.string.input_email);
        applyRequiredHint(this.passwordInput, R.string.input_password);
        applyRequiredHint(this.confirmPasswordInput, R.string.input_confirm_password);
        // Email is editable only when registering. In profile mode the fields are filled from the
        // stored user through UserProfileCallback when a user exists.
        this.emailInput.setEnabled(this.isRegister);
        if (!this.isRegister) {
            NullableUtils.ifNotNull(this.dataStore.getUser(), new UserProfileCallback((RegisterFragment2) this));
            this.emailInput.setEnabled(false);
        }
        // The agreement checkbox starts from the saved terms preference and is unchecked when none
        // is stored.
        CheckboxUtils.setupCheckbox(R.drawable.ico_24_checkbox_on, 0, this.agreementText, this.preferences.getTermsAgree().getOr(Boolean.FALSE), new ButtonClickAction(this, 5));
        this.countryInput.setBlockedOnClickListener(new NavClickListener(this, 5));
        this.birthdateInput.setBlockedOnClickListener(new ActionClickListener(this, 6));
        this.cityField.setOnIMENextListener(new UserProfileCallback((RegisterFragment2) this));
        this.birthdateInput.setOnFocusChangeListener(new FocusChangeListener(this, 1));
        this.scrollView.getViewTreeObserver().addOnScrollChangedListener(new ScrollChangeListener());
        // Focusing the country field opens the country sheet after a delay, through FocusListener
        // and DelayedHandler.
        this.countryInput.setOnFocusChangeListener(new FocusListener((RegisterFragment2) this));
        // getDisplayCountry names the country in the default locale's language and is empty for a
        // locale without a country.
        this.countryInput.setText(this.selectedLocale.getDisplayCountry());
        // Rules for one field are added in order; email is checked as required and then as an
        // address.
        this.registerRules.addRule(this.emailInput, new ViewValidator.RequiredRule(R.string.error_input_required));
        this.registerRules.addRule(this.emailInput, new ViewValidator.EmailRule());
        this.registerRules.addRule(this.nameInput, new ViewValidator.RequiredRule(R.string.error_input_name));
        this.registerRules.addRule(this.surnameInput, new ViewValidator.RequiredRule(R.string.error_input_surname));
        // Password rules exist only for registration, so the profile form checks just email and
        // names.
        if (this.isRegister) {
            this.registerRules.addRule(this.passwordInput, new ViewValidator.RequiredRule(R.string.error_input_required));
            this.registerRules.addRule(this.passwordInput, new ViewValidator.PasswordMinLengthRule());
            this.registerRules.addRule(this.passwordInput, new ViewValidator.PasswordMaxLengthRule());
            this.registerRules.addRule(this.confirmPasswordInput, new ViewValidator.PasswordMatchRule(this.passwordInput));
            this.passwordRules.addRule(this.passwordInput, new ViewValidator.RequiredRule(R.string.error_input_required));
            this.passwordRules.addRule(this.passwordInput, new ViewValidator.PasswordMinLengthRule());
            this.passwordRules.addRule(this.passwordInput, new ViewValidator.PasswordMaxLengthRule());
            this.passwordRules.addRule(this.passwordInput, new ViewValidator.PasswordCharsRule());
            this.confirmRules.addRule(this.confirmPasswordInput, new ViewValidator.PasswordMatchRule(this.passwordInput));
            this.confirmRules.addRule(this.confirmPasswordInput, new ViewValidator.RequiredRule(R.string.error_input_required));
            this.passwordRules.addRule(this.confirmPasswordInput, new ViewValidator.PasswordCharsRule());
        }
    }

    /**
     * Shows the birth date in the default locale's date style. A null date, or the values User stores
     * for no birth date (0, or -1), shows an empty field; dates before 1970 show.
     */
    public final void updateDateText() {
        // Does nothing while birthdateInput is null.
        if (this.birthdateInput != null) {
            Calendar calendar = this.birthDate;
            if (calendar == null || !User.hasBirthdate(calendar.getTimeInMillis())) {
                this.birthdateInput.setText("");
            } else {
                this.birthdateInput.setText(DateFormat.getDateInstance().format(Long.valueOf(this.birthDate.getTimeInMillis())));
            }
        }
    }

    public final void showDatePicker() {
        // With no date picked yet the picker opens on today, from a calendar of its own: birthDate
        // changes only when a date is picked, so a cancelled dialog leaves it as it was.
        Calendar shown = this.birthDate != null ? this.birthDate : Calendar.getInstance();
        // Calendar.MONTH is zero-based, which is what DatePickerDialog takes. DateSetListener2
        // receives the picked date.
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DateSetListener2(this), shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH));
        android.widget.TextView customTitle = new TextView(getContext());
        customTitle.setText(R.string.input_birthdate);
        // The upper limit is the moment the dialog opens, so future dates can't be picked.
        datePickerDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
        datePickerDialog.setCustomTitle(customTitle);
        datePickerDialog.show();
    }

    public final void showCountryPicker() {
        Context q = getContext();
        LanguageSelectorSheet languageSelectorSheet = new LanguageSelectorSheet(q);
        // The sheet is constructed in code, and onFinishInflate is called directly before its
        // countries and loopView are read.
        languageSelectorSheet.onFinishInflate();
        // The wheel starts on the current country's position when one is set.
        if (this.selectedLocale != null) {
            int indexOf = languageSelectorSheet.countries.indexOf(this.selectedLocale);
            languageSelectorSheet.loopView.setCurrentPosition(indexOf);
        }
        showSheet(languageSelectorSheet);
        // Both outcomes hide the sheet and clear focus from the country field, so focusing it
        // again opens the picker again. Only a selection changes selectedLocale and the field
        // text.
        languageSelectorSheet.listener = new LanguageSelector.Listener() {
            @Override
            public final void onCancel() {
                RegisterFragment.this.hideSheet();
                RegisterFragment.this.countryInput.clearFocus();
            }

            @Override
            public final void onLocaleSelected(Locale locale) {
                RegisterFragment.this.hideSheet();
                RegisterFragment.this.selectedLocale = locale;
                RegisterFragment.this.countryInput.setText(locale.getDisplayCountry());
                RegisterFragment.this.countryInput.clearFocus();
            }
        };
    }

    public final void applyRequiredHint(View view, int i) {
        // Walks up the parents until a TextInputLayout is found, then sets its hint to the label
        // plus " *". A parent that is not a View ends the walk with no hint set.
        ViewParent parent = view.getParent();
        if (parent instanceof TextInputLayout) {
            ((TextInputLayout) parent).setHint(getString(i) + " *");
        } else if (parent instanceof View) {
            applyRequiredHint((View) parent, i);
        }
    }

    public final void showErrorDialog(int i) {
        InfoSheetView create = InfoSheet.create(getContext());
        showSheet(create);
        // Shows an error sheet with the message resource i and an OK button; only the cancel
        // callback hides it.
        create.configure(R.string.error_title, R.drawable.ico_24_warning, i, R.string.gen_ok, null, new InfoSheetView.InfoSheetCallback() {
            @Override
            public final void onDone() {
            }

            @Override
            public final void onCancel() {
                RegisterFragment.this.hideSheet();
            }
        });
    }

    /**
     * Shows a sheet built in code as the screen's one bottom sheet.
     */
    public final void showSheet(RelativeLayout sheet) {
        showBottomSheet(sheet);
    }

    public final void hideSheet() {
        dismissBottomSheet();
    }

    /**
     * Sends the form as the register button does, after the same checks.
     */
    public final void submitForm() {
        // Does nothing while the button is null.
        if (this.registerButton != null) {
            this.registerButton.performClick();
        }
    }
}
