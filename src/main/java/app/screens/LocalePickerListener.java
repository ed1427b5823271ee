/*
 * Relays the language sheet's result to the profile screen: both outcomes close the sheet and
 * unfocus the country field, and a pick also stores the locale and shows its country name.
 */
package app.screens;

import java.util.Locale;

import app.sheets.LanguageSelector;

public final class LocalePickerListener implements LanguageSelector.Listener {
  public final ProfileFragment owner;

  public LocalePickerListener(ProfileFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onLocaleSelected(Locale locale) {
    owner.dismissBottomSheet();
    owner.locale = locale;
    owner.countryView.setText(locale.getDisplayCountry());
    owner.countryView.clearFocus();
  }

  @Override
  public void onCancel() {
    owner.dismissBottomSheet();

    owner.countryView.clearFocus();
  }

}
