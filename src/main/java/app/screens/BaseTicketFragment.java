/*
 * Base for the app's screen fragments: it holds the shared services, which subclasses assign in
 * their own onCreate, and ties event bus membership, screen tracking, one bottom sheet and
 * accessibility focus to the fragment lifecycle. Between onResume and onPause the fragment is
 * registered on eventBus and receives its @Subscribe events, and each resume reports getStage() to
 * every tracking listener. Subclasses bind rootView and then call initApiService, which builds
 * apiService from sessionManager and prepares the back control. The navigation hooks onBackToTop
 * and onMoveFromStackTop switch whether the view is visible to accessibility services.
 */
package app.screens;

import org.greenrobot.eventbus.Subscribe;

import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.peltatec.oneticket.api.ApiService;
import com.peltatec.oneticket.utils.AppNavigator;
import com.peltatec.oneticket.utils.Navigator;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Iterator;

import app.data.AppBus;
import app.data.RetrofitFactory;
import app.events.LocationEvent;
import logging.ErrorLogger;
import app.main.MainActivity;
import app.network.RequestManagerImpl;
import app.storage.TicketStoreHolder;
import app.tracking.SharedTracking;
import app.tracking.TrackingEvents;
import app.ui.AnimationFocusRule;
import app.ui.CollectionUtils;

public abstract class BaseTicketFragment extends Fragment {
    public static final int DEFAULT_MODE;
    /**
     * These services stay null until a subclass fills them before calling super.onCreate, as
     * LoginFragment2 and PaymentGatewayFragment do; onResume, onPause, onStop and initApiService
     * use them without null checks.
     */
    public AppNavigator settings;
    /**
     * At most one sheet is tracked here: showBottomSheet replaces it, dismissBottomSheet clears
     * it, and onStop only hides it and leaves the field set.
     */
    public BottomSheetDialog bottomSheet;
    public AppBus eventBus;
    public RetrofitFactory sessionManager;
    public RequestManagerImpl dialogHelper;
    public TicketStoreHolder dataStore;
    public SharedTracking purchaseManager;
    public ApiService apiService;
    /**
     * View that performBackToTop focuses by default; the shown subclasses bind it to the back_btn
     * view.
     */
    public View rootView;
    public View backButton; // the back arrow, as the screens that bind it name it; it stands for rootView when that is unset

    static {
        DEFAULT_MODE = 0;
    }

    /**
     * When this returns false, onStop leaves the pending requests of dialogHelper running.
     */
    public boolean hasBackNavigation() {
        return true;
    }

    /**
     * Screen reported to every tracking listener on each onResume.
     */
    public abstract TrackingEvents.Screen getStage();

    /**
     * Defaults to false; PaymentResultFragment returns true while its payment is still processing.
     */
    public boolean isBlockingBack() {
        return false;
    }

    public final boolean isLastTicketSelected() {
        ArrayList backStack = this.settings.backStack;
        // True only when the back stack is non-empty and its last entry's tag is this one's.
        return backStack != null && backStack.size() > 0 && ((Navigator.BackStackEntry) CollectionUtils.lastOrNull(backStack)).fragmentTag.equals(getTag());
    }

    public View getRootView() {
        return this.rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register call in onResume, so bus events reach this screen only while it
        // is resumed and it is never registered twice.
        this.eventBus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.eventBus.register(this);
        TrackingEvents.Screen screen = getStage();
        // Runs on every resume, so coming back to a screen counts as another view.
        Iterator<TrackingEvents.TrackingListener> it = TrackingEvents.listeners.iterator();
        while (it.hasNext()) {
            it.next().trackScreenView(screen);
        }
    }

    @Override
    public void onStop() {
        if (hasBackNavigation()) {
            this.dialogHelper.cancelAll();
        }
        if (this.bottomSheet != null && this.bottomSheet.isShowing()) {
            this.bottomSheet.hide();
        }
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A clickable root consumes touches, so taps on empty parts of this screen stop here
        // instead of reaching views beneath it.
        view.setClickable(true);
        view.setOnClickListener(new ClickHandler2(0));
    }

    public void performBackToTop() {
        View rootView = getRootView();
        if (rootView != null) {
            // 64 is AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS and 8 is
            // AccessibilityEvent.TYPE_VIEW_FOCUSED, so screen readers move to this view and
            // announce it; a null view is skipped.
            rootView.performAccessibilityAction(64, null);
            rootView.sendAccessibilityEvent(8);
        }
    }

    public final Location getLocation() {
        if (getActivity() != null) {
            // Assumes the host is MainActivity and returns whatever its lastLocation field holds;
            // the result is null when the fragment is detached.
            return ((MainActivity) getActivity()).lastLocation;
        }
        return null;
    }

    public final BottomSheetDialog showBottomSheet(RelativeLayout view) {
        // A sheet that is still showing is hidden, cancelled and dropped first; one that is stored
        // but no longer showing is simply overwritten.
        if (this.bottomSheet != null && this.bottomSheet.isShowing()) {
            this.bottomSheet.hide();
            this.bottomSheet.cancel();
            this.bottomSheet = null;
        }
        BottomSheetDialog dialog = new BottomSheetDialog(getContext());
        dialog.setContentView(view);
        // skipCollapsed makes a downward drag hide the sheet instead of stopping at the collapsed
        // peek height, and the state is forced to expanded after show.
        dialog.getBehavior().setSkipCollapsed(true);
        dialog.show();
        dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        this.bottomSheet = dialog;
        return dialog;
    }

    public final void dismissBottomSheet() {
        if (this.bottomSheet != null && this.bottomSheet.isShowing()) {
            this.bottomSheet.hide();
            this.bottomSheet.cancel();
            this.bottomSheet.getBehavior().setState(BottomSheetBehavior.STATE_COLLAPSED);
            this.bottomSheet = null;
        }
    }

    public void setupBackButton() {
        // The shown subclasses set rootView to back_btn in onViewChanged, so this fallback matters
        // only for screens that bind backButton alone.
        if (this.rootView == null) this.rootView = this.backButton;
        if (this.rootView != null) {
            View view = this.rootView;
            ViewCompat.setAccessibilityDelegate(view, new AnimationFocusRule());
            // A description set in the layout wins; only a null or empty one gets the gen_back
            // string.
            if (this.rootView.getContentDescription() == null || this.rootView.getContentDescription().toString().equals("")) {
                this.rootView.setContentDescription(getString(cz.cendis.oneticket.R.string.gen_back));
            }
        }
    }

    public void initApiService() {
        // Needs sessionManager from onCreate and must run after the views are bound, since
        // setupBackButton reads rootView; the subclasses call it at the end of onViewChanged.
        this.apiService = this.sessionManager.getRetrofit().create(ApiService.class);
        setupBackButton();
    }

    @Subscribe
    public void onNewPosition(LocationEvent e) {
    }

    public void onPoppedFromStack() {
        ErrorLogger.debug("Base", "onPopedFromStack " + this);
    }

    public void onBackToTop() {
        ErrorLogger.logMessage(3, "Base", "onBackToTop " + this);
        // 1 is IMPORTANT_FOR_ACCESSIBILITY_YES; getView() must be non-null, so this may run only
        // while the view exists.
        getView().setImportantForAccessibility(1);
        performBackToTop();
    }

    public void onMoveFromStackTop() {
        ErrorLogger.debug("Base", "onMoveFromStackTop " + this);
        // 4 is IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS, which hides this whole view tree
        // from accessibility services while another screen covers it.
        getView().setImportantForAccessibility(4);
    }

    /**
     * Hooks for screens that refresh their accessibility texts, are picked again while on top, or
     * are hidden behind another screen.
     */
    public void updateAccessibility() {
    }

    public void onReselected() {
    }

    public boolean onBackPressed() {
        return false;
    }

    public void onHidden() {
    }

    public void goBack() {
        getActivity().onBackPressed();
    }
}
