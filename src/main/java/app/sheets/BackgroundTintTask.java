/*
 * Runnable that, when run, tints the sheet's done button background with one fixed color, wrapped
 * in a ColorStateList so it applies to every state.
 */
package app.sheets;

import android.content.res.ColorStateList;

/**
 * Task to show color background on done button
 */
public final class BackgroundTintTask implements Runnable {
  public final InfoSheetView sheet;
  public final int color;

  public BackgroundTintTask(InfoSheet sheet, int color) {
    this.sheet = sheet;
    this.color = color;
  }

  @Override
  public final void run() {
    sheet.doneButton.setBackgroundTintList(
            ColorStateList.valueOf(this.color));
  }
}
