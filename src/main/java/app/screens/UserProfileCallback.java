/*
 * Fills the registration form from a loaded User and submits the form when the input's keyboard
 * action fires. accept copies the name, surname, email and address fields, sets or clears the
 * birth date, and, when a country code is present, stores the matching locale and shows its
 * display name. onAction hides the keyboard before calling submitForm.
 */
package app.screens;

import com.peltatec.oneticket.models.User;

import java.util.Calendar;
import java.util.Locale;

import app.ui.NullableUtils;
import app.ui.StringUtils;
import app.ui.ThemeUtils;
import widgets.TextInputWidget;

public final class UserProfileCallback implements NullableUtils.NonNullConsumer, TextInputWidget.ActionListener {
    public final RegisterFragment fragment;

    public UserProfileCallback(RegisterFragment2 registerFragment) {
        this.fragment = registerFragment;
    }

    @Override
    public final void accept(Object obj) {
        User user = (User) obj;
        RegisterFragment registerFragment = this.fragment;
        registerFragment.nameInput.setText(user.getName());
        registerFragment.surnameInput.setText(user.getSurname());
        // The birth date is built from user.getBirth first and may be dropped on the next line;
        // updateDateText runs after both steps, so it shows the final value.
        registerFragment.birthDate = Calendar.getInstance();
        registerFragment.birthDate.setTimeInMillis(user.getBirth());
        // With no birth date (0, or -1) it is unset again, so the picker opens on today.
        if (!User.hasBirthdate(user.getBirth())) registerFragment.birthDate = null;
        registerFragment.emailInput.setText(user.getEmail());
        registerFragment.updateDateText();
        registerFragment.streetField.setText(user.getStreet());
        registerFragment.cityField.setText(user.getCity());
        // An empty or missing country leaves selectedLocale and the country field as they were.
        if (StringUtils.isNotEmpty(user.getCountry())) {
            Locale locale = registerFragment.selectedLocale = ThemeUtils.localeFromCode(user.getCountry());
            registerFragment.countryInput.setText(locale.getDisplayCountry());
        }
    }

    @Override
    public final void onAction() {
        RegisterFragment registerFragment = this.fragment;
        ThemeUtils.hideKeyboard(registerFragment);
        registerFragment.submitForm();
    }
}
