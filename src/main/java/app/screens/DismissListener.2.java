package app.screens;

import app.sheets.InfoSheetView;

/**
 * Done and cancel both close the bottom sheet and do nothing else.
 */
public final class DismissListener implements InfoSheetView.InfoSheetCallback {

  private final ScannerFragment fragment;

  public DismissListener(ScannerFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onDone() {
    fragment.dismissBottomSheet();
  }

  @Override
  public void onCancel() {
    fragment.dismissBottomSheet();
  }
}
