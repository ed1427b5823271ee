/*
 * Cancels the dialog on click only when t is true, the dialog is showing, and the theme's
 * windowCloseOnTouchOutside allows it, which defaults to true when unset.
 */
package app.ui.sheet;

import android.content.res.TypedArray;
import android.view.View;

public final class DialogOutsideClickListener implements View.OnClickListener {
    public final com.google.android.material.bottomsheet.a_2 dialog;
    public DialogOutsideClickListener(com.google.android.material.bottomsheet.a_2 dialog) { this.dialog = dialog; }

    @Override
    public final void onClick(View view) {
        com.google.android.material.bottomsheet.a_2 dialog = this.dialog;
        if (dialog.t && dialog.isShowing()) {
            // The attribute is read once per dialog and cached in u, with v marking it read, so
            // later clicks skip obtainStyledAttributes.
            if (!dialog.v) {
                TypedArray a = dialog.getContext().obtainStyledAttributes(new int[]{android.R.attr.windowCloseOnTouchOutside});
                dialog.u = a.getBoolean(0, true);
                a.recycle();
                dialog.v = true;
            }
            if (dialog.u) {
                dialog.cancel();
            }
        }
    }
}
