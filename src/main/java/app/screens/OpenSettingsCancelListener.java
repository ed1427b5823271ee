package app.screens;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.sheets.InfoSheetView;

/**
 * The cancel button of the camera rationale sheet closes the sheet and opens this app's system
 * settings page. On return, the launcher restarts the scanner.
 */
public final class OpenSettingsCancelListener extends InfoSheetView.InfoSheetCallbackAdapter {

  private final ScannerFragment fragment;

  public OpenSettingsCancelListener(ScannerFragment2 fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onCancel() {
    fragment.dismissBottomSheet();
    final androidx.fragment.app.o_2 launcher = fragment.cameraPermissionLauncher;
    fragment.q();
    // Relies on cameraPermissionLauncher having been set in initApiService.
    launcher.a(
        new Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.parse("package:" + fragment.q().getPackageName())));
  }
}
