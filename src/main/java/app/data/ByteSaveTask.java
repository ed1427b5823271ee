/*
 * Background task that passes a view model and raw bytes to QrCardViewModel.connectCard.
 */
package app.data;

import org.androidannotations.api.BackgroundExecutor;

import app.sheets.InfoSheetView;

public final class ByteSaveTask extends BackgroundExecutor.Task {
    public final QrCardViewModel owner;
    public final byte[] bytes;

    public ByteSaveTask(QrCardViewModel owner, InfoSheetView target, byte[] bytes) {
        super("", 0L, "");
        this.owner = owner;
        this.bytes = bytes;
    }

    @Override
    public final void execute() {
        try {
            QrCardViewModel.connectCard(this.owner, this.bytes);
        } catch (Throwable e) {
            // Any Throwable goes to the default uncaught handler of the running thread instead of
            // being swallowed by the executor.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
    }
}
