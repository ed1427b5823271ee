/*
 * Drives the location onboarding screen, with an animation and buttons to enable location, skip
 * the animation or postpone. onCreate wires the shared services while lifecycleHelper is the
 * current notifier, onViewCreated triggers onViewChanged to bind views and handlers, and
 * onDestroyView drops them. The enable button moves on only when fine location permission is
 * already granted; otherwise it asks MainActivity to request it.
 */
package app.screens;

import org.androidannotations.api.UiThreadExecutor;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

import app.main.MainActivity;
import app.data.AppBus;
import app.data.RetrofitFactory;
import app.network.RequestManagerImpl;
import androidx.core.content.ContextCompat;
import app.storage.TicketStoreHolder;
import app.tracking.SharedTracking;
import com.peltatec.oneticket.utils.AppNavigator;
import cz.cendis.oneticket.R;

public final class TutorialFragment extends OnboardingFragment implements HasViews, OnViewChangedListener {

  public static final int REQUEST_CODE = 0;

  public final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();
  public View tutorialView;

  public TutorialFragment() {
    new HashMap<>();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The registration below attaches to lifecycleHelper only because it is current here; the
    // previous notifier comes back after super.onCreate.
    OnViewChangedNotifier prev = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    sessionManager = RetrofitFactory.getInstance(getActivity());
    dialogHelper = new RequestManagerImpl(getActivity(), this);
    dataStore = TicketStoreHolder.getInstance(getActivity());
    eventBus = AppBus.getInstance(getActivity());
    settings = AppNavigator.getNavigator(getActivity());
    purchaseManager = SharedTracking.getInstance(getActivity());
    settings = AppNavigator.getNavigator(getActivity());
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(prev);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    tutorialView = null;
    // Inflated without attaching; the container adds the returned view itself.
    tutorialView = inflater.inflate(R.layout.frg_tutorial0, container, false);
    return tutorialView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    tutorialView = null;
    rootView =null;
    animationView =null;
    mainContentView =null;
    footerView =null;
    loadingView =null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
   lifecycleHelper.notifyViewChanged(this);
  }

  @Override
  public void performBackToTop() {
    UiThreadExecutor.runTask("", () -> {
      TutorialFragment.super.performBackToTop();
    }, 200);
  }

  @Override
  public void onViewChanged(HasViews v) {
    // As the ids show, rootView holds the back button, mainContentView the enable-location button,
    // footerView the not-now button and loadingView the skip button.
    rootView = v.internalFindViewById(R.id.back_btn);
    animationView = v.internalFindViewById(R.id.frg_tutorial0_lottie);
    mainContentView = v.internalFindViewById(R.id.frg_tutorial0_enable_gps);
    footerView = v.internalFindViewById(R.id.frg_tutorial0_not_now);
    loadingView = v.internalFindViewById(R.id.frg_tutorial0_skip);
    if(rootView!=null) rootView.setOnClickListener( __ -> {
      goBack();
    });
    // Skip shows the final animation frame, reveals the two choice buttons and hides itself; it
    // relies on the layout providing animationView, mainContentView and footerView.
    if(loadingView!=null) loadingView.setOnClickListener( __ -> {
      // stop the animation and jump to its last frame
      animationView.cancelAnimation();
      // getMaxFrame returns a float, truncated here to a frame index.
      animationView.setFrame((int) animationView.getMaxFrame());
      mainContentView.setVisibility(View.VISIBLE);
      footerView.setVisibility(View.VISIBLE);
      loadingView.setVisibility(View.GONE);
    });
    if(mainContentView!=null) mainContentView.setOnClickListener( __ -> {
      // With permission already granted the next screen opens at once; otherwise MainActivity is
      // asked to check it and this click does not navigate.
      if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
        openNextScreen();
      } else {
        ((MainActivity) getActivity()).checkLocationPermission();
      }
    });
    if(footerView!=null) footerView.setOnClickListener( __ -> {
      // Not now opens the next screen without requesting permission.
      openNextScreen();
    });

    // Runs after every view is bound.
    initApiService();
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    if(tutorialView==null) return null;
    return tutorialView.findViewById(id);
  }
}
