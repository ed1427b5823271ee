/*
 * Background task that hands a view model, an info sheet view and a bitmap to
 * QrCardViewModel.decodeQrCode.
 */
package app.data;

import org.androidannotations.api.BackgroundExecutor;

import android.graphics.Bitmap;

import app.sheets.InfoSheetView;

public final class BitmapSaveTask extends BackgroundExecutor.Task {

    public final QrCardViewModel owner;
    public final InfoSheetView target;
    public final Bitmap bitmap;

    public BitmapSaveTask(QrCardViewModel owner, InfoSheetView target, Bitmap bitmap) {
        // Zero delay, so the task is eligible to run as soon as it is executed.
        super("", 0L, "");
        this.owner = owner;
        this.target = target;
        this.bitmap = bitmap;
    }

    @Override
    public final void execute() {
        try {
            QrCardViewModel.decodeQrCode(owner, target, bitmap);
        } catch (Throwable e) {
            // Any Throwable, errors included, goes to the default uncaught handler of the running
            // thread instead of ending quietly inside the executor.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
    }
}
