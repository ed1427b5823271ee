/*
 * Handles cancel on the camera-rationale sheet: it closes the sheet, then opens the system
 * details-settings screen for this app through the fragment's cameraPermissionLauncher, whose
 * result restarts the scanner.
 */
package app.screens;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.sheets.InfoSheetView;

public final class OpenSettingsCancelListener extends InfoSheetView.InfoSheetCallbackAdapter {

  private final ScannerFragment fragment;

  public OpenSettingsCancelListener(DiscountScannerFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onCancel() {
    fragment.dismissBottomSheet();
    final androidx.activity.result.ActivityResultLauncher<Intent> launcher = fragment.cameraPermissionLauncher;
    fragment.getContext();
    // The package: URI names this app's own package, so the settings screen opens on its details
    // and permission page.
    launcher.launch(
        new Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.parse("package:" + fragment.getContext().getPackageName())));
  }
}
