/*
 * Drives a QR code scanner screen: setup configures the barcode decoder, obtains camera permission
 * by direct request or through a rationale sheet that leads to app settings, and then decodes one
 * code at a time, passing its text to scanResultHandler. Each decode is single-shot, so scanning
 * continues only when startScanner is called again, for example after a result sheet closes or the
 * settings screen returns. Message sheets are built here and shown through the inherited
 * bottom-sheet methods, with small listener classes closing them.
 */
package app.screens;

import org.androidannotations.api.UiThreadExecutor;

import android.content.Intent;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;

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

  public ActivityResultLauncher<Intent> cameraPermissionLauncher;
  public BarcodeView barcodeView;
  public QrCardViewModel scanResultHandler;

  @Override
  public void initApiService() {
    super.initApiService();

    // Restricting the decoder to QR codes and adding the TRY_HARDER hint trades decoding speed for
    // fewer missed codes; text is read as ISO-8859-1.
    final var formats = Collections.singleton(BarcodeFormat.QR_CODE);
    final var hints = Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    final var characterSet = StandardCharsets.ISO_8859_1.name();
    final int scanType = 0;
    barcodeView.setDecoderFactory(new DefaultDecoderFactory(formats, hints, characterSet, scanType));

    // 0 is PackageManager.PERMISSION_GRANTED; with the permission already held, the preview
    // resumes and decoding starts at once.
    if (ContextCompat.checkSelfPermission(
        requireContext(), "android.permission.CAMERA") == 0) {
      barcodeView.resume();
      startScanner();
    }
    else {
      // When the fragment is detached (F is null), this is false and the permission request is
      // made instead of showing the settings sheet.
      boolean shouldShowPermissionRationale =
          shouldShowRequestPermissionRationale("android.permission.CAMERA");
      if (!shouldShowPermissionRationale) {
        // The result lambda repeats the granted path; a denial shows the permission message as an
        // error sheet and leaves the camera paused.
        final var permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
            isGranted -> {
              if (isGranted) {
                barcodeView.resume();
                startScanner();
              }
              else {
                showBottomMessage(R.string.scanner_camera_permission, true);
              }
            }
            );

        permissionLauncher.launch("android.permission.CAMERA");
      }
      else {
        final InfoSheet bottomSheetView = InfoSheet.create(getContext());
        final String message = getString(R.string.scanner_camera_permission_rationale);
        bottomSheetView.callback = new OpenSettingsCancelListener((DiscountScannerFragment) this);
        // The message is set by a task queued on the UI thread with zero delay, separately from
        // showing the sheet on the next line.
        final Runnable showMessage = () -> bottomSheetView.setMessage(message);
        UiThreadExecutor.runTask("", new DeferredRunnable(bottomSheetView, showMessage), 0L);
        showInfoSheet(bottomSheetView);
      }
    }

    // Assigned after the rationale sheet is shown but before the user can tap it, so
    // OpenSettingsCancelListener finds this launcher set; coming back from settings restarts
    // decoding.
    cameraPermissionLauncher =
        registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> startScanner());
  }

  public final void launchIntent(Intent intent) {
    // When no activity can handle the intent, nothing is started and the failure is reported to
    // ErrorLogger instead.
    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
      final android.content.Context host = getContext();
      if (host == null) {
        // A detached fragment has no context to start from, so this fails loudly rather than
        // starting nothing.
        throw new IllegalStateException("Fragment " + this + " not attached to Activity");
      }
      ContextCompat.startActivity(host, intent, null);
    }
    else {
      ErrorLogger.report(null);
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    // The preview is paused while stopped; it is resumed only on the permission paths in
    // initApiService.
    barcodeView.pause();
  }

  @Override
  public TrackingEvents.Screen getStage() {
    return TrackingEvents.Screen.scanner;
  }

  public final void startScanner() {
    // A null barcodeView makes this a no-op.
    if (barcodeView == null) {
      return;
    }

    // decode a single code and hand the result over
    final BarcodeCallback callback;
    callback = result -> {
      final var text = result.getText();
      scanResultHandler.handleScanResult(text);
    };
    // decodeSingle fires the callback for one code only, so another startScanner call is needed to
    // scan again.
    barcodeView.decodeSingle(callback);
  }

  /** Shows a message sheet whose only button closes it; an error gets the warning icon. */
  public final void showBottomMessage(int message, boolean isError) {
    final InfoSheet sheet = InfoSheet.create(getContext());
    sheet.configure(R.string.error_title, isError ? R.drawable.ico_24_warning : 0, message, R.string.gen_ok, null,
        new DismissCancelListener(this));
    // Non-error messages hide the title view, leaving only the message and the OK button.
    if (!isError) {
      sheet.titleView.setVisibility(View.GONE);
    }
    showBottomSheet(sheet);
  }

  /** A closed result sheet hands control back to the scanner, which then decodes the next code. */
  public final void onDialogClosed() {
    startScanner();
  }

  public final void showInfoSheet(InfoSheet sheet) {
    showBottomSheet(sheet);
  }

  /** The OK button of the "discount card added" sheet closes it and leaves the scanner. */
  public static final class ConfirmListener extends app.sheets.InfoSheetView.InfoSheetCallbackAdapter {
    public final ScannerFragment fragment;

    public ConfirmListener(ScannerFragment fragment) {
      this.fragment = fragment;
    }

    @Override
    public void onCancel() {
      fragment.dismissBottomSheet();
      fragment.settings.popBackStack(false);
    }
  }
}
