package app.screens;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final ScannerFragment fragment;

    public DialogDismissListener(ScannerFragment scannerFragment) {
        this.fragment = scannerFragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // However the dialog was closed, the fragment is notified first and then the loading
        // indicator is cleared.
        ScannerFragment fragment = this.fragment;
        fragment.onDialogClosed();
        /* Left out of the build: the loading controller of the other screen base exists nowhere in
           the first commit, and no screen here shows a loading state while a scanned card is sent.
        fragment.loadingController.setLoading(false);
        */
    }
}
