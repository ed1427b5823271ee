/*
 * Gives the dialog's view a dismiss accessibility action only while dialog.t is true, and answers
 * that action by cancelling the dialog.
 */
package app.ui.sheet;

import android.os.Bundle;
import android.view.View;

public final class DialogAccessibilityDelegate extends k0.a_2 {
    public final com.google.android.material.bottomsheet.a_2 dialog;

    public DialogAccessibilityDelegate(com.google.android.material.bottomsheet.a_2 dialog) { this.dialog = dialog; }

    @Override
    public final void d(View view, l0.c infoCompat) {
        a.onInitializeAccessibilityNodeInfo(view, infoCompat.a);
        if (dialog.t) {
            // 1048576 is the dismiss accessibility action
            infoCompat.a(1048576);
            infoCompat.a.setDismissable(true);
            return;
        }
        // With t false the node is neither dismissable nor given the action.
        infoCompat.a.setDismissable(false);
    }

    @Override
    public final boolean g(View view, int action, Bundle args) {
        if (action == 1048576) {
            com.google.android.material.bottomsheet.a_2 dialog = this.dialog;
            if (dialog.t) {
                dialog.cancel();
                return true;
            }
        }
        // Other actions, and dismiss while t is false, fall through to the base handler's result.
        return super.g(view, action, args);
    }
}
