package app.data;

import app.sheets.InfoSheetView;
import app.tasks.Task;

public final class ByteSaveTask extends Task {
    public final QrCardViewModel owner;
    public final byte[] bytes;

    public ByteSaveTask(QrCardViewModel owner, InfoSheetView target, byte[] bytes) {
        this.owner = owner;
        this.bytes = bytes;
    }

    @Override
    public final void run() {
        try {
            QrCardViewModel.connectCard(this.owner, this.bytes);
        } catch (Throwable e) {
            // Failures are passed to the default uncaught exception handler on the running thread.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
    }
}
