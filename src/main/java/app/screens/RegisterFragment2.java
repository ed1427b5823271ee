/*
 * Builds the registration and profile-edit screen on top of RegisterFragment. onCreate swaps in
 * this fragment's own view notifier, registers for view changes, and assigns services, the
 * isRegistration flag and the saved agreement. onCreateView inflates the layout, and onViewCreated
 * fires onViewChanged, which looks up every view and attaches click and focus listeners. The
 * register button validates the form and, if it passes, either registers a new user with email and
 * password or saves profile fields only; onDestroyView drops every view reference again.
 */
package app.screens;

import org.androidannotations.api.UiThreadExecutor;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.peltatec.oneticket.models.User;
import com.peltatec.oneticket.utils.AppNavigator;
import com.peltatec.oneticket.utils.Navigator;

import retrofit2.Call;
import app.data.AppBus;
import app.data.RetrofitFactory;
import app.main.CallbackAdapter;
import app.network.RequestManagerImpl;
import app.sheets.ValidatorSheet;
import app.storage.AppPreferences;
import app.storage.TicketStoreHolder;
import app.tracking.SharedTracking;
import app.ui.CheckboxUtils;
import app.ui.ThemeUtils;
import app.ui.ViewValidator;
import cz.cendis.oneticket.R;

import java.util.HashMap;
import java.util.List;

public final class RegisterFragment2 extends RegisterFragment implements HasViews, OnViewChangedListener {
    /**
     * Inflated layout that internalFindViewById searches; null before onCreateView and after
     * onDestroyView.
     */
    public View rootView;
    /**
     * Holds the view-changed listener registered for this fragment alone.
     */
    public final OnViewChangedNotifier scope = new OnViewChangedNotifier();

    public RegisterFragment2() {
        new HashMap<>();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // scope is installed so the registration below lands in this fragment's notifier; the
        // previous notifier is restored only after super.onCreate.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(scope);
        this.preferences = new AppPreferences(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Bundle args = getArguments();
        // Without the key, isRegister keeps its inherited default.
        if (args != null && args.containsKey("isRegistration")) {
            this.isRegister = args.getBoolean("isRegistration");
        }
        // Services are assigned before super.onCreate, so they are in place when it runs.
        this.sessionManager = RetrofitFactory.getInstance(getActivity());
        FragmentActivity fragmentActivity = getActivity();
        this.dialogHelper = new RequestManagerImpl(fragmentActivity, this);
        this.dataStore = TicketStoreHolder.getInstance(getActivity());
        this.eventBus = AppBus.getInstance(getActivity());
        this.settings = AppNavigator.getNavigator(getActivity());
        this.purchaseManager = SharedTracking.getInstance(getActivity());

        if (savedInstanceState != null) {
            // Reads the same "agree2" key that onSaveInstanceState writes.
            this.agreed = savedInstanceState.getBoolean("agree2");
        }
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = null;
        this.rootView = inflater.inflate(R.layout.frg_register, container, false);
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The view fields are cleared after super.onDestroyView; onViewChanged fills them again
        // when a new view is created.
        this.rootView = null;
        this.backButton = null;
        this.emailInput = null;
        this.nameInput = null;
        this.surnameInput = null;
        this.passwordInput = null;
        this.confirmPasswordInput = null;
        this.birthdateInput = null;
        this.cityField = null;
        this.streetField = null;
        this.countryInput = null;
        this.agreementText = null;
        this.titleView = null;
        this.conditionsText = null;
        this.privacyText = null;
        this.registerButton = null;
        this.scrollView = null;
        this.changePasswordView = null;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("agree2", agreed);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged, which binds the views and listeners.
        scope.notifyViewChanged(this);
    }

    @Override
    public final void performBackToTop() {
        // runs the inherited behaviour after a short delay
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public final void run() {
                RegisterFragment2.super.performBackToTop();
            }
        }, 200L);
    }

    @Override
    public final void onViewChanged(HasViews f) {
        // Each lookup returns null if rootView is null or the id is absent, so each listener below
        // is attached only to a view that was found.
        this.backButton = f.internalFindViewById(R.id.back_btn);
        this.emailInput = f.internalFindViewById(R.id.frg_register_email);
        this.nameInput = f.internalFindViewById(R.id.frg_register_name);
        this.surnameInput = f.internalFindViewById(R.id.frg_register_surname);
        this.passwordInput = f.internalFindViewById(R.id.frg_register_password);
        this.confirmPasswordInput = f.internalFindViewById(R.id.frg_register_password2);
        this.birthdateInput = f.internalFindViewById(R.id.frg_register_date);
        this.cityField = f.internalFindViewById(R.id.frg_register_city);
        this.streetField = f.internalFindViewById(R.id.frg_register_street);
        this.countryInput = f.internalFindViewById(R.id.frg_register_state);
        this.agreementText = f.internalFindViewById(R.id.frg_register_agreement);
        this.titleView = f.internalFindViewById(R.id.frg_register_title);
        this.conditionsText = f.internalFindViewById(R.id.frg_register_conditions);
        this.privacyText = f.internalFindViewById(R.id.frg_register_privacy);
        this.registerButton = f.internalFindViewById(R.id.frg_register_register);
        this.scrollView = f.internalFindViewById(R.id.frg_register_scroll_view);
        this.changePasswordView = f.internalFindViewById(R.id.frg_register_change_password);
        View cancelButton = f.internalFindViewById(R.id.frg_register_cancel);

        if (this.backButton != null) {
            this.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    RegisterFragment2.this.goBack();
                }
            });
        }
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    RegisterFragment2.this.settings.popBackStack(false);
                }
            });
        }
        if (this.registerButton != null) {
            this.registerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    RegisterFragment2 fragment = RegisterFragment2.this;
                    // If validation fails, the first failing view is focused; this assumes an
                    // invalid result lists at least one view.
                    ViewValidator.ValidationResult result = fragment.registerRules.validate(fragment.getContext());
                    boolean isValid = result.isValid();
                    if (!isValid) {
                        result.views.get(0).requestFocus();
                    }
                    isValid = result.isValid();
                    List list = result.failedRules;
                    // The terms check applies only in registration mode; an unset preference
                    // counts as not agreed. It turns the agreement text red, scrolls to the bottom
                    // and adds an AgreementRule to the failed list.
                    if (fragment.isRegister && !fragment.preferences.getTermsAgree().getOr(Boolean.FALSE)) {
                        CheckboxUtils.setWarningIcon(fragment.agreementText);
                        fragment.scrollView.fullScroll(View.FOCUS_DOWN);
                        fragment.agreementText.setTextColorRes(R.color.btln_xRed);
                        list.add(new ViewValidator.AgreementRule());
                        isValid = false;
                    }
                    // The sheet depends on the field result alone: if the fields pass but the
                    // terms are not agreed, no sheet is shown, and only the red text and scroll
                    // signal the problem.
                    if (!result.isValid()) {
                        ValidatorSheet s = new ValidatorSheet(fragment.getContext());
                        // onFinishInflate is called by hand before the sheet is shown and given
                        // its messages.
                        s.onFinishInflate();
                        fragment.showSheet(s);
                        s.setMessages(list, new CallbackAdapter(fragment, 5));
                    }
                    if (isValid) {
                        // Registration sends email and password as well; the edit path below saves
                        // only name, surname, birth date, city, street and country.
                        if (fragment.isRegister) {
                            ThemeUtils.hideKeyboard(fragment);
                            User user = new User().setEmail(fragment.emailInput.getText().toString()).setName(fragment.nameInput.getText().toString()).setSurname(fragment.surnameInput.getText().toString()).setPassword(fragment.passwordInput.getText().toString());
                            // Birth date is sent only if one was picked.
                            if (fragment.birthDate != null) {
                                user.setBirth(fragment.birthDate.getTimeInMillis());
                            }
                            user.setCity(fragment.cityField.getText().toString()).setStreet(fragment.streetField.getText().toString()).setCountry(fragment.selectedLocale.getCountry());
                            Call registerUser = fragment.apiService.registerUser(user);
                            // RegisterCallback receives the same User that was sent.
                            fragment.dialogHelper.enqueue(registerUser, new RegisterCallback(fragment, user));
                            return;
                        }
                        User user = new User().setName(fragment.nameInput.getText().toString()).setSurname(fragment.surnameInput.getText().toString());
                        if (fragment.birthDate != null) {
                            user.setBirth(fragment.birthDate.getTimeInMillis());
                        }
                        user.setCity(fragment.cityField.getText().toString()).setStreet(fragment.streetField.getText().toString()).setCountry(fragment.selectedLocale.getCountry());
                        Call saveUser = fragment.apiService.saveUser(user);
                        fragment.dialogHelper.enqueue(saveUser, new UserUpdateCallback(fragment, user));
                    }
                }
            });
        }
        if (this.changePasswordView != null) {
            this.changePasswordView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    RegisterFragment2 fragment = RegisterFragment2.this;
                    Navigator navigator = fragment.settings;
                    navigator.getClass();
                    // The change-password screen opens with an empty argument bundle and slides in
                    // from the bottom.
                    Bundle data = new Bundle();
                    ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();
                    changePasswordFragment.setArguments(data);
                    Navigator.TransitionOptions transitionOptions = new Navigator.TransitionOptions();
                    transitionOptions.fromBottom = true;
                    navigator.pushFragment(changePasswordFragment, transitionOptions);
                }
            });
        }
        if (this.conditionsText != null) {
            this.conditionsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    RegisterFragment2 fragment = RegisterFragment2.this;
                    // The title is a localised string; the page address is fixed.
                    String title = fragment.getString(R.string.gen_conditions);
                    String url = "https://support.example/files/conditions.html";
                    fragment.settings.showWebPage(title, url);
                }
            });
        }
        if (this.privacyText != null) {
            this.privacyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    RegisterFragment2 fragment = RegisterFragment2.this;
                    String title = fragment.getString(R.string.gen_privacy);
                    String url = "https://support.example/files/privacy.html";
                    fragment.settings.showWebPage(title, url);
                }
            });
        }
        if (this.passwordInput != null) {
            this.passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public final void onFocusChange(View v, boolean hasFocus) {
                    RegisterFragment2 fragment = RegisterFragment2.this;
                    // Password rules run when the field loses focus; gaining focus does nothing.
                    if (!hasFocus) {
                        fragment.passwordRules.validate(fragment.getContext());
                    } else {
                        fragment.getClass();
                    }
                }
            });
        }
        if (this.confirmPasswordInput != null) {
            this.confirmPasswordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public final void onFocusChange(View v, boolean hasFocus) {
                    RegisterFragment2 fragment = RegisterFragment2.this;
                    if (!hasFocus) {
                        fragment.confirmRules.validate(fragment.getContext());
                    } else {
                        fragment.getClass();
                    }
                }
            });
        }
        // Runs after every view and listener is bound.
        this.initApiService();
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView.
        View view = this.rootView;
        return view == null ? null : view.findViewById(id);
    }
}
