package app.data;

import android.graphics.Bitmap;

import app.sheets.InfoSheetView;
import app.sheets.InfoSheetViewImpl;
import app.tasks.Task;

public final class BitmapSaveTask extends Task {

    public final QrCardViewModel owner;
    public final InfoSheetView target;
    public final Bitmap bitmap;

    public BitmapSaveTask(QrCardViewModel owner, InfoSheetViewImpl target, Bitmap bitmap) {
        this.owner = owner;
        this.target = target;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        try {
            QrCardViewModel.decodeQrCode(owner, target, bitmap);
        } catch (Throwable e) {
            // Any failure goes to the default uncaught handler with the current thread, rather
            // than ending quietly inside the task.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
    }
}
