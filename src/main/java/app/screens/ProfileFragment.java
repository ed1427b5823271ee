/*
 * Fills and validates the customer profile form. initApiService loads the customer from the data
 * store and copies the name, email, optional birth date, and corporate and personal address values
 * into the inputs. It registers required, email and length rules on three validators: one for
 * name, email and optionally birth date, one for the corporate block and one for the personal
 * block. The customer's corporate flag decides which address container starts expanded. The
 * country field shows the display name of the corporate country's locale, or of the device
 * default.
 */
package app.screens;

import androidx.core.view.ViewCompat;
import app.ui.AnimationFocusRule;
import app.ui.CheckedAccessibilityDelegate;

import android.view.View;
import android.view.ViewGroup;

import app.storage.TicketStoreHolder;
import app.tracking.TrackingEvents;
import app.ui.StringUtils;
import app.ui.ThemeUtils;
import app.ui.ViewAnimations;
import app.ui.ViewValidator;
import com.peltatec.oneticket.models.User;
import com.peltatec.oneticket.models.Customer;
import cz.cendis.oneticket.R;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;
import widgets.ActionClickListener;
import widgets.IconTitleValueView;
import widgets.NavClickListener;
import widgets.TextInputWidget;

public class ProfileFragment extends BaseTicketFragment {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Checks first name, surname and email. Email gets both a required rule and an email-format
     * rule, and birth date is added only when birthdateRequired is true.
     */
    public final ViewValidator nameValidator = new ViewValidator();
    /**
     * Checks corporate name, address, zip and city. The zip gets both a required rule and a
     * length-range rule.
     */
    public final ViewValidator corporateValidator = new ViewValidator();
    /**
     * Checks personal address, zip and city. As with the corporate block, the zip gets a required
     * rule and a length-range rule.
     */
    public final ViewValidator personalValidator = new ViewValidator();
    /**
     * Stays null while the stored birth time holds no date (see User.hasBirthdate).
     */
    public Calendar birthCalendar = null;
    /**
     * Read in initApiService. True adds a required rule for the birth date field; false hides that
     * field and adds no rule for it.
     */
    public boolean birthdateRequired = false;
    public Customer customer;
    public TextInputWidget personalCityView;
    public TextInputWidget personalZipView;
    public TextInputWidget personalAddressView;
    public TextInputWidget corporateCityView;
    public TextInputWidget corporateAddressView;
    public TextInputWidget corporateZipView;
    public TextInputWidget corporateVatIdView;
    public TextInputWidget corporateIdView;
    public ViewGroup corporateContainer;
    public ViewGroup personalContainer;
    public TextInputWidget countryView;
    public TextInputWidget lastNameView;
    public TextInputWidget corporateNameView;
    public TextInputWidget firstNameView;
    public TextInputWidget emailView;
    public TextInputWidget birthdateView;
    public IconTitleValueView corporateSwitch;
    /**
     * Holds the locale built from the corporate country code, or the device default when that code
     * is empty. Its display country fills countryView.
     */
    public Locale locale;
    public DateFormat dateFormat;

    @Override
    public final View getRootView() {
        return this.rootView;
    }

    @Override
    public final TrackingEvents.Screen getStage() {
        return TrackingEvents.Screen.profile;
    }

    @Override
    public final void setupBackButton() {
        super.setupBackButton();

        // Uses birthdateView and customer. customer is set in initApiService, so if that has not
        // run yet the corporate switch gets no CheckedAccessibilityDelegate.
        birthdateView.setContentDescription(getString(R.string.input_birthdate));
        ViewCompat.setAccessibilityDelegate(birthdateView, new AnimationFocusRule());
        if (customer != null) {
            ViewCompat.setAccessibilityDelegate(this.corporateSwitch, new CheckedAccessibilityDelegate(customer.isUseCorporate()));
        }
    }

    @Override
    public final void initApiService() {
        super.initApiService();
        // The long date format follows the device's locale settings and is used only to render the
        // birth date.
        this.dateFormat = android.text.format.DateFormat.getLongDateFormat(getContext());

        this.nameValidator.addRule(this.firstNameView, new ViewValidator.RequiredRule(R.string.error_input_name));
        this.nameValidator.addRule(this.lastNameView, new ViewValidator.RequiredRule(R.string.error_input_surname));
        this.nameValidator.addRule(this.emailView, new ViewValidator.RequiredRule(R.string.error_input_required));
        this.nameValidator.addRule(this.emailView, new ViewValidator.EmailRule());
        // The choice is made when initApiService runs, so changing birthdateRequired afterwards
        // neither adds the rule nor shows the field.
        if (this.birthdateRequired) {
            this.nameValidator.addRule(this.birthdateView, new ViewValidator.RequiredRule(R.string.error_input_required));
        } else {
            // 8 is View.GONE, so the birth date field takes no layout space, and the email field's
            // separator height is set to 0.
            this.birthdateView.setVisibility(8);
            this.emailView.setSeparatorHeight(0);
        }

        // customer is dereferenced below without a null check, so a null from getCustomer throws
        // here. Assigning it is also what enables the corporate switch delegate in
        // setupBackButton.
        this.customer = dataStore.getCustomer();
        this.firstNameView.setText(this.customer.getFirstName());
        this.lastNameView.setText(this.customer.getLastName());
        this.emailView.setText(this.customer.getEmail());
        // A birth time with no date leaves the field empty. Otherwise it is read as epoch
        // milliseconds.
        if (User.hasBirthdate(this.customer.getBirth())) {
            // A new Calendar in the default time zone holds the stored milliseconds. The text
            // shown is that instant in the long date format, and birthCalendar stays null when
            // there is no date.
            this.birthCalendar = Calendar.getInstance();
            this.birthCalendar.setTimeInMillis(this.customer.getBirth());
            this.birthdateView.setText(this.dateFormat.format(this.birthCalendar.getTimeInMillis()));
        }

        this.corporateNameView.setText(this.customer.getCorporateName());
        this.corporateIdView.setText(this.customer.getCorporateId());
        this.corporateVatIdView.setText(this.customer.getCorporateVatId());
        this.corporateAddressView.setText(this.customer.getCorporateAddress());
        this.corporateZipView.setText(this.customer.getCorporateZip());
        this.corporateCityView.setText(this.customer.getCorporateCity());

        this.personalAddressView.setText(this.customer.getPersonalAddress());
        this.personalZipView.setText(this.customer.getPersonalZip());
        this.personalCityView.setText(this.customer.getPersonalCity());

        this.corporateSwitch.setChecked(this.customer.isUseCorporate());
        // The listener is given this instance cast to CustomerFragment, so the cast throws
        // ClassCastException unless this object is a CustomerFragment.
        this.corporateSwitch.setOnCheckedListener(new CorporateSwitchListener((CustomerFragment) this));
        // A duration of 0 applies the state at once. When corporate use is off, only the corporate
        // block collapses; when it is on, the corporate block expands and the personal block
        // collapses.
        if (!this.customer.isUseCorporate()) {
            ViewAnimations.collapse(this.corporateContainer, 0);
        } else {
            ViewAnimations.expand(this.corporateContainer, 0);
            ViewAnimations.collapse(this.personalContainer, 0);
        }
        // Both address validators receive their rules whichever way the switch is set.
        this.corporateValidator.addRule(this.corporateNameView, new ViewValidator.RequiredRule(R.string.error_input_corporate_name));
        this.corporateValidator.addRule(this.corporateAddressView, new ViewValidator.RequiredRule(R.string.error_input_corporate_address));
        this.corporateValidator.addRule(this.corporateZipView, new ViewValidator.RequiredRule(R.string.error_input_required));
        this.corporateValidator.addRule(this.corporateZipView, new ViewValidator.LengthRangeRule(R.string.error_input_corporate_zip));
        this.corporateValidator.addRule(this.corporateCityView, new ViewValidator.RequiredRule(R.string.error_input_corporate_city));
        this.personalValidator.addRule(this.personalAddressView, new ViewValidator.RequiredRule(R.string.error_input_personal_address));
        this.personalValidator.addRule(this.personalZipView, new ViewValidator.RequiredRule(R.string.error_input_required));
        this.personalValidator.addRule(this.personalZipView, new ViewValidator.LengthRangeRule(R.string.error_input_personal_zip));
        this.personalValidator.addRule(this.personalCityView, new ViewValidator.RequiredRule(R.string.error_input_personal_city));

        this.locale = Locale.getDefault();
        // A non-empty corporate country code is converted by ThemeUtils.localeFromCode, and its
        // display country replaces the device default in countryView.
        if (StringUtils.isNotEmpty(this.customer.getCorporateCountry())) {
            this.locale = ThemeUtils.localeFromCode(this.customer.getCorporateCountry());
        }
        this.countryView.setText(this.locale.getDisplayCountry());
        // Clicks on the country field go to a NavClickListener built with this fragment and 1.
        // Clicks on the birth date field below go to an ActionClickListener built with this
        // fragment and 2.
        this.countryView.setBlockedOnClickListener(new NavClickListener(this, 1));

        this.birthdateView.setBlockedOnClickListener(new ActionClickListener(this, 2));
    }
}
