/*
 * Binds the discount scanner screen to its layout and services. onCreate fills the ScannerFragment
 * service fields and a QR scan handler, onCreateView inflates the layout, and onViewCreated fires
 * the view-change notifier so onViewChanged binds the back button, barcode view and cancel button
 * and then calls initApiService. During binding, view lookups go through internalFindViewById,
 * which searches only the inflated layout and yields null before inflation or after onDestroyView.
 * onDestroyView clears the view references so the destroyed layout is not held.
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

import java.util.HashMap;

import app.data.AppBus;
import app.data.QrCardViewModel;
import app.data.RetrofitFactory;
import app.network.RequestManagerImpl;
import app.storage.TicketStoreHolder;
import app.tracking.SharedTracking;
import com.peltatec.oneticket.utils.AppNavigator;
import cz.cendis.oneticket.R;

/**
 * Fragment for the discount scanner. It acts as its own HasViews, so view lookups go to the
 * layout it inflates.
 */
public final class DiscountScannerFragment extends ScannerFragment implements HasViews, OnViewChangedListener {

  public static final int REQUEST_CODE = 0;

  public final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();
  public View scannerView;

  public DiscountScannerFragment() {
    new HashMap<>();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes lifecycleHelper the current notifier so the registration on the next line attaches
    // this fragment to it; the previous notifier is restored after super.onCreate, so other
    // fragments being created keep their own notifier.
    OnViewChangedNotifier prev = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    sessionManager = RetrofitFactory.getInstance(getActivity());
    dialogHelper = new RequestManagerImpl(getActivity(), this);
    dataStore = TicketStoreHolder.getInstance(getActivity());
    eventBus = AppBus.getInstance(getActivity());
    settings = AppNavigator.getNavigator(getActivity());
    purchaseManager = SharedTracking.getInstance(getActivity());

    // All fields, including this scan handler that receives the fragment, are set before
    // super.onCreate runs, so they are already available to it.
    scanResultHandler = new QrCardViewModel(getActivity(), this);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(prev);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    scannerView = null;
    scannerView = inflater.inflate(R.layout.frg_discount_scanner, container, false);
    return scannerView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
   // Fires onViewChanged with this fragment only after the superclass has handled the new view.
   lifecycleHelper.notifyViewChanged(this);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    scannerView = null;
    backButton =null;
    barcodeView =null;
  }

  @Override
  public void performBackToTop() {
    // Defers the superclass scroll-to-top by 200 ms on the UI thread.
    UiThreadExecutor.runTask("", () -> {
      DiscountScannerFragment.super.performBackToTop();
    }, 200);
  }

  @Override
  public void onViewChanged(HasViews v) {
    backButton = v.internalFindViewById(R.id.back_btn);
    barcodeView = v.internalFindViewById(R.id.frg_discount_scanner_barcode_view);
    View cancelBtn = v.internalFindViewById(R.id.frg_discount_scanner_cancel_btn);
    // Each listener is attached only when the layout has that view; back goes through goBack,
    // while cancel pops the back stack directly.
    if(backButton!=null) backButton.setOnClickListener( __ -> {
      goBack();
    });
    if(cancelBtn!=null) cancelBtn.setOnClickListener( __ -> {
      settings.popBackStack(false);
    });

    initApiService();
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    if(scannerView==null) return null;
    // Returns null before inflation and after onDestroyView.
    return scannerView.findViewById(id);
  }
}
