package app.screens;

import org.androidannotations.api.UiThreadExecutor;

import android.content.Intent;

import com.journeyapps.barcodescanner.BarcodeView;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import app.data.QrCardViewModel;
import logging.ErrorLogger;
import app.sheets.DeferredRunnable;
import app.sheets.InfoSheet;
import app.tracking.TrackingEvents;
import cz.cendis.oneticket.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class ScannerFragment extends BaseTicketFragment {
  /** Markers the contact and error callbacks read (their values are not used). */
  public static final int defaultValue = 0;
  public static final int SCAN_COOLDOWN_MS = 0;

  public androidx.fragment.app.o_2 cameraPermissionLauncher;
  public BarcodeView barcodeView;
  public QrCardViewModel scanResultHandler;

  @Override
  public void initApiService() {
    super.initApiService();

    // The decoder accepts only QR codes and uses TRY_HARDER. ISO-8859-1 maps every byte to one
    // char, so the raw payload survives as text.
    final var formats = Collections.singleton(i9.a_2.QR_CODE);
    final var hints = Collections.singletonMap(i9.e_2.TRY_HARDER, Boolean.TRUE);
    final var characterSet = StandardCharsets.ISO_8859_1.name();
    final int scanType = 0;
    barcodeView.setDecoderFactory(new v4.a_2(formats, hints, characterSet, scanType));

    if (a0.a_2.a(
        X(), "android.permission.CAMERA") == 0) {
      barcodeView.e();
      startScanner();
    }
    else {
      // When the fragment is detached (F is null), this is false and the settings sheet is shown
      // instead of the permission request.
      boolean shouldShowPermissionRationale =
          F != null && F.F();
      if (shouldShowPermissionRationale) {
        final var permissionLauncher = V(
            isGranted -> {
              if (isGranted) {
                barcodeView.e();
                startScanner();
              }
              else {
                showBottomMessage(R.string.scanner_camera_permission, true);
              }
            },
            new b.c());

        permissionLauncher.a("android.permission.CAMERA");
      }
      else {
        final InfoSheet bottomSheetView = InfoSheet.create(q());
        final String message = u(R.string.scanner_camera_permission_rationale);
        // This cast requires the instance to be a ScannerFragment2; a plain ScannerFragment would
        // throw here.
        bottomSheetView.callback = new OpenSettingsCancelListener((ScannerFragment2) this);
        final Runnable showMessage = () -> bottomSheetView.setMessage(message);
        UiThreadExecutor.runTask("", new DeferredRunnable(bottomSheetView, showMessage), 0L);
        showInfoSheet(bottomSheetView);
      }
    }

    // This launcher restarts the scanner whatever the result is. OpenSettingsCancelListener uses
    // it, so it must be registered before that sheet can be cancelled.
    cameraPermissionLauncher =
        V(result -> startScanner(), new b.d_2());
  }

  public final void launchIntent(Intent intent) {
    if (intent.resolveActivity(q().getPackageManager()) != null) {
      final androidx.fragment.app.b0_2 host = F;
      if (host == null) {
        // Launching needs an attached host; a detached fragment throws.
        throw new IllegalStateException("Fragment " + this + " not attached to Activity");
      }
      a0.a_2.a_3.b(host.o, intent, null);
    }
    else {
      // When no activity handles the intent, nothing is launched and the failure is only reported.
      ErrorLogger.report(null);
    }
  }

  @Override
  public void R() {
    super.R();
    barcodeView.c();
  }

  @Override
  public TrackingEvents.Screen getStage() {
    return TrackingEvents.Screen.scanner;
  }

  public final void startScanner() {
    // A call made before the view is bound is ignored.
    if (barcodeView == null) {
      return;
    }

    // decode a single code and hand the result over
    barcodeView.N = 2;
    barcodeView.O = result -> {
      final var text = result.b;
      scanResultHandler.handleScanResult(text);
    };
    barcodeView.i();
  }
}
