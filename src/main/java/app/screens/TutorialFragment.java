package app.screens;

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
import app.inject.ViewInjector;
import app.network.RequestManagerImpl;
import app.permissions.PermissionUtil;
import app.storage.TicketStoreHolder;
import app.tasks.TaskRunner;
import app.tracking.SharedTracking;
import app.views.ViewFinder;
import app.views.ViewLifecycle;
import com.peltatec.oneticket.utils.AppNavigator;
import cz.cendis.oneticket.R;

/**
 * Onboarding tutorial screen. It offers skipping the animation, enabling location, or moving on
 * without it.
 */
public final class TutorialFragment extends OnboardingFragment implements ViewFinder, ViewLifecycle {

  public static final int REQUEST_CODE = 0;

  public final ViewInjector lifecycleHelper = new ViewInjector(1);
  public View tutorialView;

  public TutorialFragment() {
    new HashMap<>();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // ViewInjector.current points at this fragment's helper only during onCreate, and the previous
    // value is restored afterwards.
    ViewInjector prev = ViewInjector.current;
    ViewInjector.current = lifecycleHelper;
    ViewInjector.inject(this);
    retrofitFactory = RetrofitFactory.getInstance(getActivity());
    requestManager = new RequestManagerImpl(getActivity(), this);
    dataStore = TicketStoreHolder.getInstance(getActivity());
    eventBus = AppBus.getInstance(getActivity());
    appNavigator = AppNavigator.getNavigator(getActivity());
    tracking = SharedTracking.getInstance(getActivity());
    appNavigator = AppNavigator.getNavigator(getActivity());
    // The collaborators are assigned before the base onCreate runs.
    super.onCreate(savedInstanceState);
    ViewInjector.current = prev;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    tutorialView = null;
    tutorialView = inflater.inflate(R.layout.frg_tutorial0, container, false);
    return tutorialView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing the references lets the old view hierarchy go. After this, findViewById returns
    // null.
    tutorialView = null;
    backButton =null;
    animationView =null;
    mainContentView =null;
    footerView =null;
    loadingView =null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
   lifecycleHelper.bind(this);
  }

  @Override
  public void performBackToTop() {
    // The base call runs 200 ms later rather than immediately.
    TaskRunner.runDelayed(() -> {
      TutorialFragment.super.performBackToTop();
    }, 200);
  }

  @Override
  public void bindViews(ViewFinder v) {
    backButton = v.findViewById(R.id.back_btn);
    animationView = v.findViewById(R.id.frg_tutorial0_lottie);
    mainContentView = v.findViewById(R.id.frg_tutorial0_enable_gps);
    footerView = v.findViewById(R.id.frg_tutorial0_not_now);
    loadingView = v.findViewById(R.id.frg_tutorial0_skip);
    if(backButton!=null) backButton.setOnClickListener( __ -> {
      goBack();
    });
    // The skip handler uses animationView, mainContentView and footerView directly, so it expects
    // all of them to be in the layout.
    if(loadingView!=null) loadingView.setOnClickListener( __ -> {
      // stop the animation and jump to its last frame
      animationView.y = false;
      animationView.u.i();
      // The cast drops the fraction, so a max frame of 90.5 lands on frame 90.
      animationView.setFrame((int) animationView.getMaxFrame());
      // After skipping, both choices appear and the skip button hides, so it cannot be pressed
      // twice.
      mainContentView.setVisibility(View.VISIBLE);
      footerView.setVisibility(View.VISIBLE);
      loadingView.setVisibility(View.GONE);
    });
    if(mainContentView!=null) mainContentView.setOnClickListener( __ -> {
      // If fine location is already granted, the next screen opens directly. Otherwise the host
      // activity, which must be a MainActivity, asks for it and this screen stays.
      if (PermissionUtil.checkPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
        openNextScreen();
      } else {
        ((MainActivity) getActivity()).checkLocationPermission();
      }
    });
    // Moves on without checking or requesting the location permission.
    if(footerView!=null) footerView.setOnClickListener( __ -> {
      openNextScreen();
    });

    // Runs last, after all views and listeners are bound.
    initApiService();
  }

  @Override
  public <T extends View> T findViewById(int id) {
    if(tutorialView==null) return null;
    return tutorialView.findViewById(id);
  }
}
