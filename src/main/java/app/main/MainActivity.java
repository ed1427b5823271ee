/*
 * Activity that hosts the fragment navigator and turns platform callbacks into bus events:
 * location permission and last known location, device authentication, payment and payment-status
 * results, plus logout and recreate requests. Its subscriber methods only receive events between
 * onResume and onPause. onResume registers it and starts the poller, and onPause undoes both.
 * Authentication leaves its request code in a field so the credential screen's result can be
 * matched later. The navigator's back stack is saved to and restored from the state bundle under
 * one key.
 */
package app.main;

import org.greenrobot.eventbus.Subscribe;

import android.app.KeyguardManager;
import android.content.Intent;
import android.hardware.biometrics.BiometricPrompt;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.peltatec.oneticket.api.ApiService;
import com.peltatec.oneticket.models.Cart;
import com.peltatec.oneticket.models.Path;
import com.peltatec.oneticket.models.Ticket;
import com.peltatec.oneticket.utils.AppNavigator;
import com.peltatec.oneticket.utils.AppPathRepository;
import com.peltatec.oneticket.utils.Navigator;
import com.peltatec.oneticket.utils.PathRepository;
import com.peltatec.oneticket.utils.PaymentHelper;
import com.peltatec.oneticket.utils.PaymentHelperImpl;
import com.peltatec.oneticket.utils.PaymentStatusPooler;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.single.BasePermissionListener;
import com.karumi.dexter.listener.single.CompositePermissionListener;

import app.events.AuthRequest;
import app.events.AuthResult;
import app.events.ErrorEvent;
import app.events.LocationEvent;
import app.events.LogoutEvent;
import app.events.RecreateEvent;
import app.events.ReloadEvent;

import app.data.AppBus;
import logging.ErrorLogger;
import app.screens.BaseTicketFragment;
import app.screens.LoginFragment;
import app.storage.TicketStoreHolder;
import app.tracking.TrackingEvents.Order;
import app.tracking.TrackingEvents.OrderItem;
import app.ui.CollectionUtils;
import app.ui.DelayedPoster;
import app.ui.MapMarkers;
import app.ui.PostTimerTask;
import app.ui.ThemeUtils;

import widgets.ButtonClickAction;

import com.google.android.gms.wallet.PaymentData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    public static final int DEFAULT_STATE = 0;

    public AppNavigator navigator;
    public AppBus eventBus;
    public PaymentHelperImpl ticketFlow;
    public AppPathRepository routeCache;
    public TicketStoreHolder locationClient;

    /**
     * Stays true until the first Dexter prompt is started. After that, checkLocationPermission
     * prompts again only while the platform says a rationale should be shown.
     */
    public boolean firstPermissionCheck = true;
    public boolean showLocationSnackbar;

    /**
     * Code of the latest AuthRequest. The credential screen's result under request code 654 is
     * reported with it, so a newer request replaces the code before an older screen returns.
     */
    public int authRequestCode;
    /**
     * Built in onCreate, started in onResume and stopped in onPause, so it runs only while the
     * activity is resumed.
     */
    public DelayedPoster poller;
    public LocationManager locationManager;
    /**
     * Sent as-is in every LocationEvent posted here, and may be null when no location has been
     * stored.
     */
    public Location lastLocation;
    public TextView titleView;
    /**
     * Runs for each fragment the navigator shows, hiding the soft keyboard before the new screen
     * is used.
     */
    public final Navigator.NavigationListener navigatorListener = new Navigator.NavigationListener() {
        @Override
        public final void onFragmentShown(BaseTicketFragment fragment) {
            ThemeUtils.hideKeyboard(MainActivity.this);
            ErrorLogger.logMessage(Log.DEBUG, "MainActivity", "onStackPopped newTop:" + (fragment != null ? fragment.getStage() : null));
        }
    };

    /**
     * Location reaches subscribers either through requestLocation or as a LocationEvent. Example:
     * a first call with the permission missing posts LocationEvent(lastLocation), starts a Dexter
     * prompt and clears firstPermissionCheck. A later call with the permission still missing and
     * no rationale returns without posting anything.
     */
    public void checkLocationPermission() {
        // Once a prompt has been made and the rationale check returns false, no new prompt is made. Only a
        // result of 0 leads on to a location request or a LocationEvent.
        if (!firstPermissionCheck && !ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.ACCESS_FINE_LOCATION")) {
            final int locationPermission = ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.ACCESS_FINE_LOCATION");
            // 0 is PackageManager.PERMISSION_GRANTED. With location services off, the stored
            // location is posted instead of asking for a new one.
            if (locationPermission == 0) {
                if (MapMarkers.isLocationEnabled(this)) {
                    requestLocation();
                } else {
                    eventBus.post(new LocationEvent(lastLocation));
                }
            }
            return;
        }
        final int locationPermission = ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.ACCESS_FINE_LOCATION");
        if (locationPermission == 0) {
            if (MapMarkers.isLocationEnabled(this)) {
                requestLocation();
            } else {
                eventBus.post(new LocationEvent(lastLocation));
            }
        } else {
            // Posted before the prompt so subscribers get the stored location, possibly null,
            // without waiting for the user's answer.
            eventBus.post(new LocationEvent(lastLocation));
            CompositePermissionListener compositePermissionListener = new CompositePermissionListener(
                new BasePermissionListener() {
                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        super.onPermissionDenied(response);
                    }
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        super.onPermissionGranted(response);
                        // A grant here triggers a reload after 1000 ms rather than a direct
                        // location request. A denial does nothing beyond the base listener.
                        eventBus.postDelayed(1000L, new ReloadEvent());
                    }
                }
            );
            Dexter.withContext(this)
                .withPermission("android.permission.ACCESS_FINE_LOCATION")
                .withListener(compositePermissionListener)
                .check();
            // Cleared only on this prompting path, so a call that finds the permission granted
            // leaves it true.
            firstPermissionCheck = false;
        }
    }

    /**
     * Dispatches on request code: 991 carries payment data, 654 the device-credential screen, and
     * 655 a payment status flow. Any other code, and 991 without an intent, is ignored.
     */
    @Override
    public final void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        ErrorLogger.logMessage(Log.DEBUG, "MainActivity", "onActivityResult " + i + " " + i2 + " " + authRequestCode);
        if (i == 991) {
            if (intent != null) {
                PaymentData paymentData = PaymentData.getFromIntent(intent);
                ErrorLogger.logMessage(Log.DEBUG, "MainActivity", "onActivityResult " + paymentData);
                // Missing payment data fails the current order: an ErrorEvent for its id goes out
                // after 500 ms.
                if (paymentData == null) {
                    final PaymentHelperImpl paymentHelperImpl = ticketFlow;
                    paymentHelperImpl.eventBus.postDelayed(500L, new ErrorEvent(PaymentHelper.currentState.orderId, false));
                    return;
                }
                final PaymentHelperImpl paymentHelperImpl2 = ticketFlow;
                paymentHelperImpl2.getClass();
                // Builds tracking params from the current cart: item type 2 for an open cart, else
                // 1, and one OrderItem per fare with a positive quantity. Example: fare 3 with
                // quantity 2 and fare 5 with quantity 0 give a single item "fare:3" of quantity 2.
                Order order = new Order();
                paymentHelperImpl2.paymentParams = order;
                order.itemType = PaymentHelper.currentState.cart.isOpen() ? 2 : 1;
                for (Integer aInt : PaymentHelper.currentState.cart.ticketsFares()) {
                    int aInt2 = aInt.intValue();
                    int ticketQuantity = PaymentHelper.currentState.cart.getTicketQuantity(aInt2);
                    if (ticketQuantity > 0) {
                        Order order2 = paymentHelperImpl2.paymentParams;
                        OrderItem orderItem = new OrderItem();
                        orderItem.category = 1;
                        // Falls back to "?" when the fare id has no localized name.
                        orderItem.itemName = paymentHelperImpl2.sessionStore.localizedName(ApiService.FareType.class, aInt2, "?");
                        orderItem.itemId = "fare:" + aInt2;
                        orderItem.quantity = ticketQuantity;
                        order2.addItem(orderItem);
                    }
                }
                String str = paymentData.toJson();
                String token;
                // A missing key anywhere on the paymentMethodData.tokenizationData.token path
                // throws. The order then fails and the method returns before the ticket's state is
                // touched.
                try {
                    token = new JSONObject(str).getJSONObject("paymentMethodData")
                            .getJSONObject("tokenizationData").getString("token");
                } catch (Exception e) {
                    paymentHelperImpl2.eventBus.postDelayed(500L, new ErrorEvent(PaymentHelper.currentState.orderId, false));
                    ErrorLogger.logException(e);
                    return;
                }
                // The ticket is moved to state 2 inside a storage transaction before the payment
                // starts with the extracted token.
                paymentHelperImpl2.storage.beginTransaction();
                Ticket findTicketById = paymentHelperImpl2.storage.findTicketById(PaymentHelper.currentState.orderId);
                findTicketById.setState(2);
                paymentHelperImpl2.storage.commitTransaction();
                PaymentHelper.PaymentState state = PaymentHelper.currentState;
                final String orderId = state.orderId;
                final Cart cart = state.cart;
                boolean googlePay = state.googlePay;
                // Only the order id, cart and Google Pay flag are taken from the current state.
                // The other slots are null or 0, and the boolean slot is set to true.
                paymentHelperImpl2.startPayment(new PaymentHelper.OrderContext(orderId, null, null, null, cart, 0, true, googlePay), findTicketById, googlePay, token);
            }
        } else if (i != 654) {
            if (i == 655) {
                // Reports an error with no order id after 1000 ms. It then halts the payment
                // status poller by cancelling its queued work and clearing its running flag.
                eventBus.postDelayed(1000L, new ErrorEvent(null, false));
                PaymentStatusPooler paymentPooler = PaymentStatusPooler.getPaymentPooler(this);
                paymentPooler.executor.cancelAll();
                paymentPooler.running = false;
            }
        } else {
            // -1 is Activity.RESULT_OK, so confirmed credentials give true and a cancelled screen
            // gives false. The request code comes from the field, not the intent.
            eventBus.postDelayed(500L, new AuthResult(authRequestCode, i2 == -1));
        }
    }

    /**
     * A top fragment that handles back stops here, and one that blocks back swallows the key.
     * Otherwise the navigator pops, and the platform default runs only when nothing was popped.
     */
    @Override
    public final void onBackPressed() {
        Navigator appNavigator = navigator;
        BaseTicketFragment topFragment = ((Navigator.BackStackEntry) CollectionUtils.lastOrNull(appNavigator.backStack))
            .findFragment(appNavigator.fragmentManager);
        // The top screen is offered the back key first, and back stops there when it handled it.
        if (topFragment != null && topFragment.onBackPressed()) {
            return;
        }
        if ((topFragment == null || !topFragment.isBlockingBack()) && !navigator.popBackStack(false)) {
            super.onBackPressed();
        }
    }

    /**
     * navigator must be set before this runs. The poller is created here, so onResume and onPause
     * rely on onCreate having run. The fragment manager is handed to the navigator for its
     * fragment lookups.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        poller = new DelayedPoster(new ButtonClickAction(this, 1));
        navigator.listeners.add(navigatorListener);
        navigator.fragmentManager = getSupportFragmentManager();
    }

    /**
     * Checks the top back-stack entry, so a logout arriving while the login screen is already on
     * top shows no second relogin.
     */
    @Subscribe
    public void onLogoutInfo(LogoutEvent logoutEvent) {
        Navigator appNavigator = navigator;
        if (!(((Navigator.BackStackEntry) CollectionUtils.lastOrNull(appNavigator.backStack)).findFragment(appNavigator.fragmentManager) instanceof LoginFragment)) {
            navigator.showRelogin(true);
        }
    }

    /**
     * Stops the poller under the same lock onResume takes, removing any pending handler post as
     * well as the timer. It then unregisters, so subscriber methods stay quiet while paused.
     */
    @Override
    public final void onPause() {
        super.onPause();
        DelayedPoster delayedPoster = poller;
        synchronized (delayedPoster) {
            if (delayedPoster.running) {
                delayedPoster.running = false;
                delayedPoster.handler.removeCallbacks(delayedPoster.task);
                delayedPoster.timer.cancel();
            }
        }
        eventBus.unregister(this);
    }

    @Subscribe
    public void onRecreateActivity(RecreateEvent recreateEvent) {
        recreate();
    }

    /**
     * Only the first result is read. A grant fetches a location and reloads at once, unlike the
     * Dexter path, which reloads after a delay.
     */
    @Override
    public final void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        if (iArr.length > 0 && iArr[0] == 0) {
            requestLocation();
            eventBus.post(new ReloadEvent());
        }
    }

    /**
     * Clears the stack before refilling it, so restored entries replace the current ones instead
     * of being appended. A null bundle leaves the stack as it is.
     */
    @Override
    public final void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        Navigator appNavigator = navigator;
        appNavigator.getClass();
        if (bundle != null) {
            ArrayList parcelableArrayList = bundle.getParcelableArrayList("NavigatorStack");
            ArrayList arrayList = appNavigator.backStack;
            arrayList.clear();
            Iterator it = parcelableArrayList.iterator();
            while (it.hasNext()) {
                arrayList.add((Navigator.BackStackEntry) it.next());
            }
            ErrorLogger.logMessage(Log.DEBUG, "Navigator", "restore " + arrayList);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // 3 is SOFT_INPUT_STATE_ALWAYS_HIDDEN, so the keyboard is not shown when the window comes
        // to the front.
        getWindow().setSoftInputMode(3);
        eventBus.register(this);
        DelayedPoster delayedPoster = poller;
        synchronized (delayedPoster) {
            if (!delayedPoster.running) {
                delayedPoster.running = true;
                // A cancelled java.util.Timer cannot take new tasks, so a fresh Timer is made on
                // each start. delayMs is both the first delay and the period: with 5000 the task
                // runs at 5 s, 10 s and so on.
                delayedPoster.timer.cancel();
                delayedPoster.timer = new Timer();
                delayedPoster.timer.schedule(new PostTimerTask(delayedPoster), delayedPoster.delayMs, delayedPoster.delayMs);
            }
        }
        // Runs search again for every cached path each time the activity resumes.
        PathRepository pathRepository = routeCache;
        Iterator it = pathRepository.paths.values().iterator();
        while (it.hasNext()) {
            pathRepository.search((Path) it.next());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        Navigator appNavigator = navigator;
        appNavigator.getClass();
        // Copies the back stack so the bundle keeps a snapshot that later navigation does not
        // change.
        ArrayList arrayList = new ArrayList(appNavigator.backStack);
        bundle.putParcelableArrayList("NavigatorStack", arrayList);
        ErrorLogger.logMessage(Log.DEBUG, "Navigator", "save " + arrayList);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Counterpart of the removal in onStop.
        navigator.listeners.add(navigatorListener);
    }

    @Override
    public final void onStop() {
        super.onStop();
        navigator.listeners.remove(navigatorListener);
    }

    /**
     * Below API 29 the device-credential screen is used directly. From 29 a biometric prompt runs
     * on the main executor: the cancel button or a non-matching biometric reports false and
     * success reports true. Any error, such as no enrolled biometrics, falls back to the
     * credential screen.
     */
    @Subscribe
    public void requestAuthentication(AuthRequest authRequest) {
        authRequestCode = authRequest.requestCode;
        if (Build.VERSION.SDK_INT < 29) {
            authenticateWithCredentials(authRequest);
        } else {
            BiometricPrompt.Builder description = new BiometricPrompt.Builder(this)
                .setTitle(getString(authRequest.titleRes))
                .setDescription(getString(authRequest.descriptionRes))
                .setNegativeButton(getString(cz.cendis.oneticket.R.string.gen_cancel), getMainExecutor(), new AuthCancelListener(this, authRequest));
            description.build().authenticate(new CancellationSignal(), getMainExecutor(), new BiometricPrompt.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int i, CharSequence charSequence) {
                    super.onAuthenticationError(i, charSequence);
                    authenticateWithCredentials(authRequest);
                }
                // Fires for each biometric that is read but not recognised, so one miss already
                // reports false while the prompt may stay open.
                @Override
                public void onAuthenticationFailed() {
                    super.onAuthenticationFailed();
                    eventBus.post(new AuthResult(authRequest.requestCode, false));
                }
                @Override
                public void onAuthenticationHelp(int i, CharSequence charSequence) {
                    super.onAuthenticationHelp(i, charSequence);
                }
                @Override
                public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult authenticationResult) {
                    super.onAuthenticationSucceeded(authenticationResult);
                    eventBus.post(new AuthResult(authRequest.requestCode, true));
                }
            });
        }
    }

    public final void requestLocation() {
        // Permission is checked again because this is also called from the permission result
        // callback and from checkLocationPermission. The catch covers a grant revoked between the
        // check and the call.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.ACCESS_FINE_LOCATION") == 0) {
            try {
                // The platform's last known location stands in for the fused client's last location.
                new CallbackAdapter(this, 0).onSuccess(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
            } catch (SecurityException e) {
                Log.e("Exception: %s", e.getMessage());
            }
        }
    }

    /**
     * The screen's result returns through onActivityResult under code 654.
     * createConfirmDeviceCredentialIntent gives null when no secure lock screen is set, and
     * starting a null intent throws. That case, like any other failure to start, reports false at
     * once.
     */
    public final void authenticateWithCredentials(AuthRequest authRequest) {
        Intent createConfirmDeviceCredentialIntent = ((KeyguardManager) getSystemService("keyguard")).createConfirmDeviceCredentialIntent(
            getString(authRequest.titleRes),
            getString(authRequest.descriptionRes)
        );
        try {
            startActivityForResult(createConfirmDeviceCredentialIntent, 654);
        } catch (Exception unused) {
            eventBus.post(new AuthResult(authRequest.requestCode, false));
        }
    }
}
