/*
 * Dismisses the scanner fragment's current bottom sheet whenever the info sheet reports a cancel,
 * and does nothing else.
 */
package app.screens;

import app.sheets.InfoSheetView;

public final class DismissCancelListener extends InfoSheetView.InfoSheetCallbackAdapter {

  private final ScannerFragment fragment;

  public DismissCancelListener(ScannerFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onCancel() {
    fragment.dismissBottomSheet();
  }
}
