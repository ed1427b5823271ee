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
        BaseScreenFragment fragment = this.fragment;
        fragment.onDialogClosed();
        fragment.loadingController.setLoading(false);
    }
}
