/*
 * Dialog button listener that finishes the home fragment's activity along with the activities
 * below it in the task that share its affinity, closing the app's stack.
 */
package app.screens;

import android.content.DialogInterface;

public final class ExitAppClickListener implements DialogInterface.OnClickListener {
    public final HomeFragment2 owner;

    public ExitAppClickListener(HomeFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        owner.requireActivity().finishAffinity();
    }
}
