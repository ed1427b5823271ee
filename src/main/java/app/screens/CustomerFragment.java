/*
 * Edits the stored customer's personal and corporate billing details and saves them on confirm.
 * onCreate fetches the shared services and registers this fragment for view injection, and
 * onCreateView inflates the layout. onViewCreated then triggers onViewChanged, which looks up
 * every field and button and finally calls initApiService. The done button validates the name
 * fields, and for a corporate customer also the corporate fields and a country-dependent id. It
 * shows an error sheet when the validation result is invalid, and otherwise writes every field
 * into the customer inside a store transaction. onDestroyView drops every view reference held by
 * the fragment.
 */
package app.screens;

import org.androidannotations.api.UiThreadExecutor;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import androidx.fragment.app.FragmentActivity;
import app.callbacks.FragmentCallback;
import app.main.CallbackAdapter;
import app.data.AppBus;
import app.data.RetrofitFactory;
import app.network.RequestManagerImpl;
import app.sheets.ValidatorSheet;
import app.storage.TicketStoreHolder;
import app.tracking.SharedTracking;
import app.ui.ViewValidator;
import com.peltatec.oneticket.utils.AppNavigator;
import cz.cendis.oneticket.R;

public final class CustomerFragment extends ProfileFragment implements HasViews, OnViewChangedListener {

  public static final int INITIAL_STATE = 0;
  /**
   * This fragment's own inflated layout. internalFindViewById searches inside it and returns null
   * once it is cleared.
   */
  public View rootView;
  public View titleView;
  /**
   * Collects the view-changed listeners registered during onCreate and notifies them from
   * onViewCreated.
   */
  public final OnViewChangedNotifier stateHolder = new OnViewChangedNotifier();

  public CustomerFragment() {
    new HashMap<>();
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // Views found while this fragment is created are reported to its own injector.
    OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(stateHolder);
    PreferenceManager.getDefaultSharedPreferences(getActivity());
    // Registers this fragment with the notifier installed above, so onViewChanged runs when
    // stateHolder notifies.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    Bundle args = getArguments();

    if (args != null) {
      // Each argument is read only if its key is present, so a missing key keeps the field's
      // current value.
      if (args.containsKey("hasBirth")) {
        birthdateRequired = args.getBoolean("hasBirth");
      }
      if (args.containsKey("totalPrice")) {
        float totalPrice = args.getFloat("totalPrice");
      }
    }
    // The services are all assigned here, so they are already set when super.onCreate runs below.
    sessionManager = RetrofitFactory.getInstance(getActivity());
    FragmentActivity activity = getActivity();
    dialogHelper = new RequestManagerImpl(activity, this);
    dataStore = TicketStoreHolder.getInstance(getActivity());
    eventBus = AppBus.getInstance(getActivity());
    settings = AppNavigator.getNavigator(getActivity());
    purchaseManager = SharedTracking.getInstance(getActivity());
    dataStore = TicketStoreHolder.getInstance(getActivity());
    super.onCreate(savedInstanceState);
    // Puts back the notifier that was active before, so later registrations go to it and not to
    // this fragment.
    OnViewChangedNotifier.replaceNotifier(previous);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = null;
    // Inflated with attachToRoot false, because the fragment framework attaches the returned view
    // to container itself.
    rootView = inflater.inflate(R.layout.frg_customer, container, false);
    return rootView;
  }

  @Override
  public final void onDestroyView() {
    // Base cleanup runs first, then each view field is nulled so no reference to the destroyed
    // layout stays in the fragment.
    super.onDestroyView();
    rootView = null;
    super.rootView = null;
    firstNameView = null;
    lastNameView = null;
    emailView = null;
    birthdateView = null;
    corporateSwitch = null;
    corporateContainer = null;
    personalContainer = null;
    corporateNameView = null;
    corporateAddressView = null;
    corporateCityView = null;
    corporateIdView = null;
    corporateVatIdView = null;
    corporateZipView = null;
    countryView = null;
    personalAddressView = null;
    personalCityView = null;
    personalZipView = null;
    titleView = null;
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Runs the registered onViewChanged with this fragment as the view source. It runs after the
    // view exists, so lookups through internalFindViewById find the layout.
    stateHolder.notifyViewChanged(this);
  }

  @Override
  public final void performBackToTop() {
    // Runs the base back-to-top action on the UI thread after a 200 ms delay.
    UiThreadExecutor.runTask("", 
        () -> super.performBackToTop(),
        200L
    );
  }

  @Override
  public final void onViewChanged(HasViews item) {
    // The back button is stored in the inherited rootView field and gets the goBack listener
    // below.
    super.rootView = (View) item.internalFindViewById(R.id.back_btn);
    firstNameView = item.internalFindViewById(R.id.frg_customer_first_name);
    lastNameView = item.internalFindViewById(R.id.frg_customer_last_name);
    emailView = item.internalFindViewById(R.id.frg_customer_email);
    birthdateView = item.internalFindViewById(R.id.frg_customer_birth);

    corporateSwitch = item.internalFindViewById(R.id.frg_customer_corporate_switch);
    corporateContainer = item.internalFindViewById(R.id.frg_customer_corporate_section);
    personalContainer = item.internalFindViewById(R.id.frg_customer_personal_address_container);

    corporateNameView = item.internalFindViewById(R.id.frg_customer_corporate_name);
    corporateAddressView = item.internalFindViewById(R.id.frg_customer_corporate_addres);
    corporateCityView = item.internalFindViewById(R.id.frg_customer_corporate_city);
    corporateIdView = item.internalFindViewById(R.id.frg_customer_corporate_id);
    corporateVatIdView = item.internalFindViewById(R.id.frg_customer_corporate_vat_id);
    corporateZipView = item.internalFindViewById(R.id.frg_customer_corporate_zip);
    countryView = item.internalFindViewById(R.id.frg_customer_corporate_country);

    personalAddressView = item.internalFindViewById(R.id.frg_customer_personal_address);
    personalCityView = item.internalFindViewById(R.id.frg_customer_personal_city);
    personalZipView = item.internalFindViewById(R.id.frg_customer_personal_zip);

    titleView = item.internalFindViewById(R.id.sheet_customer_title);

    View cancelButton = item.internalFindViewById(R.id.frg_customer_cancel_btn);
    View doneButton = item.internalFindViewById(R.id.frg_customer_done_btn);

    // Each listener is attached only if its view was found, so a layout without one of these
    // buttons does not throw.
    if (super.rootView != null) {
      super.rootView.setOnClickListener(view -> goBack());
    }

    if (cancelButton != null) {
      cancelButton.setOnClickListener(this::onCancelClick);
    }

    if (doneButton != null) {
      doneButton.setOnClickListener(this::onDoneClick);
    }
    // Called last, once every view field has been assigned.
    initApiService();
  }

  private void onCancelClick(View view) {
    // Leaves without saving; only the done path changes the customer.
    settings.popBackStack(false);
  }

  private void onDoneClick(View view) {
    getView().clearFocus();
    ViewValidator.ValidationResult result = nameValidator.validate(getContext());
    boolean checked = corporateSwitch.switchView.isChecked();
    // This is the same list object as result.failedRules, so anything added to errors is also
    // added to result.
    List errors = result.failedRules;
    if (checked) {
      ViewValidator.ValidationResult corporateResult = corporateValidator.validate(getContext());
      List<View> corporateInvalidViews = corporateResult.views;
      List<View> invalidViews = result.views;
      // Corporate failures go into the name result's own views list, so result ends up holding the
      // combined invalid views.
      invalidViews.addAll(corporateInvalidViews);
      errors.addAll(corporateResult.failedRules);
      // Czech companies are validated by company id, others by VAT id.
      String country = locale.getCountry();
      // A separate validator with a single required rule. For example, a CZ locale requires the
      // company id and a DE locale requires the VAT id, and either failure joins the same lists.
      ViewValidator idValidator = new ViewValidator();
      if (!country.equals("CZ")) {
        idValidator.addRule(corporateVatIdView, new ViewValidator.RequiredRule(R.string.error_input_corporate_vat_id));
      } else {
        idValidator.addRule(corporateIdView, new ViewValidator.RequiredRule(R.string.error_input_corporate_id));
      }
      ViewValidator.ValidationResult idResult = idValidator.validate(getContext());
      invalidViews.addAll(idResult.views);
      errors.addAll(idResult.failedRules);
    }
    // The sheet lists every collected message, including corporate and id failures, and gets
    // CallbackAdapter kind 6 as its callback.
    if (!result.isValid()) {
      Context context = getContext();
      ValidatorSheet sheet = new ValidatorSheet(context);
      sheet.onFinishInflate();
      showBottomSheet(sheet);
      sheet.setMessages(errors, new CallbackAdapter(this, 6));
    }
    // All customer setters run between beginTransaction and commitTransaction, so they are stored
    // as one change.
    if (result.isValid()) {
      dataStore.beginTransaction();
      customer.setEmail(emailView.getText().toString());
      customer.setFirstName(firstNameView.getText().toString());
      customer.setLastName(lastNameView.getText().toString());
      Calendar calendar = birthCalendar;
      // Birth is written only if a date was picked; a null calendar keeps the stored value.
      if (calendar != null) {
        customer.setBirth(calendar.getTimeInMillis());
      }
      customer.setUseCorporate(corporateSwitch.switchView.isChecked());
      // Corporate fields are saved even when the switch is off, and the useCorporate flag above
      // records which set applies.
      customer.setCorporateName(corporateNameView.getText().toString());
      customer.setCorporateId(corporateIdView.getText().toString());
      customer.setCorporateVatId(corporateVatIdView.getText().toString());
      customer.setCorporateAddress(corporateAddressView.getText().toString());
      customer.setCorporateZip(corporateZipView.getText().toString());
      customer.setCorporateCity(corporateCityView.getText().toString());
      // The country stored is the locale's country, not the text in countryView.
      customer.setCorporateCountry(locale.getCountry());
      customer.setPersonalAddress(personalAddressView.getText().toString());
      customer.setPersonalZip(personalZipView.getText().toString());
      customer.setPersonalCity(personalCityView.getText().toString());
      dataStore.commitTransaction();
      settings.popBackStack(false);
    }
  }

  @Override
  public final <T extends View> T internalFindViewById(int id) {
    // Returns null before onCreateView and after onDestroyView, while rootView is null.
    View view = rootView;
    if (view == null) {
      return null;
    }
    return view.findViewById(id);
  }

}
